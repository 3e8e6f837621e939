/*
 * Shows a web page inside a DialogFragment. showPopupDialog stores the options in fields and shows
 * the fragment; onCreate picks a frameless transparent style, onCreateView builds the WebView from
 * those fields, and onStart sizes the window, sets outside-tap cancelling and dims behind unless
 * transparent. The close button, page script and a cancel all go through close, which hands url to
 * onClose or dismisses the fragment itself.
 */
package com.lorlenix.sdk.subscribe.MqttPopup.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.BaseDialogFragment;
import com.lorlenix.sdk.ui.JsBridge;
import com.lorlenix.sdk.ui.loading.MainHandler;
import com.lorlenix.sdk.utils.AppHelper;

/**
 * 推送对话框弹窗：对话框里的网页（注册JsBridge为WyJsBridge，本类为WyPopup），关闭时回调onClose
 */
public class PopupDialogFrame extends BaseDialogFragment {
    private int width, height;
    private String url;
    private boolean isTouch, isAlpha, isShowCloseBt;
    private CallBackListener<String> onClose;

    public PopupDialogFrame() {
    }

    public void showPopupDialog(Activity activity, int width, int height, String url, boolean isTouch, boolean isAlpha, boolean isShowCloseBt,
                                String direction, boolean isCloseWindowed, boolean isTabExist, String url_parameter, CallBackListener<String> onClose) {
        this.width = width;
        this.height = height;
        // Appends the parameter with & when url already has a query, else with ?; for example
        // "a?x=1" plus "y=2" gives "a?x=1&y=2". url must be non-null whenever url_parameter is
        // non-empty.
        this.url = TextUtils.isEmpty(url_parameter) ? url : url + (url.contains("?") ? "&" : "?") + url_parameter;
        this.isTouch = isTouch;
        this.isAlpha = isAlpha;
        this.isShowCloseBt = isShowCloseBt;
        this.onClose = onClose;
        // When cancelable, the back key cancels the dialog, which reaches close through onCancel.
        setCancelable(isTabExist);
        // The fields must already be set at this point, because the view and window are built
        // later from them.
        show(activity.getFragmentManager(), "popup_dialog");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_FRAME, AppHelper.getResourceId("wy_transparent_theme", "style"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getRootView(container, AppHelper.getResourceId("push_popup_dialog", "layout"));
        // Each view gets its own JsBridge and WyPopup binding, so page script can call close on
        // this fragment.
        WebView webView = obtainView(AppHelper.getResourceId("push_dialog_web", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsBridge(getActivity(), webView), "WyJsBridge");
        webView.addJavascriptInterface(this, "WyPopup");
        if (isAlpha) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        View closeBt = obtainView(AppHelper.getResourceId("push_dialog_close", "id"));
        closeBt.setVisibility(isShowCloseBt ? View.VISIBLE : View.GONE);
        closeBt.setOnClickListener(v -> close());
        webView.loadUrl(url);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCanceledOnTouchOutside(isTouch);
            // Values are in pixels; 0 or less fills the screen, but unlike PopupFrameView, sizes
            // larger than the screen are passed through unchanged.
            dialog.getWindow().setLayout(width > 0 ? width : WindowManager.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : WindowManager.LayoutParams.MATCH_PARENT);
            if (!isAlpha) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Routes back-key and outside-tap cancels through close so that onClose also runs for
        // them.
        close();
    }

    @JavascriptInterface
    public void close() {
        // Posted to the main thread because script calls come from another thread; when onClose is
        // set, that listener is responsible for dismissing, as WyMqttService's does through
        // removePopupDialog.
        MainHandler.runOnMainThread(() -> {
            if (onClose != null) {
                onClose.onSuccess(url);
            } else {
                onRemove();
            }
        });
    }

    public void onRemove() {
        // Allowing state loss avoids an exception when the dismiss happens after the activity has
        // saved its state.
        dismissAllowingStateLoss();
    }
}
