/*
 * Shows a web page in a full-screen overlay added to the activity's content view. add inflates the
 * root and WebView once, then on every call only refreshes outside-tap handling, background, close
 * button, back key and box size before attaching the root and loading url. close is reached from
 * the close button, an outside tap or page script via WyPopup; it posts to the main thread and
 * passes closeDeletes to WyMiddle.removePopup. remove(true) destroys the WebView and drops root so
 * the next add inflates anew; remove(false) only detaches the overlay.
 */
package com.lorlenix.sdk.subscribe.MqttPopup;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.ui.ActivityCollector;
import com.lorlenix.sdk.ui.JsBridge;
import com.lorlenix.sdk.ui.loading.MainHandler;
import com.lorlenix.sdk.utils.AppHelper;

/**
 * 推送网页弹窗：盖在游戏上的WebView（注册JsBridge为WyJsBridge，本类为WyPopup）。
 * 宽高<=0或超出屏幕时铺满；关闭时isCloseWindowed为true则丢弃实例
 */
public class PopupFrameView {
    private View root;
    private WebView webView;
    private boolean closeDeletes;

    public static PopupFrameView get() {
        return new PopupFrameView();
    }

    public PopupFrameView add(int width, int height, String url, boolean isOutsideTouch, boolean isAlpha, boolean isShowCloseBt,
                              String direction, boolean isCloseWindowed, final boolean isTabExist) {
        // Prefers WyMiddle.mainActivity, then the newest live activity; with neither, nothing is
        // shown.
        Activity activity = WyMiddle.mainActivity != null ? WyMiddle.mainActivity : ActivityCollector.getInstance().getTopActivity();
        if (activity == null) {
            return this;
        }
        // Kept in a field because close can be called later from page script without arguments.
        closeDeletes = isCloseWindowed;
        // Inflates only on the first call or after remove(true) cleared root.
        if (root == null) {
            root = LayoutInflater.from(activity).inflate(AppHelper.getResourceId("push_popup", "layout"), null);
            webView = root.findViewById(AppHelper.getResourceId("push_popup_web", "id"));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.addJavascriptInterface(new JsBridge(activity, webView), "WyJsBridge");
            // Exposes close to page script; it is the only @JavascriptInterface method in this
            // class.
            webView.addJavascriptInterface(this, "WyPopup");
            root.findViewById(AppHelper.getResourceId("push_popup_close", "id")).setOnClickListener(v -> close());
        }
        // With a null listener, the setClickable(true) that follows still makes the shade consume
        // taps, so they don't reach the game underneath.
        root.setOnClickListener(isOutsideTouch ? v -> close() : null);
        root.setClickable(true);
        root.setBackgroundColor(isAlpha ? Color.TRANSPARENT : AppHelper.getColor(AppHelper.getResourceId("push_shade", "color")));
        if (isAlpha) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        root.findViewById(AppHelper.getResourceId("push_popup_close", "id")).setVisibility(isShowCloseBt ? View.VISIBLE : View.GONE);
        // Back ACTION_DOWN is consumed too, so only ACTION_UP acts: it steps back in page history
        // first and closes only when isTabExist is set; otherwise the key is swallowed.
        webView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
            if (webView.canGoBack()) {
                webView.goBack();
            } else if (isTabExist) {
                close();
            }
            return true;
        });
        View box = root.findViewById(AppHelper.getResourceId("push_popup_box", "id"));
        // Widths and heights are in pixels; for example 600 on a 1080 px screen stays 600, while 0
        // or 1200 fills the screen.
        box.setLayoutParams(new FrameLayout.LayoutParams(size(width, activity.getResources().getDisplayMetrics().widthPixels),
                size(height, activity.getResources().getDisplayMetrics().heightPixels), Gravity.CENTER));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Prevents adding the root twice, and moves it across when the target activity has
        // changed.
        if (root.getParent() != content) {
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            content.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The url is reloaded on every add, even if it is unchanged.
        webView.loadUrl(url);
        webView.requestFocus();
        return this;
    }

    private static int size(int px, int screen) {
        return px <= 0 || px >= screen ? ViewGroup.LayoutParams.MATCH_PARENT : px;
    }

    @JavascriptInterface
    public void close() {
        // Script calls arrive off the main thread, so the view removal is posted to it.
        MainHandler.runOnMainThread(() -> WyMiddle.removePopup(closeDeletes));
    }

    public void remove(boolean isDelete) {
        if (root == null) {
            return;
        }
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        // Destroys the WebView only when deleting; otherwise the instance keeps its views for
        // reuse.
        if (isDelete) {
            webView.destroy();
            root = null;
        }
    }
}
