/*
 * Wraps the Facebook SDK's share dialog and friend finder dialog, and reports each outcome to a
 * static WySDK listener using localized strings. The share dialog reports to the share listener
 * and the friend finder reports to the invite listener. Both dialog methods use the static
 * callbackManager and register their callbacks under requestCode. As the Facebook SDK requires,
 * results reach those callbacks only when the host activity passes its onActivityResult to that
 * same manager. The class also builds a Facebook page link that depends on whether the Facebook
 * app is installed and on its version, and ends the current Facebook session.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.ImageLoader;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * Facebook分享辅助类
 */
public class FacebookShareHelper {

    /**
     * One manager shared by both dialogs. initCallbackManager replaces it, and a dialog registered
     * earlier keeps the manager it was given.
     */
    public static CallbackManager callbackManager;

    /**
     * Both dialogs register under this same code, 99, so their results cannot be told apart by
     * request code.
     */
    public static int requestCode = 99;

    /**
     * Initializes the SDK only if it is not yet initialized. It always creates a new manager,
     * overwrites the static field and returns it.
     */
    public static CallbackManager initCallbackManager(Activity activity) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity);
        }
        callbackManager = CallbackManager.Factory.create();
        return callbackManager;
    }



    /**
     * Starts true and is cleared after the first failed friend finder show, so the Facebook login
     * fallback fires at most once per process. Later show failures go to the invite listener.
     */
    private static boolean loginOnShowFailure = true;

    /**
     * 打开Facebook好友查找弹窗
     */
    public static void showFriendFinderDialog(Activity activity) {
        // A manager is created only when none exists, so a repeat call reuses the previous one.
        if (callbackManager == null) {
            initCallbackManager(activity);
        }

        FriendFinderDialog friendFinderDialog = new FriendFinderDialog(activity);
        // Each callback reads WySDK.sCallBackListenerFbInvite when the result arrives, not when
        // the dialog is registered. When that listener is null, the result is dropped without
        // notice.
        friendFinderDialog.registerCallback(callbackManager, new FacebookCallback<FriendFinderDialog.Result>() {
            @Override
            public void onSuccess(FriendFinderDialog.Result result) {
                LogUtils.debug("Player Finder Dialog closed");
                CallBackListener<String> listener = WySDK.sCallBackListenerFbInvite;
                if (listener != null) {
                    // A closed friend finder counts as success and is reported with the same
                    // success string that sharing uses.
                    listener.onSuccess(AppHelper.getString2(AppHelper.getResourceId("wy_fb_share_success", "string")));
                }
            }

            @Override
            public void onCancel() {
                LogUtils.debug("Player Finder Dialog onCancel");
                CallBackListener<String> listener = WySDK.sCallBackListenerFbInvite;
                if (listener != null) {
                    listener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_fb_share_cancel", "string")));
                }
            }

            @Override
            public void onError(FacebookException error) {
                LogUtils.debug(error.toString());
                CallBackListener listener = WySDK.sCallBackListenerFbInvite;
                if (listener != null) {
                    // The error text from the SDK is appended after ",msg:" so the listener sees
                    // the cause.
                    listener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_fb_share_error", "string")) + ",msg:" + error);
                }
            }
        }, requestCode);

        // Any exception from show is caught here. The first one starts a Facebook login, and later
        // ones are reported to the invite listener.
        try {
            friendFinderDialog.show();
        } catch (Exception e) {
            // 首次尝试失败 执行fb登录
            if (loginOnShowFailure) {
                // This first failure makes no listener callback. Only the login is started.
                FusionLoginManager.getInstance().loginWithFacebook(activity);
                loginOnShowFailure = false;
            } else if (WySDK.sCallBackListenerFbInvite != null) {
                WySDK.sCallBackListenerFbInvite.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_fb_share_error", "string")) + ",msg:" + e);
            }
        }
    }

    /**
     * 使用Fb app分享游戏
     * @param activity
     * @param quote 文本描述
     * @param contentUrl 指明分享的网址链接 二选一
     * @param imagePath 图片地址 二选一
     */
    public static void shareContent(Activity activity, String quote, String contentUrl, String imagePath) {
        if (callbackManager == null) {
            initCallbackManager(activity);
        }

        ShareDialog shareDialog = new ShareDialog(activity);
        // These callbacks report to WySDK.sCallBackListenerFbShare when it is set, and they always
        // show a toast with the same text as well.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                CallBackListener<String> listener = WySDK.sCallBackListenerFbShare;
                if (listener != null) {
                    listener.onSuccess(AppHelper.getString2(AppHelper.getResourceId("wy_fb_share_success", "string")));
                }
                ToastUtils.showMessage(AppHelper.getString2(AppHelper.getResourceId("wy_fb_share_success", "string")));
            }

            @Override
            public void onCancel() {
                CallBackListener<String> listener = WySDK.sCallBackListenerFbShare;
                if (listener != null) {
                    listener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_fb_share_cancel", "string")));
                }
                ToastUtils.showMessage(AppHelper.getString2(AppHelper.getResourceId("wy_fb_share_cancel", "string")));
            }

            @Override
            public void onError(FacebookException error) {
                CallBackListener listener = WySDK.sCallBackListenerFbShare;
                if (listener != null) {
                    listener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_fb_share_error", "string")) + ",error:" + error);
                }
                ToastUtils.showMessage(AppHelper.getString2(AppHelper.getResourceId("wy_fb_share_error", "string")) + ",error:" + error);

            }
        }, requestCode);

        // The value stays null on the photo path and when both inputs are empty, so the show call
        // at the end runs only for link shares.
        ShareLinkContent linkContent = null;
        if (!TextUtils.isEmpty(contentUrl)) {
            if (!TextUtils.isEmpty(quote)) {
                linkContent = new ShareLinkContent.Builder()
                        .setQuote(quote)
                        .setContentUrl(Uri.parse(contentUrl))
                        .build();
            } else if (TextUtils.isEmpty(quote)) {
                // If there is no quote, only the URL is shared.
                linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(contentUrl))
                        .build();
            }
        } else if (!TextUtils.isEmpty(imagePath)) {
            // 图片分享
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The bitmap loads on this background thread; the dialog shows on the UI thread.
                    Bitmap myBitmap = ImageLoader.loadBitmap(imagePath);
                    SharePhoto sharePhoto = new SharePhoto.Builder()
                            .setBitmap(myBitmap)
                            .build();
                    SharePhotoContent photoContent = new SharePhotoContent.Builder()
                            .addPhoto(sharePhoto)
                            .build();
                    // The dialog is shown on the UI thread through the captured activity, after
                    // the bitmap has been built off that thread.
                    activity.runOnUiThread(() -> shareDialog.show(photoContent, ShareDialog.Mode.AUTOMATIC));
                }
            }).start();
        }
        if (linkContent != null) {
            // The link share is shown right away on the caller's thread. AUTOMATIC leaves the SDK
            // to choose how the dialog is presented.
            shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
        }
    }

    public static String getFacebookPageUrl(Context context, String fbUrlPage) {
        PackageManager packageManager = context.getPackageManager();
        String url = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            int versionCode = packageInfo.versionCode;
            if (versionCode >= 3002850) {
                url = "fb://facewebmodal/f?href=" + fbUrlPage;

            } else {
                url = "fb://page/facebookPageId "; //较旧的versionCode使用这种类型的网址
            }
        } catch (PackageManager.NameNotFoundException e) {
            url = fbUrlPage; //FB未安装，使用网络url
        }
        return url;
    }

    /**
     * 登出Fb
     */
    public static void logOut() {
        // The SDK logout is called only when a current access token exists. Otherwise the method
        // does nothing.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

}
