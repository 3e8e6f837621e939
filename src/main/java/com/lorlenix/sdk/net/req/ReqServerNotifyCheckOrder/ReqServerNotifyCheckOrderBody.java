/*
 * Standalone body, extending no base, that carries a store purchase: package name, client id,
 * purchase token, product id, the store's own order id and purchase time. It also carries the SDK
 * order id, price, currency, a request type and a timestamp. Every value is a string except
 * acknowledged.
 */
package com.lorlenix.sdk.net.req.ReqServerNotifyCheckOrder;

public class ReqServerNotifyCheckOrderBody {
    private String packageName, clientId, purchaseToken, productId, googleOrderId, purchaseTime;
    /**
     * acknowledged is a primitive boolean, so it is false when its setter is never called, while
     * the string fields stay null.
     */
    private boolean acknowledged;
    private String orderId, price, currency, req_type, timestamp;

    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public void setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setGoogleOrderId(String googleOrderId) { this.googleOrderId = googleOrderId; }
    public void setPurchaseTime(String purchaseTime) { this.purchaseTime = purchaseTime; }
    public void setAcknowledged(boolean acknowledged) { this.acknowledged = acknowledged; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setPrice(String price) { this.price = price; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setReq_type(String req_type) { this.req_type = req_type; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
