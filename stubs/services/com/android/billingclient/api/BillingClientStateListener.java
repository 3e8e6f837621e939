// Stand-in for Play Billing BillingClientStateListener (com.android.billingclient.api).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
