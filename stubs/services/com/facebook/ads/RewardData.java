// Stand-in for Facebook Audience Network RewardData (com.facebook.ads.RewardData).
package com.facebook.ads;

public class RewardData {
    /**
     * Keeps neither argument.
     */
    public RewardData(String userId, String currency) {
    }
}
