// Stand-in for Play install referrer details (com.android.installreferrer.api.ReferrerDetails): an organic install.
package com.android.installreferrer.api;

public class ReferrerDetails {
    public String getInstallReferrer() {
        return "utm_source=google-play&utm_medium=organic";
    }

    /**
     * Zero here; the real client returns the time of the referrer click.
     */
    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return 0;
    }

    public String getInstallVersion() {
        return null;
    }

    public boolean getGooglePlayInstantParam() {
        return false;
    }
}
