/*
 * Requests the server's init configuration once at startup. On an "ok" status it copies the
 * configuration into SdkGlobals fields and some SpUtils keys, and then reports success. Any
 * failure, whether a network error, a missing body or another status, reaches the same listener's
 * onFail with a localized prefix. String values are passed through orEmpty, so readers get ""
 * instead of null, while numeric and switch values are copied as the getters return them.
 * SdkGlobals.isSdkInitSuccess becomes true only after everything is stored.
 */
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
    /**
     * Eagerly created once when the class loads, so getsInstance never returns null.
     */
    private static final InitUtil sInstance = new InitUtil();

    public static InitUtil getsInstance() {
        return sInstance;
    }

    public void onCreate(Activity activity) {
        // The request comes from ApiRequestBuilder, and the observer is tagged "init". The empty
        // onSubscribe keeps no Disposable, so nothing here cancels the request.
        HttpClient.getInstance().init(ApiRequestBuilder.getInstance().buildInitRequest(), new WyObserver<ResponseBody>("init") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                ResultInitBody result = getBody(ResultInitBody.class);
                // A missing body fails with the text "null". Any status other than exactly "ok"
                // (case-sensitive) fails with the server's errmsg.
                if (result == null || !"ok".equals(result.getStatus())) {
                    fail(result == null ? "null" : result.getErrmsg());
                    return;
                }
                // The configuration is saved before the flag is set and before the listener is
                // called, so the success callback already sees the new values.
                saveConfig(result);
                SdkGlobals.isSdkInitSuccess = true;
                WyMiddle.sInitCallbackListener.onSuccess(getString("wy_init_success"));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // String.valueOf turns an exception with no message into "null" rather than
                // throwing.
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
        // The message is the localized prefix, a colon and the detail, for example "<wy_init_fail
        // text>:timeout".
        WyMiddle.sInitCallbackListener.onFail(getString("wy_init_fail") + ":" + msg);
    }

    private static String getString(String name) {
        // Resolves the string resource by name at runtime.
        return AppHelper.getString2(AppHelper.getResourceId(name, "string"));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * One login button: caches its image url under spKey; returns {show, image, text, colour}.
     */
    private static String[] button(ResultInitSkinLoginConfig config, String spKey) {
        // A missing button config is replaced by an empty one, so every field becomes "". The
        // button is then off, and an empty URL is cached.
        if (config == null) {
            config = new ResultInitSkinLoginConfig();
        }
        // The cache is written even when the URL is empty, which overwrites any URL stored by an
        // earlier init.
        SpUtils.getInstance().putString(spKey, orEmpty(config.getIm_url()));
        // The index order is fixed: 0 show, 1 image URL, 2 text, 3 colour. saveConfig reads the
        // array by these positions.
        return new String[]{orEmpty(config.getShow()), orEmpty(config.getIm_url()), orEmpty(config.getText()), orEmpty(config.getText_color())};
    }

    private static void saveConfig(ResultInitBody r) {
        SpUtils sp = SpUtils.getInstance();
        SdkGlobals.logoImUrl = orEmpty(r.getLogoImUrl());
        // The logo URL is kept both in memory and in SpUtils.
        sp.putString("wyLogoImUrl", SdkGlobals.logoImUrl);
        // With no skin, all seven buttons go through the empty-config path and end up off.
        ResultInitSkinLogin skin = r.getSkin() != null ? r.getSkin() : new ResultInitSkinLogin();
        String[] b = button(skin.getRegister(), "wyRegisterLoginImUrl");
        // Only the exact text "1" turns the flag on; "0", "", "true" and a missing show all give
        // false. The register button's show value drives SDK_RELEASE_VERSION.
        SdkGlobals.SDK_RELEASE_VERSION = "1".equals(b[0]);
        SdkGlobals.accountRegisterImUrl = b[1]; SdkGlobals.accountRegisterText = b[2]; SdkGlobals.accountRegisterTextColor = b[3];
        // The array b is reused. Each following block caches its image under its own SpUtils key
        // and sets one flag and three strings in the same way.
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
        // The theme colours and the login popup URL stay in memory only; they are not written to
        // SpUtils.
        SdkGlobals.themeColor = orEmpty(r.getThemeColor());
        SdkGlobals.themeBackgroundColor = orEmpty(r.getThemeBackgroundColor());
        SdkGlobals.themeTextColor = orEmpty(r.getThemeTextColor());
        SdkGlobals.loginPopupUrl = orEmpty(r.getLoginPopupUrl());
        // float ball
        SdkGlobals.floatImageUrl = orEmpty(r.getFloatImageUrl());
        SdkGlobals.floatHideLeftImageUrl = orEmpty(r.getFloatHideLeftImageUrl());
        SdkGlobals.floatHideRightImageUrl = orEmpty(r.getFloatHideRightImageUrl());
        // The three float-ball images are also saved to SpUtils under their own keys.
        sp.putString("sFloatImageUrl", SdkGlobals.floatImageUrl);
        sp.putString("sFloatHideLeftImageUrl", SdkGlobals.floatHideLeftImageUrl);
        sp.putString("sFloatHideRightImageUrl", SdkGlobals.floatHideRightImageUrl);
        SdkGlobals.redDotImageUrl = orEmpty(r.getRedDotImageUrl());
        // The offsets are copied as returned, with no default applied.
        SdkGlobals.redDotOffsetX = r.getRedDotOffsetX();
        SdkGlobals.redDotOffsetY = r.getRedDotOffsetY();
        // server
        SdkGlobals.serverVersion = orEmpty(r.getServerVersion());
        SdkGlobals.environment = orEmpty(r.getEnvironment());
        SdkGlobals.serverTimestamp = orEmpty(r.getServerTimestamp());
        SdkGlobals.productId = orEmpty(r.getProductId());
        SdkGlobals.testEnvInfo = orEmpty(r.getTestEnvInfo());
        SdkGlobals.apiUrl = orEmpty(r.getApiUrl());
        SdkGlobals.h5GameUrl = orEmpty(r.getH5GameUrl());
        SdkGlobals.initInfo = orEmpty(r.getInitInfo());
        // contact
        SdkGlobals.customerServicePhone = orEmpty(r.getCustomerServicePhone());
        SdkGlobals.customerServiceEmail = orEmpty(r.getCustomerServiceEmail());
        SdkGlobals.gameName = orEmpty(r.getGameName());
        SdkGlobals.facebookPageUrl = orEmpty(r.getFacebookPageUrl());
        SdkGlobals.fbBindBaseUrl = orEmpty(r.getFbBindBaseUrl());
        // The bind base URL is also persisted, under the key BaseUrlFbBind.
        sp.putString("BaseUrlFbBind", SdkGlobals.fbBindBaseUrl);
        SdkGlobals.userCenterUrl = orEmpty(r.getUserCenterUrl());
        SdkGlobals.countryCode = orEmpty(r.getCountryCode());
        SdkGlobals.defaultAreaCode = orEmpty(r.getDefaultAreaCode());
        // switches
        SdkGlobals.subscribeConnect = r.getSubscribeConnect();
        SdkGlobals.collectDeviceIds = r.getCollectDeviceIds();
        SdkGlobals.skipReferrerDetails = r.getSkipReferrerDetails();
        SdkGlobals.installReferrerConfig = orEmpty(r.getInstallReferrerConfig());
        SdkGlobals.splConfig = orEmpty(r.getSplConfig());
        SdkGlobals.splEnabled = r.getSplEnabled();
        SdkGlobals.isDebug = r.getIsDebug();
        // trackers
        SdkGlobals.adjustSwitch = r.getAdjustSwitch();
        // The tracker keys and event names are normalized to "", so an absent one is stored as
        // empty rather than null.
        SdkGlobals.adjustAppToken = orEmpty(r.getAdjustAppToken());
        SdkGlobals.adjustAppSecret = orEmpty(r.getAdjustAppSecret());
        SdkGlobals.adjustRegisterEvent = orEmpty(r.getAdjustRegisterEvent());
        SdkGlobals.adjustUidEvent = orEmpty(r.getAdjustUidEvent());
        SdkGlobals.adjustCustomerEvent = orEmpty(r.getAdjustCustomerEvent());
        SdkGlobals.adjustSecondaryEvent = orEmpty(r.getAdjustSecondaryEvent());
        SdkGlobals.adjustPurchaseEvent = orEmpty(r.getAdjustPurchaseEvent());
        SdkGlobals.adjustFixedEvent = orEmpty(r.getAdjustFixedEvent());
        SdkGlobals.adjustLaunchEvent = orEmpty(r.getAdjustLaunchEvent());
        SdkGlobals.appsFlyerSwitch = r.getAppsFlyerSwitch();
        SdkGlobals.appsFlyerDevKey = orEmpty(r.getAppsFlyerDevKey());
        SdkGlobals.appsFlyerLaunchEvent = orEmpty(r.getAppsFlyerLaunchEvent());
        SdkGlobals.appsFlyerAddToCartEvent = orEmpty(r.getAppsFlyerAddToCartEvent());
        SdkGlobals.appsFlyerPurchaseEvent = orEmpty(r.getAppsFlyerPurchaseEvent());
        SdkGlobals.firebaseEnabled = r.getFirebaseEnabled();
        SdkGlobals.firebaseInitEvent = orEmpty(r.getFirebaseInitEvent());
        SdkGlobals.firebaseUserEvent = orEmpty(r.getFirebaseUserEvent());
        SdkGlobals.firebasePurchaseEvent = orEmpty(r.getFirebasePurchaseEvent());
        SdkGlobals.facebookSwitch = r.getFacebookSwitch();
        SdkGlobals.facebookPurchaseEvent = orEmpty(r.getFacebookPurchaseEvent());
        SdkGlobals.facebookRewardPlacementId = orEmpty(r.getFacebookRewardPlacementId());
        // The list reference is stored as the getter returns it, and it may be null.
        SdkGlobals.sessionList = r.getSessionList();
        // mini game
        SdkGlobals.miniGameConfig = orEmpty(r.getMiniGameConfig());
        // The level is read from this device's SpUtils, not from the response, so it keeps the
        // last level saved locally and is "" when none was saved.
        SdkGlobals.miniGameLevel = orEmpty(sp.getString("mMiniGameCurrentLevel"));
    }
}
