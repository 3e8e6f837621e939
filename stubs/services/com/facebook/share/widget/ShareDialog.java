// Stand-in for the Facebook share dialog (com.facebook.share.widget.ShareDialog): a share succeeds at once through the
// registered callback.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import standin.Device;

public class ShareDialog {
    public enum Mode { AUTOMATIC }

    private static int posts;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.callback = callback;
    }

    /**
     * Content and mode are ignored; each share succeeds, with post ids post-1, post-2, and so on.
     */
    public void show(ShareContent content, Mode mode) {
        FacebookCallback<Sharer.Result> cb = callback;
        Device.post(() -> {
            if (cb != null) {
                cb.onSuccess(new Sharer.Result("post-" + (++posts)));
            }
        });
    }
}
