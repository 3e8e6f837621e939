/*
 * Reports attribution events to the Adjust SDK, using event tokens and flags read from SdkGlobals.
 * init sets up the SDK: it picks the sandbox or production environment, optionally parses an app
 * secret, adds session parameters and an attribution listener, starts the SDK and registers
 * activity callbacks that forward resume and pause. Each track method sends only while the
 * instance flag and SdkGlobals.adjustSwitch are both true and its configured token is non-empty;
 * otherwise it does nothing. setVerbose has an effect only when called before init, because the
 * flag is read there.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;

public class AdjustTracker {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AdjustTracker instance;
    //关闭标志
    public boolean enabled = true;

    //调试模式
    private boolean verboseLogging = false;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static AdjustTracker getInstance() {
        if (instance == null) {
            synchronized (AdjustTracker.class) {
                if (instance == null) {
                    instance = new AdjustTracker();
                }
            }
        }

        return instance;
    }

    /**
     * Shared gate for every track method: both the runtime flag and the global switch must be
     * true.
     */
    private boolean isEnabled() {
        return enabled && SdkGlobals.adjustSwitch;
    }


    /**
     * 上报注册事件
     *
     * @param registerType
     * @param uid
     */
    public void trackRegister(String registerType, String uid) {

        // An empty adjustRegisterEvent token means no register event is configured, so nothing is
        // sent.
        if (isEnabled() && !TextUtils.isEmpty(SdkGlobals.adjustRegisterEvent)) {
            AdjustEvent event = new AdjustEvent(SdkGlobals.adjustRegisterEvent);
            event.addCallbackParameter("registerType", registerType);
            event.addCallbackParameter("uid", uid);
            Adjust.trackEvent(event);
        }

    }

    /**
     * Sends the configured uid event, tagged with the current SdkGlobals.uid as a callback
     * parameter.
     */
    public void trackUidEvent() {

        if (isEnabled() && !TextUtils.isEmpty(SdkGlobals.adjustUidEvent)) {
            AdjustEvent event = new AdjustEvent(SdkGlobals.adjustUidEvent);
            event.addCallbackParameter("uid", SdkGlobals.uid);
            Adjust.trackEvent(event);
        }

    }


    /**
     * Same shape as trackUidEvent, but uses the customer event token.
     */
    public void trackCustomerEvent() {

        if (isEnabled() && !TextUtils.isEmpty(SdkGlobals.adjustCustomerEvent)) {
            AdjustEvent event = new AdjustEvent(SdkGlobals.adjustCustomerEvent);
            event.addCallbackParameter("uid", SdkGlobals.uid);
            Adjust.trackEvent(event);
        }

    }


    /**
     * Must run before any tracking has an effect, since it starts the Adjust SDK. A false switch
     * or an empty app token leaves enabled false, which silences every track method.
     */
    public void init() {
        if (SdkGlobals.adjustSwitch) {
            String appToken = SdkGlobals.adjustAppToken;
            String appSecret = SdkGlobals.adjustAppSecret;
            // Only the exact resource text "true" selects sandbox; any other value, including an
            // empty one, counts as false.
            boolean adjustDebug = AppHelper.getString2(AppHelper.getResourceId("wy_adjust_sandbox", "string")).equals("true");

            if (!TextUtils.isEmpty(appToken)) {
                String environment;
                // Production is used only when the app is not debuggable and the sandbox resource
                // is not "true"; either condition alone switches to sandbox.
                if (!AppHelper.isDebuggable() && !adjustDebug) {
                    LogUtils.debug("adjust production");
                    environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
                } else {
                    LogUtils.debug("adjust debug");
                    environment = AdjustConfig.ENVIRONMENT_SANDBOX;
                }

                if (TextUtils.isEmpty(environment)) {
                    environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
                    LogUtils.debug("adjust production");
                }

                AdjustConfig config = new AdjustConfig(AppHelper.getAppContext(), appToken, environment);

                // A secret without a comma is ignored. The expected form is five integers, for
                // example "(1, 2, 3, 4, 5)": brackets and spaces are stripped to "1,2,3,4,5", then
                // split into five parts.
                if (!TextUtils.isEmpty(appSecret) && appSecret.contains(",")) {

                    appSecret = appSecret.replace(")", "").replace("(", "").replace(" ", "");
                    String[] s = appSecret.split(",");
                    if (s != null) {
                        // Any other part count is skipped silently and no secret is set.
                        if (s.length == 5) {
                            int[] secretId = new int[5];
                            for (int j = 0; j < s.length; j++) {
                                // Integer.parseInt throws NumberFormatException on a non-numeric
                                // part, and that exception leaves init before Adjust.onCreate is
                                // reached.
                                secretId[j] = Integer.parseInt(s[j]);
                            }
                            config.setAppSecret(secretId[0], secretId[1], secretId[2], secretId[3], secretId[4]);
                            LogUtils.debug("adjust secret true");

                        }
                    }

                }

                // These are added before Adjust.onCreate, so the parameters are in place when the
                // SDK starts.
                if (!TextUtils.isEmpty(SdkGlobals.taDistinctId))
                    Adjust.addSessionCallbackParameter("ta_distinct_id", SdkGlobals.taDistinctId);

                if (!TextUtils.isEmpty(SdkGlobals.taAccountId))
                    Adjust.addSessionCallbackParameter("ta_account_id", SdkGlobals.taAccountId);


                config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                    @Override
                    public void onAttributionChanged(AdjustAttribution attribution) {
                        LogUtils.debug("adjust adid：" + attribution.adid);
                        // Only a non-empty adid is stored globally and reported to the login
                        // manager as the "adjust_id" channel id.
                        if (attribution != null && !TextUtils.isEmpty(attribution.adid)) {
                            SdkGlobals.adjustId = attribution.adid;
                            getInstance().saveAdjustId(attribution.adid);
                        }
                    }
                });


                if (verboseLogging) {
                    config.setLogLevel(LogLevel.VERBOSE);
                }

                // Starts the SDK, then registers callbacks so later activity resumes and pauses
                // reach Adjust.
                Adjust.onCreate(config);
                ((Application) AppHelper.getAppContext()).registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

                // Set before trackDefaultEvent because that method checks isEnabled.
                enabled = true;
                // The current activity may already have resumed before the callbacks were
                // registered, so onResume is called directly to start the session now.
                Adjust.onResume();
                //自定义事件
                trackDefaultEvent();

            } else {
                enabled = false;
                LogUtils.debug("adjust init fail,msg:adjustToken is null");
            }
        } else {
            LogUtils.debug("adjust init fail");
            enabled = false;
        }
    }


    /**
     * 次要事件 uid
     */
    public void trackSecondaryEvent() {

        // Sends the secondary event with the current uid; the token must be configured.
        if (isEnabled() && !TextUtils.isEmpty(SdkGlobals.adjustSecondaryEvent)) {
            AdjustEvent event = new AdjustEvent(SdkGlobals.adjustSecondaryEvent);
            event.addCallbackParameter("uid", SdkGlobals.uid);
            Adjust.trackEvent(event);
        }

    }

    /**
     * Called from the attribution listener; forwards the adid to FusionLoginManager under the key
     * "adjust_id".
     */
    public void saveAdjustId(String adid) {
        FusionLoginManager.getInstance().reportThirdChannelId("adjust_id", adid);

    }

    /**
     * 充值金额
     *
     * @param orderId       订单号
     * @param money         充值金额
     * @param currencyCodex 币种
     */

    public void trackRevenue(String orderId, String money, String currencyCodex) {

        if (isEnabled() && !TextUtils.isEmpty(SdkGlobals.adjustPurchaseEvent)) {
            AdjustEvent event = new AdjustEvent(SdkGlobals.adjustPurchaseEvent);
            // Float.parseFloat throws on a null or non-numeric money string, for example "9.99"
            // parses but "" does not; the exception reaches the caller.
            event.setRevenue(Float.parseFloat(money), currencyCodex);
            event.addCallbackParameter("uid", SdkGlobals.uid);
            // The order id is set on the event along with the revenue and the uid.
            event.setOrderId(orderId);
            Adjust.trackEvent(event);
            LogUtils.debug("adjust report");
        }
    }


    /**
     * 打点事件
     */
    public void trackFixedEvent() {

        // Sends the fixed event with the current uid; the token must be configured.
        if (isEnabled() && !TextUtils.isEmpty(SdkGlobals.adjustFixedEvent)) {
            AdjustEvent event = new AdjustEvent(SdkGlobals.adjustFixedEvent);
            event.addCallbackParameter("uid", SdkGlobals.uid);
            Adjust.trackEvent(event);
        }

    }


    public void trackCustomEvent(String eventName) {

        // The caller's eventName is used directly as the Adjust event token, so it must be a valid
        // token rather than a display name.
        if (isEnabled() && !TextUtils.isEmpty(eventName)) {
            AdjustEvent event = new AdjustEvent(eventName);
            event.addCallbackParameter("uid", SdkGlobals.uid);
            Adjust.trackEvent(event);
            LogUtils.verbose("adjust custom event " + eventName);
        }
    }

    private void trackDefaultEvent() {

        // The launch event carries no uid, because it is sent during init, before any login may
        // have happened.
        if (isEnabled() && !TextUtils.isEmpty(SdkGlobals.adjustLaunchEvent)) {
            AdjustEvent event = new AdjustEvent(SdkGlobals.adjustLaunchEvent);
            Adjust.trackEvent(event);
        }

    }

    /**
     * Takes effect only on the next init call, where it switches the config to verbose logging.
     */
    public void setVerbose(boolean verbose) {
        verboseLogging = verbose;
    }


    /**
     * Forwards only resume and pause to Adjust, which uses them for session tracking; the other
     * lifecycle events are ignored.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
