// Stand-in for Facebook LoginManager (com.facebook.login.LoginManager): a login succeeds at once, with the stand-in's
// Facebook user and a new token, through the callback registered last.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import standin.Device;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static int logins;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Only clears the current token; the real one also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logIn() {
        FacebookCallback<LoginResult> cb = callback;
        Device.post(() -> {
            AccessToken token = new AccessToken("fb-token-" + (++logins), FacebookSdk.getApplicationId(), "100000000000001");
            AccessToken.setCurrentAccessToken(token);
            if (cb != null) {
                cb.onSuccess(new LoginResult(token));
            }
        });
    }
}
