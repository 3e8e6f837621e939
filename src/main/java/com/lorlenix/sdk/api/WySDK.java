/*
 * Exposes the static entry points a game calls from its main Activity: lifecycle forwarding,
 * initialization, login, role reporting, payment, sharing, ads and device-identifier getters. Most
 * calls store the caller's CallBackListener in a public static field and then hand the work to
 * WyMiddle or FusionSdk, which read that field later to report the result, so each new call
 * replaces any earlier listener of the same kind. init does nothing until onCreate has run, and
 * login does nothing until onResume has run, because both check flags those hooks set.
 * Initialization checks storage permission, may wait for the system permission result, then polls
 * for the Google advertising id before calling WyMiddle.init.
 */
package com.lorlenix.sdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorlenix.sdk.api.info.FbUserInfo;
import com.lorlenix.sdk.api.info.VkUserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.api.listener.MiniGameListener;
import com.lorlenix.sdk.api.listener.OnExitListener;
import com.lorlenix.sdk.api.listener.SwitchAccountListener;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.fusion.FusionSdk;
import com.lorlenix.sdk.fusion.GooglePayManager;
import com.lorlenix.sdk.fusion.HuaweiFusion;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.sdk.net.result.ResultCreateOrder.WyOrderInfo;
import com.lorlenix.sdk.subscribe.WyMqttService;
import com.lorlenix.sdk.ui.ActivityCollector;
import com.lorlenix.sdk.ui.screen.ImmersiveHelper;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.AdUtils;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.util.List;

/**
 * All members are static, so the flags, counters and listeners below are shared process-wide with
 * WyMiddle and FusionSdk through the public fields.
 */
public class WySDK {
    /**
     * Set only by onCreate and never reset in this class; init refuses to proceed while it is
     * false.
     */
    private static boolean isOnCreate;
    /**
     * Set only by onResume; both login overloads refuse to proceed while it is false.
     */
    private static boolean isOnResume;
    /**
     * Starts true; onStop recomputes it, and onResume treats a false value as a return from
     * background, then sets it back to true.
     */
    public static boolean isForeground = true;
    /**
     * 初始化结果回调
     */
    public static CallBackListener<String> sCallBackListenerInit;
    /**
     * 登录结果回调
     */
    public static CallBackListener<WyUserInfo> sCallBackListenerLoginInfo;
    /**
     * 支付结果回调
     */
    public static CallBackListener<String> sCallBackListenerPay;
    /**
     * Receives results of fusionSdkLogin, kept apart from sCallBackListenerLoginInfo so the two
     * login paths never overwrite each other's listener.
     */
    public static CallBackListener<WyUserInfo> sCallBackListenerFusionSdkLogin;
    public static CallBackListener<String> sCallBackListenerFusionPay;
    public static CallBackListener<String> sCallBackListenerCheckGoogleOrder;
    /**
     * Filled by getPayConfig and receives an order list rather than the string result that
     * sCallBackListenerPay gets.
     */
    public static CallBackListener<List<WyOrderInfo>> sCallBackListenerCustomPay;
    /**
     * facebook绑定回调
     */
    public static CallBackListener<FbUserInfo> sCallBackListenerFbBind;
    /**
     * facebook分享回调
     */
    public static CallBackListener<String> sCallBackListenerFbShare;
    /**
     * facebook邀请回调
     */
    public static CallBackListener<String> sCallBackListenerFbInvite;
    /**
     * 广告回调
     */
    public static CallBackListener<String> sCallBackListenerShowAd;
    /**
     * Set by mobileBind and replaced on every call, like the other listener fields.
     */
    public static CallBackListener<String> sCallBackListenerMobileBind;
    public static CallBackListener<String> sCallBackListenerGetVerificationCode;
    /**
     * Assigned only through setSwitchAccountListener; public so the code that performs the switch
     * can notify the game.
     */
    public static SwitchAccountListener sSwitchAccountListener;
    /**
     * 退出回调
     */
    public static OnExitListener sOnExitListener;
    /**
     * 小游戏返回的结果
     */
    public static MiniGameListener mMiniGameListener;
    /**
     * Counts polling rounds while the advertising id is still empty; reset to 0 when the cap is
     * passed or the id arrives, so a later run starts from zero.
     */
    private static int connectTimes = 0;
    /**
     * Activity from the last init call; requestPermissionsResult resumes initialization with it
     * because the permission callback carries no activity.
     */
    private static Activity mainActivity;
    /**
     * True while the storage request made by getPermission is pending; while true, getPermission
     * defers initialization to requestPermissionsResult.
     */
    private static boolean isRequestPermission;
    public static int sLoginSuccessTimes = 0;
    /**
     * Counts login calls that passed every check; used only in debug logs.
     */
    private static int sInvokeLoginTimes = 0;
    /**
     * Tags the storage permission request so requestPermissionsResult can tell its own result from
     * others the host forwards.
     */
    private static final int WY_REQUEST_CODE = 0x21;


    /**
     * Application hook: must run before anything touches SdkGlobals.
     */
    public static void initApplication(Application application) {
        AppHelper.setAppContext(application);
    }

    /**
     * Defaults to letting the SDK request storage permission itself.
     */
    public static void init(String appId, String appSecret, Activity activity, CallBackListener<String> callBackListener) {
        init(appId, appSecret, activity, true, callBackListener);
    }

    public static void init(String appId, String appSecret, Activity activity, boolean isRequestPermission, CallBackListener<String> callBackListener) {
        // Without a prior onCreate, nothing is stored and no init callback ever fires; the caller
        // only gets a toast and a log line.
        if (isOnCreate) {
            // mainActivity and init state 1 are set before parameters are validated;
            // requestPermissionsResult resumes initialization only while the state is 1.
            mainActivity = activity;
            WyMiddle.setInitState(1);
            // Rejected parameters return before the listener is stored, so sCallBackListenerInit
            // keeps its previous value and nothing is reported through it.
            if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                ToastUtils.showLong(AppHelper.getString2(AppHelper.getResourceId("wy_init_parameter_error", "string")));
                LogUtils.debug(AppHelper.getString2(AppHelper.getResourceId("wy_init_parameter_error", "string")));
                return;
            }
            LogUtils.debug("init: " + activity.toString());
            // Each credential is kept both in SdkGlobals for this process and in SpUtils
            // preferences under WY_APP_ID and WY_APP_SECRET.
            SdkGlobals.wyAppId = appId;
            SpUtils.getInstance().putString("WY_APP_ID", appId);
            SdkGlobals.wyAppSecret = appSecret;
            SpUtils.getInstance().putString("WY_APP_SECRET", appSecret);
            sCallBackListenerInit = callBackListener;
            // Either continues initialization immediately or defers it until the permission result
            // arrives.
            getPermission(activity, isRequestPermission);
        } else {
            ToastUtils.showShort("接入错误，WyGame.onCreate()方法未调用");
            LogUtils.debug("接入错误，WyGame.onCreate()方法未调用");
        }
    }

    /**
     * 检查存储权限，按需申请
     *
     * @param activity
     * @param isRequestPermission true:调sdk申请权限 false：自行处理权限申请和回调
     */
    private static void getPermission(Activity activity, boolean isRequestPermission) {
        // Only write access to external storage is checked, so SdkGlobals.externalStorageEnabled
        // mirrors that single grant.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        for (String permission : permissions) {
            // A missing grant clears the storage flag first; it becomes true again only when a
            // later result grants the permission.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    SdkGlobals.externalStorageEnabled = false;
                }
                // With false here the host handles the request; the SDK asks for nothing and
                // initialization continues at once with storage disabled.
                if (isRequestPermission) {
                    // For a non-default reward type the SDK asks only when the system reports no
                    // rationale to show, which covers a first request and a permanently denied
                    // one; after an ordinary denial it skips asking and initializes without
                    // storage.
                    if (!FusionSdk.getInstance().isRewardTypeDefault()) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            WySDK.isRequestPermission = true;
                            ActivityCompat.requestPermissions(activity, permissions, WY_REQUEST_CODE);
                        } else {
                            WySDK.isRequestPermission = false;
                        }
                    } else {
                        WySDK.isRequestPermission = true;
                        ActivityCompat.requestPermissions(activity, permissions, WY_REQUEST_CODE);
                    }
                }
            } else {
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    SdkGlobals.externalStorageEnabled = true;
                }
            }
        }
        // Reached with the flag false when the permission is already granted, the host handles
        // requests, or asking was skipped; a started request instead resumes from
        // requestPermissionsResult.
        if (!WySDK.isRequestPermission) {
            initAfterGetPermission(activity);
        }
    }

    /**
     * 获取权限之后初始化
     */
    private static void initAfterGetPermission(final Activity activity) {
        // The fusion layer is initialized at most once, guarded by WyMiddle's flag, even though
        // this method re-enters on every polling round.
        if (!WyMiddle.isFusionSdkInit) {
            WyMiddle.fusionInit(activity);
        }
        // Example with no advertising id: calls 1 to 8 each schedule a retry 200 ms later; on the
        // 9th call connectTimes is 9, which exceeds 8, so it resets and calls WyMiddle.init
        // without the id after roughly 1600 ms.
        if (TextUtils.isEmpty(SdkGlobals.googleAdid)) {
            // 等待gaid，最多重试8次，每200毫秒一次
            connectTimes++;
            if (connectTimes > 8) {
                connectTimes = 0;
                WyMiddle.init(activity);
            } else {
                // A Handler built without a Looper binds to the calling thread's looper, so the
                // retries run on the thread that started init, normally the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAfterGetPermission(activity);
                    }
                }, 200);
            }
        } else {
            // Once the id is present, the counter is reset so a later initialization polls from
            // zero.
            connectTimes = 0;
            WyMiddle.init(activity);
        }
    }

    /**
     * 权限申请回调
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.debug("onRequestPermissionsResult:requestCode:" + requestCode);
        // The SDK's own handling runs first, then FusionSdk receives the same result for its
        // modules.
        WySDK.requestPermissionsResult(requestCode, permissions, grantResults);
        FusionSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty permissions array, which Android delivers for an interrupted request, is
        // ignored entirely, so neither the pending flag nor initialization changes.
        if (permissions.length > 0) {
            // Only results tagged with WY_REQUEST_CODE update the storage flag; the loop stops at
            // the first matching entry, whose index i also selects grantResults.
            if (requestCode == WY_REQUEST_CODE) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        SdkGlobals.externalStorageEnabled = grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        break;
                    }
                }
            }
            // The pending flag is cleared for any request code with a non-empty result, and
            // initialization resumes with mainActivity only while init state is 1.
            isRequestPermission = false;
            if (WyMiddle.getInitState() == 1) {
                initAfterGetPermission(mainActivity);
            }
        }
    }

    /**
     * Checks run in order: onResume called, activity not null, main thread; the request then uses
     * login type "0" with empty token, openId and user data.
     */
    public static void login(Activity activity, CallBackListener<WyUserInfo> callBackListener) {
        if (isOnResume) {
            if (activity == null) {
                ToastUtils.showShort(AppHelper.getString2(AppHelper.getResourceId("wy_login_parameter_error", "string")));
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sInvokeLoginTimes++;
                LogUtils.debug("login总次数: " + sInvokeLoginTimes + "  activity:" + activity.toString());
                // The listener is stored before WyMiddle.login starts so the result path finds it;
                // a second login replaces the first caller's listener.
                sCallBackListenerLoginInfo = callBackListener;
                WyMiddle.login(activity, "0", "", "", "");
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {
            ToastUtils.showShort("WyGame.onResume()接口未调用");
            LogUtils.debug("接入错误，WyGame.onResume()接口未调用");
        }
    }

    /**
     * Same checks as the default login, but the caller's login type, token, openId and user data
     * pass through unchanged.
     */
    public static void login(Activity activity, String loginType, String token, String openId, String userDataString, CallBackListener<WyUserInfo> callBackListener) {
        if (isOnResume) {
            if (activity == null) {
                ToastUtils.showShort(AppHelper.getString2(AppHelper.getResourceId("wy_login_parameter_error", "string")));
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sInvokeLoginTimes++;
                LogUtils.debug("login总次数: " + sInvokeLoginTimes + "  activity:" + activity.toString() + "loginType:" + loginType);
                sCallBackListenerLoginInfo = callBackListener;
                WyMiddle.login(activity, loginType, token, openId, userDataString);
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {
            ToastUtils.showShort("WyGame.onResume()接口未调用");
            LogUtils.debug("接入错误，WyGame.onResume()接口未调用");
        }
    }

    public static void enterGame(WyRoleInfo roleInfo) {
        LogUtils.debug("enterGame");
        WyMiddle.enterGame(roleInfo);
    }

    public static void createRoleInfo(WyRoleInfo roleInfo) {
        LogUtils.debug("createRoleInfo");
        WyMiddle.createRoleInfo(roleInfo);
    }

    public static void commitRoleInfo(WyRoleInfo roleInfo) {
        LogUtils.debug("commitRoleInfo");
        // Unlike enterGame and createRoleInfo, this forwards an extra flag fixed to true.
        WyMiddle.commitRoleInfo(roleInfo, true);
    }

    /**
     * A rapid repeat is dropped silently with no callback; a null uid is accepted, otherwise it
     * must equal SdkGlobals.uid, so paying for uid 1002 while 1001 is logged in only shows a
     * toast.
     */
    public static void pay(final Activity activity, WyPayInfo wyPayInfo, CallBackListener<String> callBackListener) {
        LogUtils.debug("pay");
        if (AppHelper.isRapidClick()) {
            return;
        }
        if (activity == null) {
            ToastUtils.showLong(AppHelper.getString2(AppHelper.getResourceId("wy_create_order_parameter_error", "string")));
            return;
        }
        if (wyPayInfo.getUid() == null || wyPayInfo.getUid().equals(SdkGlobals.uid)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sCallBackListenerPay = callBackListener;
                // Defaults sent to WyMiddle.pay: isGoogle true, tag "0" and an empty fifth
                // argument.
                WyMiddle.pay(activity, wyPayInfo, true, "0", "");
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {
            ToastUtils.showShort(AppHelper.getString2(AppHelper.getResourceId("wy_pay_parameter_error", "string")));
            LogUtils.debug("支付参数uid异常");
        }
    }

    /**
     * Same checks as the three-argument pay; only isGoogle comes from the caller, with tag "0".
     */
    public static void pay(final Activity activity, WyPayInfo wyPayInfo, boolean isGoogle, CallBackListener<String> callBackListener) {
        LogUtils.debug("pay");
        if (AppHelper.isRapidClick()) {
            return;
        }
        if (activity == null) {
            ToastUtils.showLong(AppHelper.getString2(AppHelper.getResourceId("wy_create_order_parameter_error", "string")));
            return;
        }
        if (wyPayInfo.getUid() == null || wyPayInfo.getUid().equals(SdkGlobals.uid)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sCallBackListenerPay = callBackListener;
                WyMiddle.pay(activity, wyPayInfo, isGoogle, "0", "");
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {
            ToastUtils.showShort(AppHelper.getString2(AppHelper.getResourceId("wy_pay_parameter_error", "string")));
            LogUtils.debug("支付参数uid异常");
        }
    }

    /**
     * Same checks; the tag comes from the caller while isGoogle stays true.
     */
    public static void pay(final Activity activity, WyPayInfo wyPayInfo, String tag, CallBackListener<String> callBackListener) {
        LogUtils.debug("pay");
        if (AppHelper.isRapidClick()) {
            return;
        }
        if (activity == null) {
            ToastUtils.showLong(AppHelper.getString2(AppHelper.getResourceId("wy_create_order_parameter_error", "string")));
            return;
        }
        if (wyPayInfo.getUid() == null || wyPayInfo.getUid().equals(SdkGlobals.uid)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sCallBackListenerPay = callBackListener;
                WyMiddle.pay(activity, wyPayInfo, true, tag, "");
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {
            ToastUtils.showShort(AppHelper.getString2(AppHelper.getResourceId("wy_pay_parameter_error", "string")));
            LogUtils.debug("支付参数uid异常");
        }
    }

    /**
     * Same checks; both isGoogle and tag come from the caller, so the other pay overloads are this
     * one with fixed values.
     */
    public static void pay(final Activity activity, WyPayInfo wyPayInfo, boolean isGoogle, String tag, CallBackListener<String> callBackListener) {
        LogUtils.debug("pay");
        if (AppHelper.isRapidClick()) {
            return;
        }
        if (activity == null) {
            ToastUtils.showLong(AppHelper.getString2(AppHelper.getResourceId("wy_create_order_parameter_error", "string")));
            return;
        }
        if (wyPayInfo.getUid() == null || wyPayInfo.getUid().equals(SdkGlobals.uid)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sCallBackListenerPay = callBackListener;
                WyMiddle.pay(activity, wyPayInfo, isGoogle, tag, "");
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {
            ToastUtils.showShort(AppHelper.getString2(AppHelper.getResourceId("wy_pay_parameter_error", "string")));
            LogUtils.debug("支付参数uid异常");
        }
    }

    /**
     * Resumes the order held in SdkGlobals.pendingPayInfo rather than taking pay info from the
     * caller; without a pending order it shows a toast and stops.
     */
    public static void continuePay(final Activity activity, String tag, CallBackListener<String> callBackListener) {
        LogUtils.debug("continuePay");
        if (AppHelper.isRapidClick()) {
            return;
        }
        if (activity == null) {
            ToastUtils.showLong(AppHelper.getString2(AppHelper.getResourceId("wy_create_order_parameter_error", "string")));
            return;
        }
        if (SdkGlobals.pendingPayInfo != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sCallBackListenerPay = callBackListener;
                // isGoogle is false, the fourth argument is empty, and the caller's tag goes in
                // the fifth position, where every pay overload passes an empty string.
                WyMiddle.pay(activity, SdkGlobals.pendingPayInfo, false, "", tag);
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {
            ToastUtils.showShort(AppHelper.getString2(AppHelper.getResourceId("wy_pay_parameter_error", "string")));
            LogUtils.debug("支付参数uid异常,mCustomPayInfo is null");
        }
    }

    /**
     * No thread or null check; the listener is stored before WyMiddle.exit so the exit path can
     * report through it.
     */
    public static void exit(Activity activity, OnExitListener onExitListener) {
        LogUtils.debug("exit");
        sOnExitListener = onExitListener;
        WyMiddle.exit(activity);
    }

    /**
     * Runs only on the main thread; elsewhere a toast is shown and nothing is removed.
     */
    public static void accountRemove(String uid) {
        LogUtils.debug("accountRemove");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WyMiddle.accountRemove(uid);
        } else {
            ToastUtils.showLong("未在主线程调用接口");
        }
    }

    /**
     * Main-thread only, like accountRemove; the game learns of the switch through
     * sSwitchAccountListener.
     */
    public static void switchAccount() {
        LogUtils.debug("switchAccount");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WyMiddle.switchAccount();
        } else {
            ToastUtils.showLong("未在主线程调用接口");
        }
    }

    /**
     * No checks; forwards directly to WyMiddle.onLogout.
     */
    public static void logout() {
        LogUtils.debug("logout");
        WyMiddle.onLogout();
    }

    public static void floatBallNotification(String redPointNum, String icon) {
        WyMiddle.floatBallNotification(redPointNum, icon);
    }

    /**
     * Both values are logged and passed to WyMiddle.adsInit unchanged.
     */
    public static void adsInit(String adType, String adUnitId) {
        LogUtils.debug("adsInit platform:" + adType + ",adUnitId:" + adUnitId);
        WyMiddle.adsInit(adType, adUnitId);
    }

    public static void adView(String uid, String type, String count, String time, String remark) {
        LogUtils.debug("adView");
        WyMiddle.adView(uid, type, count, time, remark);
    }

    /**
     * The rapid-click check comes before the listener is stored, so a dropped call leaves the
     * previous listener in place and gets no callback.
     */
    public static void wyShowAds(Activity activity, String uid, String type, String adType, String currency, String showLevel, CallBackListener<String> callBackListener) {
        if (AppHelper.isRapidClick()) {
            return;
        }
        sCallBackListenerShowAd = callBackListener;
        LogUtils.debug("showAd platform:" + type);
        WyMiddle.wyShowAds(activity, uid, type, adType, currency, showLevel);
    }

    /**
     * No lifecycle, thread or null checks, unlike login.
     */
    public static void fusionSdkLogin(Activity context, String type, String appId, String userId, String token, ReqLoginOauthUserExtend userExtend, CallBackListener<WyUserInfo> callBackListener) {
        sCallBackListenerFusionSdkLogin = callBackListener;
        WyMiddle.fusionSdkLogin(context, type, appId, userId, token, userExtend);
    }

    /**
     * Stores its own pay listener, so it never replaces the listener set by pay.
     */
    public static void fusionSdkPayInit(Activity activity, WyPayInfo wyPayInfo, String payConfig, CallBackListener<String> callBackListener) {
        sCallBackListenerFusionPay = callBackListener;
        WyMiddle.fusionSdkPayInit(activity, wyPayInfo, payConfig);
    }

    /**
     * The listener is stored before WyMiddle.checkGoogleOrder starts.
     */
    public static void checkGoogleOrder(CallBackListener<String> callBackListener) {
        sCallBackListenerCheckGoogleOrder = callBackListener;
        WyMiddle.checkGoogleOrder();
    }

    /**
     * Same checks as pay, but only sCallBackListenerCustomPay is set and WyMiddle.pay runs with
     * isGoogle false and tag "99"; sCallBackListenerPay is left untouched.
     */
    public static void getPayConfig(Activity activity, WyPayInfo wyPayInfo, CallBackListener<List<WyOrderInfo>> callBackListener) {
        LogUtils.debug("customPay");
        if (AppHelper.isRapidClick()) {
            return;
        }
        if (activity == null) {
            ToastUtils.showLong(AppHelper.getString2(AppHelper.getResourceId("wy_create_order_parameter_error", "string")));
            return;
        }
        if (wyPayInfo.getUid() == null || wyPayInfo.getUid().equals(SdkGlobals.uid)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sCallBackListenerCustomPay = callBackListener;
                WyMiddle.pay(activity, wyPayInfo, false, "99", "");
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {
            ToastUtils.showShort(AppHelper.getString2(AppHelper.getResourceId("wy_pay_parameter_error", "string")));
            LogUtils.debug("支付参数uid异常");
        }
    }

    /**
     * The bind result arrives as FbUserInfo through sCallBackListenerFbBind.
     */
    public static void fbBind(Activity activity, CallBackListener<FbUserInfo> callBackListener) {
        LogUtils.debug("fbBind");
        sCallBackListenerFbBind = callBackListener;
        WyMiddle.fbBind(activity);
    }

    /**
     * Both share overloads store into sCallBackListenerFbShare; the later call wins if two are in
     * flight.
     */
    public static void facebookShare(final Activity activity, String contentUrl, CallBackListener<String> callBackListener) {
        LogUtils.debug("facebookShare");
        sCallBackListenerFbShare = callBackListener;
        WyMiddle.facebookShare(activity, contentUrl);
    }

    /**
     * Same as the two-argument share, plus a sharePrize value passed unchanged to WyMiddle.
     */
    public static void facebookShare(Activity activity, String contentUrl, String sharePrize, CallBackListener<String> callBackListener) {
        LogUtils.debug("facebookShare");
        sCallBackListenerFbShare = callBackListener;
        WyMiddle.facebookShare(activity, contentUrl, sharePrize);
    }

    /**
     * provider: facebook
     */
    public static void facebookInvite(Activity activity, CallBackListener<String> callBackListener) {
        LogUtils.debug("facebookInvite");
        sCallBackListenerFbInvite = callBackListener;
        WyMiddle.facebookInvite(activity);
    }

    /**
     * provider: facebook
     */
    public static void facebookPage(Activity activity) {
        // Passes an empty account to the same WyMiddle.facebookPage used by the two-argument
        // overload.
        LogUtils.debug("facebookPage");
        WyMiddle.facebookPage(activity, "");
    }

    /**
     * provider: facebook
     */
    public static void facebookPage(Activity activity, String account) {
        LogUtils.debug("facebookPage url");
        WyMiddle.facebookPage(activity, account);
    }

    public static void sendSms(Activity activity, String number, String message) {
        LogUtils.debug("sendSms");
        // No checks and no callback; number and message pass unchanged to WyMiddle.sendSms.
        WyMiddle.sendSms(activity, number, message);
    }

    /**
     * provider: 系统
     */
    public static void sendSystem(Activity activity, String type, String message) {
        LogUtils.debug("sendSystem type:" + type);
        // No callback listener is taken, so the game is not told the outcome.
        WyMiddle.systemShare(activity, type, message);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        LogUtils.debug("onNewIntent: ");
        // Goes only to FusionSdk; WyMiddle gets no notice here.
        FusionSdk.getInstance().onNewIntent(activity, intent);
    }

    public static void onCreate(Activity activity) {
        LogUtils.debug("onCreate: ");
        // Setting this flag is what lets init proceed, so onCreate must come first.
        isOnCreate = true;
        // Registers the activity with ActivityCollector, then starts the Huawei and Google Pay
        // managers with it.
        ActivityCollector.getInstance().addActivity(activity);
        HuaweiFusion.getInstance().onCreate(activity);
        GooglePayManager.getInstance().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        LogUtils.debug("onStart: ");
        FusionSdk.getInstance().onStartActivity(activity);
    }

    public static void onResume(Activity activity) {
        LogUtils.debug("onResume: ");
        // Setting this flag is what lets login proceed.
        isOnResume = true;
        FusionSdk.getInstance().onResumeActivity(activity);
        // Pending Google purchases are restored on every resume, not only after a background
        // return.
        GooglePayManager.getInstance().restorePurchases();
        // Runs only on a return from background, mirroring onStop: resubscribes messaging and
        // records the session start as the first argument.
        if (!isForeground) {
            WyMqttService.getInstance().resubscribe();
            AdUtils.recordSessionTime(String.valueOf(System.currentTimeMillis()), "");
            isForeground = true;
        }
        // Runs on every resume, after the background check.
        InitUtil.getsInstance().initOnResume(activity);
        // A mini game still showing when the activity resumes is hidden.
        if (SdkGlobals.miniGameShowing) {
            WyMiniGame.getInstance().hideMiniGame();
        }
    }

    public static void onPause(Activity activity) {
        LogUtils.debug("onPause: ");
        FusionSdk.getInstance().onPauseActivity(activity);
    }

    public static void onStop(Activity activity) {
        LogUtils.debug("onStop: ");
        // Recomputed on every stop, so onResume can detect a return from background.
        isForeground = AppHelper.isAppInForeground();
        // Going to background unsubscribes messaging, removes the marquee and records the session
        // end as the second argument, the reverse of onResume.
        if (!isForeground) {
            WyMqttService.getInstance().unsub();
            WyMiddle.removeMarqee(true);
            AdUtils.recordSessionTime("", String.valueOf(System.currentTimeMillis()));
        }
        InitUtil.getsInstance().initOnStop();
        FusionSdk.getInstance().onStopActivity(activity);
    }

    public static void onDestroy(Activity activity) {
        LogUtils.debug("onDestroy: ");
        // Removes the center ball and releases Facebook ad resources for this activity.
        WyMiddle.removeCenterBall();
        FusionSdk.getInstance().destroyFacebookAd(activity);
    }

    public static void onRestart(Activity activity) {
        LogUtils.debug("onRestart: ");
        FusionSdk.getInstance().onRestartActivity(activity);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtils.debug("onConfigurationChanged");
        FusionSdk.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request and result codes are logged before forwarding to FusionSdk.
        LogUtils.debug("onActivityResult:  requestCode: " + requestCode + " resultCode: " + resultCode);
        FusionSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtils.debug("onWindowFocusChanged：" + hasFocus);
        FusionSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    public static void selectServer(String serverId, String serverName, String uid) {
        LogUtils.debug("selectServer:" + serverId);
        // serverId is logged; all three values go to WyMiddle unchanged.
        WyMiddle.selectServer(serverId, serverName, uid);
    }

    /**
     * A rapid repeat is dropped before the listener is stored, as in wyShowAds.
     */
    public static void getVerificationCode(String phoneNum, String region, final CallBackListener<String> callBackListener) {
        if (AppHelper.isRapidClick()) {
            return;
        }
        sCallBackListenerGetVerificationCode = callBackListener;
        // WyMiddle takes the region first and the phone number second, the reverse of this
        // method's parameter order.
        WyMiddle.getVerificationCode(region, phoneNum);
    }

    public static void mobileBind(final Activity activity, final String type, final CallBackListener<String> callBackListener) {
        LogUtils.debug("mobileBind");
        sCallBackListenerMobileBind = callBackListener;
        // A null or empty type falls back to "mobile".
        if (!TextUtils.isEmpty(type)) {
            WyMiddle.showAskBindMobileFragment(activity, type);
        } else {
            WyMiddle.showAskBindMobileFragment(activity, "mobile");
        }
    }

    public static void setAdjustLog(boolean isEnable) {
        // The flag passes unchanged to FusionSdk.setAdMuted.
        FusionSdk.getInstance().setAdMuted(isEnable);
    }

    public static void setTaId(String ta, String token) {
        FusionSdk.getInstance().setTaIds(ta, token);
    }

    /**
     * 设置全屏
     */
    public static void setScreenFull(Activity activity) {
        // Delegates entirely to ImmersiveHelper for the given activity.
        ImmersiveHelper.getInstance().setFullScreen(activity);
    }

    public static void showWyMiniGame(Activity activity, String miniGameId, MiniGameListener miniGameListener) {
        LogUtils.debug("showWyMiniGame");
        // Stored before the mini game opens so its results can be reported through this listener.
        mMiniGameListener = miniGameListener;
        WyMiddle.showWyMiniGame(activity, miniGameId);
    }

    public static void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        LogUtils.debug("setSwitchAccountListener");
        // Replaces any earlier listener; passing null clears it.
        WySDK.sSwitchAccountListener = switchAccountListener;
    }

    /**
     * Returns SdkGlobals.buildFlavor, the same value as getWyPackageId.
     */
    public static String getWyCampaignId() {
        LogUtils.debug("getWyCampaignId");
        return SdkGlobals.buildFlavor;
    }

    public static String getWyPackageId() {
        LogUtils.debug("getWyPackageId");
        return SdkGlobals.buildFlavor;
    }

    public static String getWyOaid() {
        LogUtils.debug("getWyOaid");
        // Falls back to the cached value when the live one is empty.
        String oaid = AdUtils.getOaid();
        if (TextUtils.isEmpty(oaid)) {
            oaid = AdUtils.getOaidCached();
        }
        // Dashes are stripped and the result checked with AppHelper.containsAllChars against "0";
        // a match returns "" instead of the value.
        if (AppHelper.containsAllChars(oaid.replace("-", ""), "0")) {
            return "";
        }
        return oaid;
    }

    /**
     * Reads SdkGlobals.hwOaid. Returns "" when it is empty or all zeros once dashes are
     * removed, and never returns null.
     */
    public static String getHwOaid() {
        LogUtils.debug("getHwOaid");
        String oaid = SdkGlobals.hwOaid;
        if (!TextUtils.isEmpty(oaid)) {
            if (AppHelper.containsAllChars(oaid.replace("-", ""), "0")) {
                return "";
            } else {
                return SdkGlobals.hwOaid;
            }
        } else {
            return "";
        }
    }

    public static String getHwUserId() {
        // Returned as stored, with no empty-value handling, unlike getHwOaid.
        return SdkGlobals.hwUserId;
    }

    public static String getWyDeviceId() {
        String deviceId = SdkGlobals.deviceId;
        // Falls back to AdUtils.getDeviceId when AppHelper.isValidString rejects the global value.
        if (!AppHelper.isValidString(deviceId)) {
            deviceId = AdUtils.getDeviceId();
        }
        // A null or empty result becomes "", so callers never get null from this method.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        } else {
            return "";
        }
    }

    public static String getGoogleAdid() {
        // Stays empty until the advertising id arrives; initAfterGetPermission polls this same
        // field.
        return SdkGlobals.googleAdid;
    }

    /**
     * -----------返回sdk版本---------------
     */
    public static String getWySdkVersion() {
        return AppHelper.SDK_VERSION;
    }

    public static VkUserInfo getVkUserInfo() {
        return SdkGlobals.vkUserInfo;
    }

    public static void isShowSdkLoading(boolean isShowLoading) {
        // Only stores the flag; other code reads it when showing SDK loading views.
        SdkGlobals.showSdkLoading = isShowLoading;
    }

    public static void logEvent(String adjustEvent, String facebookEvent, String firebaseEvent, String appsFlyerEvent, String appsFlyerValue) {
        // The five event names pass unchanged to FusionSdk.logCustomEvent.
        FusionSdk.getInstance().logCustomEvent(adjustEvent, facebookEvent, firebaseEvent, appsFlyerEvent, appsFlyerValue);
    }

    public static String getH5GameUrl() {
        return SdkGlobals.h5GameUrl;
    }

    public static String getCountryCode() {
        // A null or empty country code becomes "".
        return !TextUtils.isEmpty(SdkGlobals.countryCode) ? SdkGlobals.countryCode : "";
    }

}
