/*
 * Builds the JSON bodies for the SDK's server requests. Each public build method fills a request
 * object from its arguments and adds shared app, device, sdk or user sub-objects as that request
 * needs. It stamps the object with the current Unix time in seconds and serializes it with Gson,
 * using a GsonStrategy exclusion strategy and HTML escaping turned off. The sub-objects are
 * rebuilt on every call from SdkGlobals, stored preferences, string resources and AdUtils, so each
 * body reflects the global state at that moment. User id and token from SdkGlobals win over any
 * passed in. The init body also carries a device-detail object from buildInitExtend, which reads
 * hardware identifiers only when SdkGlobals.collectDeviceIds is set.
 */
package com.lorlenix.sdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.fusion.FusionSdk;
import com.lorlenix.sdk.net.req.ReqAccountRemove.ReqAccountRemoveBody;
import com.lorlenix.sdk.net.req.ReqAdView.ReqAdView;
import com.lorlenix.sdk.net.req.ReqAdView.ReqAdViewBody;
import com.lorlenix.sdk.net.req.ReqBindPhone.ReqBindPhoneBody;
import com.lorlenix.sdk.net.req.ReqBoostSend.ReqBoostSendBody;
import com.lorlenix.sdk.net.req.ReqChangePwd.ReqChangePwdBody;
import com.lorlenix.sdk.net.req.ReqCheckOrder.ReqCheckOrder;
import com.lorlenix.sdk.net.req.ReqCheckOrder.ReqCheckOrderBody;
import com.lorlenix.sdk.net.req.ReqCreateOrder.ReqCreateOrder;
import com.lorlenix.sdk.net.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.sdk.net.req.ReqFusionIdReport.ReqFusionIdReportBody;
import com.lorlenix.sdk.net.req.ReqInit.ReqInitBody;
import com.lorlenix.sdk.net.req.ReqInit.ReqInitDevice;
import com.lorlenix.sdk.net.req.ReqInit.ReqInitExtend;
import com.lorlenix.sdk.net.req.ReqInstallReferrer.ReqInstallReferrerBody;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.sdk.net.req.ReqLogin.ReqLoginBody;
import com.lorlenix.sdk.net.req.ReqNotifyServer.ReqNotifyServerBody;
import com.lorlenix.sdk.net.req.ReqOpenCloseApp.ReqOpenCloseAppBody;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyUser;
import com.lorlenix.sdk.net.req.ReqRealName.ReqRealNameBody;
import com.lorlenix.sdk.net.req.ReqRegister.ReqRegisterBody;
import com.lorlenix.sdk.net.req.ReqResetPwd.ReqResetPwdBody;
import com.lorlenix.sdk.net.req.ReqSendApl.ReqSendAplBody;
import com.lorlenix.sdk.net.req.ReqSendRoleInfo.ReqSendRoleInfo;
import com.lorlenix.sdk.net.req.ReqSendRoleInfo.ReqSendRoleInfoBody;
import com.lorlenix.sdk.net.req.ReqServerNotifyCheckOrder.ReqServerNotifyCheckOrderBody;
import com.lorlenix.sdk.net.req.ReqSmsCodeBody.ReqSmsCodeBody;
import com.lorlenix.sdk.net.req.ReqSubscribe.ReqSubscribeBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * API 请求体构建器
 */
public class ApiRequestBuilder {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object rather than a partly published one.
     */
    private static volatile ApiRequestBuilder instance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ApiRequestBuilder() {}

    /**
     * Double-checked locking. The unsynchronized check skips the lock once the instance exists.
     * The second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ApiRequestBuilder getInstance() {
        if (instance == null) {
            synchronized (ApiRequestBuilder.class) {
                if (instance == null) {
                    instance = new ApiRequestBuilder();
                }
            }
        }
        return instance;
    }

    // ==================== 公共子对象构建方法 ====================

    /**
     * 构建 App 信息公共对象
     */
    private ReqBodyApp buildAppBody() {
        ReqBodyApp app = new ReqBodyApp();
        // The app id comes from SdkGlobals.wyAppId when it is non-empty. Otherwise it falls back
        // to the value stored under the key WY_APP_ID through SpUtils.
        String appId = SdkGlobals.wyAppId;
        if (TextUtils.isEmpty(appId)) {
            appId = SpUtils.getInstance().getString("WY_APP_ID");
        }
        app.setId(appId);
        app.setName(AdUtils.getAppName());
        app.setBundle_id(AppHelper.getAppContext().getPackageName());
        // The JSON field names differ from the globals they carry: version holds
        // SdkGlobals.buildSubChannel and package_id holds SdkGlobals.buildFlavor.
        app.setVersion(SdkGlobals.buildSubChannel);
        app.setPackage_id(SdkGlobals.buildFlavor);
        app.setGameVersionCode(SdkGlobals.gameVersionCode);
        app.setGameVersionName(SdkGlobals.gameVersionName);
        return app;
    }

    /**
     * 构建 Device 信息公共对象
     */
    private ReqBodyDevice buildDeviceBody() {
        ReqBodyDevice device = new ReqBodyDevice();
        // The cached SdkGlobals.deviceId is used when AppHelper.isValidString accepts it.
        // Otherwise the id is read afresh from AdUtils.getDeviceId on every call.
        String deviceId = SdkGlobals.deviceId;
        if (!AppHelper.isValidString(deviceId)) {
            deviceId = AdUtils.getDeviceId();
        }
        device.setId(deviceId);
        return device;
    }

    /**
     * 构建 SDK 信息公共对象
     */
    private ReqBodySdk buildSdkBody() {
        ReqBodySdk sdk = new ReqBodySdk();
        // Platform and type come from string resources named wy_sdk_id and wy_sdk_type, looked up
        // by name at runtime through AppHelper.getResourceId.
        sdk.setPlatform(AppHelper.getString2(AppHelper.getResourceId("wy_sdk_id","string")));
        sdk.setType(AppHelper.getString2(AppHelper.getResourceId("wy_sdk_type","string")));
        sdk.setVersion(SdkGlobals.sdkVersion);
        // The campaign field carries SdkGlobals.buildChannel, while the version field carries
        // sdkVersion.
        sdk.setCampaign(SdkGlobals.buildChannel);
        return sdk;
    }

    /**
     * 构建 User 信息公共对象（部分请求共用）
     */
    private ReqBodyUser buildUserBody(String uid, String token) {
        // Id and token are resolved independently. A non-empty global wins. Otherwise the argument
        // is used, unless it is empty or the literal text "null". Otherwise the field is left
        // unset. Example: with SdkGlobals.userId empty, uid "123" gives id "123", while uid "null"
        // gives no id. Callers that pass "" therefore rely entirely on the globals.
        ReqBodyUser user = new ReqBodyUser();
        // 优先使用静态变量
        if (!TextUtils.isEmpty(SdkGlobals.userId)) {
            user.setId(SdkGlobals.userId);
        } else if (!TextUtils.isEmpty(uid) && !uid.equals("null")) {
            user.setId(uid);
        }
        if (!TextUtils.isEmpty(SdkGlobals.userToken)) {
            user.setToken(SdkGlobals.userToken);
        } else if (!TextUtils.isEmpty(token) && !token.equals("null")) {
            user.setToken(token);
        }
        return user;
    }

    /**
     * 构建 Init Device（含 extendJson，供 init 请求使用）
     */
    private ReqInitDevice buildInitDevice() {
        // Unlike buildDeviceBody, this always calls AdUtils.getDeviceId and ignores
        // SdkGlobals.deviceId. It attaches the full extend object built by buildInitExtend.
        ReqInitDevice device = new ReqInitDevice();
        device.setId(AdUtils.getDeviceId());
        device.setExtend(buildInitExtend());
        return device;
    }

    // ==================== 登录 ====================

    /**
     * 构建登录请求体
     *
     * @param uid          用户 UID
     * @param username     用户名
     * @param password     密码
     * @param loginType    登录方式：0=OAuth,1=账号密码,3=手机验证码,4=账号密码（带用户信息）,6=Token
     * @param visitorData  未使用
     * @param dialCode     国别代码
     * @param mobile       手机号
     * @param smsCode      验证码
     * @param token        登录 Token（loginType=6 时使用）
     * @param oauthLogin   OAuth 第三方登录信息
     * @return JSON 请求体
     */
    public String buildLoginRequest(String uid, String username, String password, String loginType,
                                    String visitorData, String dialCode, String mobile,
                                    String smsCode, String token,
                                    ReqLoginOauth oauthLogin) {
        // The app, device and sdk parts are set on every login whatever the type. The user object
        // is built with an empty token, so its token can only come from SdkGlobals.userToken.
        ReqLoginBody body = new ReqLoginBody();
        ReqBodyApp app = buildAppBody();
        ReqBodyDevice device = buildDeviceBody();
        ReqBodySdk sdk = buildSdkBody();

        // User：部分登录方式使用用户信息
        ReqBodyUser user = buildUserBody(uid, "");

        // Milliseconds divided by 1000 with integer division, so the fraction is dropped: 12999 ms
        // becomes 12 seconds.
        long timestamp = System.currentTimeMillis() / 1000;

        // Integer.parseInt throws NumberFormatException for a null or non-numeric loginType. Any
        // number not listed, such as 2 or 5, matches no case, and the body then carries only the
        // common parts and timestamp.
        switch (Integer.parseInt(loginType)) {
            case 0:
                if (oauthLogin != null) {
                    body.setOauth(oauthLogin);
                }
                break;
            case 1:
                body.setUsername(username);
                body.setPassword(password);
                break;
            case 3:
                body.setDial_code(dialCode);
                body.setMobile(mobile);
                body.setSms_code(smsCode);
                break;
            // Type 4 is the only branch that attaches the user object, so only this login type
            // sends the resolved user id alongside username and password.
            case 4:
                body.setUsername(username);
                body.setPassword(password);
                body.setUser(user);
                break;
            case 6:
                body.setToken(token);
                break;
        }

        // These are set after the switch, so every login type shares them and no case can skip
        // them.
        body.setApp(app);
        body.setDevice(device);
        body.setSdk(sdk);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeLoginBody(body);
    }

    /**
     * Delegates to buildLoginRequest with the arguments in the same order and returns its result
     * unchanged.
     */
    public String buildLogin(String uid, String username, String password, String loginType, String visitorData,
                             String dialCode, String mobile, String smsCode, String token, ReqLoginOauth oauthLogin) {
        return buildLoginRequest(uid, username, password, loginType, visitorData, dialCode, mobile, smsCode, token, oauthLogin);
    }

    // ==================== 初始化 ====================

    /**
     * 构建 init 请求体
     *
     * @return JSON 请求体
     */
    public String buildInitRequest() {
        // Init differs from the other requests that carry a device object: it uses
        // buildInitDevice, so the device object includes the extend details and a freshly read
        // device id.
        ReqInitBody body = new ReqInitBody();
        ReqBodyApp app = buildAppBody();
        ReqInitDevice device = buildInitDevice();
        ReqBodySdk sdk = buildSdkBody();
        long timestamp = System.currentTimeMillis() / 1000;

        body.setApp(app);
        body.setDevice(device);
        body.setSdk(sdk);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeInitBody(body);
    }

    // ==================== ExtendJson ====================

    /**
     * 构建并获取 extendJson 数据
     */
    public ReqInitExtend buildInitExtend() {
        // Only the identifier block sits inside the try, so an exception there leaves those fields
        // unset. An example is a NullPointerException if getImeiOrMeid returns null. The oaid,
        // screen and hardware fields after the catch are still filled in.
        ReqInitExtend extendJson = new ReqInitExtend();
        try {
            extendJson.setAdid(AdUtils.getAdid());
            // Hardware identifiers are read only when SdkGlobals.collectDeviceIds is true.
            // Otherwise meid, imei and imei2 are never set.
            if (SdkGlobals.collectDeviceIds) {
                // Below API 21 there is one value, and its length decides the field: 14 characters
                // becomes meid, 15 becomes imei, and any other length is dropped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    String imei = AdUtils.getImeiOrMeid();
                    if (imei.length() == 14) {
                        extendJson.setMeid(imei);
                    } else if (imei.length() == 15) {
                        extendJson.setImei(imei);
                    }
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // A key missing from the map, or mapped to null, becomes an empty string and
                    // is skipped when the candidates are collected.
                    Map<?, ?> imeiMap = AdUtils.getImeiMap();
                    String meid = imeiMap.get("meid") != null ? imeiMap.get("meid").toString() : "";
                    String imei1 = imeiMap.get("imei1") != null ? imeiMap.get("imei1").toString() : "";
                    String imei2 = imeiMap.get("imei2") != null ? imeiMap.get("imei2").toString() : "";

                    String meid0 = AdUtils.getMeidBySlot(0);
                    String imei00 = AdUtils.getImeiBySlot(0);
                    String imei01 = AdUtils.getImeiBySlot(1);
                    String primaryImei = AdUtils.getPrimaryImei();

                    String slot0DeviceId = AdUtils.getSlotValue(0);
                    String slot1DeviceId = AdUtils.getSlotValue(1);

                    // Despite its name, allMeid gathers every non-empty candidate from all nine
                    // sources in a fixed order. The length of each string then decides whether it
                    // is treated as a meid or an imei.
                    List<String> allMeid = new ArrayList<>();
                    List<String> allImei = new ArrayList<>();
                    if (!TextUtils.isEmpty(meid)) allMeid.add(meid);
                    if (!TextUtils.isEmpty(imei1)) allMeid.add(imei1);
                    if (!TextUtils.isEmpty(imei2)) allMeid.add(imei2);
                    if (!TextUtils.isEmpty(meid0)) allMeid.add(meid0);
                    if (!TextUtils.isEmpty(imei00)) allMeid.add(imei00);
                    if (!TextUtils.isEmpty(imei01)) allMeid.add(imei01);
                    if (!TextUtils.isEmpty(primaryImei)) allMeid.add(primaryImei);
                    if (!TextUtils.isEmpty(slot0DeviceId)) allMeid.add(slot0DeviceId);
                    if (!TextUtils.isEmpty(slot1DeviceId)) allMeid.add(slot1DeviceId);

                    String toMeid = "";
                    // The first 14-character candidate becomes meid, and later ones are ignored.
                    // Every 15-character candidate is appended to allImei, duplicates included.
                    // Example: [14-char A, 15-char X, 15-char X] gives meid A and allImei [X, X].
                    for (int i = 0; i < allMeid.size(); i++) {
                        if (allMeid.get(i).length() == 14 && TextUtils.isEmpty(toMeid)) {
                            toMeid = allMeid.get(i);
                            extendJson.setMeid(toMeid);
                        }
                        if (allMeid.get(i).length() == 15) {
                            allImei.add(allMeid.get(i));
                        }
                    }

                    // LinkedHashSet drops duplicates and the list is then sorted
                    // lexicographically. The chosen imei and imei2 are therefore the two smallest
                    // distinct values, whatever order the sources returned them in. Example: Z, A,
                    // Z becomes [A, Z].
                    List<String> setImeiList = new ArrayList<>(new LinkedHashSet<String>(allImei));
                    Collections.sort(setImeiList);

                    String toImei = "";
                    String toImei2 = "";
                    // The list is already free of duplicates and holds only 15-character strings,
                    // so this loop takes the first entry as imei and the second as imei2. A third
                    // distinct value is ignored, and with a single entry only imei is filled.
                    for (int j = 0; j < setImeiList.size(); j++) {
                        if (setImeiList.get(j).length() == 15) {
                            if (TextUtils.isEmpty(toImei)) {
                                toImei = setImeiList.get(j);
                            } else {
                                if (!setImeiList.get(j).equals(toImei)) {
                                    if (TextUtils.isEmpty(toImei2)) {
                                        toImei2 = setImeiList.get(j);
                                    }
                                }
                            }
                        }
                    }
                    if (AppHelper.isValidString(toImei)) extendJson.setImei(toImei);
                    if (AppHelper.isValidString(toImei2)) extendJson.setImei2(toImei2);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The meid is taken from getMeid first and from slot 0 only when that is empty
                    // or not exactly 14 characters long. If neither qualifies, meid stays unset.
                    String meid = AdUtils.getMeid();
                    if (!TextUtils.isEmpty(meid) && meid.length() == 14) {
                        extendJson.setMeid(meid);
                    } else {
                        meid = AdUtils.getMeidBySlot(0);
                        if (!TextUtils.isEmpty(meid) && meid.length() == 14) {
                            extendJson.setMeid(meid);
                        }
                    }

                    // Four imei sources are filtered to exactly 15 characters. They then go
                    // through the same dedupe, sort and take-first-two steps as the earlier
                    // branch.
                    String primaryImei = AdUtils.getPrimaryImei();
                    String secondaryImei = AdUtils.getSecondaryImei();
                    String sp0Imei = AdUtils.getImeiBySlot(0);
                    String sp1Imei = AdUtils.getImeiBySlot(1);

                    List<String> allImei = new ArrayList<>();
                    if (!TextUtils.isEmpty(primaryImei) && primaryImei.length() == 15) allImei.add(primaryImei);
                    if (!TextUtils.isEmpty(secondaryImei) && secondaryImei.length() == 15) allImei.add(secondaryImei);
                    if (!TextUtils.isEmpty(sp0Imei) && sp0Imei.length() == 15) allImei.add(sp0Imei);
                    if (!TextUtils.isEmpty(sp1Imei) && sp1Imei.length() == 15) allImei.add(sp1Imei);

                    List<String> setImeiList = new ArrayList<>(new LinkedHashSet<String>(allImei));
                    Collections.sort(setImeiList);

                    String toImei = "";
                    String toImei2 = "";
                    for (int j = 0; j < setImeiList.size(); j++) {
                        if (setImeiList.get(j).length() == 15) {
                            if (TextUtils.isEmpty(toImei)) {
                                toImei = setImeiList.get(j);
                            } else {
                                if (!setImeiList.get(j).equals(toImei)) {
                                    if (TextUtils.isEmpty(toImei2)) {
                                        toImei2 = setImeiList.get(j);
                                    }
                                }
                            }
                        }
                    }
                    if (AppHelper.isValidString(toImei)) extendJson.setImei(toImei);
                    if (AppHelper.isValidString(toImei2)) extendJson.setImei2(toImei2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The oaid lookup order is SdkGlobals.oaid, then AdUtils.getOaidCached, then a fresh
        // AdUtils.getOaid. This runs outside the try, so an exception here propagates to the
        // caller.
        if (!TextUtils.isEmpty(SdkGlobals.oaid)) {
            extendJson.setOaid(SdkGlobals.oaid);
        } else if (!TextUtils.isEmpty(AdUtils.getOaidCached())) {
            extendJson.setOaid(AdUtils.getOaidCached());
        } else {
            extendJson.setOaid(AdUtils.getOaid());
        }

        // udid and vaid are always sent as empty strings.
        extendJson.setUdid("");
        extendJson.setVaid("");

        // The screen string always puts the longer side first, and landscape is "1" only when
        // width exceeds height. Example: width 1080 and height 2400 give "2400x1080" with
        // landscape "2". A square screen also counts as "2".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (AdUtils.getScreenWidth() > AdUtils.getScreenHeight()) {
                extendJson.setScreen(AdUtils.getScreenWidth() + "x" + AdUtils.getScreenHeight());
                extendJson.setLandscape("1");
            } else {
                extendJson.setScreen(AdUtils.getScreenHeight() + "x" + AdUtils.getScreenWidth());
                extendJson.setLandscape("2");
            }
        } else {
            // The screen string and landscape flag are computed exactly as in the API 17 branch
            // above.
            if (AdUtils.getScreenWidth() > AdUtils.getScreenHeight()) {
                extendJson.setScreen(AdUtils.getScreenWidth() + "x" + AdUtils.getScreenHeight());
                extendJson.setLandscape("1");
            } else {
                extendJson.setScreen(AdUtils.getScreenHeight() + "x" + AdUtils.getScreenWidth());
                extendJson.setLandscape("2");
            }
        }

        // Density is stringified as a float, for example 2.75 becomes "2.75" and 3 becomes "3.0".
        extendJson.setScale(String.valueOf(AdUtils.getDensity()));
        extendJson.setVendor(AdUtils.getVendor());
        extendJson.setBrand(AdUtils.getBrand());
        extendJson.setProduct(AdUtils.getProduct());
        extendJson.setModel(AdUtils.getModel());
        extendJson.setLang(AdUtils.getLanguage());
        extendJson.setVersion(AdUtils.getSystemVersion());
        extendJson.setHardware(AdUtils.getHardware());
        // The core count is sent as its decimal string, for example 8 becomes "8".
        extendJson.setCpu_core(String.valueOf(AdUtils.getCpuCoreCount()));
        extendJson.setCpu_arch(AdUtils.getCpuArch());
        // The MAC value comes from the ChannelConfig singleton, not from AdUtils like the other
        // hardware fields.
        extendJson.setMac(ChannelConfig.getInstance().getMacAddress());
        extendJson.setOs("Android");
        extendJson.setOsv(AdUtils.getOsVersion());
        extendJson.setDpi_x(AdUtils.getDpiX());
        extendJson.setDpi_y(AdUtils.getDpiY());
        // Any state where isWifiConnected returns false is reported as "cellular", including
        // having no connection at all.
        extendJson.setNetwork(NetworkUtils.isWifiConnected() ? "wifi" : "cellular");
        // The simulator flag is "1" when AdUtils.isSimulator returns true for the app context,
        // otherwise "0".
        extendJson.setSimulator(AdUtils.isSimulator(AppHelper.getAppContext()) ? "1" : "0");

        // Two attribution ids are read from the FusionSdk singleton, so it must be reachable when
        // init is built.
        extendJson.setAfid(FusionSdk.getInstance().getAppsFlyerUid());
        extendJson.setAdjid(FusionSdk.getInstance().getAdjustId());

        return extendJson;
    }

    // ==================== 订阅 ====================

    /**
     * 构建订阅请求体
     *
     * @param uid   用户 UID
     * @param token 用户 Token
     * @return JSON 请求体
     */
    public String buildSubscribeRequest(String uid, String token) {
        // Carries only the user and timestamp, with no app, device or sdk parts. The token
        // argument is used only when SdkGlobals.userToken is empty.
        ReqSubscribeBody body = new ReqSubscribeBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqBodyUser user = buildUserBody(uid, token);

        body.setUser(user);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeSubscribeBody(body);
    }

    // ==================== 注册 ====================

    /**
     * 构建注册请求体
     *
     * @param regEmail 用户名
     * @param regPwd   密码
     * @return JSON 请求体
     */
    public String buildRegisterRequest(String regEmail, String regPwd) {
        // regEmail is sent as the username field unchanged. The body has no user object because no
        // account exists yet.
        ReqRegisterBody body = new ReqRegisterBody();
        ReqBodyApp app = buildAppBody();
        ReqBodyDevice device = buildDeviceBody();
        ReqBodySdk sdk = buildSdkBody();
        long timestamp = System.currentTimeMillis() / 1000;

        body.setUsername(regEmail);
        body.setPassword(regPwd);
        body.setApp(app);
        body.setDevice(device);
        body.setSdk(sdk);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeRegisterBody(body);
    }

    // ==================== 创建订单 ====================

    /**
     * 构建创建订单请求体
     *
     * @param wyPayInfo   支付信息
     * @param finalConfig 支付配置
     * @return JSON 请求体
     */
    public String buildCreateOrder(WyPayInfo wyPayInfo, String finalConfig) {
        ReqCreateOrderBody body = new ReqCreateOrderBody();
        long timestamp = System.currentTimeMillis() / 1000;
        // A null wyPayInfo throws NullPointerException in buildOrder before any request is
        // built.
        ReqCreateOrder order = buildOrder(wyPayInfo, finalConfig);
        // The uid from wyPayInfo counts only when SdkGlobals.userId is empty. The token always
        // comes from SdkGlobals.userToken, since an empty token is passed.
        ReqBodyUser user = buildUserBody(wyPayInfo.getUid(), "");

        body.setOrder(order);
        body.setUser(user);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeCreateOrderBody(body);
    }

    // ==================== 校验订单 ====================

    /**
     * 构建校验订单请求体
     *
     * @param orderID 订单 ID
     * @return JSON 请求体
     */
    public String buildCheckOrderParams(String orderID) {
        // Empty uid and token are passed, so the user object depends entirely on SdkGlobals. With
        // both globals empty, the user object carries neither id nor token.
        ReqCheckOrderBody body = new ReqCheckOrderBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqBodyUser user = buildUserBody("", "");

        body.setOrder(buildCheckOrderBody(orderID));
        body.setUser(user);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeCheckOrderBody(body);
    }

    // ==================== 通知 CP 角色 ====================

    /**
     * 构建通知 CP 角色信息请求体
     *
     * @param roleInfo 角色信息
     * @return JSON 请求体
     */
    public String buildRoleInfoRequest(WyRoleInfo roleInfo) {
        // A null roleInfo throws NullPointerException inside buildRoleInfo. The role's uid is used
        // only as the fallback when SdkGlobals.userId is empty.
        ReqSendRoleInfoBody body = new ReqSendRoleInfoBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqSendRoleInfo role = buildRoleInfo(roleInfo);
        ReqBodyUser user = buildUserBody(roleInfo.getUid(), "");

        body.setRole(role);
        body.setUser(user);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeRoleInfoBody(body);
    }

    // ==================== 修改密码 ====================

    /**
     * 构建修改密码请求体
     *
     * @param oldPwd  原密码
     * @param newPwd  新密码
     * @return JSON 请求体
     */
    public String buildChangePwdRequest(String oldPwd, String newPwd) {
        // The user is resolved from SdkGlobals alone, so the logged-in id and token must already
        // be stored there. Both passwords are sent as given.
        ReqChangePwdBody body = new ReqChangePwdBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqBodyUser user = buildUserBody("", "");

        body.setOld_password(oldPwd);
        body.setNew_password(newPwd);
        body.setUser(user);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeChangePwdBody(body);
    }

    // ==================== 广告上报 ====================

    /**
     * 构建广告上报请求体
     *
     * @param uid    用户 UID
     * @param type   广告类型
     * @param count  广告数量
     * @param time   广告时间
     * @param remark 备注
     * @return JSON 请求体
     */
    public String buildAdViewRequest(String uid, String type, String count, String time, String remark) {
        // The type, count, time and remark strings pass into the adview object as given, and the
        // uid follows the usual global-first rule.
        ReqAdViewBody body = new ReqAdViewBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqAdView adView = buildAdView(type, count, time, remark);
        ReqBodyUser user = buildUserBody(uid, "");

        body.setAdview(adView);
        body.setUser(user);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeAdViewBody(body);
    }

    // ==================== 服务端回调 ====================

    /**
     * 构建服务端回调通知请求体
     *
     * @param packageName   包名
     * @param clientId      客户端 ID
     * @param purchaseToken 购买 Token
     * @param productId     商品 ID
     * @param orderId       Google 订单号
     * @param time          购买时间
     * @param plantform     是否已确认
     * @param productInfoId 订单 ID
     * @param price         价格
     * @param locale        货币代码
     * @param purchaseType  请求类型
     * @return JSON 请求体
     */
    public String buildCheckOrder(String packageName, String clientId, String purchaseToken,
                                                     String productId, String orderId, String time,
                                                     boolean plantform, String productInfoId,
                                                     String price, String locale, String purchaseType) {
        // Several argument names differ from the fields they fill. orderId fills the store order
        // id, productInfoId fills orderId, plantform fills acknowledged, locale fills currency,
        // and purchaseType fills req_type. No app, device, sdk or user object is attached.
        ReqServerNotifyCheckOrderBody body = new ReqServerNotifyCheckOrderBody();
        long timestamp = System.currentTimeMillis() / 1000;

        body.setPackageName(packageName);
        body.setClientId(clientId);
        body.setPurchaseToken(purchaseToken);
        body.setProductId(productId);
        body.setGoogleOrderId(orderId);
        body.setPurchaseTime(time);
        body.setAcknowledged(plantform);
        body.setOrderId(productInfoId);
        body.setPrice(price);
        body.setCurrency(locale);
        body.setReq_type(purchaseType);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeServerNotifyBody(body);
    }

    // ==================== Fusion ID 上报 ====================

    /**
     * 构建 Fusion ID 上报请求体
     *
     * @param idType  id 类型
     * @param idValue id 值
     * @return JSON 请求体
     */
    public String buildThirdChannelId(String idType, String idValue) {
        // Sent with the app, device and sdk parts but no user object. idType and idValue are
        // passed through unchanged.
        ReqFusionIdReportBody body = new ReqFusionIdReportBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqBodyApp app = buildAppBody();
        ReqBodyDevice device = buildDeviceBody();
        ReqBodySdk sdk = buildSdkBody();

        body.setId_type(idType);
        body.setId_value(idValue);
        body.setApp(app);
        body.setDevice(device);
        body.setSdk(sdk);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeFusionIdBody(body);
    }

    // ==================== 短信验证码 ====================

    /**
     * 构建发送短信验证码请求体
     *
     * @param dial_code 国别代码
     * @param mobile    手机号
     * @param flag      用途
     * @return JSON 请求体
     */
    public String buildSmsCodeRequest(String dial_code, String mobile, String flag) {
        // flag is sent as the purpose field. No user object is attached, so the account is
        // identified only by dial code and mobile.
        ReqSmsCodeBody body = new ReqSmsCodeBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqBodyApp app = buildAppBody();
        ReqBodyDevice device = buildDeviceBody();
        ReqBodySdk sdk = buildSdkBody();

        body.setDial_code(dial_code);
        body.setMobile(mobile);
        body.setPurpose(flag);
        body.setApp(app);
        body.setDevice(device);
        body.setSdk(sdk);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeSmsCodeBody(body);
    }

    // ==================== 绑定手机 ====================

    /**
     * 构建绑定手机请求体
     *
     * @param dial_code 国别代码
     * @param uid       用户 UID
     * @param mobile    手机号
     * @param sms_code  验证码
     * @return JSON 请求体
     */
    public String buildBindPhoneParams(String dial_code, String uid, String mobile, String sms_code) {
        // The user id follows the global-first rule with uid as fallback, and the token comes only
        // from SdkGlobals.userToken.
        ReqBindPhoneBody body = new ReqBindPhoneBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqBodyUser user = buildUserBody(uid, "");

        body.setDial_code(dial_code);
        body.setMobile(mobile);
        body.setSms_code(sms_code);
        body.setUser(user);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeBindPhoneBody(body);
    }

    // ==================== 重置密码 ====================

    /**
     * 构建重置密码请求体
     *
     * @param dial_code 国别代码
     * @param mobile    手机号
     * @param sms_code  验证码
     * @param new_password  新密码
     * @return JSON 请求体
     */
    public String buildResetPwdRequest(String dial_code, String mobile, String sms_code, String new_password) {
        // No user object is attached. The account is identified by dial code, mobile and sms code,
        // along with the app, device and sdk parts.
        ReqResetPwdBody body = new ReqResetPwdBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqBodyApp app = buildAppBody();
        ReqBodyDevice device = buildDeviceBody();
        ReqBodySdk sdk = buildSdkBody();

        body.setDial_code(dial_code);
        body.setMobile(mobile);
        body.setSms_code(sms_code);
        body.setNew_password(new_password);
        body.setApp(app);
        body.setDevice(device);
        body.setSdk(sdk);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeResetPwdBody(body);
    }

    // ==================== 实名认证 ====================

    /**
     * 构建实名认证请求体
     *
     * @param real_id 用户证件号
     * @param real_name 用户名字
     * @param userInfo  用户信息
     * @return JSON 请求体
     */
    public String buildRealNameRequest(String real_id, String real_name, UserInfo userInfo) {
        // A null userInfo throws NullPointerException before anything is built. Its uid and token
        // are fallbacks used only when the matching global is empty.
        ReqRealNameBody body = new ReqRealNameBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqBodyUser user = buildUserBody(userInfo.getUid(), userInfo.getToken());

        body.setReal_id(real_id);
        body.setReal_name(real_name);
        body.setUser(user);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeRealNameBody(body);
    }

    // ==================== 应用列表 ====================

    /**
     * 构建应用列表上报请求体
     *
     * @param applists  是否同时上报系统应用列表
     * @return JSON 请求体
     */
    public String buildAppListRequest(boolean applists) {
        // The installed app list is always included. sys_list is set only when applists is true
        // and is otherwise never touched.
        ReqSendAplBody body = new ReqSendAplBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqBodyApp app = buildAppBody();
        ReqBodyDevice device = buildDeviceBody();
        ReqBodySdk sdk = buildSdkBody();

        body.setApp_list(AdUtils.getAppList());
        if(applists){
            body.setSys_list(AdUtils.getSysList());
        }
        body.setApp(app);
        body.setDevice(device);
        body.setSdk(sdk);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeAppListBody(body);
    }

    // ==================== Boost 上报 ====================

    /**
     * 构建 Boost 上报请求体
     *
     * @return JSON 请求体
     */
    public String buildBoostRequest(String boost){
        // The boost string is sent as given, together with the app, device and sdk parts.
        ReqBoostSendBody body = new ReqBoostSendBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqBodyApp app = buildAppBody();
        ReqBodyDevice device = buildDeviceBody();
        ReqBodySdk sdk = buildSdkBody();

        body.setBoost(boost);
        body.setApp(app);
        body.setDevice(device);
        body.setSdk(sdk);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeBoostBody(body);
    }

    // ==================== 通知服务器 ====================

    /**
     * 构建通知服务器请求体
     * <p>
     * 由调用者构建 body 后传入，此处写入 timestamp。
     *
     * @param body 请求体对象
     * @return JSON 请求体
     */
    public String buildNotifyServer(ReqNotifyServerBody body) {
        // Mutates the caller's body by overwriting any timestamp it already had. A null body
        // throws NullPointerException.
        body.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        return serializeNotifyBody(body);
    }

    // =================Install Referrer 上传======================

    public String buildInstallReferrerRequest(String install_referrer, String referrer_click_timestamp_seconds,
                                              String install_begin_timestamp_seconds, String referrer_click_timestamp_server_seconds,
                                              String install_begin_timestamp_server_seconds, String install_version, String google_play_instant){

        // Every referrer and timestamp value is passed through as the string received, with no
        // parsing. Only the request's own timestamp is generated here.
        ReqInstallReferrerBody body = new ReqInstallReferrerBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqBodyApp app = buildAppBody();
        ReqBodyDevice device = buildDeviceBody();
        ReqBodySdk sdk = buildSdkBody();

        body.setInstall_referrer(install_referrer);
        body.setReferrer_click_timestamp_seconds(referrer_click_timestamp_seconds);
        body.setInstall_begin_timestamp_seconds(install_begin_timestamp_seconds);
        body.setReferrer_click_timestamp_server_seconds(referrer_click_timestamp_server_seconds);
        body.setInstall_begin_timestamp_server_seconds(install_begin_timestamp_server_seconds);
        body.setInstall_version(install_version);
        body.setGoogle_play_instant(google_play_instant);

        body.setApp(app);
        body.setDevice(device);
        body.setSdk(sdk);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeInstallReferrerBody(body);
    }

    //=========================OAuth 第三方登录==================

    public String buildFbBind(ReqLoginOauth oauth) {
        // Reuses the login body shape with oauth plus a user object. Since SdkGlobals.userId is
        // passed as the fallback too, the id is that global when non-empty and absent otherwise. A
        // null oauth leaves the oauth field unset.
        ReqLoginBody body = new ReqLoginBody();
        ReqBodyApp app = buildAppBody();
        ReqBodyDevice device = buildDeviceBody();
        ReqBodySdk sdk = buildSdkBody();
        ReqBodyUser user = buildUserBody(SdkGlobals.userId,"");
        long timestamp = System.currentTimeMillis() / 1000;


        if(oauth != null){
            body.setOauth(oauth);
        }
        body.setUser(user);
        body.setApp(app);
        body.setDevice(device);
        body.setSdk(sdk);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeLoginBody(body);
    }


    //========================= 更新 open close ===================

    public String buildOpenCloseAppRequest(String open, String close){
        // Arrays.asList wraps each argument in a one-element list. A null argument therefore
        // yields a list holding a single null, not an empty list.
        ReqOpenCloseAppBody body = new ReqOpenCloseAppBody();
        long timestamp = System.currentTimeMillis() / 1000;
        ReqBodyApp app = buildAppBody();
        ReqBodyDevice device = buildDeviceBody();
        ReqBodySdk sdk = buildSdkBody();

        body.setOpen(Arrays.asList(open));
        body.setClose(Arrays.asList(close));

        body.setApp(app);
        body.setDevice(device);
        body.setSdk(sdk);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeOpenCloseBody(body);

    }

    // ==================== 注销账号 ====================

    /**
     * 构建注销账号请求体
     *
     * @return JSON 请求体
     */
    public String buildAccountRemove() {
        // The account to remove is identified only through the user object built from SdkGlobals,
        // so the global id and token must be set.
        ReqAccountRemoveBody body = new ReqAccountRemoveBody();
        long timestamp = System.currentTimeMillis() / 1000;

        ReqBodyUser user = buildUserBody("", "");

        body.setUser(user);
        body.setTimestamp(String.valueOf(timestamp));
        return serializeAccountRemoveBody(body);
    }

    // ==================== 序列化方法 ====================

    private String serializeLoginBody(ReqLoginBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    /**
     * Same Gson configuration as serializeLoginBody. The serializers in this group differ only in
     * the body type they accept.
     */
    private String serializeInitBody(ReqInitBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeChangePwdBody(ReqChangePwdBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeRegisterBody(ReqRegisterBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeCreateOrderBody(ReqCreateOrderBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeCheckOrderBody(ReqCheckOrderBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeServerNotifyBody(ReqServerNotifyCheckOrderBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeRoleInfoBody(ReqSendRoleInfoBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeSmsCodeBody(ReqSmsCodeBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeBindPhoneBody(ReqBindPhoneBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeResetPwdBody(ReqResetPwdBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeRealNameBody(ReqRealNameBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeFusionIdBody(ReqFusionIdReportBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeAdViewBody(ReqAdViewBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeSubscribeBody(ReqSubscribeBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeAppListBody(ReqSendAplBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeOpenCloseBody(ReqOpenCloseAppBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeAccountRemoveBody(ReqAccountRemoveBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeBoostBody(ReqBoostSendBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    /**
     * The notify body is serialized with the same exclusion strategy and escaping settings as
     * every other request.
     */
    private String serializeNotifyBody(ReqNotifyServerBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    private String serializeInstallReferrerBody(ReqInstallReferrerBody body) {
        return new GsonBuilder()
                .setExclusionStrategies(new GsonStrategy())
                .disableHtmlEscaping().create().toJson(body);
    }

    // ==================== 子对象构建方法 ====================

    private ReqCreateOrder buildOrder(WyPayInfo wyPayInfo, String finalConfig) {
        // Copies the pay info field by field. cpBillNo becomes cp_order_id, extraInfo becomes
        // cp_extra_info, orderAmount becomes amount, and finalConfig is stored as pay_config as
        // given.
        ReqCreateOrder order = new ReqCreateOrder();
        order.setServer(wyPayInfo.getServerId());
        order.setItem(wyPayInfo.getItem());
        order.setItem_id(wyPayInfo.getItemId());
        order.setRole_id(wyPayInfo.getRoleId());
        order.setRole_level(wyPayInfo.getRoleLevel());
        order.setRole_name(wyPayInfo.getRoleName());
        order.setCp_order_id(wyPayInfo.getCpBillNo());
        order.setCp_extra_info(wyPayInfo.getExtraInfo());
        order.setAmount(wyPayInfo.getOrderAmount());
        order.setPay_config(finalConfig);
        return order;
    }

    /**
     * getGameServerId fills server and getRoleLev fills level. The other values map to the fields
     * of the same meaning.
     */
    private ReqSendRoleInfo buildRoleInfo(WyRoleInfo roleInfo) {
        ReqSendRoleInfo role = new ReqSendRoleInfo();
        role.setId(roleInfo.getRoleId());
        role.setServer(roleInfo.getGameServerId());
        role.setLevel(roleInfo.getRoleLev());
        role.setName(roleInfo.getRoleName());
        role.setExtend(roleInfo.getExtend());
        return role;
    }

    private ReqCheckOrder buildCheckOrderBody(String orderId) {
        // The order object carries only the id, and a null orderId is stored as null.
        ReqCheckOrder checkOrder = new ReqCheckOrder();
        checkOrder.setId(orderId);
        return checkOrder;
    }

    private ReqAdView buildAdView(String type, String count, String time, String remark) {
        // Count and time stay strings and are not checked or parsed here.
        ReqAdView adView = new ReqAdView();
        adView.setType(type);
        adView.setCount(count);
        adView.setTime(time);
        adView.setRemark(remark);
        return adView;
    }
}
