/*
 * Singleton that keeps at most one LoadingDialogCompat alive across the app. show picks a host
 * Activity: the given context if it is an Activity, otherwise WyMiddle.mainActivity, otherwise the
 * top of ActivityCollector. With no host, nothing happens. The dialog is reused while its owner is
 * the same host and rebuilt when the host changes. dismissLoading, or a cancel via the installed
 * callback, releases it. Unlike LoadingManager, show never switches threads, so callers must
 * already be on the main thread.
 */
package com.lorlenix.sdk.ui.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.ui.ActivityCollector;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;

// 与LoadingManager相同的加载框管理,使用LoadingDialogCompat
public class LoadingDialogHelper {

    private static final LoadingDialogHelper instance = new LoadingDialogHelper();

    /**
     * dialog and loadingDialog always refer to the same object, or are both null; show sets them
     * together and dismissLoading clears them together.
     */
    private Dialog dialog;//目前针对LoadingDialog的封装
    private LoadingDialogCompat loadingDialog;

    private LoadingDialogHelper() {

    }

    public static LoadingDialogHelper getInstance() {
        return instance;
    }

    public void show (Context context, String message, String type) {
        // The short form is cancelable by the back key but not by an outside touch, and has no
        // message text.
        show(context, message, true, false, type, null);
    }

    public void show (Context context, String message, boolean canCancel, boolean cancelTouchOutside, String type, String text) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            if (WyMiddle.mainActivity != null) {
                activity = WyMiddle.mainActivity;
            } else if (ActivityCollector.getInstance().getTopActivity() != null) {
                activity = ActivityCollector.getInstance().getTopActivity();
            }
        }

        if (activity != null) {
            if (type == null) {
                type = "default";
            }
            // A dialog left on another (possibly finished) activity is dropped, not shown again.
            if (dialog != null && dialog.getOwnerActivity() != activity) {
                dismissLoading();
            }
            if (dialog == null) {
                // The type matters only when a dialog is created. "wy_full_transparent" gets the
                // default theme, and every other type, including "default", gets
                // wy_loading_no_black_theme. A reused dialog keeps its first theme.
                if (type.equals("wy_full_transparent")) {
                    dialog = new LoadingDialogCompat(activity);
                } else {
                    dialog = new LoadingDialogCompat(activity, AppHelper.getStyleId("wy_loading_no_black_theme"));
                }
                dialog.setOwnerActivity(activity);
            }
            dialog.setCancelable(canCancel);
            dialog.setCanceledOnTouchOutside(cancelTouchOutside);
            loadingDialog = (LoadingDialogCompat) this.dialog;
            // A new callback is installed on every call, so a user cancel always routes back to
            // dismissLoading and clears the shared fields.
            loadingDialog.setDismissCallback(new DismissCallback() {
                @Override
                public void dismiss() {
                    dismissLoading();
                }
            });
            // 隐藏内容
            if (type.equals("wy_full_transparent")) {
                loadingDialog.setHideMessage(true);
            }
            // message feeds the tip view. Empty, or the literal "wy_full_transparent", yields no
            // tip.
            if (TextUtils.isEmpty(message) || message.equals("wy_full_transparent")) {
                loadingDialog.setTipsText("");
            } else {
                loadingDialog.setTipsText(message);
            }
            // text feeds the message view, and is blanked for the full-transparent type.
            if (TextUtils.isEmpty(text) || type.equals("wy_full_transparent")) {
                loadingDialog.setMessage("");
            } else {
                loadingDialog.setMessage(text);
            }

            // Showing on a finishing activity is skipped. Any exception from show, such as a
            // window that can no longer be attached, is logged and swallowed.
            if (!activity.isFinishing()) {
                try {
                    dialog.show();
                } catch (Exception exception) {
                    LogUtils.error(exception.getMessage());
                }
            }
        }
    }

    public interface DismissCallback {
        void dismiss();
    }

    public void dismissLoading() {
        if (dialog != null) {
            // context失效时不调用dismiss,避免崩溃
            if (!AppHelper.isContextInvalid(dialog.getContext())) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    LogUtils.error("" + e);
                }
            }
            // Fields are cleared even when dismiss was skipped for an invalid context, so the next
            // show always builds a fresh dialog.
            dialog = null;
            // Uses the typed reference, still set at this point, to stop the animation after the
            // dialog field is cleared.
            loadingDialog.stopSpinner();
            loadingDialog = null;
        }
    }

}
