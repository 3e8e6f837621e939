/*
 * Holds the init reply as plain read-only values on top of the status and errmsg of
 * ResultPublicBody: URLs, theme colours, tracker keys and event names, feature switches, red-dot
 * offsets, a session list and the login skin. No constructor or setter assigns any field, so each
 * field keeps its Java default unless a reflective deserializer fills it. Callers therefore get
 * null for a missing string or list, and false or 0 for a missing switch or offset, and must treat
 * those defaults as meaningful.
 */
package com.lorlenix.sdk.net.result.ResultInit;

import com.lorlenix.sdk.net.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkinLogin;
import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

import java.util.List;

/** Init reply: the settings InitUtil copies into the SdkGlobals fields of the same names; skin holds the login buttons. */
public class ResultInitBody extends ResultPublicBody {
    /**
     * Every value here stays an unparsed string, including serverTimestamp and the colour and
     * config entries, so any number, colour or structure must be parsed by the caller. Nothing
     * normalises an empty string into null or the reverse, so both cases can reach callers and
     * must be told apart there.
     */
    private String logoImUrl, themeColor, themeBackgroundColor, themeTextColor, loginPopupUrl, floatImageUrl,
            floatHideLeftImageUrl, floatHideRightImageUrl, redDotImageUrl, serverVersion, environment, serverTimestamp,
            productId, testEnvInfo, apiUrl, h5GameUrl, initInfo, customerServicePhone, customerServiceEmail, gameName,
            facebookPageUrl, fbBindBaseUrl, userCenterUrl, countryCode, defaultAreaCode, installReferrerConfig, splConfig,
            adjustAppToken, adjustAppSecret, adjustRegisterEvent, adjustUidEvent, adjustCustomerEvent,
            adjustSecondaryEvent, adjustPurchaseEvent, adjustFixedEvent, adjustLaunchEvent, appsFlyerDevKey,
            appsFlyerLaunchEvent, appsFlyerAddToCartEvent, appsFlyerPurchaseEvent, firebaseInitEvent,
            firebaseUserEvent, firebasePurchaseEvent, facebookPurchaseEvent, facebookRewardPlacementId, miniGameConfig;
    /**
     * A switch that is absent from the reply reads as false, so each feature these flags name
     * stays off unless the reply turns it on explicitly.
     */
    private boolean subscribeConnect, collectDeviceIds, externalStorageEnabled, skipReferrerDetails, splEnabled,
            isDebug, adjustSwitch, appsFlyerSwitch, firebaseEnabled, facebookSwitch;
    /**
     * Plain ints with no range check; a missing offset reads as 0.
     */
    private int redDotOffsetX, redDotOffsetY;
    /**
     * Null when the reply has no session list, not an empty list, so check for null before
     * iterating.
     */
    private List<String> sessionList;
    /**
     * Null when the reply carries no skin, so login-button setup must check it before use.
     */
    private ResultInitSkinLogin skin;

    /**
     * Each getter returns the stored reference as is, with no copy, trimming or default
     * substitution, so a missing value reaches the caller as null.
     */
    public String getLogoImUrl() { return logoImUrl; }
    public String getThemeColor() { return themeColor; }
    public String getThemeBackgroundColor() { return themeBackgroundColor; }
    public String getThemeTextColor() { return themeTextColor; }
    public String getLoginPopupUrl() { return loginPopupUrl; }
    public String getFloatImageUrl() { return floatImageUrl; }
    public String getFloatHideLeftImageUrl() { return floatHideLeftImageUrl; }
    public String getFloatHideRightImageUrl() { return floatHideRightImageUrl; }
    public String getRedDotImageUrl() { return redDotImageUrl; }
    public String getServerVersion() { return serverVersion; }
    public String getEnvironment() { return environment; }
    public String getServerTimestamp() { return serverTimestamp; }
    public String getProductId() { return productId; }
    public String getTestEnvInfo() { return testEnvInfo; }
    public String getApiUrl() { return apiUrl; }
    public String getH5GameUrl() { return h5GameUrl; }
    public String getInitInfo() { return initInfo; }
    public String getCustomerServicePhone() { return customerServicePhone; }
    public String getCustomerServiceEmail() { return customerServiceEmail; }
    public String getGameName() { return gameName; }
    public String getFacebookPageUrl() { return facebookPageUrl; }
    public String getFbBindBaseUrl() { return fbBindBaseUrl; }
    public String getUserCenterUrl() { return userCenterUrl; }
    public String getCountryCode() { return countryCode; }
    public String getDefaultAreaCode() { return defaultAreaCode; }
    public String getInstallReferrerConfig() { return installReferrerConfig; }
    public String getSplConfig() { return splConfig; }
    public String getAdjustAppToken() { return adjustAppToken; }
    public String getAdjustAppSecret() { return adjustAppSecret; }
    public String getAdjustRegisterEvent() { return adjustRegisterEvent; }
    public String getAdjustUidEvent() { return adjustUidEvent; }
    public String getAdjustCustomerEvent() { return adjustCustomerEvent; }
    public String getAdjustSecondaryEvent() { return adjustSecondaryEvent; }
    public String getAdjustPurchaseEvent() { return adjustPurchaseEvent; }
    public String getAdjustFixedEvent() { return adjustFixedEvent; }
    public String getAdjustLaunchEvent() { return adjustLaunchEvent; }
    public String getAppsFlyerDevKey() { return appsFlyerDevKey; }
    public String getAppsFlyerLaunchEvent() { return appsFlyerLaunchEvent; }
    public String getAppsFlyerAddToCartEvent() { return appsFlyerAddToCartEvent; }
    public String getAppsFlyerPurchaseEvent() { return appsFlyerPurchaseEvent; }
    public String getFirebaseInitEvent() { return firebaseInitEvent; }
    public String getFirebaseUserEvent() { return firebaseUserEvent; }
    public String getFirebasePurchaseEvent() { return firebasePurchaseEvent; }
    public String getFacebookPurchaseEvent() { return facebookPurchaseEvent; }
    public String getFacebookRewardPlacementId() { return facebookRewardPlacementId; }
    public String getMiniGameConfig() { return miniGameConfig; }
    /**
     * Boolean getters use the get prefix rather than is, so for example getIsDebug reads the
     * isDebug field and getSplEnabled reads splEnabled.
     */
    public boolean getSubscribeConnect() { return subscribeConnect; }
    public boolean getCollectDeviceIds() { return collectDeviceIds; }
    public boolean getExternalStorageEnabled() { return externalStorageEnabled; }
    public boolean getSkipReferrerDetails() { return skipReferrerDetails; }
    public boolean getSplEnabled() { return splEnabled; }
    public boolean getIsDebug() { return isDebug; }
    public boolean getAdjustSwitch() { return adjustSwitch; }
    public boolean getAppsFlyerSwitch() { return appsFlyerSwitch; }
    public boolean getFirebaseEnabled() { return firebaseEnabled; }
    public boolean getFacebookSwitch() { return facebookSwitch; }
    /**
     * Offsets are returned exactly as received; no scaling from dp to pixels happens here.
     */
    public int getRedDotOffsetX() { return redDotOffsetX; }
    public int getRedDotOffsetY() { return redDotOffsetY; }
    public List<String> getSessionList() { return sessionList; }
    public ResultInitSkinLogin getSkin() { return skin; }
}
