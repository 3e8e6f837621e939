// Stand-in for a Facebook Audience Network rewarded video (com.facebook.ads.RewardedVideoAd): loads at once; show plays
// impression, reward and close.
package com.facebook.ads;

import android.content.Context;

import standin.Device;

public class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
        listener = config.listener;
        Device.post(() -> {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * Always returns true and plays impression, completion and close, with no check that an ad has
     * loaded.
     */
    public boolean show() {
        Device.post(() -> {
            if (listener != null) {
                listener.onLoggingImpression(this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    public static class LoadConfig {
        RewardedVideoAdListener listener;

        public LoadConfig withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig withRewardData(RewardData data) {
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
