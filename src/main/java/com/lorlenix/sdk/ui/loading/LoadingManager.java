/*
 * Singleton that keeps one LoadingDialog app-wide. Every show overload funnels into the
 * six-argument show. That method resolves a host Activity (the given one, else
 * WyMiddle.mainActivity, else the top of ActivityCollector). It rebuilds the dialog when the host
 * changes, applies the options and shows the dialog. Only show(Activity) may be called from any
 * thread; it reposts itself through MainHandler when off the main looper. dismissDialog is the
 * single teardown path, also reached through dismissLoading, dismissAll and a user cancel via the
 * installed DismissListener.
 */
package com.lorlenix.sdk.ui.loading;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.ui.ActivityCollector;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;

/**
 * LoadingManager - 统一管理LoadingDialog,全局只保留一个加载框实例
 */
public class LoadingManager {

    private static final LoadingManager instance = new LoadingManager();

    /**
     * Always holds the same object as loadingDialog, or null together with it, so a non-null value
     * means a live shared dialog exists.
     */
    private Dialog dialog;//目前针对LoadingDialog的封装
    private LoadingDialog loadingDialog;

    private LoadingManager() {

    }

    public static LoadingManager getInstance() {
        return instance;
    }

    public interface DismissListener {
        void dismiss();
    }

    /**
     * 支持在子线程调用加载圈
     *
     * @param activity 显示该loading的Activity
     */
    public void show(final Activity activity) {
        // Compares the current thread's Looper to the main one. A background thread without a
        // Looper gets null here and takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //主线程运行,直接调
            show(activity, true);
        } else {
            //如果在运行在子线程,就抛到主线程里执行
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    show(activity, true);
                }
            });
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            // context失效时不调用dismiss,避免崩溃
            if (!AppHelper.isContextInvalid(dialog.getContext())) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    LogUtils.error("" + e);
                }
            }
            // The reference is cleared even if dismiss was skipped or threw, so a dead dialog is
            // never reused.
            dialog = null;
            // Stops the spinner animation through the typed reference before that reference is
            // dropped too.
            loadingDialog.stopSpinner();
            loadingDialog = null;
        }
    }

    /**
     * 在主线程直接调用
     */
    public void show(Activity activity, boolean canCancel) {
        // canCancel controls both back-key cancel and outside-touch cancel. The type "default"
        // selects the no-black theme, and no tip or message text is given.
        show(activity, null, canCancel, canCancel, "default", null);
    }

    public void show(Activity activity, String message, boolean canCancel, boolean cancelTouchOutside, String type) {
        show(activity, message, canCancel, cancelTouchOutside, type, null);
    }

    public void show(Activity activity, String message, boolean canCancel, boolean cancelTouchOutside, String type, String text) {
        if (activity == null) {
            if (WyMiddle.mainActivity != null) {
                activity = WyMiddle.mainActivity;
            } else if (ActivityCollector.getInstance().getTopActivity() != null) {
                activity = ActivityCollector.getInstance().getTopActivity();
            }
        }
        // With no explicit activity, no main activity and no top activity, the call returns
        // without any effect.
        if (activity == null) {
            return;
        }
        if (type == null) {
            type = "default";
        }
        // A dialog left on another (possibly finished) activity is dropped, not shown again.
        if (dialog != null && dialog.getOwnerActivity() != activity) {
            dismissDialog();
        }
        if (dialog == null) {
            // The theme is chosen only on creation. "wy_full_transparent" uses the default loading
            // theme; any other type uses wy_loading_no_black_theme.
            if (type.equals("wy_full_transparent")) {
                dialog = new LoadingDialog(activity);
            } else {
                dialog = new LoadingDialog(activity, AppHelper.getStyleId("wy_loading_no_black_theme"));
            }
            dialog.setOwnerActivity(activity);
        }
        dialog.setCancelable(canCancel);
        dialog.setCanceledOnTouchOutside(cancelTouchOutside);
        // The cast always succeeds because this class only ever assigns LoadingDialog instances to
        // dialog.
        loadingDialog = (LoadingDialog) this.dialog;
        // Reinstalled on each show, so a user cancel always clears this manager's fields through
        // dismissDialog.
        loadingDialog.setDismissListener(new DismissListener() {
            @Override
            public void dismiss() {
                dismissDialog();
            }
        });
        // 隐藏内容
        if (type.equals("wy_full_transparent")) {
            loadingDialog.setHideMessage(true);
        }
        // message becomes the tip text. Empty, or exactly "wy_full_transparent", leaves the tip
        // hidden.
        if (TextUtils.isEmpty(message) || message.equals("wy_full_transparent")) {
            loadingDialog.setTipsText("");
        } else {
            loadingDialog.setTipsText(message);
        }
        // text becomes the message line, blanked whenever the type is full-transparent.
        if (TextUtils.isEmpty(text) || type.equals("wy_full_transparent")) {
            loadingDialog.setMessage("");
        } else {
            loadingDialog.setMessage(text);
        }

        // A finishing activity gets no dialog. Exceptions from show are logged, not rethrown,
        // leaving the fields set for the next call.
        if (!activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception exception) {
                LogUtils.error(exception.getMessage());
            }
        }
    }

    public void showWithStyle(String type) {
        // Shows on the current top activity with an empty message. Cancel is allowed by back key
        // but not by outside touch. If the top activity is null, show falls back to
        // WyMiddle.mainActivity.
        show(ActivityCollector.getInstance().getTopActivity(), "", true, false, type);
    }

    public void dismissLoading() {
        dismissDialog();
    }

    public void dismissAll() {
        dismissDialog();
    }


}
