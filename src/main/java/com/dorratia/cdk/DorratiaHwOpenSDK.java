/*
 * Singleton facade the game calls. Construction loads the channel by reflection, and each method
 * then either forwards to the channel, moves the call onto the UI thread, or answers locally. init
 * stores the game's callback and gives the channel first the Application and then the Activity
 * with the callback; the channel reports back through AbstractSDK's helpers. The optional feature
 * checks return false and their open methods do nothing. isGamePay and setCheckWord answer at once
 * through their callbacks.
 */
package com.dorratia.cdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dorratia.cdk.inter.FunctionEventType;
import com.dorratia.cdk.inter.SwitchCallback;
import com.lorlenix.sdk.utils.AppHelper;

/**
 * The game's entry to the kit. It loads the one channel, com.dorratia.Channel, by name and forwards every call to it.
 * The platform panels and prompts are off: no channel here offers them.
 */
public class DorratiaHwOpenSDK {
    private static final String TAG = "[DorratiaHwOpenSDK]";
    /**
     * getInstance is not synchronized, so its first call must come from a single thread.
     */
    private static DorratiaHwOpenSDK instance;
    private AbstractSDK channel;
    private DorratiaCallback callback;
    private boolean release;

    private DorratiaHwOpenSDK() {
        try {
            // The class must extend AbstractSDK and have a no-argument constructor. Any failure,
            // such as a missing class or a failed cast, is logged and leaves channel null.
            channel = (AbstractSDK) Class.forName("com.dorratia.Channel").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "channel: " + e);
        }
    }

    public static DorratiaHwOpenSDK getInstance() {
        if (instance == null) {
            instance = new DorratiaHwOpenSDK();
        }
        return instance;
    }

    public void setEnvironmentRelease(boolean release) {
        this.release = release;
    }

    public void init(Activity activity, DorratiaCallback callback) {
        this.callback = callback;
        // Only init checks for a missing channel; all other methods assume channel is set.
        if (channel == null) {
            // The callback must not be null here; it is the only way this failure reaches the
            // game.
            callback.onInitResult(DorratiaCallback.FAIL, "no channel");
            return;
        }
        // The channel receives the Application before its init runs.
        channel.applicationImplement(activity.getApplication());
        channel.init(activity, callback);
    }

    public String getSnKey() {
        // Looks up the string resource named channel_sn_key; getZoneKey does the same with
        // channel_zone_key.
        return AppHelper.getString2(AppHelper.getResourceId("channel_sn_key", "string"));
    }

    public String getZoneKey() {
        return AppHelper.getString2(AppHelper.getResourceId("channel_zone_key", "string"));
    }

    /** The game calls from the engine's thread; the Wy SDK logs in and pays only on the main thread. */
    public void login(Activity activity) {
        // The method returns before the channel runs, and the login outcome arrives later on the
        // stored callback.
        activity.runOnUiThread(() -> channel.login(activity));
    }

    public void pay(Activity activity, PayOrder order) {
        activity.runOnUiThread(() -> channel.pay(activity, order));
    }

    public void report(Activity activity, int type, RoleInfo roleInfo) {
        // Unlike login and pay, report and the calls below run on the caller's thread.
        channel.report(activity, type, roleInfo);
    }

    public void gameEventReport(Activity activity, EventInfo eventInfo, RoleInfo roleInfo) {
        channel.gameEventReport(activity, eventInfo, roleInfo);
    }

    public void logout(Activity activity) {
        channel.logout(activity);
    }

    public void exit(Activity activity) {
        channel.exit(activity);
    }

    public void getSwitchStat(SwitchCallback switchCallback) {
        // Every flag is false here, so the game synchronously receives four closed switches, one
        // per FunctionEventType.
        switchCallback.open(FunctionEventType.QUESTIONNAIRE, isSupportSurveyView());
        switchCallback.open(FunctionEventType.COMPLETE_INFO, isSupportCompleteInfo());
        switchCallback.open(FunctionEventType.CUSTOMER_SERVICE, isSupportCustomServiceCenter());
        switchCallback.open(FunctionEventType.USER_CENTER, isSupportUserCenter());
    }

    public boolean isSupportSurveyView() { return false; }
    public boolean isSupportCompleteInfo() { return false; }
    public boolean isSupportCustomServiceCenter() { return false; }
    public boolean isSupportUserCenter() { return false; }
    public boolean isSupportFbShare() { return false; }
    public boolean isSupportDianzan() { return false; }
    public boolean isSupportGooglePlayInappReview() { return false; }

    public void openSurveyView(Activity activity) {}
    public void openCompleteInfo(Activity activity) {}
    public void openCustomServiceCenter(Activity activity) {}
    public void openUserCenter(Activity activity) {}
    public void openFbShare(Activity activity) {}
    public void openDianzan(Activity activity) {}
    public void openGooglePlayInappReview(Activity activity) {}

    public void openUrl(Activity activity, String url) {
        // No chooser is shown; if no app handles the URL, startActivity throws
        // ActivityNotFoundException to the caller.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Recharge is always open; the answer goes to the game through onGamePay. */
    public boolean isGamePay() {
        // Before init the callback is null, and only the return value answers.
        if (callback != null) callback.onGamePay(true);
        return true;
    }

    /** No word list is kept here, so every text passes unchanged. */
    public void setCheckWord(String text, AbstractSDK.OnCheckWordListener listener) {
        // The listener runs synchronously on the caller's thread, with the source and result the
        // same string.
        listener.onSuccess(text, text);
    }

    /**
     * Lifecycle events are forwarded unchanged. The three optional ones reach AbstractSDK's empty
     * defaults unless the channel overrides them.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        channel.onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    public void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        channel.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration config) {
        channel.onConfigurationChanged(activity, config);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        channel.onWindowFocusChanged(activity, hasFocus);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
