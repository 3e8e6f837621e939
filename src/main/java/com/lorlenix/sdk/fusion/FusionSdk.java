/*
 * Bundles a game SDK's third-party integrations behind one lazily created singleton: init starts
 * the OAID helper, Huawei, Facebook, VK and both ad networks, and fetches the Google advertising
 * id on a worker thread. Account and session hooks send each event to the AppsFlyer, Adjust,
 * Firebase and Facebook trackers. Rewarded ads run in two steps: loadRewardedAd stores adType and
 * adUnitId, then showAd either shows a Google ad or loads and shows a Facebook one. Flags shared
 * between the load callbacks and the show path decide whether a loaded ad pops up. Payments are
 * validated, initialised through WySDK and routed to a store, and results reach callers through
 * static listeners on WySDK and WyMiddle.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.AppsFlyerLib;
import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.sdk.ui.ActivityCollector;
import com.lorlenix.sdk.ui.loading.LoadingManager;
import com.lorlenix.sdk.utils.AdUtils;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.OaidHelper;

/**
 * One shared instance holds the ad state, while the static report fields and the public rewardType
 * and payChannel fields are read and written from outside as plain fields.
 */
public class FusionSdk {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile FusionSdk instance = null;

    /**
     * Checks once without the lock for the common path, then again inside it, so two threads that
     * race past the first check still create only one instance.
     */
    public static FusionSdk getInstance() {
        if (instance == null) {
            synchronized (FusionSdk.class) {
                if (instance == null) {
                    instance = new FusionSdk();
                }
            }
        }

        return instance;
    }

    /**
     * Kept as a field because the setup callback in initInstallReferrer reads the details from
     * this same client and disconnects it.
     */
    private InstallReferrerClient referrerClient;

    public static String appKey = "";
    /**
     * reportAmount and reportCurrency are static and set from outside; reportPayment sends nothing
     * while either of them is empty.
     */
    public static String reportAmount = "";
    public static String reportCurrency = "";
    private RewardedAd googleRewardedAd;
    private RewardedVideoAd facebookRewardedAd;
    private RewardedVideoAdListener facebookRewardListener;
    public String rewardType = "0";
    private String facebookPlacementId = "";
    /**
     * Facebook path only: the listener's onAdLoaded shows the ad only while this is true. showAd
     * sets it and the listener's onError clears it.
     */
    private boolean showWhenLoaded = false;//加载好少告立即显示
    /**
     * Google path only: set by showAd, cleared once showGoogleRewardedAd actually shows, and read
     * by the Google onAdLoaded so that an ad arriving after showAd asked for it is shown at once.
     */
    private boolean showOnLoad = false;//加载好少告立即显示
    /**
     * True from the start of loadRewardedAd until a load callback clears it; showGoogleRewardedAd
     * starts no second load while it is set.
     */
    private boolean adLoading = false;
    /**
     * Counts Google load failures in a row; it is reset to 0 only when the retry limit is passed.
     */
    private int retryCount = 0;
    /**
     * adType and adUnitId hold the last values passed to loadRewardedAd and stay empty until it is
     * first called.
     */
    private String adType = "";
    private String adUnitId = "";
    /**
     * Activity the ad is shown on. showAd replaces it only when it is given a non-null activity,
     * and both the delayed show and the Google load callback read it.
     */
    private Activity rewardActivity;

    public boolean isRewardTypeDefault() {
        return rewardType.equals("0");
    }

    /**
     * 初始化fusion sdk
     *
     * @param context
     */
    public void init(Context context, String FACEBOOK_APP_ID, String APPSFLYER_KEY, String GA_APP_ID, String ADJUST_APP_TOKEN, String VK_PROJECT_ID) {
        // The cast to Application assumes AppHelper's context is the Application object; the
        // context parameter is not used for this call.
        new OaidHelper().initOaid(((Application) AppHelper.getAppContext()));
        HuaweiFusion.getInstance().init(context);
        FacebookUtil.getInstance().init(context);
        FusionVkLogin.getInstance().init();
        AudienceNetworkAds.initialize(context);
        // The empty completion listener means nothing waits for MobileAds to finish initialising
        // before loadRewardedAd can run.
        MobileAds.initialize(context,
                initializationStatus -> {
                });
        // Google advertising id, off the main thread; WySDK's init waits for it
        new Thread(() -> {
            try {
                // AdvertisingIdClient makes a blocking Play services call that may not run on the
                // main thread. Any failure only logs, which leaves SdkGlobals.googleAdid at its
                // previous value.
                SdkGlobals.googleAdid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                LogUtils.debug("gaid: " + e);
            }
        }).start();
    }

    public void onSdkInitStub(Context context, String val1, String val2, String val3, String val4, String val5) {
    }

    public String getAdjustId() {
        return Adjust.getAdid();
    }

    public void onStartStub(Activity activity) {
    }

    /**
     * Sends one login-style event to each of the four trackers; on the Adjust side this is its
     * secondary event.
     */
    public void onSessionStart() {
        //appsflyer
        AppsFlyerTracker.getInstance().trackLogin();
        AdjustTracker.getInstance().trackSecondaryEvent();
        FirebaseAnalyticsHelper.getInstance().logLogin();
        FacebookUtil.getInstance().logContentView();
    }

    /**
     * Empty or null values are ignored, so a partial update keeps the id stored earlier.
     */
    public void setTaIds(String distinctId, String accountId) {
        if (!TextUtils.isEmpty(distinctId)) {
            SdkGlobals.taDistinctId = distinctId;
        }
        if (!TextUtils.isEmpty(accountId)) {
            SdkGlobals.taAccountId = accountId;
        }
    }

    /**
     * Each name goes only to its own tracker, and appsFlyerPrice is used by AppsFlyer alone.
     */
    public void logCustomEvent(String adjustEvent, String facebookEvent, String firebaseEvent, String appsFlyerEvent, String appsFlyerPrice) {
        //adjust
        AdjustTracker.getInstance().trackCustomEvent(adjustEvent);
        //facebook
        FacebookUtil.getInstance().logCustomEvent(facebookEvent);
        //firebase
        FirebaseAnalyticsHelper.getInstance().logCustomEvent(firebaseEvent);
        //appsflyer
        AppsFlyerTracker.getInstance().trackCustomEvent(appsFlyerEvent, appsFlyerPrice);
    }

    /**
     * Registration goes to all four trackers; Facebook is the only one that gets neither
     * registerType nor uid.
     */
    public void onUserLogin(String registerType, String uid) {
        //appsflyer注册事件
        AppsFlyerTracker.getInstance().trackRegistration(registerType, uid);
        //facebook
        FacebookUtil.getInstance().logCompleteRegistration();
        //adjust
        AdjustTracker.getInstance().trackRegister(registerType, uid);
        //firebase
        FirebaseAnalyticsHelper.getInstance().logSignUp(registerType, uid);

    }

    /**
     * Re-runs init on the AppsFlyer, Adjust and Firebase wrappers; Facebook is not touched.
     */
    public void onLogout() {
        //appsflyer
        AppsFlyerTracker.getInstance().initSdk();
        //adjust
        AdjustTracker.getInstance().init();
        //firebase
        FirebaseAnalyticsHelper.getInstance().init();
    }

    /**
     * Stores the OAID globally for the rest of the SDK and also hands it to AppsFlyer directly.
     */
    public void setOaid(String oaid) {
        SdkGlobals.oaid = oaid;
        AppsFlyerLib.getInstance().setOaidData(oaid);
    }

    public void onRoleInfoSubmit(WyRoleInfo wyRoleInfo) {
    }

    public void onRoleCreated(WyRoleInfo wyRoleInfo) {
    }

    public void onRoleLevelUp(WyRoleInfo wyRoleInfo) {
    }

    public void onSelectServer(String serverId, String serverName, String uid) {
    }

    /**
     * Validates, shows the loading view, then after a delay either shows the Google ad already
     * loaded (or starts a load that shows on arrival) or starts the Facebook load, which shows
     * from its listener. Every failure path goes through notifyAdFailed, which also hides the
     * loading view.
     */
    public void showAd(Activity activity, String uid, String type, String adType, String currency, String showLevel) {
        // this.adType and adUnitId come from loadRewardedAd. They are checked before anything
        // else, so no loading view appears when loadRewardedAd has not run.
        if (TextUtils.isEmpty(this.adType) || TextUtils.isEmpty(adUnitId)) {
            notifyAdFailed("广告加载错误：广告初始化接口未调用");
            return;
        }

        // With a null activity the loading view is not shown, and the rewardActivity stored by an
        // earlier call stays in place for the show and the load callback.
        if (activity != null) {
            rewardActivity = activity;
            showLoading(activity, "loading...");
        }
        AdjustTracker.getInstance().trackFixedEvent();
        // Set before validation; only the Facebook onAdLoaded reads it.
        showWhenLoaded = true;
        // This reads the adType parameter, which shadows the field, so callers must pass "0" here
        // whichever network is used; the network itself is chosen by type below.
        if (!adType.equals("0")) {
            notifyAdFailed("广告加载错误：广告类型异常");
            return;
        }

        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(currency)) {
            notifyAdFailed("广告加载错误：uid 或 currency 参数异常");
            return;
        }

        // The reward is always credited to the logged-in SdkGlobals.uid, whatever uid the
        // caller passed.
        if (!uid.equals(SdkGlobals.uid)) {
            uid = SdkGlobals.uid;
        }
        String rewardUserId = uid;

        // Only "0" (Google) and "1" (Facebook) are accepted; null, empty or any other value falls
        // back to "0".
        if (TextUtils.isEmpty(type) || !(type.equals("0") || type.equals("1"))) {
            type = "0";
        }
        // Delay in milliseconds before the show. A non-empty showLevel overrides the 1000 ms
        // default, so "2500" waits 2.5 seconds, and a non-numeric value makes Long.parseLong throw
        // NumberFormatException out of showAd.
        long time = 1000;

        if (!TextUtils.isEmpty(showLevel)) {
            time = Long.parseLong(showLevel);
        }
        String finalType = type;
        // Set before the delay so that a Google load finishing during the wait shows the ad at
        // once from onAdLoaded.
        showOnLoad = true;
        // new Handler() binds to the calling thread's Looper, so showAd has to be called on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalType.equals("0")) {
                    // Uses the stored rewardActivity, which may come from an earlier call when
                    // activity was null.
                    showGoogleRewardedAd(rewardActivity);
                } else if (finalType.equals("1")) {
                    RewardData rewardData = new RewardData(rewardUserId, currency);
                    if (facebookRewardedAd != null){
                        // Cleared so that the Google onAdLoaded cannot also show an ad for this
                        // Facebook request.
                        showOnLoad = false;
                        // The RewardData with the user id and currency is attached to this load,
                        // so each Facebook show needs a fresh network load; the listener's
                        // onAdLoaded then calls show.
                        facebookRewardedAd.loadAd(
                                facebookRewardedAd.buildLoadAdConfig()
                                        .withAdListener(facebookRewardListener)
                                        .withRewardData(rewardData)
                                        .build());
                    }else {
                        // facebookRewardedAd is null when loadRewardedAd was not called with "1"
                        // and a configured placement id, or after destroyFacebookAd.
                        notifyAdFailed("");
                    }
                }
            }
        }, time);
    }


    /**
     * This must run before showAd, which fails at once while adType or adUnitId is still
     * empty. The stored values are also reused for retries and for reloading after a dismissal.
     */
    public void loadRewardedAd(String adType, String adUnitId) {
        // Set before branching. Only the Google and Facebook callbacks clear it, so with any other
        // adType, or with "1" and no placement id, it stays true.
        adLoading = true;
        this.adType = adType;
        this.adUnitId = adUnitId;
        if (adType.equals("0")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Uses the application context, so the load holds no activity.
            RewardedAd.load(AppHelper.getAppContext(), adUnitId,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            adLoading = false;
                            LogUtils.log("Rewarded Video Ads Loaded Success");
                            googleRewardedAd = rewardedAd;
                            // Shows right away only if showAd is waiting (showOnLoad) and an
                            // activity has been stored; otherwise the ad is kept for the next
                            // showAd.
                            if (showOnLoad && (rewardActivity != null)) {
                                showGoogleRewardedAd(rewardActivity);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            adLoading = false;
                            googleRewardedAd = null;
                            retryCount++;
                            // Failures 1 to 3 each schedule a retry after one second. The fourth
                            // failure in a row (retryCount 4) reports the failure and resets the
                            // counter, so one chain makes at most four load attempts. A success
                            // does not reset the count.
                            if (retryCount > 3) {
                                notifyAdFailed("");
                                LogUtils.log("google 广告加载失败 onError: " + loadAdError.getMessage());
                                retryCount = 0;
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.log("Rewarded Video g Ad Failed ToLoad:重试" + retryCount + "次，" + loadAdError.getMessage());
                                        // Retries with the fields rather than the original
                                        // arguments, so a loadRewardedAd call made in the meantime
                                        // changes what is retried.
                                        loadRewardedAd(FusionSdk.this.adType, FusionSdk.this.adUnitId);
                                    }
                                }, 1000);

                            }
                        }
                    });

        } else if (adType.equals("1") && !TextUtils.isEmpty(SdkGlobals.facebookRewardPlacementId)) {
            // This branch runs only when a reward placement id is set in SdkGlobals, and the id is
            // copied at load time.
            facebookPlacementId = SdkGlobals.facebookRewardPlacementId;
            // For Facebook, the ad object and its listener are only prepared here. The network
            // request waits for showAd so that RewardData can be attached.
            facebookRewardedAd = new RewardedVideoAd(AppHelper.getAppContext(), facebookPlacementId);
            // Kept in a field because showAd attaches this listener to every Facebook load.
            facebookRewardListener =
                    new RewardedVideoAdListener() {
                        @Override
                        public void onError(Ad ad, com.facebook.ads.AdError error) {
                            // Any Facebook error, whether during load or show, reports failure and
                            // clears showWhenLoaded.
                            adLoading = false;
                            showWhenLoaded = false;
                            notifyAdFailed("");
                            LogUtils.log("Rewarded video ad failed to load: " + error.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            adLoading = false;
                            // showWhenLoaded is cleared by onError, so after a failed load a later
                            // successful load does not pop up an ad unless showAd has set
                            // the flag again.
                            if (showWhenLoaded) {
                                facebookRewardedAd.show();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            // Completion is the Facebook reward point: WySDK's show-ad listener
                            // gets success with the localized text, and Adjust logs its uid event.
                            adLoading = false;
                            hideLoading();
                            CallBackListener callBackListener = WySDK.sCallBackListenerShowAd;
                            if (callBackListener != null) {
                                callBackListener.onSuccess(AppHelper.getString2(AppHelper.getResourceId("wy_ad_success", "string")));
                            }
                            AdjustTracker.getInstance().trackUidEvent();
                        }

                        @Override
                        public void onRewardedVideoClosed() {
                            // Closing only hides the loading view; unlike the Google path, no new
                            // load is started here.
                            adLoading = false;
                            hideLoading();
                        }
                    };
        }
    }

    /**
     * Shows the cached Google ad. If none is cached, it starts a load that onAdLoaded will show,
     * because showOnLoad is still true.
     */
    private void showGoogleRewardedAd(Activity activity) {
        if (googleRewardedAd != null) {
            hideLoading();
            showOnLoad = false;
            // The shared callback is attached before each show, so dismissal and show failure are
            // handled for ads loaded by a retry too.
            googleRewardedAd.setFullScreenContentCallback(fullScreenCallback);
            googleRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // This, not dismissal, is the Google reward point: the caller's listener gets
                    // success with the localized text as soon as the reward is earned.
                    LogUtils.debug("The user earned the reward.");
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    CallBackListener callBackListener = WySDK.sCallBackListenerShowAd;
                    if (callBackListener != null) {
                        callBackListener.onSuccess(AppHelper.getString2(AppHelper.getResourceId("wy_ad_success", "string")));
                    }
                    AdjustTracker.getInstance().trackUidEvent();
                }
            });
        } else {
            LogUtils.log("The rewarded ad wasn't ready yet.");
            // No reload starts while one is running, or before loadRewardedAd has stored a type
            // and unit id.
            if (!adLoading && !TextUtils.isEmpty(adType) && !TextUtils.isEmpty(adUnitId)) {
                loadRewardedAd(adType, adUnitId);
            }
        }
    }


    /**
     * One callback object shared by every Google ad this instance shows.
     */
    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            hideLoading();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // The ad that failed to show is dropped and no reload starts here, so the next showAd
            // triggers one through showGoogleRewardedAd.
            googleRewardedAd = null;
            notifyAdFailed("");
            LogUtils.log("Google Rewarded Video g Ad Failed ToLoad");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            LogUtils.debug("Ad was dismissed.");
            // A shown RewardedAd is not reused. The field is cleared and a fresh load starts, so
            // the next showAd can play without waiting.
            googleRewardedAd = null;
            loadRewardedAd(adType, adUnitId);
        }
    };

    /**
     * Hides the loading view first, then sends the caller the localized fail text rather than msg.
     * msg only picks the log line, and nothing is logged when no show-ad listener is registered.
     */
    private void notifyAdFailed(String msg) {
        hideLoading();
        CallBackListener callBackListener = WySDK.sCallBackListenerShowAd;
        if (callBackListener != null) {
            callBackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_ad_fail", "string")));
            if (TextUtils.isEmpty(msg)) {
                LogUtils.log("广告播放失败：" + AppHelper.getString2(AppHelper.getResourceId("wy_ad_fail", "string")));
            } else {
                LogUtils.log("广告播放失败：" + msg);
            }
        }
    }

    public String getAppsFlyerUid() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(AppHelper.getAppContext());
    }

    /**
     * The result reaches the caller only through WyMiddle.sLoginCallbackListener, and both success
     * and failure close the login view first.
     */
    public void login(Activity activity, String platform, String appId, String userId, String token) {
        // fall back to the main activity, then to the current one
        if (activity == null) {
            activity = WyMiddle.mainActivity;
            if (activity == null) {
                activity = ActivityCollector.getInstance().getTopActivity();
            }
        }
        if (activity != null) {
            // Platform, app id, user id and token are handed to WySDK as given; this method does
            // not validate them.
            WySDK.fusionSdkLogin(activity, platform, appId, userId, token, new ReqLoginOauthUserExtend(), new CallBackListener<WyUserInfo>() {
                @Override
                public void onSuccess(WyUserInfo userInfo) {
                    LogUtils.log("登录成功");
                    WyMiddle.removeLoginView();
                    CallBackListener<WyUserInfo> loginListener = WyMiddle.sLoginCallbackListener;
                    if (loginListener != null) {
                        loginListener.onSuccess(userInfo);
                    }
                }

                @Override
                public void onFail(String message) {
                    LogUtils.log(message);
                    WyMiddle.removeLoginView();
                    CallBackListener<WyUserInfo> loginListener = WyMiddle.sLoginCallbackListener;
                    if (loginListener != null) {
                        loginListener.onFail(message);
                    }
                }
            });
        } else {
            // With no activity from any source, the login is not attempted and the failure text
            // has ",activity is null" appended.
            CallBackListener loginListener = WyMiddle.sLoginCallbackListener;
            if (loginListener != null) {
                loginListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",activity is null");
            }
        }
    }

    public void showLoading(Activity activity, String message) {
        LoadingManager.getInstance().show(activity);
    }

    /**
     * Every ad end path calls this, including notifyAdFailed and the Google show, so the dialog
     * from showLoading is taken down.
     */
    public void hideLoading() {
        LoadingManager.getInstance().dismissDialog();
    }

    /**
     * Connects to the Play install referrer service; the result arrives later in the listener
     * below, which reports the referrer through AdUtils.
     */
    public void initInstallReferrer() {
        referrerClient = InstallReferrerClient.newBuilder(AppHelper.getAppContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        ReferrerDetails response = null;
                        try {
                            // A RemoteException leaves response null and skips the report, though
                            // the connection is still ended below.
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        if(null != response){
                            String referrer = response.getInstallReferrer();
                            // A null referrer becomes an empty string, and an empty referrer is
                            // not reported at all.
                            if(response.getInstallReferrer() != null){
                                referrer = response.getInstallReferrer();
                            }else{
                                referrer = "";
                            }

                            String referrerClickTime = "";
                            String installBeginTime = "";
                            String referrerClickTimeServer = "";
                            String installBeginTimeServer = "";
                            String installVersion = "";
                            String instantExperienceLaunched = "";

                            // With skipReferrerDetails set, only the referrer is reported and all
                            // six detail values stay empty strings. Otherwise the timestamps are
                            // sent as decimal seconds and the instant flag as "1" or "0".
                            if (!SdkGlobals.skipReferrerDetails) {
                                referrerClickTime = String.valueOf(response.getReferrerClickTimestampSeconds());
                                installBeginTime = String.valueOf(response.getInstallBeginTimestampSeconds());
                                referrerClickTimeServer = String.valueOf(response.getReferrerClickTimestampServerSeconds());
                                installBeginTimeServer = String.valueOf(response.getInstallBeginTimestampServerSeconds());
                                installVersion = response.getInstallVersion() != null ? response.getInstallVersion() : "";
                                instantExperienceLaunched = response.getGooglePlayInstantParam() ? "1" : "0";
                            }

                            if(!TextUtils.isEmpty(referrer)){
                                AdUtils.reportInstallReferrer(referrer,referrerClickTime,installBeginTime,referrerClickTimeServer,installBeginTimeServer,installVersion,instantExperienceLaunched);
                            }
                        }

                        // Disconnect immediately
                        referrerClient.endConnection();
                        break;
                    // The connection is ended only in the OK case; for these other codes the
                    // client is left as it is.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * Always returns false, so this class never consumes a back press.
     */
    public boolean onBackPressedStub(Activity activity) {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    /**
     * Class.forName both loads and initializes the named class, so a class that is present runs
     * its static initializers. Only ClassNotFoundException is caught, and it gives false.
     */
    public boolean hasClass(String className) {
        boolean isInvoke = false;
        try {
            Class.forName(className);
            isInvoke = true;

        } catch (ClassNotFoundException e) {
            // class is not on the classpath
        }
        return isInvoke;
    }


    /**
     * Read and cleared by the pay success callback to pick the store; it is separate from the
     * payChannel parameter of pay.
     */
    public String payChannel = "";

    /**
     * Validation failures answer through WyMiddle.sPayCallbackListener and return before any
     * analytics. Once validation passes, the four add-to-cart events fire at once, before the
     * asynchronous init returns.
     */
    public void pay(Activity activity, WyPayInfo wyPayInfo, String payChannel) {
        if (TextUtils.isEmpty(wyPayInfo.getCpBillNo()) || TextUtils.isEmpty(wyPayInfo.getOrderAmount()) || TextUtils.isEmpty(wyPayInfo.getUid())) {
            CallBackListener<String> payListener = WyMiddle.sPayCallbackListener;
            if (payListener != null) {
                payListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_input_completely", "string")));
            }
            return;
        }

        // The amount is checked only after it is known to be non-empty, so an empty amount fails
        // at the first check.
        if (!AppHelper.isNumeric(wyPayInfo.getOrderAmount())) {
            CallBackListener<String> payListener = WyMiddle.sPayCallbackListener;
            if (payListener != null) {
                payListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_input_completely", "string")));
                LogUtils.log("pay fail:The amount is not a number");
            }
            return;
        }
        // The parameter decides between the custom flow ("99") and server init; after init the
        // store is picked from the field instead.
        if (payChannel.equals("99")) {
            FusionLoginManager.getInstance().customPay(activity, wyPayInfo, payChannel);
        } else {
            WySDK.fusionSdkPayInit(activity, wyPayInfo, payChannel, new CallBackListener<String>() {
                @Override
                public void onSuccess(String t) {
                    // An empty order string from the server starts no purchase, and the field is
                    // reset to empty after every success either way.
                    if (!TextUtils.isEmpty(t)) {
                        if (FusionSdk.this.payChannel.equals("google")) {
                            GooglePayManager.getInstance().pay(activity, wyPayInfo, t);
                        } else if (FusionSdk.this.payChannel.equals("huawei")) {
                            HuaweiFusion.getInstance().pay(activity, t, wyPayInfo);
                        }

                    }
                    FusionSdk.this.payChannel = "";
                }

                @Override
                public void onFail(String message) {
                    CallBackListener<String> payListener = WyMiddle.sPayCallbackListener;
                    if (payListener != null) {
                        payListener.onFail(message);
                    }
                }
            });
        }
        //appsflyer统计
        AppsFlyerTracker.getInstance().trackAddToCart();
        //adjust统计
        AdjustTracker.getInstance().trackCustomerEvent();
        //Firebase统计
        FirebaseAnalyticsHelper.getInstance().logConfiguredEvent();
        //facebook
        FacebookUtil.getInstance().logAddToCart();
    }

    /**
     * reportAmount and reportCurrency must be set before each purchase is reported. The same order
     * id, amount and currency go to all four trackers.
     */
    public void reportPayment(String orderId) {
        if (TextUtils.isEmpty(reportAmount) || TextUtils.isEmpty(FusionSdk.reportCurrency)) {
            LogUtils.log("report amount is null!");
            return;
        }
        //appsFlyer统计
        AppsFlyerTracker.getInstance().trackPurchase(orderId, reportAmount, FusionSdk.reportCurrency);
        //adjust统计
        AdjustTracker.getInstance().trackRevenue(orderId, reportAmount, FusionSdk.reportCurrency);
        //firebase
        FirebaseAnalyticsHelper.getInstance().logPurchase(orderId, reportAmount, FusionSdk.reportCurrency);
        //facebook
        FacebookUtil.getInstance().logPurchase(orderId, reportAmount, FusionSdk.reportCurrency);
    }


    /**
     * The Huawei float window is shown while the activity is in the foreground and hidden again
     * when it pauses.
     */
    public void onPauseActivity(Activity activity) {
        HuaweiFusion.getInstance().hideFloatWindow(activity);
    }

    public void onResumeActivity(Activity activity) {
        HuaweiFusion.getInstance().showFloatWindow(activity);
    }

    /**
     * Checks run in order and only the first match handles the result: the Facebook share code
     * first, then the two Huawei codes. Next comes any pending FusionLoginManager flow, which
     * takes the result whatever its code, and the VK code last, so VK sees 282 only when no login
     * flow is pending.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == FacebookShareHelper.requestCode) {
            if (FacebookShareHelper.callbackManager != null) {
                FacebookShareHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 3000 || requestCode == 6666) {
            // request codes handled by the Huawei integration
            HuaweiFusion.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } else if (FusionLoginManager.getInstance().fbLoginPending || FusionLoginManager.getInstance().gameLoginPending || FusionLoginManager.getInstance().fbBindPending || FusionLoginManager.getInstance().friendFinderPending) {
            FusionLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } else if (requestCode == 282) {
            // request code handled by the VK login
            FusionVkLogin.getInstance().handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Always returns false.
     */
    public boolean onExitStub(Activity activity) {
        return false;
    }

    /**
     * The flag is passed on to AdjustTracker.setVerbose; neither rewarded ad object is changed
     * here.
     */
    public void setAdMuted(boolean isMuted) {
        AdjustTracker.getInstance().setVerbose(isMuted);
    }


    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onStopActivity(Activity activity) {
    }

    public void onRestartActivity(Activity activity) {
    }

    public void onStartActivity(Activity activity) {
    }

    /**
     * After this, showAd with type "1" reports failure until loadRewardedAd is called again with
     * "1" and a configured placement id.
     */
    public void destroyFacebookAd(Activity activity){
        if (facebookRewardedAd != null) {
            facebookRewardedAd.destroy();
            facebookRewardedAd = null;
        }
    }
}
