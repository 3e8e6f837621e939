/*
 * Shared singleton that makes an Activity full screen by adding the window's fullscreen flag and
 * then applying SplUtil's sticky immersive flags.
 */
package com.lorlenix.sdk.ui.screen;

import android.app.Activity;
import android.view.WindowManager;

import com.lorlenix.sdk.ui.SplUtil;

/**
 * 全屏（隐藏状态栏和导航栏）
 */
public class ImmersiveHelper {
    private static final ImmersiveHelper sInstance = new ImmersiveHelper();

    public static ImmersiveHelper getInstance() {
        return sInstance;
    }

    public void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SplUtil.hideSystemUi(activity.getWindow());
    }
}
