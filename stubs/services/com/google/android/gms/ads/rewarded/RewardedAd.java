// Stand-in for a Google Mobile Ads rewarded ad (com.google.android.gms.ads.rewarded.RewardedAd): loads at once; show
// reports shown, one reward and dismissed, over the activity it is given (none is refused, as by the real one).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import java.util.Objects;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import standin.Device;

public class RewardedAd {
    private FullScreenContentCallback callback;

    /**
     * Never fails; onAdFailedToLoad is never called.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        Device.post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Objects.requireNonNull(activity, "activity");
        Device.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            // The reward is always one of type reward, not the ad unit's configured reward.
            listener.onUserEarnedReward(new RewardItem() {
                public int getAmount() {
                    return 1;
                }

                public String getType() {
                    return "reward";
                }
            });
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
