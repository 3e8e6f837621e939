package com.lorlenix.sdk.api;

import android.app.Activity;

import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.net.result.ResultInit.ResultInitBody;
import com.lorlenix.sdk.net.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkinLogin;
import com.lorlenix.sdk.net.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkinLoginConfig;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.HttpClient;
import com.lorlenix.sdk.utils.SpUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 服务端初始化：先把下发配置写入SdkGlobals，再回调WyMiddle.sInitCallbackListener
 */
public class InitUtil {
    /**
     * false while an SDK dialog, the sidebar or a popup covers the game
     */
    public static boolean isShowFloatBall = true;
    private static final InitUtil sInstance = new InitUtil();

    public static InitUtil getsInstance() {
        return sInstance;
    }

    public void onCreate(Activity activity) {
        HttpClient.getInstance().init(ApiRequestBuilder.getInstance().buildInitRequest(), new WyObserver<ResponseBody>("init") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                ResultInitBody result = getBody(ResultInitBody.class);
                if (result == null || !"ok".equals(result.getStatus())) {
                    fail(result == null ? "null" : result.getErrmsg());
                    return;
                }
                saveConfig(result);
                SdkGlobals.isSdkInitSuccess = true;
                WyMiddle.sInitCallbackListener.onSuccess(getString("wy_init_success"));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                fail(String.valueOf(e.getMessage()));
            }
        });
    }

    public void initOnResume(Activity activity) {
        // Back from an H5 payment: reopen the pay dialog to check the order.
        WyMiddle.postDelayedCheckOrder(activity);
    }

    public void initOnStop() {
    }

    private static void fail(String msg) {
        WyMiddle.sInitCallbackListener.onFail(getString("wy_init_fail") + ":" + msg);
    }

    private static String getString(String name) {
        return AppHelper.getString2(AppHelper.getResourceId(name, "string"));
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    /**
     * One login button: caches its image url under spKey; returns {show, image, text, colour}.
     */
    private static String[] button(ResultInitSkinLoginConfig c, String spKey) {
        if (c == null) {
            c = new ResultInitSkinLoginConfig();
        }
        SpUtils.getInstance().putString(spKey, s(c.getIm_url()));
        return new String[]{s(c.getShow()), s(c.getIm_url()), s(c.getText()), s(c.getText_color())};
    }

    private static void saveConfig(ResultInitBody r) {
        SpUtils sp = SpUtils.getInstance();
        SdkGlobals.logoImUrl = s(r.getLogoImUrl());
        sp.putString("wyLogoImUrl", SdkGlobals.logoImUrl);
        ResultInitSkinLogin skin = r.getSkin() != null ? r.getSkin() : new ResultInitSkinLogin();
        String[] b = button(skin.getRegister(), "wyRegisterLoginImUrl");
        SdkGlobals.SDK_RELEASE_VERSION = "1".equals(b[0]);
        SdkGlobals.accountRegisterImUrl = b[1]; SdkGlobals.accountRegisterText = b[2]; SdkGlobals.accountRegisterTextColor = b[3];
        b = button(skin.getGuest(), "wyGuestLoginImUrl");
        SdkGlobals.SDK_GUEST_REGISTER_VERSION = "1".equals(b[0]);
        SdkGlobals.guestLoginImUrl = b[1]; SdkGlobals.guestLoginText = b[2]; SdkGlobals.guestLoginTextColor = b[3];
        b = button(skin.getMobile(), "wyMobileLoginImUrl");
        SdkGlobals.SDK_PHONE_REGISTER_VERSION = "1".equals(b[0]);
        SdkGlobals.mobileLoginImUrl = b[1]; SdkGlobals.mobileLoginText = b[2]; SdkGlobals.mobileLoginTextColor = b[3];
        b = button(skin.getGoogle(), "wyGoogleLoginImUrl");
        SdkGlobals.SDK_GOOGLE_REGISTER_VERSION = "1".equals(b[0]);
        SdkGlobals.googleLoginImUrl = b[1]; SdkGlobals.googleLoginText = b[2]; SdkGlobals.googleLoginTextColor = b[3];
        b = button(skin.getFacebook(), "wyFacebookLoginImUrl");
        SdkGlobals.SDK_FACEBOOK_REGISTER_VERSION = "1".equals(b[0]);
        SdkGlobals.facebookLoginImUrl = b[1]; SdkGlobals.facebookLoginText = b[2]; SdkGlobals.facebookLoginTextColor = b[3];
        b = button(skin.getVk(), "wyVkLoginImUrl");
        SdkGlobals.SDK_VK_REGISTER_VERSION = "1".equals(b[0]);
        SdkGlobals.vkLoginImUrl = b[1]; SdkGlobals.vkLoginText = b[2]; SdkGlobals.vkLoginTextColor = b[3];
        b = button(skin.getHuawei(), "wyHwLoginImUrl");
        SdkGlobals.SDK_HW_REGISTER_VERSION = "1".equals(b[0]);
        SdkGlobals.hwLoginImUrl = b[1]; SdkGlobals.hwLoginText = b[2]; SdkGlobals.hwLoginTextColor = b[3];
        SdkGlobals.themeColor = s(r.getThemeColor());
        SdkGlobals.themeBackgroundColor = s(r.getThemeBackgroundColor());
        SdkGlobals.themeTextColor = s(r.getThemeTextColor());
        SdkGlobals.loginPopupUrl = s(r.getLoginPopupUrl());
        // float ball
        SdkGlobals.floatImageUrl = s(r.getFloatImageUrl());
        SdkGlobals.floatHideLeftImageUrl = s(r.getFloatHideLeftImageUrl());
        SdkGlobals.floatHideRightImageUrl = s(r.getFloatHideRightImageUrl());
        sp.putString("sFloatImageUrl", SdkGlobals.floatImageUrl);
        sp.putString("sFloatHideLeftImageUrl", SdkGlobals.floatHideLeftImageUrl);
        sp.putString("sFloatHideRightImageUrl", SdkGlobals.floatHideRightImageUrl);
        SdkGlobals.redDotImageUrl = s(r.getRedDotImageUrl());
        SdkGlobals.redDotOffsetX = r.getRedDotOffsetX();
        SdkGlobals.redDotOffsetY = r.getRedDotOffsetY();
        // server
        SdkGlobals.serverVersion = s(r.getServerVersion());
        SdkGlobals.environment = s(r.getEnvironment());
        SdkGlobals.serverTimestamp = s(r.getServerTimestamp());
        SdkGlobals.productId = s(r.getProductId());
        SdkGlobals.testEnvInfo = s(r.getTestEnvInfo());
        SdkGlobals.apiUrl = s(r.getApiUrl());
        SdkGlobals.h5GameUrl = s(r.getH5GameUrl());
        SdkGlobals.initInfo = s(r.getInitInfo());
        // contact
        SdkGlobals.customerServicePhone = s(r.getCustomerServicePhone());
        SdkGlobals.customerServiceEmail = s(r.getCustomerServiceEmail());
        SdkGlobals.gameName = s(r.getGameName());
        SdkGlobals.facebookPageUrl = s(r.getFacebookPageUrl());
        SdkGlobals.fbBindBaseUrl = s(r.getFbBindBaseUrl());
        sp.putString("BaseUrlFbBind", SdkGlobals.fbBindBaseUrl);
        SdkGlobals.userCenterUrl = s(r.getUserCenterUrl());
        SdkGlobals.countryCode = s(r.getCountryCode());
        SdkGlobals.defaultAreaCode = s(r.getDefaultAreaCode());
        // switches
        SdkGlobals.subscribeConnect = r.getSubscribeConnect();
        SdkGlobals.collectDeviceIds = r.getCollectDeviceIds();
        SdkGlobals.skipReferrerDetails = r.getSkipReferrerDetails();
        SdkGlobals.installReferrerConfig = s(r.getInstallReferrerConfig());
        SdkGlobals.splConfig = s(r.getSplConfig());
        SdkGlobals.splEnabled = r.getSplEnabled();
        SdkGlobals.isDebug = r.getIsDebug();
        // trackers
        SdkGlobals.adjustSwitch = r.getAdjustSwitch();
        SdkGlobals.adjustAppToken = s(r.getAdjustAppToken());
        SdkGlobals.adjustAppSecret = s(r.getAdjustAppSecret());
        SdkGlobals.adjustRegisterEvent = s(r.getAdjustRegisterEvent());
        SdkGlobals.adjustUidEvent = s(r.getAdjustUidEvent());
        SdkGlobals.adjustCustomerEvent = s(r.getAdjustCustomerEvent());
        SdkGlobals.adjustSecondaryEvent = s(r.getAdjustSecondaryEvent());
        SdkGlobals.adjustPurchaseEvent = s(r.getAdjustPurchaseEvent());
        SdkGlobals.adjustFixedEvent = s(r.getAdjustFixedEvent());
        SdkGlobals.adjustLaunchEvent = s(r.getAdjustLaunchEvent());
        SdkGlobals.appsFlyerSwitch = r.getAppsFlyerSwitch();
        SdkGlobals.appsFlyerDevKey = s(r.getAppsFlyerDevKey());
        SdkGlobals.appsFlyerLaunchEvent = s(r.getAppsFlyerLaunchEvent());
        SdkGlobals.appsFlyerAddToCartEvent = s(r.getAppsFlyerAddToCartEvent());
        SdkGlobals.appsFlyerPurchaseEvent = s(r.getAppsFlyerPurchaseEvent());
        SdkGlobals.firebaseEnabled = r.getFirebaseEnabled();
        SdkGlobals.firebaseInitEvent = s(r.getFirebaseInitEvent());
        SdkGlobals.firebaseUserEvent = s(r.getFirebaseUserEvent());
        SdkGlobals.firebasePurchaseEvent = s(r.getFirebasePurchaseEvent());
        SdkGlobals.facebookSwitch = r.getFacebookSwitch();
        SdkGlobals.facebookPurchaseEvent = s(r.getFacebookPurchaseEvent());
        SdkGlobals.facebookRewardPlacementId = s(r.getFacebookRewardPlacementId());
        SdkGlobals.sessionList = r.getSessionList();
        // mini game
        SdkGlobals.miniGameConfig = s(r.getMiniGameConfig());
        SdkGlobals.miniGameLevel = s(sp.getString("mMiniGameCurrentLevel"));
    }
}
