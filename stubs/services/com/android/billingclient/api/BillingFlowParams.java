// Stand-in for Play Billing BillingFlowParams (com.android.billingclient.api); each builder is the object it builds.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    List<ProductDetailsParams> products;
    String accountId;
    String profileId;

    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> products) {
        this.products = products;
        return this;
    }

    public BillingFlowParams setObfuscatedAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public BillingFlowParams setObfuscatedProfileId(String profileId) {
        this.profileId = profileId;
        return this;
    }

    /**
     * No check here, while Play Billing's build throws when no product details were given.
     */
    public BillingFlowParams build() {
        return this;
    }

    public static class ProductDetailsParams {
        ProductDetails details;

        public static ProductDetailsParams newBuilder() {
            return new ProductDetailsParams();
        }

        public ProductDetailsParams setProductDetails(ProductDetails details) {
            this.details = details;
            return this;
        }

        public ProductDetailsParams build() {
            return this;
        }
    }
}
