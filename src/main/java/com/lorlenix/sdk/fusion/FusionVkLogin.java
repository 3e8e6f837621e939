/*
 * Connects VK sign-in to the platform's fusion login. init checks whether the VK SDK class is
 * present and reads the VK app id from an integer resource. login then starts VK authorization,
 * and the host activity must pass its result to handleActivityResult. That method takes the VK
 * token, keeps the user id and token in SdkGlobals.vkUserInfo, and calls fusionLogin, which
 * exchanges them through WySDK.fusionSdkLogin. Every outcome goes to the shared static
 * WyMiddle.sLoginCallbackListener and is dropped when it is null, and init must run first or both
 * entry points treat VK as unavailable.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKTokenExpiredHandler;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.VkUserInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.utils.AppHelper;

import java.util.ArrayList;

public class FusionVkLogin {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile FusionVkLogin instance;
    private String loginType = "vk";
    public String appId = "";
    /**
     * Stays false until init finds the VK class, so any call made before init takes the
     * not-configured path.
     */
    private boolean vkEnabled = false;

    public static FusionVkLogin getInstance() {
        if (instance == null) {
            synchronized (FusionVkLogin.class) {
                if (instance == null) {
                    instance = new FusionVkLogin();
                }
            }
        }
        return instance;
    }

    /**
     * Single gate for login and handleActivityResult. It is true only after init saw the VK class
     * and read a non-zero id.
     */
    private boolean isVkConfigured() {
        // appId is "0" when the resource is missing. That case counts as not configured.
        return vkEnabled && !TextUtils.isEmpty(appId) && !appId.equals("0");
    }

    public void init() {
        vkEnabled = FusionSdk.getInstance().hasClass("com.vk.api.sdk.VK");
        if (vkEnabled) {
            // The app id comes from an integer resource and is stored as a string. A missing
            // value becomes "0".
            appId = String.valueOf(AppHelper.getInteger2(AppHelper.getResourceId("com_vk_sdk_AppId", "integer")));
            if (!TextUtils.isEmpty(appId) && !appId.equals("0")) {
                VK.addTokenExpiredHandler(new VKTokenExpiredHandler() {
                    @Override
                    public void onTokenExpired() {
                    }
                });
            }
        }
    }

    /**
     * Without configuration it reports failure at once and does not start VK. With it, the VK
     * screen's result comes back to the activity, which must forward it to handleActivityResult.
     */
    public void login(Activity activity) {
        if (isVkConfigured()) {
            ArrayList<VKScope> list = new ArrayList<>();
            list.add(VKScope.WALL);
            list.add(VKScope.PHOTOS);
            VK.login(activity, list);
        } else {
            if (WyMiddle.sLoginCallbackListener != null) {
                WyMiddle.sLoginCallbackListener.onFail(AppHelper.getString(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:There is no vk service or appid");
            }
        }
    }

    /**
     * The server response decides the outcome. On success the login view is removed before the
     * listener is told, and a failure message is passed on unchanged.
     */
    public void fusionLogin(final Activity activity, String userId, String token) {
        WySDK.fusionSdkLogin(activity, loginType, appId, userId, token, null, new CallBackListener<WyUserInfo>() {
            @Override
            public void onSuccess(WyUserInfo wyUserInfo) {
                WyMiddle.removeLoginView();
                if (WyMiddle.sLoginCallbackListener != null) {
                    WyMiddle.sLoginCallbackListener.onSuccess(wyUserInfo);
                }
            }

            @Override
            public void onFail(String data) {
                if (WyMiddle.sLoginCallbackListener != null) {
                    WyMiddle.sLoginCallbackListener.onFail(data);
                }
            }
        });
    }

    /**
     * When VK is not configured nothing happens, and no failure is reported either.
     */
    public void handleActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (isVkConfigured()) {
            final VKAuthCallback callback = new VKAuthCallback() {
                @Override
                public void onLogin(VKAccessToken vkAccessToken) {
                    // The view is removed before the id and token are checked, so it is already
                    // gone when the empty-credential failure below is reported.
                    WyMiddle.removeLoginView();
                    final String id = String.valueOf(vkAccessToken.getUserId());
                    final String token = vkAccessToken.getAccessToken();
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(token)) {
                        // Stored before the server call, so it stays set even if fusionLogin later
                        // fails.
                        SdkGlobals.vkUserInfo = new VkUserInfo(id, token);
                        fusionLogin(activity, id, token);
                    } else {
                        if (WyMiddle.sLoginCallbackListener != null) {
                            WyMiddle.sLoginCallbackListener.onFail(AppHelper.getString(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:vk user is null");
                        }
                    }
                }

                @Override
                public void onLoginFailed(int errorCode) {
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail(AppHelper.getString(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:" + errorCode);
                    }
                }
            };

            // A null intent skips VK entirely. When VK.onActivityResult returns false for a result
            // that is not VK's, the same failure is reported, so forwarding an unrelated result
            // here while VK is configured triggers onFail.
            if (data == null || !VK.onActivityResult(requestCode, resultCode, data, callback)) {
                if (WyMiddle.sLoginCallbackListener != null) {
                    WyMiddle.sLoginCallbackListener.onFail(AppHelper.getString(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:data is null");
                }
            }
        }
    }
}
