// Stand-in for the Play install referrer client (com.android.installreferrer.api.InstallReferrerClient): connects
// at once and reports an organic Play install.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

import standin.Device;

public class InstallReferrerClient {
    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always reports OK soon after, unlike the real client, which binds to the Play Store service
     * and can report it unavailable.
     */
    public void startConnection(InstallReferrerStateListener listener) {
        Device.post(() -> listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK));
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        return new ReferrerDetails();
    }

    public void endConnection() {
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
