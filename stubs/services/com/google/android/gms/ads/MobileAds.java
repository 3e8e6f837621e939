// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): initialises at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import standin.Device;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Gives an empty status without adapter states.
        Device.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
