/*
 * Base class for the SDK's dialog fragments that keeps the dialog and its host window in
 * full-screen, immersive mode. Subclasses inflate their layout with getRootView, which stores the
 * root so that obtainView can find child views later. onStart adds translucent system-bar flags,
 * onActivityCreated hides the navigation bar, and onDestroy hides the host window's system UI
 * again. show adds the fragment with a commit that tolerates state loss instead of calling the
 * inherited show.
 */
package com.lorlenix.sdk.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.ui.SplUtil;
import com.lorlenix.sdk.utils.AdUtils;
import com.lorlenix.sdk.utils.LogUtils;

/**
 * DialogFragment基类
 *
 */
public class BaseDialogFragment extends DialogFragment {

    Context mContext;//上下文
    boolean mDismissed;
    boolean mShownByMe;
    View rootView;//根View

    /**
     * 用于保证dialog在android P上正常显示
     *
     * @param dialog fragment中使用{@link #getDialog()} 获取Dialog对象
     */
    public static void setDialogAndroidP(Dialog dialog) {
        // Below Android 9 (API 28) nothing happens, because layoutInDisplayCutoutMode does not
        // exist there. On newer versions the window may extend past the screen limits and into the
        // short-edge cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                dialog.getWindow().setAttributes(lp);
            } else {
                LogUtils.warn("dialog全屏设置失败,dialog或window为空");
            }
        }
    }

    /**
     * 获取根View
     * 设置资源id,并返回View
     *
     * @param container      容器
     * @param layoutResource 资源id
     *
     * @return 根View
     */
    public View getRootView(ViewGroup container, int layoutResource) {
        // Also records the activity as mContext. The view is inflated with attachToRoot false, so
        // the caller returns it from onCreateView. obtainView returns null until this has run.
        mContext = getActivity();
        rootView = LayoutInflater.from(mContext).inflate(layoutResource, container, false);
        return rootView;
    }

    /**
     * 获取view
     *
     * @param id id
     *
     * @return view
     */
    public <T extends View> T obtainView(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only when the fragment is shown as a dialog; embedded use skips these window
        // changes.
        if (getShowsDialog()) {  //全屏显示
            AdUtils.hideNavigationBar(getDialog().getWindow().getDecorView());
            AdUtils.setImmersiveMode(getDialog().getWindow().getDecorView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Window window = null;
        // getActivity is null once the fragment is detached, so the SDK's stored main activity
        // serves as a fallback; with neither available, nothing is restored.
        if (getActivity() != null) {
            window = getActivity().getWindow();
        } else if (WyMiddle.mainActivity != null) {
            window = WyMiddle.mainActivity.getWindow();
        }
        if (window != null)
            SplUtil.hideSystemUi(window);
    }

    @Override
    public void onStart() {
        super.onStart();
        //请求全屏模式
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Runs on every onStart, so the flags are added again each time the dialog becomes
            // visible; adding a flag that is already set changes nothing.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Sets this class's own flags and adds the fragment directly. commitAllowingStateLoss does
        // not throw after the activity has saved its state, but the add can then be lost if that
        // state is restored. A null manager or transaction is only logged, and the dialog is not
        // shown.
        mDismissed = false;
        mShownByMe = true;
        if (manager != null) {
            FragmentTransaction ft = manager.beginTransaction();
            if (ft != null) {
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } else {
                LogUtils.logError("BaseDialogFragment show: ft is null");
            }
        } else {
            LogUtils.logError("BaseDialogFragment show: manager is null");
        }
    }
}
