/*
 * Static facade between the game-facing SDK calls and the login, payment, sharing, ad, popup and
 * floating-ball code, with all session state held in static fields. Results for initialization,
 * login and payment come back through the three public callback listeners, which update that state
 * and then forward the result to the listeners registered on WySDK. initState gates login: a login
 * requested before it reaches 2 is remembered and replayed by the init success callback.
 * sIsLoginSuccess is set by the login callback and cleared by logout, account switch and account
 * removal, and most other calls check it and otherwise only show a please-login toast. The login,
 * pay and popup-dialog views hide the floating ball while shown, and their remove methods show it
 * again.
 */
package com.lorlenix.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.db.AccountDao;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.fusion.AdjustTracker;
import com.lorlenix.sdk.fusion.FacebookShareHelper;
import com.lorlenix.sdk.fusion.ShareIntentHelper;
import com.lorlenix.sdk.fusion.FusionSdk;
import com.lorlenix.sdk.fusion.GooglePayManager;
import com.lorlenix.sdk.fusion.HuaweiFusion;
import com.lorlenix.sdk.fusion.FusionVkLogin;
import com.lorlenix.sdk.fusion.FusionLoginManager;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;
import com.lorlenix.sdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.sdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.sdk.subscribe.MqttPopup.dialog.PopupDialogFrame;
import com.lorlenix.sdk.subscribe.WyMqttService;
import com.lorlenix.sdk.ui.ActivityCollector;
import com.lorlenix.sdk.ui.CommonDialog;
import com.lorlenix.sdk.ui.usercenter.CenterMagnetView;
import com.lorlenix.sdk.ui.usercenter.UserCenterManager;
import com.lorlenix.sdk.ui.usercenter.TestEnv.TestFrameManager;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.user.order.PayDialogFrame;
import com.lorlenix.sdk.utils.AdUtils;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.HttpClient;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ShakeDetector;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;
import com.lorlenix.sdk.utils.UriUtils;

public final class WyMiddle {
    /**
     * SharedPreferences key for the auto-login flag. cleanAccountInfo writes true under it and a
     * successful login writes false.
     */
    private static final String AUTO_LOGIN= "wy_auto_login";
    /**
     * Init progress flag read by init and login: the init callback sets 0 on failure and 2 on
     * success. login waits while it is 1 and starts initialization again when it is 0.
     */
    public static int initState;

    private static LoginViewDialogFrame sLoginView;
    private static PayDialogFrame sPayDialog;
    private static PopupFrameView popupFrameView;
    private static MarqueeFrameView marqueeFrameView;
    private static PopupDialogFrame sPopupDialog;
    private static TestFrameManager testFrameView;
    private static UserCenterManager sCenterBall;

    /**
     * Set by onLogout so that a later switchAccount can still open the switch-account view after
     * sIsLoginSuccess has been cleared. switchAccount resets it.
     */
    public static boolean sIsLogout;
    private static boolean sIsLoginSuccess;
    /**
     * When true, pay and OtherPay refuse with a retry toast, and postDelayedCheckOrder reopens the
     * pay dialog if an order id is pending.
     */
    public static boolean isReturnGame;
    /**
     * Copied from each pay call. The pay failure callback reads it to decide whether to show an
     * error dialog, and it defaults to true before any payment.
     */
    private static boolean isShowHint = true;
    public static Activity mainActivity;
    public static boolean sIsDeleteAccount;
    public static boolean isFusionSdkInit;
    /**
     * Marks a login that was requested before initialization finished, so that the init success
     * callback can replay it once.
     */
    private static boolean isClickLogin;
    /**
     * The last login arguments, stored by login so that the deferred replay in the init success
     * callback can reuse them.
     */
    private static String mLoginType = "0";
    private static String mArea = "";
    private static String mMobile = "";
    private static String mSmsCode = "";
    public static String wyOrderId = "";

    /**
     * Receives the outcome of initialization. Failure resets initState to 0 so the next login call
     * restarts initialization, and success sets 2 before anything else so that the replayed login
     * passes its state check.
     */
    public static CallBackListener<String> sInitCallbackListener = new CallBackListener<String>() {

        @Override
        public void onFail(String msg) {
            setInitState(0);
            ToastUtils.showError(msg);
            LogUtils.log(msg);
            if (WySDK.sCallBackListenerInit != null) {
                WySDK.sCallBackListenerInit.onFail(msg);
            }
        }

        @Override
        public void onSuccess(String msg) {
            setInitState(2);
            // The fusion layer's logout hook runs before the game's success callback, so each
            // successful initialization starts without a carried-over fusion session.
            FusionSdk.getInstance().onLogout();

            if(WySDK.sCallBackListenerInit != null) {
                WySDK.sCallBackListenerInit.onSuccess(msg);
            }
            if (!TextUtils.isEmpty(SdkGlobals.installReferrerConfig)){
                FusionSdk.getInstance().initInstallReferrer();
            }
            if (!TextUtils.isEmpty(SdkGlobals.adjustId)){
                AdjustTracker.getInstance().saveAdjustId(SdkGlobals.adjustId);
            }
            // Replays a login that arrived during initialization, using the stored arguments. The
            // flag is cleared first so the replay cannot queue itself again. It is skipped when a
            // login view is already open or no activity has been recorded.
            if (isClickLogin) {
                isClickLogin = false;
                if (!LoginViewDialogFrame.sIsShowing) {
                    if (mainActivity != null) {
                        login(mainActivity, mLoginType, mArea, mMobile, mSmsCode);
                    }
                }
            }

            LogUtils.log("初始化成功:" + SdkGlobals.initInfo);
        }
    };

    /**
     * Receives the outcome of every login path. Success copies uid and token into SdkGlobals
     * before the center ball, fusion session and subscription start, because those may read the
     * globals.
     */
    public static CallBackListener<WyUserInfo> sLoginCallbackListener = new CallBackListener<WyUserInfo>() {

        @Override
        public void onFail(String msg) {
            sIsLoginSuccess = false;
            LogUtils.log(msg);
            if(WySDK.sCallBackListenerLoginInfo != null){
                WySDK.sCallBackListenerLoginInfo.onFail(msg);
            }
        }

        @Override
        public void onSuccess(WyUserInfo result) {
            SdkGlobals.uid = result.getUid();
            SdkGlobals.token = result.getToken();
            sIsLoginSuccess = true;
            initCenterBall();

            FusionSdk.getInstance().onSessionStart();

            //开启连接
            if(SdkGlobals.subscribeConnect) {
                // The MQTT subscription only starts when SdkGlobals.subscribeConnect is enabled.
                // Otherwise only a log line is written.
                WyMqttService.subscribe(result.getUid(), result.getToken());
            } else {
                LogUtils.log("SubscribeConnect：false");
            }

            if(WySDK.sCallBackListenerLoginInfo != null){
                WySDK.sCallBackListenerLoginInfo.onSuccess(result);
            }

            // Counts successful logins for this process, including re-logins after a switch.
            WySDK.sLoginSuccessTimes ++;
            LogUtils.log("登录成功次数: " + WySDK.sLoginSuccessTimes + "，id:"+ result.getUid());
            if (mainActivity != null) {
                // The test frame is attached only in the "test" environment and only when an
                // activity is known, because initTestFrame attaches it to mainActivity.
                if (SdkGlobals.environment.equals("test")) {
                    initTestFrame();
                }
            }
            //登录成功，保存state
            saveAutoLoginState(false);
        }
    };


    /**
     * Forwards payment results to the game. On failure, a confirm-only dialog is also shown unless
     * the message equals the localized "already cancelled" string, no activity is known, or the
     * caller disabled hints.
     */
    public static CallBackListener<String> sPayCallbackListener = new CallBackListener<String>() {

        @Override
        public void onFail(String msg) {
            if (WySDK.sCallBackListenerPay != null) {
                WySDK.sCallBackListenerPay.onFail(msg);
                // The cancel case is detected by comparing against the localized resource text, so
                // it only matches when the payment code reports cancellation with that exact
                // string.
                if (!msg.equals(AppHelper.getString2(AppHelper.getResourceId("wy_already_cancel_pay", "string")))){

                    if(mainActivity != null && isShowHint) {
                        new CommonDialog(mainActivity, true, AppHelper.getResourceId("wy_my_dialog", "style"), msg, new CommonDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                dialog.dismiss();
                            }
                        }).setConfirmText(AppHelper.getString2(AppHelper.getResourceId("wy_game_confirm", "string"))).setCancelText("").setTitleText("").show();
                    }
                }
            }
        }

        @Override
        public void onSuccess(String msg) {
            if(WySDK.sCallBackListenerPay != null) {
                WySDK.sCallBackListenerPay.onSuccess(msg);
            }
        }
    };

    /**
     * Records the activity and hands it to InitUtil only when initState is 1. In every other state
     * it only logs.
     */
    protected static void init(Activity activity) {
        mainActivity = activity;
        if (getInitState() == 1) {
            InitUtil.getsInstance().onCreate(activity);
        } else {
            LogUtils.log("wait for initialization to complete");
        }
    }

    /**
     * Stores the arguments for a possible deferred replay, then dispatches on initState: 2 starts
     * the login path, 1 defers it, 0 defers it and starts initialization, and any other value
     * shows an error toast.
     */
    protected static void login(Activity activity, String loginType, String area, String mobile, String smsCode) {
        mainActivity = activity;
        mLoginType = loginType;
        mArea = area;
        mMobile = mobile;
        mSmsCode = smsCode;

        if (getInitState() == 2) {//初始成功后
            // An empty loginType does nothing and reports no callback. An unrecognised string maps
            // to -1, which reaches the default branch and reports a login failure.
            if(!TextUtils.isEmpty(loginType)){
                int iLoginType = -1;
                switch (loginType){
                    case "0":
                        iLoginType = 0;
                        break;
                    case "1":
                        iLoginType = 1;
                        break;
                    case "2":
                        iLoginType = 2;
                        break;
                    case "3":
                        iLoginType = 3;
                        break;
                    case "4":
                        iLoginType = 4;
                        break;
                    case "5":
                        iLoginType = 5;
                        break;
                    case "6":
                        iLoginType = 6;
                        break;
                    case "7":
                        iLoginType = 7;
                        break;
                    case "8":
                        iLoginType = 8;
                        break;
                    default:
                        break;
                }
                switch (iLoginType) {
                    case 0:
                        // With no login popup URL configured, the native login view opens. With
                        // one configured, the web popup (10000 by 10000) is used only while no
                        // "userInfoUrl" is cached. Once that is cached, the native view is used
                        // instead.
                        if (TextUtils.isEmpty(SdkGlobals.loginPopupUrl)) {
                            initLoginView(activity, "0", null,"");
                        } else {
                            if (TextUtils.isEmpty(SpUtils.getInstance().getString("userInfoUrl"))){
                                initPopup(10000, 10000, SdkGlobals.loginPopupUrl, false , false, false, "0", false, false);
                            }else{
                                initLoginView(activity, "0", null, "");
                            }
                        }
                        break;
                    case 1:
                        FusionLoginManager.getInstance().autoLogin(activity);
                        break;
                    case 2:
                        FusionLoginManager.getInstance().loginFacebook(activity, false);
                        break;
                    case 3:
                        tokenLogin(activity);
                        break;
                    case 4:
                        // Same branching as type 0, but with no popup URL the native view opens
                        // with type "5" instead of "0".
                        if (TextUtils.isEmpty(SdkGlobals.loginPopupUrl)) {
                            initLoginView(activity, "5", null,"");

                        } else {
                            if (TextUtils.isEmpty(SpUtils.getInstance().getString("userInfoUrl"))){
                                initPopup(10000, 10000, SdkGlobals.loginPopupUrl, false , false, false, "0", false, false);
                            }else{
                                initLoginView(activity, "0", null, "");
                            }
                        }
                        break;
                    case 5:
                        FusionLoginManager.getInstance().loginWithPhoneCode(activity, area, mobile, smsCode);
                        break;
                    case 6:
                        FusionLoginManager.getInstance().googleLogin(activity);
                        break;
                    case 7:
                        HuaweiFusion.getInstance().login(activity, true);
                        break;
                    case 8:
                        FusionVkLogin.getInstance().login(activity);
                        break;
                    default:
                        if (WySDK.sCallBackListenerLoginInfo != null) {
                            WySDK.sCallBackListenerLoginInfo.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:"+ "loginType is error");
                        }
                        break;
                }
            }
        } else if (getInitState() == 1) {
            isClickLogin = true;
            LogUtils.log("wait for initialization to complete");
        } else if (getInitState() == 0) {
            isClickLogin = true;
            InitUtil.getsInstance().onCreate(activity);
        } else {
            ToastUtils.showError(AppHelper.getString2(AppHelper.getResourceId("wy_un_init", "string")));
        }
    }

    /**
     * Logs in again with the locally cached user. A read exception is swallowed and treated as no
     * cached user, which reports a failure to the login callback.
     */
    protected static void tokenLogin(Activity activity) {
        mainActivity = activity;
        if (getInitState() == 2) {
            boolean isUserCacheEmpty = AppHelper.isLocalUserEmpty();
            UserInfo userInfo = null;
            if (!isUserCacheEmpty) {
                try {
                    userInfo = AppHelper.getLocalUserInfo();
                } catch (Exception e) {
                    // 读取失败时按无用户信息处理
                }
            }
            if (!isUserCacheEmpty && userInfo != null) {
                FusionLoginManager.getInstance().loginWithUserInfo(activity, userInfo);
            } else {
                if (WySDK.sCallBackListenerLoginInfo != null) {
                    WySDK.sCallBackListenerLoginInfo.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:user info is null");
                }
            }
        } else {
            ToastUtils.showError(AppHelper.getString2(AppHelper.getResourceId("wy_un_init", "string")));
        }
    }

    /**
     * Works either after an explicit logout (sIsLogout) or while logged in. Both paths clear the
     * account, drop the MQTT connection and open the switch-account view (type "1"), unless the
     * fusion exit hook reports that it has handled the exit.
     */
    protected static void switchAccount() {
        // Cleared on every call, including the not-logged-in branch.
        SdkGlobals.switchAccountFlag = false;
        if (sIsLogout) {
            sIsLogout = false;
            cleanAccountInfo();
            WyMqttService.getInstance().disconnect();
            if (!FusionSdk.getInstance().onExitStub(mainActivity)) {
                showSwitchLoginAccountFragment();
            }
        } else {
            if (sIsLoginSuccess) {
                sIsLoginSuccess = false;
                cleanAccountInfo();
                WyMqttService.getInstance().disconnect();
                if (!FusionSdk.getInstance().onExitStub(mainActivity)) {
                    showSwitchLoginAccountFragment();
                }
            } else {
                ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
            }
        }
    }

    /**
     * Sets sIsLogout so that switchAccount still works after this logout. The center ball is
     * hidden, not destroyed, so initCenterBall can show it again on the next login.
     */
    protected static void onLogout() {
        if (sIsLoginSuccess) {
            sIsLoginSuccess = false;
            sIsLogout = true;
            cleanAccountInfo();
            WyMqttService.getInstance().disconnect();
            hideCenterBall();
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_logged_out", "string")));
        } else {
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
        }
    }

    /**
     * An empty extraPay starts a normal fusion payment and discards any pending order. A non-empty
     * extraPay completes the pending order instead, which needs all three SdkGlobals order values
     * set beforehand.
     */
    protected static void pay(Activity activity, WyPayInfo wyPayInfo, boolean isShowHint, String payChannel, String extraPay) {
        WyMiddle.isShowHint = isShowHint;

        if (sIsLoginSuccess && !isReturnGame) {
            if (TextUtils.isEmpty(wyPayInfo.getServerName())){
                LogUtils.log(SdkGlobals.sdkVersion + ",支付缺少区服名称参数！");
            }
            if (TextUtils.isEmpty(extraPay)){
                FusionSdk.getInstance().pay(activity, wyPayInfo, payChannel);
                SdkGlobals.payOrderNumber = "";
                SdkGlobals.createOrderResult = null;
                SdkGlobals.pendingPayInfo = null;
            }else{
                // The pending order is consumed once: it is cleared after being handed to
                // OtherPay, so a second call with extraPay fails with the parameter error toast.
                if (!TextUtils.isEmpty(SdkGlobals.payOrderNumber) && SdkGlobals.createOrderResult != null && SdkGlobals.pendingPayInfo != null){
                    OtherPay(activity, SdkGlobals.pendingPayInfo, SdkGlobals.payOrderNumber, SdkGlobals.createOrderResult, extraPay);
                    SdkGlobals.payOrderNumber = "";
                    SdkGlobals.createOrderResult = null;
                    SdkGlobals.pendingPayInfo = null;
                }else{
                    ToastUtils.showError(AppHelper.getString2(AppHelper.getResourceId("wy_pay_parameter_error", "string")));
                }
            }
        } else {
            if (isReturnGame) {
                ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_paying_please_retry", "string")));
            } else {
                ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
            }
        }
    }

    /**
     * Opens the in-SDK pay dialog for an existing order, with the same login and return-to-game
     * checks as pay.
     */
    public static void OtherPay(Activity activity, WyPayInfo wyPayInfo, String orderId, ResultCreateOrderBody resultCreateOrderBody, String purchaseInfo) {
        if (sIsLoginSuccess && !isReturnGame) {
            initPayDialogFrame(activity, wyPayInfo, orderId, resultCreateOrderBody, purchaseInfo);
        } else {
            if (isReturnGame) {
                ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_paying_please_retry", "string")));
            } else {
                ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
            }
        }
    }

    protected static void adsInit(String adType, String adUnitId) {
        // adType must be "0" or "1", and adUnitId must be non-empty.
        if (!TextUtils.isEmpty(adType) && !TextUtils.isEmpty(adUnitId) && (adType.equals("0") || adType.equals("1"))){
            FusionSdk.getInstance().loadRewardedAd(adType, adUnitId);
        }else{
            LogUtils.log("传入的广告位参数异常，请检查");
        }

    }

    protected static void wyShowAds(Activity activity, String uid, String type, String adType, String currency, String showLevel) {
        if (sIsLoginSuccess) {
            FusionSdk.getInstance().showAd(activity, uid, type, adType, currency, showLevel);
        } else {
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
        }
    }

    protected static void facebookShare(Activity activity, String text) {
        if (sIsLoginSuccess) {
            ShareIntentHelper.getInstance().shareToFacebook(activity,"",text,"");
        } else {
            if (WySDK.sCallBackListenerFbShare != null) {
                WySDK.sCallBackListenerFbShare.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
            }
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
        }
    }

    public static void fbBind(Activity activity) {
        if (sIsLoginSuccess) {
            FusionLoginManager.getInstance().facebookBindLogin(activity);
        } else {
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
            if (WySDK.sCallBackListenerFbBind != null){
                WySDK.sCallBackListenerFbBind.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
            }
        }
    }

    protected static void facebookInvite(Activity activity) {
        if (sIsLoginSuccess) {
            ShareIntentHelper.getInstance().initFacebook(activity);
        } else {
            if (WySDK.sCallBackListenerFbInvite != null) {
                WySDK.sCallBackListenerFbInvite.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
            }
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
        }
    }


    /**
     * The parameter check only logs. The fusion submit and the server report still run with
     * incomplete data.
     */
    protected static void createRoleInfo(WyRoleInfo wyRoleInfo) {
        if (TextUtils.isEmpty(wyRoleInfo.getGameServerId()) || TextUtils.isEmpty(wyRoleInfo.getGameServerName()) ||
                TextUtils.isEmpty(wyRoleInfo.getRoleLev()) || TextUtils.isEmpty(wyRoleInfo.getRoleName()) ||
                TextUtils.isEmpty(wyRoleInfo.getUid()) || TextUtils.isEmpty(wyRoleInfo.getRoleId()) || wyRoleInfo.getUid().equals("0")){
            LogUtils.log("createRoleInfo接口参数异常：" + wyRoleInfo.toString());
        }

        FusionSdk.getInstance().onRoleInfoSubmit(wyRoleInfo);
        // Both callers in this class pass false, so onRoleCreated inside commitRoleInfo is not
        // reached from these paths.
        commitRoleInfo(wyRoleInfo, false);
    }

    protected static void enterGame(WyRoleInfo wyRoleInfo) {
        if (TextUtils.isEmpty(wyRoleInfo.getGameServerId()) || TextUtils.isEmpty(wyRoleInfo.getGameServerName()) ||
                TextUtils.isEmpty(wyRoleInfo.getRoleLev()) || TextUtils.isEmpty(wyRoleInfo.getRoleName()) ||
                TextUtils.isEmpty(wyRoleInfo.getUid()) || TextUtils.isEmpty(wyRoleInfo.getRoleId()) || wyRoleInfo.getUid().equals("0")){
            LogUtils.log("enterGame接口参数异常:"+wyRoleInfo.toString());
        }

        FusionSdk.getInstance().onRoleLevelUp(wyRoleInfo);
        commitRoleInfo(wyRoleInfo, false);
    }

    protected static void selectServer(String serverId, String serverName, String uid) {
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName) || TextUtils.isEmpty(uid)){
            LogUtils.log("selectServer接口参数异常,gameServerId:"+serverId +",gameServerName:"+serverName+",uid:"+uid);
        }
        FusionSdk.getInstance().onSelectServer(serverId, serverName, uid);
    }

    /**
     * After 700 ms, reopens the pay dialog with no pay info or order data, but only while
     * isReturnGame is set and wyOrderId is non-empty. The no-argument Handler uses the calling
     * thread's Looper, so this must be called from a thread that has one, such as the main thread.
     */
    public static void postDelayedCheckOrder(Activity activity) {
        if (isReturnGame && !TextUtils.isEmpty(wyOrderId)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPayDialogFrame(activity, null, "", null, "");
                }
            },700);
        }
    }

    /**
     * Stricter than the callers' checks: it also treats "0" as missing for server id, level, uid
     * and role id. This check, like theirs, only logs, and the report is sent only while logged
     * in.
     */
    protected static void commitRoleInfo(final WyRoleInfo wyRoleInfo, final boolean isCallFusionLevUp) {
        if (TextUtils.isEmpty(wyRoleInfo.getGameServerId()) || TextUtils.isEmpty(wyRoleInfo.getRoleLev()) ||
                TextUtils.isEmpty(wyRoleInfo.getRoleName()) || TextUtils.isEmpty(wyRoleInfo.getUid()) ||
                TextUtils.isEmpty(wyRoleInfo.getRoleId()) || wyRoleInfo.getGameServerId().equals("0") ||
                wyRoleInfo.getRoleLev().equals("0") || wyRoleInfo.getUid().equals("0") ||
                wyRoleInfo.getRoleId().equals("0")){
            LogUtils.log("commitRoleInfo接口参数异常:"+ wyRoleInfo.toString());
        }

        if (TextUtils.isEmpty(wyRoleInfo.getGameServerName())){
            LogUtils.log(SdkGlobals.sdkVersion + ",commitRoleInfo缺少区服名称参数！");
        }
        if (sIsLoginSuccess) {
            HttpClient.getInstance().reportRoleInfo(ApiRequestBuilder.getInstance().buildRoleInfoRequest(wyRoleInfo), new WyObserver<ResponseBody>() {
                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    super.onNext(responseBody);
                    try {
                        // The body is parsed by the observer's getBody. An exception from parsing,
                        // or from a null status, is caught and printed, so a bad response never
                        // reaches the game.
                        ResultPublicBody resultPublicBody = getBody(ResultPublicBody.class);
                        if (resultPublicBody != null) {
                            if (resultPublicBody.getStatus().equals("ok")) {
                                if (isCallFusionLevUp) {
                                    FusionSdk.getInstance().onRoleCreated(wyRoleInfo);
                                }
                                //仅测试环境下在本地保存角色信息
                                if (SdkGlobals.environment.equals("test")) {
                                    // Builds a summary string, for example "name:Ann; id:42;
                                    // Lev:7", for the test environment only.
                                    SdkGlobals.testRoleInfo = "name:" + wyRoleInfo.getRoleName() + "; id:" + wyRoleInfo.getRoleId() + "; Lev:" + wyRoleInfo.getRoleLev();
                                }
                            } else if (resultPublicBody.getErrmsg() != null) {
                                LogUtils.log("角色信息汇报error:" + resultPublicBody.getErrmsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } else {
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
        }
    }


    protected static void facebookPage(Activity activity, String url) {
        if (sIsLoginSuccess) {
            ShareIntentHelper.getInstance().openFacebookPage(activity, url);
        } else {
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
        }
    }

    protected static void sendSms(Activity activity, String contactNumbers, String content) {
        if (sIsLoginSuccess) {
            ShareIntentHelper.getInstance().sendSms(activity, contactNumbers, content);
        } else {
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
        }
    }

    protected static void fusionSdkPayInit(Activity activity, WyPayInfo wyPayInfo, String payConfig) {
        FusionLoginManager.getInstance().fusionPay(activity, wyPayInfo, payConfig);
    }

    protected static void getVerificationCode(String region, String phone) {
        FusionLoginManager.getInstance().sendSmsCode(region, phone);
    }

    protected static void fusionSdkLogin(Activity activity, String type, String appId, String userId, String token, ReqLoginOauthUserExtend userExtend) {
        FusionLoginManager.getInstance().loginWithOauthExtend(activity, type, appId, userId, token, userExtend);
    }

    /**
     * Requires both the login flag and a non-empty SdkGlobals.uid. The database rows deleted are
     * the ones matching the uid argument, not SdkGlobals.uid. Unlike onLogout, this does not set
     * sIsLogout, so a following switchAccount shows the please-login toast.
     */
    protected static void accountRemove(String uid) {
        if (sIsLoginSuccess && !TextUtils.isEmpty(SdkGlobals.uid)){
            sIsLoginSuccess = false;
            AccountDao.delete("uid = ?", new String[]{uid});
            sIsDeleteAccount = true;
            cleanAccountInfo();

            WyMqttService.getInstance().disconnect();
            hideCenterBall();
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_logged_out", "string")));
        } else {
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
        }
    }

    protected static void adView(String uid, String type, String count, String time, String remark) {
        if (sIsLoginSuccess) {
            AdUtils.reportAdView(uid, type, count, time, remark);
        } else {
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
        }
    }

    protected static void systemShare(Activity activity, String type, String uri) {
        if (sIsLoginSuccess) {
            ShareIntentHelper.getInstance().shareViaSystem(activity, type, uri);
        } else {
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
        }
    }

    protected static void facebookShare(Activity activity, String contentUrl, String sharePrize) {
        if (sIsLoginSuccess) {
            ShareIntentHelper.getInstance().shareToFacebook(activity, sharePrize, contentUrl, "");
        } else {
            if (WySDK.sCallBackListenerFbShare != null) {
                WySDK.sCallBackListenerFbShare.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
            }
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
        }
    }

    /**
     * The first call attaches the test frame to mainActivity. Later calls only re-show it until
     * removeTestFrame drops the reference, after which the next call attaches it again.
     */
    public static void initTestFrame() {
        if (testFrameView == null) {
            testFrameView = TestFrameManager.getInstance().attachTo(mainActivity).showTestFrame();
        } else {
            testFrameView.showTestFrame();
        }
    }

    public static void removeTestFrame() {
        if (testFrameView != null) {
            testFrameView.detach();
            testFrameView = null;
        }
    }

    /**
     * Clears the session identifiers in SdkGlobals, logs out the Facebook share helper, and marks
     * auto-login as true.
     */
    private static void cleanAccountInfo() {
        SdkGlobals.token = "";
        SdkGlobals.accountExtra = "";
        SdkGlobals.uid = "";
        SdkGlobals.userId = "";
        SdkGlobals.userToken = "";

        FacebookShareHelper.logOut();
        saveAutoLoginState(true);
    }

    public static void initLoginView(Activity activity, String type, UserInfo data, String extra) {
        // The flag is set before showLogin so that a re-entrant call shows the "logging in" toast
        // instead of a second view. removeLoginView is the only place here that clears it.
        if (!LoginViewDialogFrame.sIsShowing) {
            LoginViewDialogFrame.sIsShowing = true;
            // Any previous reference is replaced by the current singleton.
            if (sLoginView != null) {
                sLoginView = null;
            }
            sLoginView = LoginViewDialogFrame.getInstance();
            sLoginView.showLogin(activity, type, data, extra);
            // The float ball stays hidden until removeLoginView sets the flag back and shows it.
            InitUtil.isShowFloatBall = false;
            hideCenterBall();
        } else {
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_logging_please_retry", "string")));
            return;
        }
    }

    public static void removeLoginView() {
        LoginViewDialogFrame.sIsShowing = false;
        if (sLoginView != null) {
            sLoginView.onRemove();
            sLoginView = null;
        }
        InitUtil.isShowFloatBall = true;
        showCenterBall();
    }

    /**
     * Any open pay dialog is removed first. Its removal briefly shows the ball again, and the ball
     * is hidden again below once the new dialog is up.
     */
    private static void initPayDialogFrame(Activity activity, WyPayInfo wyPayInfo, String orderId, ResultCreateOrderBody resultCreateOrderBody, String purchaseInfo) {
        if (sPayDialog != null) {
            removePayActivity();
            sPayDialog = null;
        }
        sPayDialog = PayDialogFrame.getInstance();
        sPayDialog.show(activity, wyPayInfo, orderId, resultCreateOrderBody, purchaseInfo);
        InitUtil.isShowFloatBall = false;
        hideCenterBall();
    }

    public static void removePayActivity() {
        if (sPayDialog != null) {
            sPayDialog.onRemove();
            sPayDialog = null;
        }
        InitUtil.isShowFloatBall = true;
        showCenterBall();
    }

    /**
     * An empty URL is ignored. The first valid call creates the popup view and later calls add to
     * the same instance, until removePopup(true) drops it.
     */
    public static void initPopup(int width, int height, String url, boolean isOutsideTouch, boolean isAlpha, boolean isShowCloseBt, String direction, boolean isCloseWindowed, boolean isTabExist) {
        if (!TextUtils.isEmpty(url)) {
            if (popupFrameView == null){
                popupFrameView = PopupFrameView.get().add(width, height, url, isOutsideTouch, isAlpha, isShowCloseBt, direction, isCloseWindowed, isTabExist);
            }else{
                popupFrameView.add(width, height, url, isOutsideTouch, isAlpha, isShowCloseBt, direction, isCloseWindowed, isTabExist);
            }
        }
    }

    public static void initPopupDialogFrame(Activity activity, int width, int height, String url, boolean isTouch, boolean isAlpha, boolean isShowCloseBt, String direction, String url_parameter, CallBackListener<String> sCallBackListenerClosePopup) {
        // Each call replaces sPopupDialog, and the previous dialog is removed first.
        if (sPopupDialog != null) {
            // The old dialog is removed but not nulled here, because the reference is overwritten
            // on the next line.
            sPopupDialog.onRemove();
        }
        sPopupDialog = new PopupDialogFrame();
        // The two fixed booleans passed after direction are false and true. Their meaning is
        // defined by PopupDialogFrame.
        sPopupDialog.showPopupDialog(activity, width, height, url, isTouch, isAlpha, isShowCloseBt, direction, false, true, url_parameter, sCallBackListenerClosePopup);
        InitUtil.isShowFloatBall = false;
        hideCenterBall();
    }

    /**
     * Same lazy create-then-reuse pattern as initPopup. The reference is dropped only by
     * removeMarqee(true).
     */
    public static void initMarqee(Context context, String content, String textColor, String bgColor, String textSize,
                                  String speed, String stretchx, String stretchy, String release, boolean horizontal, String contentBegin, String contentEnd) {

        if (marqueeFrameView == null) {
            marqueeFrameView = MarqueeFrameView.get().add(context, content, textColor, bgColor, textSize, speed, stretchx, stretchy, release, horizontal, contentBegin, contentEnd);
        } else {
            marqueeFrameView.add(context, content, textColor, bgColor, textSize, speed, stretchx, stretchy, release, horizontal, contentBegin, contentEnd);
        }
    }

    public static void removePopupDialog() {
        if (sPopupDialog != null) {
            sPopupDialog.onRemove();
            sPopupDialog = null;
        }
        InitUtil.isShowFloatBall = true;
        showCenterBall();
    }

    /**
     * With isDelete false the view is removed but the instance is kept, so the next initMarqee
     * adds to it instead of creating a new one.
     */
    public static void removeMarqee(boolean isDelete) {
        if (marqueeFrameView != null) {
            marqueeFrameView.remove();
            if (isDelete){
                marqueeFrameView = null;
            }
        }
    }

    /**
     * isDelete is also passed to the view itself. Only when it is true does the reference go, so
     * that a later initPopup creates a fresh view.
     */
    public static void removePopup(boolean isDelete) {
        if(popupFrameView != null){
            popupFrameView.remove(isDelete);
            if(isDelete){
                popupFrameView = null;
            }
        }
    }

    /**
     * Reads popup settings from the query string of a URL. action=close removes the popup but
     * keeps its instance. Any other action opens a popup, but only if a "url" parameter is
     * present.
     */
    public static void analysisUrl(String url) {
        Uri uri = Uri.parse(url);
        String popupUrl = UriUtils.getQueryParameter(uri,"url");
        String action = UriUtils.getQueryParameter(uri,"action");
        String direction = UriUtils.getQueryParameter(uri,"landscape");
        boolean isAlpha = UriUtils.getQueryParameter(uri,"is_alpha").equals("1");
        boolean isShowCloseBt = UriUtils.getQueryParameter(uri,"close_button").equals("1");

        if (action.equals("close")){
            removePopup(false);
        }else{
            // Defaults when a parameter is absent: no outside-touch close, no close_docker, back
            // allowed (is_can_back true), and width and height 0.
            int iWidth = 0;
            int iHeight = 0;
            boolean isTouch = false;
            boolean isCloseWindowed = false;
            boolean isTabExist = true;
            // Width and height are read as dp and converted to px. With width=300 and height=abc,
            // iWidth becomes dp2px(300), the height parse throws, and iHeight stays 0 with a
            // warning logged.
            try {
                if (!TextUtils.isEmpty(UriUtils.getQueryParameter(uri,"width"))){
                    iWidth = AdUtils.dp2px(Integer.parseInt(UriUtils.getQueryParameter(uri,"width")));
                }
                if (!TextUtils.isEmpty(UriUtils.getQueryParameter(uri,"height"))) {
                    iHeight = AdUtils.dp2px(Integer.parseInt(UriUtils.getQueryParameter(uri,"height")));
                }
            } catch (Exception e) {
                LogUtils.warn("popup宽度异常，重置为0");
            }

            if (!TextUtils.isEmpty(UriUtils.getQueryParameter(uri,"shade_close"))) {
                isTouch = UriUtils.getQueryParameter(uri,"shade_close").equals("1");
            }
            if (!TextUtils.isEmpty(UriUtils.getQueryParameter(uri,"close_docker"))) {
                isCloseWindowed = UriUtils.getQueryParameter(uri,"close_docker").equals("1");
            }
            if (!TextUtils.isEmpty(UriUtils.getQueryParameter(uri,"is_can_back"))) {
                isTabExist = UriUtils.getQueryParameter(uri,"is_can_back").equals("1");
            }

            if (!TextUtils.isEmpty(popupUrl)) {
                // The center ball is removed before the popup is shown. The decoded popup URL is
                // passed on.
                CenterMagnetView.removeBall();
                initPopup(iWidth, iHeight, AppHelper.urlDecode(popupUrl), isTouch, isAlpha, isShowCloseBt, direction, isCloseWindowed, isTabExist);
            }
        }
    }

    /**
     * When not logged in, the mini-game listener is told it finished with "0" and false, so the
     * game is not left waiting.
     */
    public static void showWyMiniGame(Activity context, String gameId) {
        if (sIsLoginSuccess) {
            WyMiniGame.getInstance().showMiniGame(context, gameId);
        } else {
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
            if (WySDK.mMiniGameListener != null) {
                WySDK.mMiniGameListener.onFinish("0", false);
            }
        }
    }

    /**
     * Checks Google orders with an empty argument. When not logged in, the check listener receives
     * a failure instead.
     */
    public static void checkGoogleOrder(){
        if (sIsLoginSuccess) {
            GooglePayManager.getInstance().checkGoogleOrder("");
        }else{
            if (WySDK.sCallBackListenerCheckGoogleOrder != null){
                WySDK.sCallBackListenerCheckGoogleOrder.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
            }
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
        }
    }

    //自动登录开关
    public static void saveAutoLoginState(boolean isAuto){
        SpUtils.getInstance().putBoolean(AUTO_LOGIN, isAuto);
    }

    public static boolean getAutoLoginState() {
        return SpUtils.getInstance().getBoolean(AUTO_LOGIN, false);
    }

    /**
     * Used by the init callback: 0 after failure and 2 after success.
     */
    public static void setInitState(int state) {
        initState = state;
    }

    public static int getInitState() {
        return initState;
    }

    /**
     * Initializes the fusion SDK with empty strings for its five string arguments, then runs its
     * start hook with the given activity, and marks it initialized.
     */
    public static void fusionInit(Activity mainActivity) {
        //聚合SDK初始化
        FusionSdk.getInstance().init(AppHelper.getAppContext(),"","","","","");
        FusionSdk.getInstance().onStartStub(mainActivity);
        isFusionSdkInit = true;
    }

    public static void floatBallNotification(String title, String content) {
        if (sCenterBall != null) {
            sCenterBall.showNotification(title, content);
        }
    }

    /**
     * Hides without destroying and is not gated on debug mode, unlike initCenterBall and
     * showCenterBall.
     */
    public static void hideCenterBall() {
        if (sCenterBall != null) {
            sCenterBall.setVisible(false);
        }
    }

    /**
     * In debug mode no ball is created, so showCenterBall and hideCenterBall find sCenterBall null
     * and do nothing. Otherwise the ball is created once and re-shown on later logins.
     */
    private static void initCenterBall() {
        if(SdkGlobals.isDebug) {
            return;
        }
        if (sCenterBall == null) {
            sCenterBall = UserCenterManager.getInstance().show();
        } else {
            sCenterBall.show();
        }
    }

    public static void showCenterBall() {
        if(!SdkGlobals.isDebug) {
            if (sCenterBall != null) {
                sCenterBall.setVisible(true);
            }
        }
    }

    /**
     * Destroys the ball and drops the reference, so the next initCenterBall creates a new one.
     */
    public static void removeCenterBall() {
        if (sCenterBall != null) {
            sCenterBall.destroy();
            sCenterBall = null;
        }
    }

    /**
     * Registers a shake listener that shows the ball again when it was hidden through
     * isShowFloatBall. It does not restore the ball if it was destroyed.
     */
    private static void shakePhone() {
        ShakeDetector sd = new ShakeDetector(AppHelper.getAppContext());
        sd.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                if (!InitUtil.isShowFloatBall) {
                    InitUtil.isShowFloatBall = true;
                    showCenterBall();
                }
            }
        });
    }

    /**
     * Login view type "1" is switch account, "2" is change password and "3" is bind mobile, all
     * shown on mainActivity.
     */
    private static void showSwitchLoginAccountFragment() {
        WyMiddle.initLoginView(mainActivity, "1", null,"");
    }

    public static void showChangePwdFragment() {
        WyMiddle.initLoginView(mainActivity, "2", null,"");
    }

    public static void showBindMobileFragment() {
        WyMiddle.initLoginView(mainActivity, "3", null,"");
    }

    /**
     * Needs the login flag and a non-empty uid and token. Those two values are packed into a
     * UserInfo for the bind-mobile view (type "4"), with the given extra passed through.
     */
    public static void showAskBindMobileFragment(Activity activity,String extra) {
        if (sIsLoginSuccess) {
            if (TextUtils.isEmpty(SdkGlobals.uid) || TextUtils.isEmpty(SdkGlobals.token)) {
                ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
                if (WySDK.sCallBackListenerMobileBind != null){
                    WySDK.sCallBackListenerMobileBind.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
                }
            } else {
                WyMiddle.initLoginView(activity, "4", new UserInfo(SdkGlobals.uid, "", "", SdkGlobals.token, "", "", 0), extra);
            }
        } else {
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
            if (WySDK.sCallBackListenerMobileBind != null){
                WySDK.sCallBackListenerMobileBind.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")));
            }
        }
    }

    /**
     * When the fusion back-press hook handles the exit itself, no dialog is shown. Otherwise a
     * confirm dialog asks whether to quit.
     */
    protected static void exit(Activity activity) {
        //聚合SDK退出
        if (!FusionSdk.getInstance().onBackPressedStub(activity)) {
            new CommonDialog(activity, true, AppHelper.getResourceId("wy_my_dialog", "style"), AppHelper.getString2(AppHelper.getResourceId("wy_sure_quit_game", "string")), new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        // The session time is recorded on every confirm. Teardown and killing the
                        // process happen only when an exit listener is registered, and without one
                        // the dialog just closes.
                        AdUtils.recordSessionTime("", String.valueOf(System.currentTimeMillis()));
                        if(WySDK.sOnExitListener != null) {
                            WySDK.sOnExitListener.onExit();
                            removeCenterBall();
                            WyMqttService.getInstance().disconnect();
                            ActivityCollector.getInstance().finishAll(AppHelper.getAppContext());
                            // Killing the process is the last step, after the listener, ball, MQTT
                            // connection and activities have been shut down, so dismiss is not
                            // reached on this path.
                            android.os.Process.killProcess(android.os.Process.myPid());// 结束进程
                        }
                    }
                    dialog.dismiss();
                }
            }).setConfirmText(AppHelper.getString2(AppHelper.getResourceId("wy_game_confirm", "string"))).setCancelText(AppHelper.getString2(AppHelper.getResourceId("wy_game_cancel", "string"))).
                    setTitleText(AppHelper.getString2(AppHelper.getResourceId("wy_warm_prompt", "string"))).show();
        }
    }

}
