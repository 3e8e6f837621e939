// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClient): no store. A purchase flow ends
// USER_CANCELED and owned purchases are empty unless a test calls queuePurchase(); a queued purchase succeeds and
// stays owned until consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.Device;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static int queued;
    private static int purchases;
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public static void queuePurchase() {
        queued++;
    }

    BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener l) {
        // Setup is ready at once and always OK here, unlike Play Billing, which reports it only
        // after binding to the store service; onBillingServiceDisconnected is never called.
        ready = true;
        Device.post(() -> l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        // Every requested id yields details here, while Play Billing returns only products set up
        // for the app.
        for (QueryProductDetailsParams.Product p : params.products) {
            list.add(new ProductDetails(p.productId));
        }
        Device.post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Device.post(() -> {
            if (queued == 0) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            queued--;
            int n = ++purchases;
            Purchase p = new Purchase(context.getPackageName(), params.products.get(0).details.productId,
                    "purchase-token-" + n, "GPA.0000-0000-0000-" + n, params.accountId, params.profileId);
            owned.add(p);
            List<Purchase> list = new ArrayList<>();
            list.add(p);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), list);
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        owned.removeIf(p -> p.getPurchaseToken().equals(params.token));
        Device.post(() -> l.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.token));
    }

    /**
     * The product type is ignored here, while Play Billing returns only purchases of that type.
     */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>(owned);
        Device.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
