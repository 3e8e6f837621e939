// Stand-in for the VK SDK (com.vk.api.sdk.VK): the login screen answers at once with the stand-in's VK user and a new
// token; onActivityResult parses it.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.Collection;

import standin.Device;

public class VK {
    private static final int REQUEST_CODE = 282;
    private static int logins;

    /**
     * The handler is dropped, so it never runs; VK calls it when the token expires.
     */
    public static void addTokenExpiredHandler(VKTokenExpiredHandler handler) {
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        // No login UI: every login succeeds at once for the same user, with a new token each time.
        activity.startActivityForResult(Device.screen("com.vk.api.sdk.AUTH", started -> Device.result(Activity.RESULT_OK,
                new Intent().putExtra("vk_user_id", 10001).putExtra("vk_access_token", "vk-token-" + (++logins)))), REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("vk_access_token")) {
            callback.onLoginFailed(1);
        } else {
            callback.onLogin(new VKAccessToken(data.getIntExtra("vk_user_id", 0), data.getStringExtra("vk_access_token")));
        }
        return true;
    }
}
