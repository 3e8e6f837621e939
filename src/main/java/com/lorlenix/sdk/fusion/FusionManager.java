/*
 * Lazily created singleton whose only action is to log the order id passed to onPayFinish.
 */
package com.lorlenix.sdk.fusion;

import com.lorlenix.sdk.utils.LogUtils;

/**
 * Told when a web-pay status page closes. The result already went to the game, so nothing is
 * reported here.
 */
public class FusionManager {

    /**
     * volatile lets double-checked locking publish a fully built instance to other threads.
     */
    private static volatile FusionManager instance;

    public static FusionManager getInstance() {
        if (instance == null) {
            synchronized (FusionManager.class) {
                if (instance == null) {
                    instance = new FusionManager();
                }
            }
        }
        return instance;
    }

    public void onPayFinish(String orderId) {
        LogUtils.log("web pay finished, order id:" + orderId);
    }
}
