/*
 * Sends in-app events to AppsFlyer. initSdk runs only when a dev key is set and
 * SdkGlobals.appsFlyerSwitch is on: it initialises the library, starts it with the main activity,
 * the top activity or the application context (in that order of preference), then logs the launch
 * event. Every track method checks the instance flag and the global switch, builds an optional
 * value map and passes it to sendEvent. sendEvent sends through AppsFlyerLib and logs the outcome
 * reported by the listener.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.ui.ActivityCollector;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracker {

    private static AppsFlyerTracker instance;

    //关闭标志
    private boolean enabled = true;

    /**
     * Starts the library with the given context and logs whether the launch request succeeded,
     * using the listener's error code and description.
     */
    private void startSdk(Context context) {
        AppsFlyerLib.getInstance().start(context, SdkGlobals.appsFlyerDevKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtils.debug("Launch sent successfully, got 200 response code from server");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                LogUtils.debug("Launch failed to be sent:\n" +
                        "Error code: " + errorCode + "\n"
                        + "Error description: " + errorDesc);
            }
        });

        // The AppsFlyer UID is read from the application context, whatever context was used to
        // start the library.
        LogUtils.debug("initAppsFlyer AfUid:" + AppsFlyerLib.getInstance().getAppsFlyerUID(AppHelper.getAppContext()));
    }

    private void trackLaunch() {
        // The launch event is sent without event values.
        if (isEnabled() && !TextUtils.isEmpty(SdkGlobals.appsFlyerLaunchEvent)) {
            sendEvent(SdkGlobals.appsFlyerLaunchEvent, null);
        }
    }

    public static AppsFlyerTracker getInstance() {
        if (instance == null) {
            instance = new AppsFlyerTracker();
        }

        return instance;
    }

    /**
     * Gate used by every public track method; sendEvent does not check it.
     */
    private boolean isEnabled() {
        return enabled && SdkGlobals.appsFlyerSwitch;
    }


    /**
     * 注册成功
     *
     * @param af_content_type
     * @param af_customer_user_id
     */
    public void trackRegistration(String af_content_type, String af_customer_user_id) {

        // Uses the standard registration event name, so only the switch is checked and no
        // configured event name is needed.
        if (isEnabled()) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_content_type", af_content_type);
            eventValue.put("af_customer_user_id", af_customer_user_id);
            sendEvent(AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
        }

    }


    /**
     * Should run before tracking. A missing dev key or a false switch sets enabled to false, which
     * silences all track methods.
     */
    public void initSdk() {

        if (!TextUtils.isEmpty(SdkGlobals.appsFlyerDevKey) && SdkGlobals.appsFlyerSwitch) {

            // The conversion listener argument is null, so no conversion data callback is
            // registered.
            AppsFlyerLib.getInstance().init(SdkGlobals.appsFlyerDevKey, null, AppHelper.getAppContext());

            enabled = true;

            Activity activity = null;

            // Prefers the host's main activity, then the top activity from ActivityCollector, and
            // falls back to the application context when neither exists.
            if (WyMiddle.mainActivity != null) {
                activity = WyMiddle.mainActivity;
            } else {
                if (ActivityCollector.getInstance().getTopActivity() != null) {
                    activity = ActivityCollector.getInstance().getTopActivity();
                }
            }

            if (activity != null) {
                startSdk(activity);
                LogUtils.debug("appsflyer start for activity:" + activity.toString());
            } else {
                startSdk(AppHelper.getAppContext());
                LogUtils.debug("appsflyer start for context");
            }

            //启动事件
            trackLaunch();
        } else {
            enabled = false;
            LogUtils.debug("AppsFlyer init fail");
        }

    }


    /**
     * 登陆成功
     */
    public void trackLogin() {

        // Uses the standard login event name with the current uid as the customer user id.
        if (isEnabled()) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_customer_user_id", SdkGlobals.uid);
            sendEvent(AFInAppEventType.LOGIN, eventValue);
        }

    }


    public void trackAddToCart() {

        // Skipped when no add-to-cart event name is configured.
        if (isEnabled() && !TextUtils.isEmpty(SdkGlobals.appsFlyerAddToCartEvent)) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_customer_user_id", SdkGlobals.uid);

            sendEvent(SdkGlobals.appsFlyerAddToCartEvent, eventValue);
        }

    }


    /**
     * af_order_id	订单号	                1
     * af_price	价格	                    9.99
     * af_currency	货币，必须与价格相匹配	USD
     *
     * @param af_order_id
     * @param af_price
     * @param af_currency
     */
    public void trackPurchase(String af_order_id, String af_price, String af_currency) {
        if (isEnabled() && !TextUtils.isEmpty(SdkGlobals.appsFlyerPurchaseEvent)) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_order_id", af_order_id);
            // The price and currency go in as the caller's strings, unparsed, for example "9.99"
            // and "USD"; the currency must match the price.
            eventValue.put("af_price", af_price);
            eventValue.put("af_currency", af_currency);

            sendEvent(SdkGlobals.appsFlyerPurchaseEvent, eventValue);
            LogUtils.debug("appsflyer report");
        }
    }


    public void trackCustomEvent(String eventName, String af_price) {

        if (isEnabled() && !TextUtils.isEmpty(eventName)) {
            // An empty price sends the event with no values, rather than with an empty "af_price".
            if (!TextUtils.isEmpty(af_price)) {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_price", af_price);
                sendEvent(eventName, eventValue);
                LogUtils.verbose("appsflyer custom event " + eventName + " price " + af_price);
            } else {
                sendEvent(eventName, null);
                LogUtils.verbose("appsflyer custom event " + eventName);
            }
        }
    }


    /**
     * Sends whatever it is given, and eventValues may be null. Results are only logged, so the
     * caller never learns whether sending failed.
     */
    public void sendEvent(final String eventName, Map<String, Object> eventValues) {

        AppsFlyerLib.getInstance().logEvent(AppHelper.getAppContext(), eventName, eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtils.debug(eventName + " event sent successfully");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                LogUtils.debug(eventName + " event failed to be sent:\n" +
                        "Error code: " + errorCode + "\n"
                        + "Error description: " + errorDesc);
            }
        });
    }


}
