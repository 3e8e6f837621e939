/*
 * Adapts the AbstractSDK contract to WySDK. applicationImplement reads the app credentials that
 * init later passes to WySDK.init, and login stores the user's uid and token, which pay and role
 * reports then attach. Each WySDK callback becomes the matching base-class notification, such as
 * initHtCallSuc, loginSuccess, payHtCallFail or onExitHtCall, and activity lifecycle, permission
 * and result events are forwarded to WySDK. Because the credentials and uid are filled in only by
 * earlier calls, applicationImplement must run before init, and login must succeed before pay or
 * report carry a real uid.
 */
package com.dorratia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.EventInfo;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.dorratia.cdk.util.ManifestMetaDataUtil;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.api.listener.OnExitListener;
import com.lorlenix.sdk.api.listener.SwitchAccountListener;

import org.json.JSONObject;

public class Channel extends AbstractSDK {

    /**
     * Set by init and used by onNewIntent and onActivityResult in place of the activity they
     * receive, so those forward null if init has not run.
     */
    Activity activity;
    /**
     * Stay empty strings until applicationImplement reads them from the manifest meta-data keys
     * APP_ID and APP_SECRET.
     */
    private String appId = "";
    private String appSecret = "";
    /**
     * Both null until a WySDK login succeeds; uid is then sent with payments and with every role
     * report.
     */
    private String uid;
    private String token;

    @Override
    protected void applicationImplement(Application application) {
        WySDK.initApplication(application);
        appId = ManifestMetaDataUtil.getMetaDataInApplicaiton(application, "APP_ID");
        appSecret = ManifestMetaDataUtil.getMetaDataInApplicaiton(application, "APP_SECRET");
    }

    @Override
    protected void toPay(Activity activity, JSONObject jsonObject, PayOrder payOrder) {
        // A null order JSON is reported with code 1, while a failure returned by WySDK below uses
        // code 0, so the base class can tell the two causes apart.
        if (jsonObject == null) {
            Log.e("[SampleSDK]", "支付失败");
            payHtCallFail("平台支付失败：返回json为null", 1);
        } else {
            WyPayInfo payInfo = new WyPayInfo();
            // Each field copies one order JSON key; optString turns a missing key into an empty
            // string rather than failing.
            payInfo.setServerId(jsonObject.optString("areaId", ""));
            payInfo.setServerName(jsonObject.optString("areaName", ""));
            payInfo.setItem(jsonObject.optString("productName", ""));
            payInfo.setItemId(jsonObject.optString("productId", ""));
            payInfo.setRoleId(jsonObject.optString("roleId", ""));
            payInfo.setRoleLevel(jsonObject.optString("roleLevel", ""));
            payInfo.setRoleName(jsonObject.optString("roleName", ""));
            payInfo.setCpBillNo(jsonObject.optString("issueOrderNo", ""));
            payInfo.setOrderAmount(jsonObject.optString("amount", ""));
            payInfo.setUid(this.uid);
            payInfo.setExtraInfo(jsonObject.optString("extension", ""));
            // The result reaches the base class only through this listener: success as
            // payHtCallSuc with the channel's text, failure as payHtCallFail with code 0.
            WySDK.pay(activity, payInfo, new CallBackListener<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.d("[SampleSDK]", "回调了成功：" + s);
                    payHtCallSuc("支付成功:"+s);
                }

                @Override
                public void onFail(String msg) {
                    Log.d("[SampleSDK]", "回调了失败:" + msg);
                    payHtCallFail("渠道支付失败:" + msg, 0);
                }
            });
        }
    }

    @Override
    public void init(Activity activity, DorratiaCallback dorratiaCallback) {
        this.activity = activity;
        this.dorratiaCallback = dorratiaCallback;
        // WySDK.onCreate is issued here with the stored activity rather than in onCreate, which is
        // left empty.
        WySDK.onCreate(this.activity);
        WySDK.setAdjustLog(false);/*关闭adjust SDK 日志*/
        // appId and appSecret are the values read by applicationImplement, or empty strings if it
        // has not run; the outcome is relayed to initHtCallSuc or initHtCallFail.
        WySDK.init(appId, appSecret, this.activity, true, new CallBackListener<String>() {
            @Override
            public void onSuccess(String o) {
                Log.i("[SampleSDK]", "初始化成功");
                initHtCallSuc();
            }

            @Override
            public void onFail(String s) {
                Log.i("[SampleSDK]", "游戏初始化失败：" + s);
                initHtCallFail("初始化失败:" + s);
            }
        });
        /*设置游戏SDK切换账号回调*/
        WySDK.setSwitchAccountListener(new SwitchAccountListener() { //设置切换账号回调监听
            @Override
            public void onLogout() {
                Log.d("[SampleSDK]", "onLogoutSuccess");
                onLogoutHtCall();
            }
        });
    }

    @Override
    public void login(Activity activity) {

        WySDK.login(activity, new CallBackListener<WyUserInfo>() {
            @Override
            public void onSuccess(WyUserInfo wyUserInfo) {
                // uid and token are stored first, so later pay and report calls have them even if
                // building or delivering the login JSON fails.
                uid = wyUserInfo.getUid();
                token = wyUserInfo.getToken();
                Log.i("[SampleSDK]", "onLoginSuccess");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", uid);
                    jsonObject.put("token", token);
                    // The uid and token go to the base class as a JSON object; any exception from
                    // put or from loginSuccess is caught below and reported as a login failure
                    // with code 0.
                    loginSuccess(jsonObject, false);
                } catch (Exception e) {
                    Log.d("[SampleSDK]", "登录异常：uid" + uid);
                    loginHtCallFail("渠道登录失败:" + e.getMessage(), 0);
                }
            }

            @Override
            public void onFail(String s) {
                Log.d("[SampleSDK]", "onLoginCancell：" + s);
                loginHtCallFail("渠道登录失败:" + s, 0);
            }
        });

    }

    @Override
    public void report(Activity activity, int reportType, RoleInfo roleInfo) {
        try {
            // reportType selects the WySDK call: 1 select server, 2 create role, 3 enter game, 4
            // commit role info; any other value only logs.
            if (reportType == 1) {
                WySDK.selectServer(roleInfo.getAreaId(), roleInfo.getAreaName(), uid);
            } else if (reportType == 3) {
                WyRoleInfo wyRoleInfo = new WyRoleInfo();
                wyRoleInfo.setUid(this.uid);
                wyRoleInfo.setGameServerId(roleInfo.getAreaId());
                wyRoleInfo.setGameServerName(roleInfo.getAreaName());
                // Appending an empty string turns the level into the text WyRoleInfo takes, e.g.
                // 35 becomes "35".
                wyRoleInfo.setRoleLev(roleInfo.getRoleLevel() + "");
                wyRoleInfo.setRoleName(roleInfo.getRoleName());
                wyRoleInfo.setRoleId(roleInfo.getRoleId());
                WySDK.enterGame(wyRoleInfo);
            } else if (reportType == 2) {
                WyRoleInfo wyRoleInfo = new WyRoleInfo();
                wyRoleInfo.setUid(this.uid);
                wyRoleInfo.setGameServerId(roleInfo.getAreaId());
                wyRoleInfo.setGameServerName(roleInfo.getAreaName());
                // A newly created role is always reported at level "1", whatever level roleInfo
                // holds.
                wyRoleInfo.setRoleLev("1");
                wyRoleInfo.setRoleName(roleInfo.getRoleName());
                wyRoleInfo.setRoleId(roleInfo.getRoleId());
                WySDK.createRoleInfo(wyRoleInfo);
            } else if (reportType == 4) {
                WyRoleInfo wyRoleInfo = new WyRoleInfo();
                wyRoleInfo.setUid(this.uid);
                wyRoleInfo.setGameServerId(roleInfo.getAreaId());
                wyRoleInfo.setGameServerName(roleInfo.getAreaName());
                wyRoleInfo.setRoleLev(roleInfo.getRoleLevel() + "");
                wyRoleInfo.setRoleName(roleInfo.getRoleName());
                wyRoleInfo.setRoleId(roleInfo.getRoleId());
                WySDK.commitRoleInfo(wyRoleInfo);
            }

            Log.d("[SampleSDK]", "上报参数：" + roleInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
            if (reportType == 3) {//如果为进入游戏，记录上报失败
                eventHttpLog(String.format("上报失败：%s", e.getMessage()), 10007);//用于记录游戏事件日志
            }
        }
    }

    @Override
    public void gameEventReport(Activity activity, EventInfo eventInfo, RoleInfo roleInfo) {
        Log.d("[SampleSDK]", "进入自定义事件上报 eventInfo:" + eventInfo + ",roleInfo：" + roleInfo.toString());
        // Only the point name and value reach WySDK; the other arguments are null, and the point
        // token is only logged.
        WySDK.logEvent(null, null, eventInfo.getPointName(), eventInfo.getPointValue(), null);
        Log.d("[SampleSDK]", "特殊自定义事件上报"
                + "pointName：" + eventInfo.getPointName()
                + ";pointToken:" + eventInfo.getPointToken()
                + ";pointValue:" + eventInfo.getPointValue()
        );
    }

    @Override
    public void logout(Activity activity) {
        WySDK.logout();
    }

    @Override
    public void exit(Activity activity) {
        // The base class hears of the exit only through onExitHtCall, which runs when WySDK
        // invokes onExit.
        WySDK.exit(activity, new OnExitListener() {
            @Override
            public void onExit() {
                onExitHtCall();
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {
        WySDK.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        WySDK.onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        WySDK.onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        WySDK.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        WySDK.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        WySDK.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        WySDK.onNewIntent(this.activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        WySDK.onActivityResult(this.activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {
        // The base-class handling runs first, then WySDK's.
        super.onConfigurationChanged(activity, config);
        WySDK.onConfigurationChanged(activity, config);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        WySDK.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // WySDK's permission hook takes no activity, only the request code and the results.
        WySDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
