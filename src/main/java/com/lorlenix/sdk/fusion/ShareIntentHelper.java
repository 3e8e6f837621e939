/*
 * Singleton that opens outside apps for sharing and contact. It sends plain text with ACTION_SEND
 * to one of three app packages chosen by a channel code, runs Facebook SDK sharing and the friend
 * finder through FacebookShareHelper, opens a Facebook page, and starts an SMS composer. Failures
 * are reported to the user as a toast built from the wy_check_client_install string instead of
 * being thrown.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.ui.usercenter.UserCenterSidebarFrameLayout;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.AppInstallUtils;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * Fb/ins/信息/facebook主页/系统分享
 */
public class ShareIntentHelper {

    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private static volatile ShareIntentHelper instance;

    public static ShareIntentHelper getInstance() {
        if (instance == null) {
            synchronized (ShareIntentHelper.class) {
                if (instance == null) {
                    instance = new ShareIntentHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 调用系统分享
     */
    public void shareViaSystem(Activity activity, String channel, String content) {
        String packageName = "";
        // Only the codes "0", "1" and "2" map to a package. Any other code, such as "3", leaves
        // the name empty, and the check below then shows the toast and returns.
        switch (channel) {
            case "0":
                packageName = "com.facebook.katana";
                break;
            case "1":
                packageName = "com.facebook.orca";
                break;
            case "2":
                packageName = "com.instagram.android";
                break;
        }
        if (TextUtils.isEmpty(packageName) || !AppInstallUtils.isAppInstalled(activity, packageName)) {
            LogUtils.error("system share error no app");
            ToastUtils.show(AppHelper.getString2(AppHelper.getResourceId("wy_check_client_install", "string")));
            return;
        }
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, content);
            share.setType("text/plain");
            // Added because the intent may be started from a context outside a task.
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Limits the intent to the chosen app, so no chooser is shown and an app without a
            // matching activity throws into the catch below.
            share.setPackage(packageName);
            activity.startActivity(share);
        } catch (Exception e) {
            ToastUtils.show(AppHelper.getString2(AppHelper.getResourceId("wy_check_client_install", "string")));
            LogUtils.error("system share error");
        }
    }

    /**
     * 调用facebook的api分享
     */
    public void shareToFacebook(Activity activity, String quote, String conentUrl, String localPath) {
        if (activity != null) {
            // 初始化fb回调
            UserCenterSidebarFrameLayout.callbackManager = FacebookShareHelper.initCallbackManager(activity);
            FacebookShareHelper.shareContent(activity, quote, conentUrl, localPath);
        }
    }

    /**
     * Always creates a new manager and then shows the friend finder dialog. A null activity is
     * ignored.
     */
    public void initFacebook(Activity activity) {
        if (activity != null) {
            // 初始化fb回调
            FacebookShareHelper.initCallbackManager(activity);
            FacebookShareHelper.showFriendFinderDialog(activity);
        }
    }

    /**
     * 打开facebook官方主页
     */
    public void openFacebookPage(Activity activity, String fbPageUrl) {
        try {
            // start facebook activity
            if (TextUtils.isEmpty(fbPageUrl)) {
                if (TextUtils.isEmpty(SdkGlobals.facebookPageUrl)) {
                    return;
                }
                fbPageUrl = SdkGlobals.facebookPageUrl;
            }
            if (activity != null && !TextUtils.isEmpty(fbPageUrl)) {
                Intent pageIntent = new Intent();
                pageIntent.setAction(Intent.ACTION_VIEW);
                // The page URL is converted into an app deep link or left as a web link, depending
                // on whether the Facebook app is installed.
                pageIntent.setData(Uri.parse(FacebookShareHelper.getFacebookPageUrl(activity, fbPageUrl)));
                activity.startActivity(pageIntent);
            }
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(AppHelper.getString2(AppHelper.getResourceId("wy_check_client_install", "string")));
            LogUtils.debug("facebookPage error");
        }
    }

    /**
     * 打开系统信息发信界面
     */
    public void sendSms(Activity activity, String phone, String contentMsg) {
        // An empty phone number or one not in global format, such as "abc", opens the composer
        // with no recipient. The message body is still filled in.
        if (TextUtils.isEmpty(phone) || !PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
            // 不限定手机
            try {
                Intent smsIntentAnyone = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                smsIntentAnyone.putExtra("sms_body", contentMsg);
                activity.startActivity(smsIntentAnyone);
            } catch (Exception e) {
                ToastUtils.show(AppHelper.getString2(AppHelper.getResourceId("wy_check_client_install", "string")));
                LogUtils.debug("send sms error");
            }
            return;
        }
        try {
            // A number that passes the check is appended after "smsto:" as given.
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
            smsIntent.putExtra("sms_body", contentMsg);
            activity.startActivity(smsIntent);
        } catch (Exception e) {
            ToastUtils.show(AppHelper.getString2(AppHelper.getResourceId("wy_check_client_install", "string")));
            LogUtils.debug("send msg error");
        }
    }
}
