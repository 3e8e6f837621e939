/*
 * Singleton that logs Firebase Analytics events for sign-up, login, purchase, configured events
 * and custom events. Every log call is gated by isAnalyticsEnabled. init must run first. When
 * SdkGlobals.firebaseEnabled is true, it creates the FirebaseAnalytics instance, starts fetching
 * the FCM token, logs the configured init event, and reports the app instance id through
 * FusionLoginManager. Before init, or when Firebase is disabled, each log method does nothing
 * because the analytics instance is still null.
 */
package com.lorlenix.sdk.fusion;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;

/**
 * 日志上报
 */
public class FirebaseAnalyticsHelper {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile FirebaseAnalyticsHelper instance;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Starts as true, but logging still waits on init because isAnalyticsEnabled also needs a
     * non-null analytics instance.
     */
    private boolean analyticsEnabled = true;

    public static FirebaseAnalyticsHelper getInstance() {
        if (instance == null) {
            synchronized (FirebaseAnalyticsHelper.class) {
                if (instance == null) {
                    instance = new FirebaseAnalyticsHelper();
                }
            }
        }
        return instance;
    }

    private boolean isAnalyticsEnabled() {
        // SdkGlobals.firebaseEnabled is checked again on every call, so clearing it after init
        // stops all further logging.
        return firebaseAnalytics != null && analyticsEnabled && SdkGlobals.firebaseEnabled;
    }


    public void init() {
        if (SdkGlobals.firebaseEnabled) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(AppHelper.getAppContext());
            analyticsEnabled = true;

            // 获取fcm token
            fetchFcmToken();
            LogUtils.debug("firebase init success");

            // Runs after analyticsEnabled is set and the instance is assigned, so its gate can
            // pass. It sends the configured event name with an empty bundle.
            logConfigEvent();
            // fetchAppInstanceId uses firebaseAnalytics without a null check, so it is called only
            // here, after the instance has been assigned.
            fetchAppInstanceId();
        } else {
            LogUtils.debug("firebase init fail");
            analyticsEnabled = false;
        }
    }

    private void logConfigEvent() {
        if (isAnalyticsEnabled() && !TextUtils.isEmpty(SdkGlobals.firebaseInitEvent)) {
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent(SdkGlobals.firebaseInitEvent, bundle);
        }
    }

    private void fetchAppInstanceId() {
        firebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    LogUtils.debug("firebase app_instance_id:" + task.getResult());
                    // 提交到服务器
                    if(!TextUtils.isEmpty(task.getResult())){
                        // A null or empty id is not reported. A non-empty id is sent under the key
                        // "app_instance_id".
                        FusionLoginManager.getInstance().reportThirdChannelId("app_instance_id",task.getResult());
                    }
                }
            }
        });
    }

    /**
     * 日志上报首次注册
     *
     * @param registerType
     * @param uid
     */
    public void logSignUp(String registerType, String uid) {
        if (isAnalyticsEnabled()) {
            Bundle bundle = new Bundle();
            // Both values are stored as given, even when null.
            bundle.putString("uid", uid);
            bundle.putString("registerType", registerType);
            firebaseAnalytics.logEvent("sign_up", bundle);
        }
    }

    /**
     * 登陆
     */
    public void logLogin() {
        if (isAnalyticsEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", SdkGlobals.uid);
            firebaseAnalytics.logEvent("login", bundle);
        }
    }

    /**
     * 获取fcm token
     */
    public void fetchFcmToken() {
        // The token is only written to the verbose log. It is not stored or sent anywhere in this
        // class.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        try {
                            if (task == null || task.getResult() == null) {
                                return;
                            }
                            if (!task.isSuccessful()) {
                                LogUtils.debug("Fetching FCM registration token failed:" + task.getException());
                                return;
                            }
                            // Get new FCM registration token
                            String token = task.getResult();
                            LogUtils.verbose("firebase token:" + token);
                        } catch (Exception e) {
                            // Any exception thrown while the task is read, including getResult on
                            // a failed task, is logged here and not passed on.
                            LogUtils.debug("firebase message network error:" + e);
                        }

                    }
                });
    }

    /**
     * 上报配置的自定义事件
     */
    public void logConfiguredEvent() {
        // The event name comes from SdkGlobals.firebaseUserEvent. If it is empty, nothing is
        // logged.
        if (isAnalyticsEnabled() && !TextUtils.isEmpty(SdkGlobals.firebaseUserEvent)) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", SdkGlobals.uid);
            firebaseAnalytics.logEvent(SdkGlobals.firebaseUserEvent, bundle);
        }
    }

    /**
     * 充值日志上报
     */
    public void logPurchase(String orderId, String value, String coinType) {
        // The amount and the currency are passed as the caller's strings without any parsing. If
        // no purchase event name is configured, nothing is logged.
        if (isAnalyticsEnabled() && !TextUtils.isEmpty(SdkGlobals.firebasePurchaseEvent)) {

            Bundle bundle = new Bundle();
            bundle.putString("uid", SdkGlobals.uid);
            bundle.putString("orderId", orderId);
            // 订单金额
            bundle.putString("value", value);
            // 币种
            bundle.putString("currency", coinType);
            firebaseAnalytics.logEvent(SdkGlobals.firebasePurchaseEvent, bundle);
            LogUtils.debug("firebase report");
        }
    }


    /**
     * @param eventName 根据需求设定事件名称
     */
    public void logCustomEvent(String eventName) {
        // An empty event name is skipped. Every event sent here carries the current uid.
        if (isAnalyticsEnabled() && !TextUtils.isEmpty(eventName)) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", SdkGlobals.uid);
            firebaseAnalytics.logEvent(eventName, bundle);
            LogUtils.info("firebase custom event " + eventName);
        }
    }
}
