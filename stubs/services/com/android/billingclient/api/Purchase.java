// Stand-in for a Play Billing purchase (com.android.billingclient.api.Purchase).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String packageName;
    private final String productId;
    private final String token;
    private final String orderId;
    private final long time = System.currentTimeMillis();
    private final AccountIdentifiers ids;

    Purchase(String packageName, String productId, String token, String orderId, String accountId, String profileId) {
        this.packageName = packageName;
        this.productId = productId;
        this.token = token;
        this.orderId = orderId;
        this.ids = new AccountIdentifiers(accountId, profileId);
    }

    /**
     * Never PENDING here, unlike Play Billing.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return ids;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseToken() {
        return token;
    }

    public List<String> getProducts() {
        return getSkus();
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> list = new ArrayList<>();
        list.add(productId);
        return list;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return time;
    }

    /**
     * Always false here, unlike Play Billing, which reports true once the purchase is
     * acknowledged.
     */
    public boolean isAcknowledged() {
        return false;
    }
}
