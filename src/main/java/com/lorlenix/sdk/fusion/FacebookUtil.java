/*
 * Logs app events through the Facebook SDK and runs Facebook login. init reads the app id
 * resource: when one is set and not "0", it registers the id, initialises the SDK and creates a
 * logger bound to that id; otherwise it creates a default logger. Each logging method requires
 * that init has created the logger and that the switches allow it. login builds an off-screen
 * LoginButton, sets its permissions, registers a login callback on a fresh CallbackManager and
 * clicks the button. The host must pass its activity results to onActivityResult so the callback
 * receives the login outcome.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

public class FacebookUtil {


    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FacebookUtil instance;

    public static FacebookUtil getInstance() {
        if (instance == null) {
            synchronized (FacebookUtil.class) {
                if (instance == null) {
                    instance = new FacebookUtil();
                }
            }
        }

        return instance;
    }

    /**
     * Replaced on every login call; onActivityResult always forwards to the most recent one.
     */
    public CallbackManager callbackManager;


    private AppEventsLogger eventsLogger;
    private String appId = "";

    //关闭标志
    private boolean enabled = true;

    /**
     * eventsLogger stays null until init runs, so every logging method does nothing before init.
     * An empty appId passes the "0" check here, because only the literal "0" blocks logging.
     */
    private boolean isLogEnabled() {
        return eventsLogger != null && enabled && SdkGlobals.facebookSwitch && !appId.equals("0");
    }

    public void init(Context context) {
        appId = AppHelper.getString2(AppHelper.getResourceId("facebook_app_id", "string"));
        // Both an empty id and "0" mean none is configured, and in that case the SDK is neither
        // given an id nor initialised here.
        if (!TextUtils.isEmpty(appId) && !appId.equals("0")) {
            FacebookSdk.setApplicationId(appId);
            // 初始化SDK
            FacebookSdk.sdkInitialize(AppHelper.getAppContext());
            eventsLogger = AppEventsLogger.newLogger(context, appId);
        } else {
            // Without a configured id, the logger is created from the context alone.
            eventsLogger = AppEventsLogger.newLogger(context);
        }
        enabled = true;
    }


    public void logContentView() {
        if (isLogEnabled()) {
            Bundle bundle = new Bundle();
            // Logs a viewed-content event with a value to sum of 1 and no parameters.
            eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1, bundle);
        }
    }


    public void logCompleteRegistration() {
        if (isLogEnabled()) {
            Bundle bundle = new Bundle();
            eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle);
        }
    }


    public void login(final Activity activity, Fragment fragment) {
        // The button is never attached to a layout; it exists only so that performClick below
        // starts the login with its permissions and fragment.
        LoginButton loginButton = new LoginButton(activity);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Email is always requested. The configured session list is applied as well only when it
        // is non-empty and its first entry is non-empty.
        loginButton.setReadPermissions("email");
        loginButton.setFragment(fragment);
        //权限申请
        List<String> sessionList = SdkGlobals.sessionList;
        if (sessionList != null && sessionList.size() > 0 && !TextUtils.isEmpty(SdkGlobals.sessionList.get(0))) {
            // Copies the list into an array so it can be passed on through Arrays.asList.
            String[] permissions = new String[SdkGlobals.sessionList.size()];
            for (int i = 0; i < SdkGlobals.sessionList.size(); i++) {
                permissions[i] = SdkGlobals.sessionList.get(i);
            }
            if (permissions.length > 0) {
                loginButton.setPermissions(Arrays.asList(permissions));
            }
        }

        FacebookShareHelper.logOut();
        // A new manager is created for each login, and the callback is registered on the
        // LoginManager singleton with this manager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogUtils.info("firstlogin login success");
                // The user id, access token and application id from the Facebook token are passed
                // to FusionSdk.login, with "facebook" as the channel.
                String loginUid = loginResult.getAccessToken().getUserId();
                String loginToken = loginResult.getAccessToken().getToken();
                String clientId = loginResult.getAccessToken().getApplicationId();
                FusionSdk.getInstance().login(activity, "facebook", clientId, loginUid, loginToken);
            }


            @Override
            public void onCancel() {
                LogUtils.info("firstlogin login cancel");
                if (WyMiddle.sLoginCallbackListener != null) {
                    // Cancel and error both report failure through the global login listener when
                    // one is set; when none is set, the outcome is only logged.
                    WyMiddle.sLoginCallbackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:" + "facebook login cancel");
                }
            }

            @Override
            public void onError(FacebookException exception) {
                LogUtils.info("facebook login error:" + exception);
                if (WyMiddle.sLoginCallbackListener != null) {
                    WyMiddle.sLoginCallbackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:" + exception);
                }
            }
        });


        // Starts the login flow; its result arrives later through onActivityResult.
        loginButton.performClick();

    }


    public void logAddToCart() {
        if (isLogEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, SdkGlobals.uid);
            eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, bundle);
        }
    }


    public void logPurchase(String orderId, String amount, String currency) {
        // facebookPurchaseEvent is only checked for being non-empty; the standard purchase call is
        // what gets logged.
        if (isLogEnabled() && !TextUtils.isEmpty(SdkGlobals.facebookPurchaseEvent)) {
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "orderId");
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, orderId);
            // new BigDecimal throws NumberFormatException on a non-numeric amount, and
            // Currency.getInstance throws IllegalArgumentException for a code that is not ISO
            // 4217; for example "9.99" with "USD" works.
            eventsLogger.logPurchase(new BigDecimal(amount), Currency.getInstance(currency), bundle);
            LogUtils.debug("fb report");
        }
    }


    public void logCustomEvent(String eventName) {
        // The caller's name is logged as is, with an empty parameter bundle.
        if (isLogEnabled() && !TextUtils.isEmpty(eventName)) {
            Bundle bundle = new Bundle();
            eventsLogger.logEvent(eventName, bundle);
            LogUtils.verbose("facebook custom event " + eventName);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info("requestCode is " + requestCode + " resultCode is " + resultCode + "data is " + data);
        // Ignored until login has created a callback manager.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
