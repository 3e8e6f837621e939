// Stand-in for the Facebook gaming friend finder (com.facebook.gamingservices.FriendFinderDialog): closes at once
// through the registered callback.
package com.facebook.gamingservices;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import standin.Device;

public class FriendFinderDialog {
    private FacebookCallback<Result> callback;

    public FriendFinderDialog(Activity activity) {
    }

    /**
     * The callback manager and request code are ignored; show calls the callback directly.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback, int requestCode) {
        this.callback = callback;
    }

    public void show() {
        FacebookCallback<Result> cb = callback;
        Device.post(() -> {
            if (cb != null) {
                cb.onSuccess(new Result());
            }
        });
    }

    public static class Result {
    }
}
