// Stand-in for Play Billing ProductDetails (com.android.billingclient.api): every product costs US$0.99.
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }

    public static class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            // Fixed for every product; Play Billing reports each product's price.
            return "US$0.99";
        }

        public String getPriceCurrencyCode() {
            return "USD";
        }
    }
}
