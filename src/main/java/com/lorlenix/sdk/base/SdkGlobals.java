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
     * Process-wide mutable state with no synchronization. Values are lost when the process ends,
     * and the device fields stay null until they are assigned.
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
     * Starts as empty strings rather than null, unlike the device fields above.
     */
    public static String currentUid = "";
    public static String currentToken = "";
    /**
     * Stays null, not an empty list, until it is assigned.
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
     * read first, then the static block, then the fields from appVersionName down. Later changes
     * in ChannelConfig never reach the final fields.
     */
    public final static String buildChannel = ChannelConfig.getInstance().getCampaignId();  //渠道号
    public final static String buildSubChannel = ChannelConfig.getInstance().getVersionId(); //子版本号
    public final static String buildFlavor = ChannelConfig.getInstance().getPackageId();   //Flavor

    static {
        // The returned value is discarded; the call runs after buildFlavor and before
        // appVersionName.
        ChannelConfig.getInstance().getGameId();
    }

    /**
     * Every space is removed, so "a b c" becomes "abc". A null from getBaseUrl would throw during
     * class initialization, and every later use of SdkGlobals would then fail with
     * NoClassDefFoundError.
     */
    public final static String appVersionName = ChannelConfig.getInstance().getBaseUrl().replace(" ", "");
    public final static String appKey = ChannelConfig.getInstance().getSdkVersion();
    public final static String appSecret = ChannelConfig.getInstance().getSdkVersionConfig();
    public final static String appId = ChannelConfig.getInstance().getVersionCode();//版本号
    public final static String appSign = ChannelConfig.getInstance().getVersionName();

    public static String gameName = "";
    public static String gameCode = "";
    public static String customerServicePhone = "";
    public static String customerServiceEmail = "";
    public static boolean isDebug = false;
    /**
     * Null, not an empty list, until it is assigned.
     */
    public static List<String> permissionList = null;

    public static String roleId = "";
    public static String roleName = "";
    public static String roleLevel = "";
    public static String serverId = "";
    public static String serverName = "";
    public static String vipLevel = "";
    public static String partyName = "";
    /**
     * Plain int counters; ++ from several threads is not atomic and can lose updates.
     */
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
     * Read from ChannelConfig at class load like the final fields, but it is not final, so other
     * code can reassign it.
     */
    public static String platformName = ChannelConfig.getInstance().getHwOaid();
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
     * These four start as null, unlike most fields here, which start as empty strings, so callers
     * must check before use.
     */
    public static ResultCreateOrderBody createOrderResult = null;
    public static String payOrderNumber = null;
    public static WyPayInfo pendingPayInfo = null; // 支付資訊
    public static VkUserInfo userInfo = null; // 用户信息
    public static String otpPhone = "";
    public static String otpCode = "";
    public static String otpRequestId = "";
    public static String countryCode = "";
    public static String phonePrefix = "";
    public static boolean isOtpSent = false;
    /**
     * Both stay 0 until set; integer division by either before then throws ArithmeticException.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
}
