/*
 * Lazily built singleton sidebar that pairs a user-center web page with native account buttons.
 * show attaches it to an Activity's content frame, exposes the bridges to page scripts, makes it
 * visible and loads the page. Button clicks and page script calls end in the same methods, and
 * each one hops to the main thread. onRemove tears the sidebar down and clears the instance, so
 * the next getInstance builds a new one.
 */
package com.lorlenix.sdk.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.facebook.CallbackManager;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.fusion.FusionLoginManager;
import com.lorlenix.sdk.ui.JsBridge;
import com.lorlenix.sdk.ui.loading.MainHandler;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;

/**
 * 用户中心侧边栏：网页（注册JsBridge为WyJsBridge，本类为WyUserCenter）加账号操作按钮
 */
public class UserCenterSidebarFrameLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Overrides the default user-center address when non-empty; refreshWebView reads it on every
     * load.
     */
    public static String pageUrl = "";
    /**
     * Mirrors the sidebar's visibility; setSidebarVisible sets it and onRemove clears it.
     */
    public static boolean isShowing;
    public static boolean isPhoneBound;
    /**
     * Set by bindPhone and cleared by onRemove.
     */
    public static boolean isFromUserCenter;
    public static CallbackManager callbackManager;
    private static UserCenterSidebarFrameLayout sInstance;
    /**
     * Every clickable view gets this class as its click listener.
     */
    private static final String[] BUTTONS = {"wy_uc_close_bt", "wy_uc_shade_v", "wy_uc_change_pwd_bt",
            "wy_uc_bind_phone_bt", "wy_uc_switch_account_bt", "wy_uc_logout_bt", "wy_uc_remove_account_bt"};
    private final WebView webView;

    private UserCenterSidebarFrameLayout(Context context) {
        super(context);
        inflate(context, AppHelper.getResourceId("wy_user_center_sidebar", "layout"), this);
        webView = findViewById(AppHelper.getResourceId("wy_uc_web_view", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Any WebViewClient keeps link navigation inside this WebView instead of opening another
        // app.
        webView.setWebViewClient(new WebViewClient());
        for (String name : BUTTONS) {
            findViewById(AppHelper.getResourceId(name, "id")).setOnClickListener(this);
        }
    }

    /**
     * 创建失败（如系统WebView不可用）时返回null
     */
    public static UserCenterSidebarFrameLayout getInstance() {
        // If construction fails, sInstance stays null and the next call tries again.
        if (sInstance == null) {
            try {
                sInstance = new UserCenterSidebarFrameLayout(AppHelper.getAppContext());
            } catch (Exception e) {
                LogUtils.error("user center: " + e);
            }
        }
        return sInstance;
    }

    public void show(Activity activity) {
        // Both interfaces are registered on every show, so the bridge wraps the latest Activity;
        // they become visible to scripts on the page that refreshWebView loads below.
        webView.addJavascriptInterface(new JsBridge(activity, webView), "WyJsBridge");
        webView.addJavascriptInterface(this, "WyUserCenter");
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Moves the sidebar out of any earlier parent first, since a view can have only one
        // parent.
        if (getParent() != content) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setSidebarVisible(true);
        refreshWebView();
    }

    public void refreshWebView() {
        webView.loadUrl(TextUtils.isEmpty(pageUrl) ? SdkGlobals.userCenterUrl : pageUrl);
    }

    public void setSidebarVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        isShowing = visible;
    }

    public void onRemove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // After destroy the WebView can't be reused, which is why sInstance is cleared and
        // getInstance must build a new sidebar.
        webView.destroy();
        isShowing = false;
        isFromUserCenter = false;
        sInstance = null;
    }

    @JavascriptInterface
    public void close() {
        // Script calls arrive on a WebView background thread, hence the hop to the main thread.
        MainHandler.runOnMainThread(CenterMagnetView::removeBall);
    }

    @JavascriptInterface
    public void changePassword() {
        MainHandler.runOnMainThread(() -> {
            CenterMagnetView.showBall();
            WyMiddle.showChangePwdFragment();
        });
    }

    /**
     * 绑定完成后BindPhoneFragment通过CenterMagnetView.hideBall重新显示侧边栏
     */
    @JavascriptInterface
    public void bindPhone() {
        MainHandler.runOnMainThread(() -> {
            // Marks the binding flow as started from here; onRemove clears it.
            isFromUserCenter = true;
            CenterMagnetView.showBall();
            WyMiddle.showBindMobileFragment();
        });
    }

    @JavascriptInterface
    public void switchAccount() {
        MainHandler.runOnMainThread(() -> {
            // The ball goes first, then the session changes, and only then does the game's
            // listener hear onLogout.
            CenterMagnetView.removeBall();
            WySDK.switchAccount();
            if (WySDK.sSwitchAccountListener != null) {
                WySDK.sSwitchAccountListener.onLogout();
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        MainHandler.runOnMainThread(() -> {
            CenterMagnetView.removeBall();
            WySDK.logout();
            if (WySDK.sSwitchAccountListener != null) {
                WySDK.sSwitchAccountListener.onLogout();
            }
        });
    }

    /**
     * 注销账号：服务器删除后由FusionLoginManager结束会话并通知游戏
     */
    @JavascriptInterface
    public void removeAccount() {
        MainHandler.runOnMainThread(() -> FusionLoginManager.getInstance().removeAccount());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppHelper.getResourceId("wy_uc_change_pwd_bt", "id")) {
            changePassword();
        } else if (id == AppHelper.getResourceId("wy_uc_bind_phone_bt", "id")) {
            bindPhone();
        } else if (id == AppHelper.getResourceId("wy_uc_switch_account_bt", "id")) {
            switchAccount();
        } else if (id == AppHelper.getResourceId("wy_uc_logout_bt", "id")) {
            logout();
        } else if (id == AppHelper.getResourceId("wy_uc_remove_account_bt", "id")) {
            removeAccount();
        } else {
            // The close button, the shade and any unknown id all fall through to close.
            close();
        }
    }
}
