/*
 * Standalone body that extends no base, so it carries no app, device, sdk or user block: only
 * purchase data, its signature, the order id and a timestamp, all strings.
 */
package com.lorlenix.sdk.net.req.ReqNotifyServer;

public class ReqNotifyServerBody {
    private String inAppPurchaseData, inAppSignature, orderId, timestamp;

    public void setInAppPurchaseData(String inAppPurchaseData) { this.inAppPurchaseData = inAppPurchaseData; }
    public void setInAppSignature(String inAppSignature) { this.inAppSignature = inAppSignature; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
