/*
 * Process-wide store of SDK state in public static fields: device details, session and account
 * data, role and payment data, configuration sent by the server, and analytics keys. Build and
 * channel values are read once from ChannelConfig while the class initializes and are kept in
 * final fields. Everything else is plain mutable state that any code can read or overwrite. No
 * field is volatile or guarded by a lock, so a value written on one thread is not guaranteed to be
 * seen promptly on another; only the final fields are published by class initialization.
 */
package com.lorlenix.sdk.base;

import com.lorlenix.sdk.api.info.VkUserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.sdk.utils.ChannelConfig;

import java.util.List;

/**
 * sdk相关全局变量
 */
public class SdkGlobals {
    /**
     * These device fields have no initializer and stay null until assigned, unlike most later
     * fields, which start as empty strings. TextUtils.isEmpty treats null and empty alike, but
     * calling equals or length on a null field throws.
     */
    public static String deviceId;
    public static String androidId;
    public static String imei;
    public static String macAddress;
    public static String oaid;
    public static String deviceModel;
    public static String deviceBrand;
    public static String osVersion;
    public static String screenSize;
    public static String networkType;
    public static String carrier;
    /**
     * currentUid and currentToken are separate from the uid, token, userId and userToken fields
     * further down; nothing here keeps them in step, so writing one leaves the others unchanged.
     */
    public static String currentUid = "";
    public static String currentToken = "";
    /**
     * Starts null rather than as an empty list, so readers must check it before iterating.
     */
    public static List<String> sessionList;
    public static String googleClientId;
    public static String facebookAppId;
    public static String facebookUid;
    public static String facebookToken;
    public static String googleUid;
    public static String googleToken;
    public static String adjustAppToken;
    public static String adjustEventLogin;
    public static String adjustEventRegister;
    public static String adjustEventPay;
    public static String appsFlyerKey;
    public static String firebaseToken;
    public static String pushToken;
    public static String loginUrl;
    public static String payUrl;
    public static String serviceUrl;
    public static String forumUrl;
    public static String privacyUrl;
    public static String agreementUrl;
    /**
     * Static initializers run in source order, once, on first use of the class. These three are
     * read first, then the static block, then the fields from baseUrl down. Later changes
     * in ChannelConfig never reach the final fields.
     */
    public final static String buildChannel = ChannelConfig.getInstance().getCampaignId();  //渠道号
    public final static String buildSubChannel = ChannelConfig.getInstance().getVersionId(); //子版本号
    public final static String buildFlavor = ChannelConfig.getInstance().getPackageId();   //Flavor

    static {
        ChannelConfig.getInstance().getGameId();
    }

    /**
     * replace removes every space character (U+0020 only, not tabs or line breaks), so a
     * configured value of "a b/c" becomes "ab/c". If getBaseUrl returned null, this line would
     * throw during class initialization, and SdkGlobals could not be used for the rest of the
     * process.
     */
    public final static String baseUrl = ChannelConfig.getInstance().getBaseUrl().replace(" ", "");
    public final static String sdkVersion = ChannelConfig.getInstance().getSdkVersion();
    public final static String sdkVersionConfig = ChannelConfig.getInstance().getSdkVersionConfig();
    public final static String gameVersionCode = ChannelConfig.getInstance().getVersionCode();//版本号
    public final static String gameVersionName = ChannelConfig.getInstance().getVersionName();

    /**
     * From here on the fields are mutable and most strings start empty rather than null, so
     * calling equals on them does not throw unless code later assigns null.
     */
    public static String gameName = "";
    public static String gameCode = "";
    /**
     * BaseFragment shows blank text in its phone line while this stays empty.
     */
    public static String customerServicePhone = "";
    public static String customerServiceEmail = "";
    public static boolean isDebug = false;
    /**
     * Starts null, not as an empty list.
     */
    public static List<String> permissionList = null;

    public static String roleId = "";
    public static String roleName = "";
    public static String roleLevel = "";
    public static String serverId = "";
    public static String serverName = "";
    public static String vipLevel = "";
    public static String partyName = "";
    public static int loginCount = 0;
    public static int payCount = 0;
    public static String accountName = "";
    public static String accountPassword = "";
    public static String phoneNumber = "";
    public static String verifyCode = "";
    public static String email = "";
    public static String nickname = "";
    public static String avatarUrl = "";
    public static String gender = "";
    public static String birthday = "";
    public static String loginType = "";
    public static String bindPhone = "";
    public static String realName = "";
    public static String idCardNumber = "";
    public static String orderId = "";
    public static String productId = "";
    public static String productName = "";
    public static String currency = "";
    /**
     * Kept as text, so any caller that needs a number must parse it.
     */
    public static String maxUploadSize = "2048";
    public static boolean isLoggedIn = false;
    public static boolean isGuest = false;
    public static String lastLoginTime = "";
    public static String noticeUrl = "";
    public static String noticeContent = "";
    public static String activityUrl = "";
    public static String photoPath = "";
    public static boolean isPhotoTaken = false;
    public static String uploadUrl = "";
    public static String uploadToken = "";
    public static String shareUrl = "";
    public static String shareTitle = "";
    public static String shareContent = "";
    public static String shareImageUrl = "";
    public static boolean isShareEnabled = false;
    public static boolean isFloatViewEnabled = false;
    public static boolean isFloatViewShown = false;
    public static String floatViewUrl = "";
    public static String userCenterUrl = "";
    public static String customerServiceUrl = "";
    public static String faqUrl = "";
    public static String giftUrl = "";
    public static String newsUrl = "";
    /**
     * isAutoLogin, isRememberPassword, isAdTrackingEnabled and the four isShow flags start true;
     * every other boolean field in the class starts false.
     */
    public static boolean isAutoLogin = true;
    public static String cachedAccount = "";
    public static String cachedPassword = "";
    public static String cachedToken = "";
    public static boolean isRememberPassword = true;
    public static String bindEmailUrl = "";
    public static String bindPhoneUrl = "";
    public static String resetPasswordUrl = "";
    public static boolean isBindPhone = false;
    public static boolean isBindEmail = false;
    public static String payChannel = "";
    public static String payType = "";
    public static String payResultUrl = "";
    public static boolean isPaying = false;
    public static String googleProductId = "";
    public static String googlePurchaseToken = "";
    public static String googleOrderId = "";
    public static boolean isGooglePayAvailable = false;
    public static String facebookShareUrl = "";
    public static String facebookPageUrl = "";
    public static String facebookGroupUrl = "";
    public static boolean isFacebookLogin = false;
    public static String lineChannelId = "";
    public static String twitterUrl = "";
    public static String instagramUrl = "";
    public static boolean isThirdPartyLogin = false;
    public static String adId = "";
    public static String adPlacement = "";
    public static String adUnitId = "";
    public static String campaignName = "";
    public static String mediaSource = "";
    public static String installReferrer = "";
    public static String clickId = "";
    public static String trackerToken = "";
    public static String trackerName = "";
    public static boolean isFirstInstall = false;
    public static String installTime = "";
    /**
     * Unlike the build fields, hwOaid is not final: it takes ChannelConfig's value during class
     * initialization but can be overwritten later. Initializers run in source order, so this call
     * runs after the final fields are set.
     */
    public static String hwOaid = ChannelConfig.getInstance().getHwOaid();
    public static String sessionId = "";
    public static String requestId = "";
    public static boolean isShowNotice = true;
    public static boolean isShowFloatView = true;
    public static boolean isShowGuestLogin = true;
    public static boolean isShowAgreement = true;
    public static String appName = "";
    public static String packageName = "";
    public static String versionName = "";
    public static String versionCode = "";
    public static String language = "";
    public static String country = "";
    public static String timezone = "";
    public static String cpuAbi = "";
    public static String totalMemory = "";
    public static String storageSize = "";
    public static String eventLogin = "";
    public static String eventRegister = "";
    public static String eventCreateRole = "";
    public static String eventLevelUp = "";
    public static String eventPurchase = "";
    public static String eventTutorial = "";
    public static String eventEnterGame = "";
    public static String eventLogout = "";
    public static boolean isExternalAdEnabled = false;
    public static boolean isAdTrackingEnabled = true;
    public static String lastOrderId = "";
    public static String lastProductId = "";
    public static String lastOrderAmount = "";
    /**
     * These four start null, so readers must check them before use. createOrderResult,
     * pendingPayInfo and vkUserInfo hold shared objects, so a change made through one is seen by
     * every reader of that field.
     */
    public static ResultCreateOrderBody createOrderResult = null;
    public static String payOrderNumber = null;
    public static WyPayInfo pendingPayInfo = null; // 支付資訊
    public static VkUserInfo vkUserInfo = null; // 用户信息
    public static String otpPhone = "";
    public static String otpCode = "";
    public static String otpRequestId = "";
    public static String countryCode = "";
    public static String phonePrefix = "";
    public static boolean isOtpSent = false;
    /**
     * Both start at 0, so a ratio computed from them before they are assigned would divide by
     * zero.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    // 会话（登录回调 / saveLoginInfo）
    public static String uid = "", token = "", userId = "", userToken = "", userName = "";
    public static String accountExtra = "";
    public static String wyAppId = "", wyAppSecret = "";
    public static boolean switchAccountFlag, subscribeConnect, isSdkInitSuccess;
    // 初始化下发的配置
    public static String environment = "", serverVersion = "", serverTimestamp = "", testEnvInfo = "", testRoleInfo = "";
    public static String initInfo = "", apiUrl = "", h5GameUrl = "", loginPopupUrl = "", fbBindBaseUrl = "";
    /**
     * Per-login-method feature switches with no initializer; reading them before they are assigned
     * gives false for every one.
     */
    public static boolean SDK_RELEASE_VERSION, SDK_GUEST_REGISTER_VERSION, SDK_PHONE_REGISTER_VERSION,
            SDK_GOOGLE_REGISTER_VERSION, SDK_FACEBOOK_REGISTER_VERSION, SDK_VK_REGISTER_VERSION, SDK_HW_REGISTER_VERSION;
    public static String logoImUrl = "";
    /**
     * Each login method has a matching trio of image URL, text and text color, grouped by name
     * prefix.
     */
    public static String accountRegisterImUrl = "", accountRegisterText = "", accountRegisterTextColor = "";
    public static String guestLoginImUrl = "", guestLoginText = "", guestLoginTextColor = "";
    public static String mobileLoginImUrl = "", mobileLoginText = "", mobileLoginTextColor = "";
    public static String googleLoginImUrl = "", googleLoginText = "", googleLoginTextColor = "";
    public static String facebookLoginImUrl = "", facebookLoginText = "", facebookLoginTextColor = "";
    public static String vkLoginImUrl = "", vkLoginText = "", vkLoginTextColor = "";
    public static String hwLoginImUrl = "", hwLoginText = "", hwLoginTextColor = "";
    public static String themeColor = "", themeBackgroundColor = "", themeTextColor = "";
    public static String floatImageUrl = "", floatHideLeftImageUrl = "", floatHideRightImageUrl = "", redDotImageUrl = "";
    public static int redDotOffsetX, redDotOffsetY; // dp
    public static boolean collectDeviceIds, externalStorageEnabled, skipReferrerDetails, showSdkLoading;
    public static String installReferrerConfig = "", splConfig = "", defaultAreaCode = "";
    public static boolean splEnabled;
    // 统计
    public static boolean adjustSwitch, appsFlyerSwitch, firebaseEnabled, facebookSwitch;
    /**
     * Event names for each tracking service are separate strings that start empty; the switches
     * declared just before them start false.
     */
    public static String adjustAppSecret = "", adjustId = "", adjustRegisterEvent = "", adjustUidEvent = "", adjustCustomerEvent = "",
            adjustSecondaryEvent = "", adjustPurchaseEvent = "", adjustFixedEvent = "", adjustLaunchEvent = "";
    public static String taDistinctId = "", taAccountId = "";
    public static String appsFlyerDevKey = "", appsFlyerLaunchEvent = "", appsFlyerAddToCartEvent = "", appsFlyerPurchaseEvent = "";
    public static String firebaseInitEvent = "", firebaseUserEvent = "", firebasePurchaseEvent = "";
    public static String facebookPurchaseEvent = "", facebookRewardPlacementId = "";
    public static String googleAdid = "", hwUserId = "";
    // 小游戏
    public static boolean miniGameShowing;
    public static String miniGameConfig = "", miniGameLevel = "", roleGrade = "", roleInfo = "";
    // 支付
    public static String payMethodLogo1 = "", payMethodLogo2 = "", payMethodLogo3 = "", payMethodLogo4 = "";
    public static String payMethodName1 = "", payMethodName2 = "", payMethodName3 = "", payMethodName4 = "";
    public static String payMethodOrderUrl1 = "", payMethodOrderUrl2 = "", payMethodOrderUrl3 = "", payMethodOrderUrl4 = "";
    public static String payMethodType1 = "", payMethodType2 = "", payMethodType3 = "", payMethodType4 = "";
}
