// Stand-in for Facebook Audience Network setup (com.facebook.ads.AudienceNetworkAds).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here.
     */
    public static void initialize(Context context) {
    }
}
