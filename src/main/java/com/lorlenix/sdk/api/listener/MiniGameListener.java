/*
 * Callback reporting that a mini game ended, with a type and success flag.
 */
package com.lorlenix.sdk.api.listener;

public interface MiniGameListener {
    void onFinish(String type, boolean success);
}
