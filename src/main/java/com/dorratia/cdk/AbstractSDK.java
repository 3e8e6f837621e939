/*
 * Base class that a channel extends. The channel implements the abstract login, pay, report and
 * lifecycle calls, and it reports outcomes through the protected helpers. The helpers turn those
 * outcomes into DorratiaCallback calls on dorratiaCallback. Every helper does nothing while that
 * field is null, so results that arrive before it is set are dropped. pay builds the order JSON
 * here and passes it, together with the original order, to the channel's toPay. loginSuccess
 * builds the signed LoginParams that the game receives.
 */
package com.dorratia.cdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

/** A channel's side of the kit: the channel implements the calls and reports back through the helpers. */
public abstract class AbstractSDK {
    private static final String TAG = "[AbstractSDK]";
    /**
     * This class never assigns the field; only a subclass can set it, and until it does every
     * helper below skips its callback.
     */
    protected DorratiaCallback dorratiaCallback;

    public interface OnCheckWordListener {
        void onSuccess(String sourceStr, String resultStr);

        void onFault();
    }

    protected abstract void applicationImplement(Application application);

    protected abstract void toPay(Activity activity, JSONObject jsonObject, PayOrder payOrder);

    public abstract void init(Activity activity, DorratiaCallback dorratiaCallback);

    public abstract void login(Activity activity);

    public abstract void report(Activity activity, int reportType, RoleInfo roleInfo);

    public abstract void gameEventReport(Activity activity, EventInfo eventInfo, RoleInfo roleInfo);

    public abstract void logout(Activity activity);

    public abstract void exit(Activity activity);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * These three have empty defaults, so a channel overrides only the ones it needs.
     */
    public void onConfigurationChanged(Activity activity, Configuration config) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /** The order JSON toPay reads; there is no platform order service, so the game's order number is the issued one. */
    public void pay(Activity activity, PayOrder order) {
        // If building the JSON throws, json stays null and toPay is still called, so toPay must
        // accept a null first argument.
        JSONObject json = null;
        try {
            json = new JSONObject().put("areaId", order.getAreaId()).put("areaName", order.getAreaName())
                    .put("productName", order.getProductName()).put("productId", order.getProductId())
                    .put("roleId", order.getRoleId()).put("roleLevel", order.getRoleLevel())
                    .put("roleName", order.getRoleName()).put("issueOrderNo", order.getGameOrderNo())
                    .put("amount", order.getAmount()).put("extension", order.getExtension());
        } catch (JSONException e) {
            Log.e(TAG, "pay json: " + e.getMessage());
        }
        toPay(activity, json, order);
    }

    protected void initHtCallSuc() {
        // Init success carries INIT_SUCCESS (0), while a failure carries FAIL (-1) with the
        // channel's message.
        if (dorratiaCallback != null) dorratiaCallback.onInitResult(DorratiaCallback.INIT_SUCCESS, "init success");
    }

    protected void initHtCallFail(String msg) {
        if (dorratiaCallback != null) dorratiaCallback.onInitResult(DorratiaCallback.FAIL, msg);
    }

    /** json is the channel's {uid, token}; the uid serves as both ids, signed with the token and the time. */
    protected void loginSuccess(JSONObject json, boolean isSwitchAccount) {
        String uid = json.optString("uid");
        // Seconds since the epoch: 1234567 ms becomes 1234, and LoginParams receives that same
        // value.
        long timestamp = System.currentTimeMillis() / 1000;
        LoginParams params = new LoginParams();
        params.setOpenId(uid);
        params.setSnOpenId(uid);
        params.setTimestamp(timestamp);
        // The pieces are joined without separators and missing keys become empty, so uid "42",
        // token "abc" and time 1234 sign the string "42abc1234".
        params.setSign(md5(uid + json.optString("token") + timestamp));
        params.setSnUserInfoJson(json.toString());
        // The params are built even when no callback is set; in that case they are simply
        // discarded.
        if (dorratiaCallback == null) return;
        // On an account switch the game first receives onSwitchAccount and then onLoginResult,
        // both with the same params.
        if (isSwitchAccount) dorratiaCallback.onSwitchAccount(params);
        dorratiaCallback.onLoginResult(DorratiaCallback.LOGIN_SUCCESS, params);
    }

    protected void loginHtCallFail(String msg, int code) {
        Log.d(TAG, msg);
        // A failed login passes the channel's own code as loginRes and null params, so the game
        // must not read the params when the code is not LOGIN_SUCCESS.
        if (dorratiaCallback != null) dorratiaCallback.onLoginResult(code, null);
    }

    protected void payHtCallSuc(String msg) {
        if (dorratiaCallback != null) dorratiaCallback.onPayResult(DorratiaCallback.PAY_SUCCESS, msg);
    }

    protected void payHtCallFail(String msg, int code) {
        if (dorratiaCallback != null) dorratiaCallback.onPayResult(code, msg);
    }

    protected void onLogoutHtCall() {
        if (dorratiaCallback != null) dorratiaCallback.onLogout();
    }

    protected void onExitHtCall() {
        if (dorratiaCallback != null) dorratiaCallback.onExit();
    }

    /**
     * Event errors are only logged; the game receives no callback for them.
     */
    protected void eventHttpLog(String msg, int code) {
        Log.e(TAG, "event " + code + ": " + msg);
    }

    private static String md5(String s) {
        try {
            // BigInteger(1, …) reads the digest as positive. %032x restores the leading zeros that
            // BigInteger drops, so a digest that starts with byte 0x0f still yields 32 hex digits.
            // Any exception yields "".
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            return "";
        }
    }
}
