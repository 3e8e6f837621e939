/*
 * Connects an Android activity to a game running in an Egret native player and to a platform SDK
 * singleton. Game messages arrive as JSON strings on named external interfaces and are split into
 * a key and an optional data object. A dispatcher routes each key to login, payment, reporting,
 * cache or SDK screen actions. SDK callbacks and handlers send results back by wrapping a payload
 * under a key and pushing it through one outgoing interface. Login results are buffered until the
 * game asks for them, so either side may come first. init reads isNormal, which
 * nativeListenerEvent sets, so calling nativeListenerEvent first lets that flag reach the SDK.
 */
package com.belsalia.frsjz2;

import android.util.Log;

import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.EventInfo;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.DorratiaHwOpenSDK;
import com.dorratia.cdk.LoginParams;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.dorratia.cdk.inter.FunctionEventType;
import com.dorratia.cdk.inter.SwitchCallback;

import java.net.URLDecoder;
import java.util.Date;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the Dorratia SDK and the Egret game. Every outgoing message goes through sendToGame, and
 * every incoming message goes through receiveGameMsgHandler. All state is static, so there is only
 * one SDK session per process.
 */
class GameSdkUtils {

    /**
     * Activity passed to every SDK call and used to hide the loading view, exit, and play video;
     * it stays null until init runs.
     */
    public static MainActivity content;
    /**
     * Becomes true only when the SDK reports a successful init, just before login starts.
     */
    public static Boolean htOpenSDK_Inited = false;
    /**
     * True while the game has asked for login but no login payload has been sent yet;
     * onLoginResult and receiveGameMsgHandler both clear it once they send one.
     */
    public static Boolean reqLogin = false;
    /**
     * Assigned by nativeListenerEvent and handed to setEnvironmentRelease in init.
     */
    public static Boolean isNormal = false;
    /**
     * Parameters of the last successful login; gamePay and gameReport take openId and snOpenId
     * from it. It is set only on success and is not cleared on logout or account switch.
     */
    private static LoginParams loginDatas;

    private static String TAG = "[GameSdkUtils]";
    /**
     * Separate tags let outgoing and incoming bridge traffic be filtered apart in the log.
     */
    private static String SEND_TAG = "[NativeToGame]";
    private static String RECEIVE_TAG = "[GameToNative]";

    /**
     * Player whose external interfaces carry all traffic; sendToGame drops every message while
     * this is null.
     */
    public static EgretNativeAndroid egretNative;
    public static boolean isSentMemory = false;

    /**
     * Interface name the game listens on; sendToGame calls it with the serialized envelope.
     */
    public static String SEND_TO_JS = "sendToJS";
    /**
     * Interface name on which the game pushes save data to be written to storage.
     */
    public static String SEND_TO_SAVE = "sendToSave";
    /**
     * Interface name on which the game sends command envelopes to receiveGameMsgHandler.
     */
    public static String SEND_TO_NATIVE = "sendToNative";

    /** 初始化sdk. */
    public static void init(MainActivity content) {
        // Stored before the SDK starts, because the callbacks below use it.
        GameSdkUtils.content = content;
        // The environment flag must be set before init for the SDK to start in that mode.
        DorratiaHwOpenSDK.getInstance().setEnvironmentRelease(isNormal);
        DorratiaHwOpenSDK.getInstance().init(GameSdkUtils.content, new DorratiaCallback() {

            @Override
            public void onInitResult(int initRes, String resMsg) {
                // Successful init starts the SDK login at once, without waiting for the game to
                // request it.
                if (DorratiaCallback.INIT_SUCCESS == initRes) {
                    htOpenSDK_Inited = true;
                    loginHandler();
                } else {
                    Log.d(TAG, "平台初始化回调失败！" + resMsg);
                }
            }

            @Override
            public void onLoginResult(int loginRes, LoginParams loginData) {
                if (DorratiaCallback.LOGIN_SUCCESS == loginRes) {
                    GameSdkUtils.content.hideLoadingView();
                    // Kept so that later payments and role reports can fill in the account ids.
                    loginDatas = loginData;

                    // A null here tells the steps below that building the payload failed.
                    JSONObject data = null;
                    try {
                        data = new JSONObject();
                        data.put("openId", loginData.getOpenId());
                        data.put("snKey", DorratiaHwOpenSDK.getInstance().getSnKey());
                        data.put("zoneKey", DorratiaHwOpenSDK.getInstance().getZoneKey());
                        data.put("snOpenId", loginData.getSnOpenId());
                        data.put("timestamp", loginData.getTimestamp());
                        data.put("sign", loginData.getSign());

                        // The snUserInfoJson key appears in the payload only when the SDK supplies
                        // that value.
                        String snUserInfo = loginData.getSnUserInfoJson();
                        if (snUserInfo != null) {
                            data.put("snUserInfoJson", snUserInfo);
                        }

                    } catch (JSONException e) {
                        Log.d(TAG, "登录数据错误！");
                        e.printStackTrace();
                        // Reset so that a partly filled object is never cached or sent.
                        data = null;
                    }

                    // Device fields are added on a best-effort basis; if one of these puts fails,
                    // the rest are skipped but the login payload still goes out.
                    if(data != null) {
                        try {
                            data.put("is_native", "1");
                            data.put("nat_device", "android");
                            data.put("dev_model", DeviceUtils.getDeviceModel());
                            data.put("dev_sdk", DeviceUtils.getDeviceSDK());
                            data.put("dev_version", DeviceUtils.getDeviceAndroidVersion());
                            data.put("dev_firm", DeviceUtils.getDeviceManufacturer());
                        } catch (JSONException err) {}
                    }

                    if (data != null) {
                        // Cached so a login request that arrives from the game later can be
                        // answered at once. Example: SDK answers first, so the data is stored with
                        // reqLogin false; the game's login key then sends it.
                        sendLoginData = data;
                        // If the game asked first, reqLogin is true, so the payload is sent here
                        // and the flag cleared; otherwise it waits for the request.
                        if(reqLogin) {
                            sendToGame(SendKey.login, data);
                            reqLogin = false;
                        }
                    }
                } else {
                    Log.d(TAG, "平台登录失败！code:" + loginRes);
                }
            }

            @Override
            public void onSwitchAccount(LoginParams loginData) {
                // Drops the buffered payload so a later login request does not replay the old
                // account.
                sendLoginData = null;
                Log.d(TAG, "onSwitchAccount，平台切换账号回调!");
            }

            @Override
            public void onLogout() {
                Log.d(TAG, "onLogout，游戏登出回调!");
                sendLoginData = null;
                // Tells the game to switch account with no data, then records a fixed logout event
                // through eventReport.
                sendToGame(SendKey.switchAccount, null);

                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("pointType", "ry_frsjz");
                    eventData.put("pointName", "Tutorial14");
                    eventData.put("fbPointName", "Tutorial14");
                    eventReport(eventData);
                } catch (Exception err) {
                    Log.d(TAG, "sdk退出登录事件打点异常！");
                }
            }

            @Override
            public void onPayResult(int payRes, String resMsg) {
                JSONObject responseInfo = null;
                try {
                    responseInfo = new JSONObject();
                    // Only payRes -996 becomes resCode 1; every other code becomes 0. Example:
                    // -996 sends {"resCode":1} under the pay key.
                    responseInfo.put("resCode", payRes == -996 ? 1 : 0);
                } catch (JSONException e) {
                    responseInfo = null;
                    e.printStackTrace();
                }
                if (responseInfo != null) {
                    sendToGame(SendKey.pay, responseInfo);
                }
            }

            @Override
            public void onExit() {
                Log.d(TAG, "onExit，退出回调!");
                // Shutdown is left to the activity.
                GameSdkUtils.content.exitGame();
            }

            @Override
            public void onGamePay(Boolean gamePayState) {
                Log.d(TAG, "平台充值开关状态："+gamePayState);
                JSONObject responseInfo = null;
                try {
                    responseInfo = new JSONObject();
                    // The SDK's Boolean is sent to the game as 1 or 0.
                    responseInfo.put("isGamePay", gamePayState ? 1 : 0);
                } catch (JSONException e) {
                    Log.d(TAG, e.getMessage());
                }
                if (responseInfo != null) {
                    sendToGame(SendKey.chargeopen, responseInfo);
                }
            }
        });
    }

    /**
     * Asks the SDK for switch states asynchronously. Each open callback sends two platform_switch
     * messages: first the full support snapshot, then one naming the reported type and its state.
     */
    private static void getSwitchState() {
        DorratiaHwOpenSDK.getInstance().getSwitchStat(new SwitchCallback() {
            @Override
            public void open(FunctionEventType functionEventType, boolean stat) {
                sendPlatformSwitch(functionEventType);
                JSONObject message = new JSONObject();
                try {
                    // Only the flag matching the reported type is set, so other types send only
                    // functionEventType.
                    if (functionEventType == FunctionEventType.QUESTIONNAIRE) {
                        message.put("questSwitch", stat);
                    } else if (functionEventType == FunctionEventType.COMPLETE_INFO) {
                        message.put("perfectInfoSwitch", stat);
                    } else if (functionEventType == FunctionEventType.CUSTOMER_SERVICE) {
                        message.put("serviceSwitch", stat);
                    } else if (functionEventType == FunctionEventType.USER_CENTER) {
                        message.put("personalCenterSwitch", stat);
                    }
                    message.put("functionEventType", functionEventType);
                } catch (JSONException e) {
                }
                // Uses the same key as sendPlatformSwitch, so the game tells the two apart by the
                // fields present.
                sendToGame(SendKey.platform_switch, message);
            }
        });
    }

    /**
     * Reads the four support checks synchronously and sends them together. When the type is null,
     * as on a login request, Android's JSONObject.put removes the functionEventType key instead of
     * storing null.
     */
    private static void sendPlatformSwitch(FunctionEventType functionEventType) {
        JSONObject message = new JSONObject();
        boolean isSupportSurvey = DorratiaHwOpenSDK.getInstance().isSupportSurveyView();
        boolean isSupportPerfectInfo = DorratiaHwOpenSDK.getInstance().isSupportCompleteInfo();
        boolean isSupportService = DorratiaHwOpenSDK.getInstance().isSupportCustomServiceCenter();
        boolean isSupportUserCenter = DorratiaHwOpenSDK.getInstance().isSupportUserCenter();
        try {
            message.put("questSwitch", isSupportSurvey);
            message.put("perfectInfoSwitch", isSupportPerfectInfo);
            message.put("serviceSwitch", isSupportService);
            message.put("personalCenterSwitch", isSupportUserCenter);
            message.put("functionEventType", functionEventType);
        } catch (JSONException e) {
        }
        sendToGame(SendKey.platform_switch, message);
    }

    /**
     * 添加事件监听.
     */
    public static void nativeListenerEvent(EgretNativeAndroid _egretNative, Boolean _isNormal) {
        // Both values are stored before the null check, so isNormal is updated even when no player
        // is given.
        egretNative = _egretNative;
        isNormal = _isNormal;
        if (egretNative == null) {
            Log.d(TAG, "egretNative为空，监听事件错误！");
            return;
        }
        // 接收游戏信息
        egretNative.setExternalInterface(SEND_TO_NATIVE, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String data) {
                try {
                    JSONObject jsonData = new JSONObject(data);
                    receiveGameMsgHandler(jsonData.getString("key"),
                            jsonData.has("data") ? jsonData.getJSONObject("data") : null);
                } catch (JSONException e) {
                    Log.d(RECEIVE_TAG, "接收游戏信息数据格式错误！" + data);
                }
            }
        });
        // 接收游戏缓存同步信息
        egretNative.setExternalInterface(SEND_TO_SAVE,
                new INativePlayer.INativeInterface() {
                    @Override
                    public void callback(String message) {
                        if (message != null) {
                            // Each non-null save starts its own thread, so the callback returns
                            // without waiting for the write; null messages are ignored.
                            Thread t = new Thread(new Runnable() {
                                public void run() {
                                    UpdateProxy.saveCacheData(message);
                                }
                            });
                            t.start();
                        }
                    }
                });
        egretNative.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onState: " + message);
                // The game runs and listens now: the save it synced in an earlier run goes back to it, once a run.
                try {
                    // The flag is set before the read, so a missing or unparsable save is not
                    // retried later in the run.
                    if (!isSentMemory && "running".equals(new JSONObject(message).optString("state"))) {
                        isSentMemory = true;
                        String save = UpdateProxy.readCacheData();
                        if (save != null) {
                            // The stored save must parse as a JSON object; otherwise the catch
                            // below logs it and nothing is sent.
                            sendMemoryToGame(new JSONObject(save));
                        }
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "游戏状态或缓存数据格式错误！" + e.getMessage());
                }
            }
        });
        // Player and script errors are only logged; the game is not told.
        egretNative.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });
        egretNative.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
    }

    /**
     * Payload from the last successful login, cleared on switch and logout; a login request from
     * the game replays it.
     */
    private static JSONObject sendLoginData = null;

    /**
     * Compares the key against the SendKey constants in turn; an unmatched key is ignored without
     * a log line or a reply.
     */
    private static void receiveGameMsgHandler(String key, JSONObject data) {
        if (key == null || key.equals("")) {
            Log.d(RECEIVE_TAG, "接收游戏信息key错误！");
            return;
        }
        if (key.equals(SendKey.login)) {
            // Set before the check and cleared only if a buffered payload is sent now; otherwise
            // onLoginResult sends it when login finishes.
            reqLogin = true;
            if(sendLoginData != null) {
                sendToGame(SendKey.login, sendLoginData);
                reqLogin = false;
            }
            // Each login request also sends the support snapshot and then asks for the
            // asynchronous switch states.
            sendPlatformSwitch(null);
            getSwitchState();
        } else if (key.equals(SendKey.relogin)) {
            // relogin and switchAccount both restart SDK login; the result comes back through
            // onLoginResult.
            loginHandler();
        } else if (key.equals(SendKey.pay)) {
            gamePay(data);
        } else if (key.equals(SendKey.chargeopen)) {
            // The answer arrives through onGamePay, which sends it under the chargeopen key.
            DorratiaHwOpenSDK.getInstance().isGamePay();
        } else if (key.equals(SendKey.clean)) {
            cleanCache();
        } else if (key.equals(SendKey.switchAccount)) {
            loginHandler();
        } else if (key.equals(SendKey.gamereport)) {
            gameReport(data);
        } else if (key.equals(SendKey.cache_setup)) {
            UpdateProxy.cacheSetup(data);
        } else if (key.equals(SendKey.res_update)) {
            UpdateProxy.updateRes(data);
        } else if (key.equals(SendKey.personal_center)) {
            // These SDK screens open only when the SDK reports support; otherwise the request does
            // nothing and the game gets no reply.
            if (DorratiaHwOpenSDK.getInstance().isSupportUserCenter()) {
                DorratiaHwOpenSDK.getInstance().openUserCenter(content);
            }
        } else if (key.equals(SendKey.platform_questionnaire)) {
            if (DorratiaHwOpenSDK.getInstance().isSupportSurveyView()) {
                DorratiaHwOpenSDK.getInstance().openSurveyView(content);
            }
        } else if (key.equals(SendKey.platform_sevice)) {
            if (DorratiaHwOpenSDK.getInstance().isSupportCustomServiceCenter()) {
                openSevice();
            }
        } else if (key.equals(SendKey.complete_info_gift)) {
            if (DorratiaHwOpenSDK.getInstance().isSupportCompleteInfo()) {
                DorratiaHwOpenSDK.getInstance().openCompleteInfo(content);
            }
        } else if(key.equals(SendKey.eventreport)){
            eventReport(data);
        } else if (key.equals(SendKey.openFbShare)) {
            Log.d(TAG, "SendKey.openFbShare)");
            Log.d(TAG, "SendKey.openFbShare)"+DorratiaHwOpenSDK.getInstance().isSupportFbShare());

            if (DorratiaHwOpenSDK.getInstance().isSupportFbShare()) {
                DorratiaHwOpenSDK.getInstance().openFbShare(content);
                Log.d(TAG, "openFbShare)");
            }
        } else if (key.equals(SendKey.openDianzan)) {
            Log.d(TAG, "SendKey.isSupportDianzan)"+DorratiaHwOpenSDK.getInstance().isSupportDianzan());
            if (DorratiaHwOpenSDK.getInstance().isSupportDianzan()) {
                DorratiaHwOpenSDK.getInstance().openDianzan(content);
                Log.d(TAG, "openDianzan");
            }
        } else if (key.equals(SendKey.openGooglePlayInappReview)) {
            Log.d(TAG, "openGooglePlayInappReview"+DorratiaHwOpenSDK.getInstance().isSupportGooglePlayInappReview());

            if (DorratiaHwOpenSDK.getInstance().isSupportGooglePlayInappReview()) {
                DorratiaHwOpenSDK.getInstance().openGooglePlayInappReview(content);
                Log.d(TAG, "isSupportGooglePlayInappReview");
            }
        } else if (key.equals(SendKey.open_links)) {
            openLinks(data);
        }  else if (key.equals(SendKey.check_word)) {
            checkWordHandler(data);
        }  else if (key.equals(SendKey.play_video)) {
            content.playVideo();
        }
    }

    /**
     * The result arrives asynchronously in onLoginResult, which caches and may send it.
     */
    private static void loginHandler() {
        DorratiaHwOpenSDK.getInstance().login(content);
    }

    /**
     * Builds an order from the game's fields plus the stored login ids. A missing or wrong-typed
     * field throws JSONException, which drops the whole order without telling the game. vipGrade
     * is read as a string and converted with Integer.valueOf, while roleLevel, amount and
     * timestamp are read as JSON ints. The payment result arrives in onPayResult.
     */
    private static void gamePay(JSONObject data) {
        if (data == null) {
            Log.d(TAG, "充值订单数据错误!");
            return;
        }
        PayOrder pOrder = null;
        try {
            pOrder = new PayOrder();
            pOrder.setOpenId(loginDatas.getOpenId());
            pOrder.setSnOpenId(loginDatas.getSnOpenId());
            pOrder.setAreaId(data.getString("areaId"));
            pOrder.setAreaName(data.getString("areaName"));
            pOrder.setRoleId(data.getString("roleId"));
            pOrder.setRoleName(data.getString("roleName"));
            pOrder.setRoleLevel(data.getInt("roleLevel"));
            pOrder.setVipGrade(Integer.valueOf(data.getString("vipGrade")));
            pOrder.setProductId(data.getString("productId"));
            pOrder.setProductName(data.getString("productName"));
            pOrder.setProductDescribe(data.getString("productDescribe"));
            pOrder.setGameOrderNo(data.getString("gameOrderNo"));
            pOrder.setAmount(data.getInt("amount"));
            pOrder.setExtension(data.getString("extension"));
            pOrder.setTimestamp(data.getInt("timestamp"));
            pOrder.setSign(data.getString("sign"));
        } catch (JSONException e) {
            pOrder = null;
            Log.e(TAG, e.getMessage());
        }
        if (pOrder != null) {
            DorratiaHwOpenSDK.getInstance().pay(content, pOrder);
        }
    }

    /**
     * Expects {"type":n,"paramData":{...}}. Type 6 returns before anything is sent to the SDK.
     * areaName is URL-decoded as UTF-8, so "a%20b" becomes "a b". The create time is the moment of
     * reporting, and any exception is logged and dropped.
     */
    private static void gameReport(JSONObject data) {
        if (data == null) {
            Log.d(TAG, "游戏上报数据错误!");
            return;
        }
        try {
            int type = data.getInt("type");
            if(type == 6) {
                return;
            }
            JSONObject jsonData = data.getJSONObject("paramData");
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setOpenId(loginDatas.getOpenId());
            roleInfo.setSnOpenId(loginDatas.getSnOpenId());
            roleInfo.setAreaId(jsonData.getString("areaId"));
            roleInfo.setAreaName(URLDecoder.decode(jsonData.getString("areaName"), "utf-8"));
            roleInfo.setRoleId(jsonData.getString("roleId"));
            roleInfo.setRoleName(jsonData.getString("roleName"));
            roleInfo.setRoleLevel(jsonData.getInt("roleLevel"));
            roleInfo.setVipGrade(jsonData.getInt("vipGrade"));
            roleInfo.setMoneyNum(jsonData.getInt("moneyNum"));
            roleInfo.setRolePower(jsonData.getInt("rolePower"));
            roleInfo.setCreateTime(new Date(System.currentTimeMillis()));

            DorratiaHwOpenSDK.getInstance().report(content, type, roleInfo);
            Log.e(TAG, type+"数据上报,角色等级:" + roleInfo.getRoleLevel());
        } catch (Exception e) {
            Log.e(TAG, "数据上报异常："  + e.getMessage());
        }
    }

    /**
     * Top-level fields use optString, so an absent one becomes an empty string instead of an
     * error. fbPointName is stored as the point name and pointName as the point value. Only role
     * fields present under params are set on the attached RoleInfo.
     */
    public static void eventReport(JSONObject data) {
        if (data == null) {
            Log.d(TAG, "事件打点数据错误!");
            return;
        }

        try {
            String pointType = data.optString("pointType");
            String pointName = data.optString("pointName");
            String fbPointName = data.optString("fbPointName");
            EventInfo eventInfo = new EventInfo();//事件打点
            eventInfo.setPointType(pointType);
            eventInfo.setPointName(fbPointName);
            eventInfo.setPointValue(pointName);

            RoleInfo params = new RoleInfo();//事件打点属性
            if(data.has("params")) {
                JSONObject jsonData = data.getJSONObject("params");
                if(jsonData.has("areaId"))
                    params.setAreaId(jsonData.getString("areaId"));
                if(jsonData.has("areaName"))
                    params.setAreaName(URLDecoder.decode(jsonData.getString("areaName"), "utf-8"));
                if(jsonData.has("roleId"))
                    params.setRoleId(jsonData.getString("roleId"));
                if(jsonData.has("roleName"))
                    params.setRoleName(jsonData.getString("roleName"));
                if(jsonData.has("roleLevel"))
                    params.setRoleLevel(jsonData.getInt("roleLevel"));
                if(jsonData.has("vipGrade"))
                    params.setVipGrade(jsonData.getInt("vipGrade"));
                if(jsonData.has("moneyNum"))
                    params.setMoneyNum(jsonData.getInt("moneyNum"));
                if(jsonData.has("rolePower"))
                    params.setRolePower(jsonData.getInt("rolePower"));
            }
            DorratiaHwOpenSDK.getInstance().gameEventReport(content, eventInfo, params);
        } catch (Exception e) {
            Log.e(TAG, "事件打点异常："  + e.getMessage());
        }
    }

    /**
     * Deletes the cache root through FileUnit, then confirms with {"clean":"OK!"} under the clean
     * key; the result of the delete is not checked.
     */
    private static void cleanCache() {
        Log.d(TAG, "清除缓存!");
        FileUnit.deleteFile(UpdateProxy.rootPath);

        JSONObject message = new JSONObject();
        try {
            message.put("clean", "OK!");
            sendToGame(SendKey.clean, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing url throws inside the try and is logged, so the SDK is not called.
     */
    private static void openLinks(JSONObject data) {
        if (data == null) {
            Log.d(TAG, "社区url错误!");
            return;
        }
        try {
            String url = data.getString("url");
            DorratiaHwOpenSDK.getInstance().openUrl(content, url);
        } catch (Exception e) {
            Log.e(TAG, "社区url异常："  + e.getMessage());
        }
    }

    private static void openSevice() {
        DorratiaHwOpenSDK.getInstance().openCustomServiceCenter(content);
    }

    /**
     * Sends a save object to the game under the memoryToGame key.
     */
    public static void sendMemoryToGame(JSONObject message) {
        sendToGame(SendKey.memoryToGame, message);
    }

    /**
     * Asks the SDK to filter checkWord. The reply uses the original text itself as a key, plus
     * sourceStr naming it. Example: "abc" filtered to "a*c" sends {"sourceStr":"abc","abc":"a*c"}.
     */
    private static void checkWordHandler(JSONObject data) {
        if (data == null) {
            Log.d(TAG, "文字过滤异常1!");
            return;
        }
        try {
            final String checkStr = data.getString("checkWord");
            DorratiaHwOpenSDK.getInstance().setCheckWord(checkStr, new AbstractSDK.OnCheckWordListener() {
                @Override
                public void onSuccess(String sourceStr, String resultStr) {
                    try {
                        JSONObject message = new JSONObject();
                        message.put("sourceStr", sourceStr);
                        message.put(sourceStr, resultStr);
                        sendToGame(SendKey.check_word, message);
                    } catch (Exception e) {
                        Log.d(TAG, "文字过滤异常3!");
                    }
                }

                @Override
                public void onFault() {
                    try {
                        JSONObject message = new JSONObject();
                        message.put("sourceStr", checkStr);
                        message.put(checkStr, checkStr);
                        sendToGame(SendKey.check_word, message);
                    } catch (Exception e) {
                        Log.d(TAG, "文字过滤异常4!");
                    }
                }

            });
        } catch (Exception e) {
            Log.e(TAG, "文字过滤异常2："  + e.getMessage());
        }
    }


    /** 向游戏发送信息. */
    public static void sendToGame(String key, JSONObject data) {
        if (egretNative == null) {
            Log.d(SEND_TAG, "egretNative为空，发送信息失败！");
            return;
        }
        if (key == null || key.equals("")) {
            Log.d(SEND_TAG, "发送数据key为空！");
            return;
        }

        String sendData = null;
        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("key", key);
            if (data != null) {
                sendObj.put("data", data);
            }
            sendData = sendObj.toString();
        } catch (Exception e) {
            Log.d(SEND_TAG, "json对象toString()错误！");
        }
        if (sendData != null) {
            egretNative.callExternalInterface(SEND_TO_JS, sendData);
        }
    }
}
