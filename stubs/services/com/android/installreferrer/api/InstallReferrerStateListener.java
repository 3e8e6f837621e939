// Stand-in for the Play install referrer listener (com.android.installreferrer.api.InstallReferrerStateListener).
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
