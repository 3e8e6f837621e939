/*
 * Static UI helpers. One reapplies sticky immersive flags to a window's decor view. The other
 * clears WyMiddle's web-payment order fields when the account signs out.
 */
package com.lorlenix.sdk.ui;

import android.view.View;
import android.view.Window;

import com.lorlenix.sdk.api.WyMiddle;

/**
 * 沉浸式与网页支付(SPL)状态工具
 */
public class SplUtil {

    /**
     * 重新隐藏状态栏和导航栏（粘性沉浸式）
     */
    public static void hideSystemUi(Window window) {
        // With sticky immersive, a swipe shows the bars briefly, and they then hide again by
        // themselves.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 账号注销后丢弃上一个账号等待查询的网页支付订单
     */
    public static void onLogout() {
        WyMiddle.isReturnGame = false;
        WyMiddle.wyOrderId = "";
    }
}
