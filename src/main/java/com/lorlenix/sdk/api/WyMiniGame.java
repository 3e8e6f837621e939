/*
 * Shows a web mini game as a full-screen WebView over the activity's content view, and removes it
 * again. showMiniGame first calls hideMiniGame, so at most one WebView exists at a time. Both
 * methods keep SdkGlobals.miniGameShowing in step with that view.
 */
package com.lorlenix.sdk.api;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.ui.JsBridge;
import com.lorlenix.sdk.utils.LogUtils;

/**
 * 网页小游戏：全屏WebView（JsBridge注册为WyJsBridge），地址为h5GameUrl加参数id
 */
public class WyMiniGame {
    /**
     * Created eagerly; the webView field outlives each call, so show and hide work on one shared
     * view.
     */
    private static final WyMiniGame sInstance = new WyMiniGame();
    private WebView webView;

    public static WyMiniGame getInstance() {
        return sInstance;
    }

    public void showMiniGame(Activity activity, String gameId) {
        hideMiniGame();
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a followed link would open in an outside browser; this keeps
        // navigation inside the view.
        webView.setWebViewClient(new WebViewClient());
        // The bridge object is reachable from page scripts as WyJsBridge.
        webView.addJavascriptInterface(new JsBridge(activity, webView), "WyJsBridge");
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // appendQueryParameter encodes gameId and adds it after any existing query, so a base of
        // game?x=1 with id 42 becomes game?x=1&id=42.
        String url = Uri.parse(SdkGlobals.h5GameUrl).buildUpon().appendQueryParameter("id", gameId).build().toString();
        LogUtils.debug("showMiniGame: " + url);
        webView.loadUrl(url);
        SdkGlobals.miniGameShowing = true;
    }

    public void hideMiniGame() {
        if (webView != null) {
            // The view is detached from its parent before it is destroyed.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        SdkGlobals.miniGameShowing = false;
    }
}
