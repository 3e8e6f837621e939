/*
 * Connects a game SDK to Huawei Mobile Services for sign-in, in-app purchases, the floating buoy,
 * update checks, anti-addiction exit and OAID lookup. init reads the Huawei app id and payment
 * public key from string resources, and initHms starts the HMS game client. login launches the HMS
 * sign-in screen, and its result returns through onActivityResult to handleSignInResult, then
 * fetchPlayerInfo and fusionLogin, which logs the player into the SDK server. pay checks the IAP
 * environment and opens the purchase screen; the result comes back through onActivityResult and
 * saveLoginAndProceed, which notifies the server and then consumes the purchase.
 * queryOwnedPurchases replays unconsumed, signature-verified purchases through that same server
 * path after init, after login and after some payment errors.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.api.listener.OnExitListener;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserFusionExtend;
import com.lorlenix.sdk.subscribe.WyMqttService;
import com.lorlenix.sdk.ui.ActivityCollector;
import com.lorlenix.sdk.ui.loading.LoadingManager;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;

public class HuaweiFusion {

    /**
     * Shared instance created by getInstance; volatile so the double-checked lock publishes it
     * fully built.
     */
    private static volatile HuaweiFusion instance;
    public String appId = "";//华为id
    public String publicKey = "";//支付验签钥
    /**
     * Order id of the purchase in progress, set by pay. It is sent as the developer payload and
     * read again in onActivityResult when a purchase succeeds.
     */
    public  String orderId = "";
    /**
     * Set by login once HMS init is done; stays null until then, so the float window methods do
     * nothing before a login.
     */
    public BuoyClient buoyClient ;
    private String loginProvider = "huawei" ;
    /**
     * True only after an HMS init succeeds; login uses it to choose between opening the sign-in
     * screen and calling initHms.
     */
    private boolean sdkInitialized = false;
    /**
     * Stops a second initHms call from starting while one is still running; both task outcomes
     * clear it.
     */
    private boolean initializing = false;
    public String devNotifyPath = "kds_dev/v1/pay/huawei/notify";
    public String notifyPath = "kds/v1/pay/huawei/notify";
    /**
     * Set by init from a runtime check for the HMS class. Most public entry points return early or
     * report failure while it is false.
     */
    private boolean hmsAvailable = false;


    /**
     * Requires HMS and both resource values, where an empty value or the literal "0" counts as
     * missing. Login and pay report failure through their callbacks when this is false.
     */
    private boolean isConfigValid() {
        return hmsAvailable
                && !TextUtils.isEmpty(appId)
                && !appId.equals("0")
                && !TextUtils.isEmpty(publicKey)
                && !publicKey.equals("0");
    }


    public HuaweiFusion() {
    }


    /**
     * Lazily creates the shared instance. The null check outside the lock skips synchronization
     * once the instance exists.
     */
    public static HuaweiFusion getInstance() {
        if (instance == null) {
            synchronized (HuaweiFusion.class) {
                if (instance == null) {
                    instance = new HuaweiFusion();
                }
            }
        }
        return instance;
    }

    /**
     * 显示浮标
     * @param activity
     */
    public void showFloatWindow(Activity activity) {
        // Does nothing until HMS is present and login has created the buoy client.
        if (hmsAvailable && buoyClient != null) {
            buoyClient.showFloatWindow();
        }
    }

    //获取OAID
    public void fetchOaid(Context context){
        // The ad-id lookup runs on its own thread. Any failure is only logged. The id is stored
        // both in SdkGlobals.hwOaid and in preferences.
        new Thread() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // A null info or an empty id leaves the stored OAID as it was.
                    if (info == null || TextUtils.isEmpty(info.getId())) {
                        return;
                    }
                    String hwOaid = info.getId();
                    if (!TextUtils.isEmpty(hwOaid)){
                        SdkGlobals.hwOaid = hwOaid;
                        SpUtils.getInstance().putString("AppConfig.hwOaid",hwOaid);
                    }
                    LogUtils.debug("hw oaid:"+hwOaid);
                } catch (Exception exception) {
                    LogUtils.debug("" +exception);
                }
            }
        }.start();
    }

    /**
     * Must get the Application context, because setApplication casts it and any other Context type
     * throws ClassCastException. onCreate passes activity.getApplication().
     */
    public void init(Context context){
            // Detects HMS by class presence, so a build without the library runs with HMS features
            // turned off rather than crashing.
            hmsAvailable = FusionSdk.getInstance().hasClass("com.huawei.hms.api.HuaweiMobileServicesUtil");
            if (hmsAvailable){
                appId = AppHelper.getString2(AppHelper.getResourceId("wy_hw_app_id", "string"));
                publicKey = AppHelper.getString2(AppHelper.getResourceId("wy_hw_public_key", "string"));

                if (isConfigValid()){
                    // Runs only with a valid config, so the HMS application and the OAID lookup
                    // are never set up without the app id and key.
                    HuaweiMobileServicesUtil.setApplication((Application) context);
                    fetchOaid(context);
                }
            }
    }

    /**
     * Reads the config and then starts HMS init; init has to run first because isConfigValid
     * depends on the values it loads.
     */
    public void onCreate(Activity activity) {
        init(activity.getApplication());
        if (isConfigValid()) {
            initHms(activity);
        }
    }

    /**
     * 支付
     * @param activity
     * @param orderId
     * @param payInfo
     */
    public void pay(Activity activity, String orderId, WyPayInfo payInfo) {
        // Fails fast through the pay callback, without showing the loading view, when HMS or the
        // config is missing.
        if (!isConfigValid()){
            CallBackListener callBackListener = WyMiddle.sPayCallbackListener;
            if (callBackListener != null) {
                callBackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string"))+",msg:There is no huawei service or appid");
            }
            return;
        }
        // Stored before the async checks so createPurchaseIntent can put it in the payload and
        // onActivityResult can use it when the purchase finishes.
        this.orderId = orderId;
        LoadingManager.getInstance().showWithStyle("");
        //检查支付环境后下单
        checkEnvAndPay(activity,payInfo);
        // Also kept in preferences, so saveLoginAndProceed can fall back to it when a recovered
        // purchase carries an empty developer payload.
        SpUtils.getInstance().putString("xx_order_id", orderId);

    }

    /**
     * First step of a purchase; only IsEnvReady return code 0 leads on to createPurchaseIntent. A
     * task failure dismisses the loading view and reports the exception text.
     */
    private void checkEnvAndPay(Activity activity, WyPayInfo payInfo) {
        //调用检查运行环境接口
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                if (result.getReturnCode() == 0) {
                    //执行创建PurchaseIntent方法
                    createPurchaseIntent(activity, payInfo);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LoadingManager.getInstance().dismissLoading();
                CallBackListener callBackListener = WyMiddle.sPayCallbackListener;
                if (callBackListener != null) {
                    callBackListener.onFail(""+e);
                }
                // After the failure has been reported, status 60050 may also start the HMS
                // resolution screen with request code 6666, the same code the purchase result uses
                // in onActivityResult.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    if (status.getStatusCode() == 60050) {
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, 6666);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else {
                        int returnCode = status.getStatusCode();
                    }
                }
            }
        });
    }


    /**
     * A null payInfo stops here with a toast and sends no pay callback. Otherwise the request
     * names a consumable item (price type 0) and carries orderId as the developer payload, which
     * queryOwnedPurchases reads back later.
     */
    private void createPurchaseIntent(final Activity activity, WyPayInfo payInfo ) {
        if (payInfo == null){
            LoadingManager.getInstance().dismissLoading();
            ToastUtils.showToast("支付参数错误，请重新下单！");
            return;
        }
        // 创建支付请求对象
        PurchaseIntentReq req = new PurchaseIntentReq();
        // productId，商品ID，在联运网侧申请的商品ID。
        req.setProductId(payInfo.getItemId());
        // priceType，商品类型：0、消耗型商品；1、非消耗型商品
        req.setPriceType(0);
        // 透传订单号
        req.setDeveloperPayload(orderId);
        // On success the returned status carries the purchase screen as its resolution. It is
        // launched with request code 6666, so the outcome arrives in onActivityResult.
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(activity, 6666);
                   } catch (IntentSender.SendIntentException e) {
                       LoadingManager.getInstance().dismissLoading();
                       CallBackListener callBackListener = WyMiddle.sPayCallbackListener;
                       if (callBackListener != null) {
                           callBackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string"))+",msg:"+e.getMessage());
                       }
                    }
                } else {
                    // A status with no resolution cannot show the purchase screen, so it is
                    // reported as a failure with the status text.
                    CallBackListener callBackListener = WyMiddle.sPayCallbackListener;
                    if (callBackListener != null) {
                        callBackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string"))+",msg:"+status);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                LoadingManager.getInstance().dismissLoading();
                CallBackListener callBackListener = WyMiddle.sPayCallbackListener;

               if (callBackListener != null) {
                    callBackListener.onFail(""+e);
                }
                // The fail callback has already fired; these cases only add recovery steps on top
                // of it.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    int returnCode = apiException.getStatusCode();
                    switch (returnCode) {
                        // Code 60051 re-queries owned purchases, so an unconsumed earlier purchase
                        // of the item is delivered to the server and consumed.
                        case 60051:
                            queryOwnedPurchases(activity);
                            break;
                        // These two codes launch the status resolution with request code 8888 and
                        // then fall through to default.
                        case 60050:
                        case 60055:
                            Status status = apiException.getStatus();
                            if (status.hasResolution()) {
                                try {
                                    status.startResolutionForResult(activity, 8888);
                                } catch (IntentSender.SendIntentException exp) {
                                }
                            }
                        default:
                            break;
                    }
                }
            }
        });
    }


    //退出
    public void exit(){
        // The game's exit listener runs before MQTT disconnect and activity teardown, so it can
        // still act while the app is intact.
        OnExitListener onExitListener = WySDK.sOnExitListener;
        if (onExitListener != null){
            onExitListener.onExit();
        }
        WyMqttService.getInstance().disconnect();
        //关掉应用清除资源
        ActivityCollector.getInstance().finishAll(AppHelper.getAppContext());
        // Ends the process, so nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Also used by initHms to resume a login that was asked for before HMS was ready.
     */
    public void login(Activity activity, boolean isAutoLogin) {
        if (!isConfigValid()) {
            CallBackListener callBackListener = WyMiddle.sLoginCallbackListener;
            if (callBackListener != null) {
                callBackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string"))
                        + ",msg:There is no huawei service or appid");
            }
            return;
        }
        // Only a call with isAutoLogin true ends in fusionLogin, because fetchPlayerInfo and the
        // initHms retry path both check this flag.
        loginPending = isAutoLogin;
        if (sdkInitialized){
            // Request code 3000 is what onActivityResult matches to route the sign-in result into
            // handleSignInResult.
            activity.startActivityForResult(HuaweiIdAuthManager.getService(activity,
                    new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                            .createParams()).getSignInIntent(),3000);
            //启动浮标信息
            buoyClient = Games.getBuoyClient(activity);
        }else {
           // HMS is not ready yet. initHms calls login again on success when loginPending is true;
           // with false, the sign-in screen is not opened.
           initHms(activity);
        }

    }
    /**
     * Set from isAutoLogin in login and cleared in fetchPlayerInfo just before fusionLogin, so one
     * request logs in at most once.
     */
    private boolean loginPending = false;
    /**
     * Counts consecutive init retries for non-special ApiException codes; reset to 0 when an init
     * succeeds.
     */
    private int initRetryCount = 0;


    /**
     * A null intent returns without any callback. A parsed account moves on to fetchPlayerInfo,
     * and a failure reports the status code or the exception text to the login callback.
     */
    private void handleSignInResult(final Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(intent);
        authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                LogUtils.debug("sign in success.");
                fetchPlayerInfo(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    LogUtils.debug("sign in failed:" + statusCode);
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string"))+",msg:"+statusCode);
                    }
                }else {
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string"))+",msg:"+e);
                    }
                }
            }
        });
    }

    /**
     * Reads the current player's id, level, signature and timestamp, which fusionLogin sends to
     * the server for verification. The player id is stored in SdkGlobals even when no login is
     * pending.
     */
    private void fetchPlayerInfo(Activity activity) {
        Task<Player> task = Games.getPlayersClient(activity).getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                if (player != null) {
                    String ts = player.getSignTs();
                    String playerId = player.getPlayerId();
                    String playerLevel = String.valueOf(player.getLevel());
                    String playerSign = player.getPlayerSign();
                    SdkGlobals.hwUserId = playerId;
                    // fusionLogin runs only if loginPending is still true when the player info
                    // arrives; it is used up here, so a later HMS init does not log in again.
                    if (loginPending) {
                        loginPending = false;
                        fusionLogin(activity,"",  "", ts, playerId, playerLevel, playerSign);
                    }
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Every failure reaches the login callback; an ApiException also logs its status.
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    LogUtils.debug("getPlayerInfo failed, status: " + statusCode);
                }
                if (WyMiddle.sLoginCallbackListener != null) {
                    WyMiddle.sLoginCallbackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string"))+",msg:"+e);
                }
            }
        });
    }

    /**
     * The appId parameter shadows the field. The field, the Huawei app id from resources, goes as
     * the provider app id, and the parameter goes separately (fetchPlayerInfo passes empty strings
     * for it and for openId).
     */
    public void fusionLogin(Activity activity, String appId, String openId, String playerTs , String playerId , String playerLevel , String playerSign ){
        ReqLoginOauthUserFusionExtend fusionExtend = new ReqLoginOauthUserFusionExtend(playerId,playerTs,playerLevel,playerSign);
        // loginProvider "huawei" tells the server which login provider is used.
        WySDK.fusionSdkLogin(activity, loginProvider, this.appId , appId, openId, fusionExtend, new CallBackListener<WyUserInfo>() {
            @Override
            public void onSuccess(WyUserInfo wyUserInfo) {
                WyMiddle.removeLoginView();
                CallBackListener<WyUserInfo> callBackListener = WyMiddle.sLoginCallbackListener;
                if (callBackListener != null) {
                    callBackListener.onSuccess(wyUserInfo);
                }
                // After the user is logged in, any purchases still unconsumed are sent to the
                // server, which needs the logged-in session.
                queryOwnedPurchases(activity);
                //显示浮标
                if (buoyClient != null)
                    buoyClient.showFloatWindow();
            }

            @Override
            public void onFail(String message) {
                CallBackListener<WyUserInfo> callBackListener = WyMiddle.sLoginCallbackListener;
                if (callBackListener != null) {
                    callBackListener.onFail(message);
                }
            }
        });
    }

    /**
     * Consumes a delivered consumable, so it can be bought again and queryOwnedPurchases stops
     * returning it. Both task outcomes are only logged.
     */
    public void consumePurchase(Activity activity, String inAppPurchaseData) {
        // 创建消耗商品请求对象
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // 从支付结果数据inAppPurchaseData中解析purchaseToken
        String purchaseToken = "";
        // If the JSON does not parse, the token stays empty and the consume request is still sent.
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {

        }
        // purchaseToken，IAP服务器给每个订单分配的唯一标识
        req.setPurchaseToken(purchaseToken);
        // 调用消耗接口
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {

                LogUtils.debug("消耗成功");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    LogUtils.debug("confirmBuy-onFailure---" + returnCode);

                } else {
                    LogUtils.debug("confirmBuy-其他外部错误---");
                }
            }
        });
    }

    /**
     * Lists unconsumed consumables (price type 0). Each one whose signature checks against
     * publicKey goes to saveLoginAndProceed with its developer payload as the order id.
     */
    public void queryOwnedPurchases( final Activity activity) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // priceType，商品类型：0、消耗型商品；1、非消耗型商品；2、订阅型商品
        req.setPriceType(0);
        // 调用obtainOwnedPurchases接口
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    // The data list and the signature list are paired by index, so index i of each
                    // must describe the same purchase.
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        // 取出第i个InAppPurchaseData样例
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                        InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                        int state = inAppPurchaseDataBean.getPurchaseState();
                            String mOrderId = inAppPurchaseDataBean.getDeveloperPayload();
                            // An item that fails the check is skipped and stays unconsumed. A
                            // JSONException skips only that item, and the loop goes on to the
                            // next.
                            Boolean verifyRes = verifySignature(inAppPurchaseData, inAppSignature,publicKey);
                            if (verifyRes) {
                                saveLoginAndProceed(activity,mOrderId, inAppPurchaseData, inAppSignature);
                            }
                        } catch (JSONException e) {

                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // Failures of the owned-purchases query send no callback, so the purchases stay
            // pending until the next query.
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Returns false when signature or publicKey is null. data must be non-null, since a
     * NullPointerException from getBytes counts as a RuntimeException.
     */
    public static boolean verifySignature(String data, String signature , String publicKey ) {
        if (signature == null) {
            return false;
        }
        if (publicKey == null){
            return false;
        }
        try {
            // publicKey is Base64 text of an X.509-encoded RSA public key.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] decodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));


            // Checks a SHA-256 RSA signature over the UTF-8 bytes of data; the signature itself is
            // Base64 text.
            Signature signatureInstance = Signature.getInstance("SHA256WithRSA");
            signatureInstance.initVerify(pubKey);
            signatureInstance.update(data.getBytes(StandardCharsets.UTF_8));

            boolean result = signatureInstance.verify(Base64.decode(signature));
            return result;
        } catch (RuntimeException e) {
            // Runtime exceptions reach the caller; queryOwnedPurchases catches only JSONException
            // around this call.
            throw e;
        } catch (Exception e) {
            // Checked failures such as a bad key spec or a signature error are printed and give
            // false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends a purchase to the server, then consumes it. The order id comes from the payload or the
     * field and falls back to the one saved in preferences by pay.
     */
    private void saveLoginAndProceed(Activity activity,String orderId, String inAppPurchaseData, String inAppPurchaseDataSignature) {
        if (TextUtils.isEmpty(orderId)){
           orderId = SpUtils.getInstance().getString("xx_order_id");
        }
        // With no order id at all, nothing is sent or consumed, so the purchase stays owned and
        // queryOwnedPurchases will offer it again.
        if (!TextUtils.isEmpty(orderId)){
            FusionLoginManager.getInstance().notifyPayment(orderId , inAppPurchaseData , inAppPurchaseDataSignature, new CallBackListener<String>() {
                @Override
                public void onSuccess(String s) {
                    // Consumed only after the server has answered, and the saved order id is
                    // cleared so it is not reused for another purchase.
                    consumePurchase(activity, inAppPurchaseData);
                    SpUtils.getInstance().putString("xx_order_id", "");

                }

                @Override
                public void onFail(String s) {
                    // Any server failure other than this exact network message is treated as final
                    // and consumed. A network error leaves the purchase unconsumed, so a later
                    // queryOwnedPurchases retries the notify. s must be non-null.
                    if (!s.equals("net work on error")){
                        consumePurchase(activity, inAppPurchaseData);
                        SpUtils.getInstance().putString("xx_order_id", "");
                    }
                }
            });
        }else {
            LogUtils.debug("notifyServer fail,order id is null");
        }
    }

    /**
     * Must be forwarded from the host activity's onActivityResult; this is the only path that
     * delivers sign-in and purchase screen results.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!hmsAvailable) return;
        // Dismissed for every request code, covering the loading view shown by pay and also
        // results this class does not handle.
        LoadingManager.getInstance().dismissLoading();
        if (3000 == requestCode) {
            handleSignInResult(activity, data);
        } else if (requestCode == 6666) {
            // A missing result intent is reported as a pay failure, because the purchase outcome
            // cannot be read without it.
            if (data == null) {

                CallBackListener callBackListener = WyMiddle.sPayCallbackListener;
                if (callBackListener != null) {
                    callBackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string"))+",msg:data is null");
                }
                return;
            }
            int rtnCode = data.getIntExtra("returnCode", 1);
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
            LogUtils.debug("HwFusion OnActivityResult:" +purchaseResultInfo.getReturnCode());
            // Branches on the parsed return code; the intent extra read just above is not used for
            // this choice.
            switch (purchaseResultInfo.getReturnCode()) {
                // The case logged as cancel reports the cancel string, not the generic pay
                // failure.
                case 60000:
                    LogUtils.info("huawei:ORDER_STATE_CANCEL");
                    CallBackListener callBackListener4 = WyMiddle.sPayCallbackListener;
                    if (callBackListener4 != null) {
                        callBackListener4.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_already_cancel_pay", "string")));
                    }

                    break;
                // Success is reported to the game right away, while the server notify and consume
                // in saveLoginAndProceed go on asynchronously.
                case 0:
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                    // Uses the orderId field set by pay; if it is empty, saveLoginAndProceed falls
                    // back to the saved preference value.
                    saveLoginAndProceed(activity,orderId, inAppPurchaseData, inAppPurchaseDataSignature);
                    CallBackListener callBackListener2 = WyMiddle.sPayCallbackListener;
                    if (callBackListener2 != null) {
                        callBackListener2.onSuccess(AppHelper.getString2(AppHelper.getResourceId("wy_pay_success", "string")));
                    }
                    break;
                // These codes start a purchase re-query and then fall through into default, so the
                // game still gets a fail callback with the code.
                case 60051:
                case -1:
                case 1:
                    queryOwnedPurchases(activity);
                    LogUtils.info("huawei:ORDER_STATE_FAILED");
                    // 继续走失败回调
                default:
                    CallBackListener callBackListener3 = WyMiddle.sPayCallbackListener;
                    if (callBackListener3 != null) {
                        callBackListener3.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string"))+",msg:"
                                +purchaseResultInfo.getReturnCode());
                    }
                    break;
            }

        }
    }

    /**
     *  华为游戏初始化
     * @param activity
     */
    public void initHms(Activity activity) {
        // Returns at once without HMS or while an init is running, so repeated calls from
        // onCreate, login and the retry path do not overlap.
        if (!hmsAvailable || initializing) return;
        initializing = true;
        // Game auth params tell the HMS client to init for a game app.
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
    JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
    ResourceLoaderUtil.setmContext(activity);
        // 防沉迷相关的回调接口
    Task<Void> initTask = appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                // The anti-addiction callback tears the app down through exit when HMS asks the
                // game to quit.
                exit();
        }
    }));
        initTask.addOnSuccessListener(new OnSuccessListener<Void>() {
        @Override
        public void onSuccess(Void v) {
            // Both flags are cleared first, so a later failure or retry starts from a clean state.
            initializing = false;
            initRetryCount = 0;
            LogUtils.debug("华为初始化成功 | init success");
            // Update checks run only after a successful init, through UpdateCallback.
            checkAppUpdate(activity);
            // Set before queryOwnedPurchases and before the pending login below, so the login call
            // takes its sign-in branch and does not re-enter initHms.
            sdkInitialized = true;
            queryOwnedPurchases(activity);
            // Resumes a login that arrived before HMS was ready. Passing loginPending keeps the
            // flag true until fetchPlayerInfo uses it.
            if (loginPending){
               login(activity,loginPending);
            }
        }
    }).addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            // Cleared before a retry, because initHms would otherwise return at its own guard.
            initializing = false;
                if ( e instanceof ApiException) {
                int statusCode = ((ApiException) e).getStatusCode();
                LogUtils.debug("hw init error："+statusCode);
                // 7401 shows a toast and ends the app through exit; 7002 shows the network error
                // string and does not retry.
                if (statusCode == 7401) {
                    ToastUtils.showToast("用户未同意华为联运隐私协议");
                    exit();
                } else if (statusCode == 7002){
                    ToastUtils.show(AppHelper.getString2(AppHelper.getResourceId("wy_net_work_error", "string")));
                } else if (initRetryCount++ < 3) {
                    // Any other ApiException code retries at once, up to 3 times until an init
                    // succeeds. A failure that is not an ApiException does not retry and leaves
                    // sdkInitialized unchanged.
                    initHms(activity);
                }
                 // Any ApiException marks HMS as not initialized, so the next login call goes
                 // through initHms again.
                 sdkInitialized = false;
            }
        }
    });
     }
    /**
     * Receives the result of checkAppUpdate and shows the HMS update dialog when a new version is
     * reported.
     */
    public static class UpdateCallback implements CheckUpdateCallBack {
        /**
         * A weak reference, so a pending update check does not keep a finished activity in memory.
         */
        private WeakReference<Activity> activityWeakReference;

        /**
         * Private, so only checkAppUpdate in this class builds it.
         */
        private UpdateCallback(Activity activity) {
            this.activityWeakReference = new WeakReference(activity);
        }

        /**
         * Ignores a null intent. The numeric defaults only appear in the log when the extras are
         * absent.
         */
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                Activity activity = null;
                if (this.activityWeakReference != null && this.activityWeakReference.get() != null) {
                    activity = (Activity)this.activityWeakReference.get();
                }
                int status = intent.getIntExtra("status", 3333);
                int rtnCode = intent.getIntExtra("failcause", 4444);
                String rtnMessage = intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");

                // The dialog needs both a real upgrade info object and an activity that has not
                // been collected; otherwise only the log line runs.
                if (info instanceof ApkUpgradeInfo && activity != null) {
                    LogUtils.info( "There is a new update");
                    JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, (ApkUpgradeInfo)info, false);
                }

                LogUtils.info("onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
            }
        }

        /**
         * Store install and store error callbacks are accepted and ignored.
         */
        public void onMarketInstallInfo(Intent intent) {
        }

        public void onMarketStoreError(int i) {
        }

        public void onUpdateStoreError(int i) {
        }
    }


    /**
     * 华为更新检查
     * @param activity
     */
    public void checkAppUpdate(Activity activity) {
        // Called from the initHms success path with a fresh UpdateCallback for this activity.
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new UpdateCallback(activity));
    }

    /**
     * this method use to hide float window.
     */
    public void hideFloatWindow(Activity activity) {
        // Counterpart of showFloatWindow, with the same guard: no effect before HMS is present and
        // login has set the buoy client.
        if (hmsAvailable && buoyClient != null) {
            buoyClient.hideFloatWindow();
        }
    }

}
