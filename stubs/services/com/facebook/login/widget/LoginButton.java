// Stand-in for the Facebook login button (com.facebook.login.widget.LoginButton): a click logs in through LoginManager.
package com.facebook.login.widget;

import android.app.Fragment;
import android.content.Context;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }

    /**
     * Permissions and fragment are ignored here; a login never asks for or reports them.
     */
    public void setPermissions(List<String> permissions) {
    }

    public void setReadPermissions(String... permissions) {
    }

    public void setFragment(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    @Override
    public boolean performClick() {
        LoginManager.getInstance().logIn();
        return super.performClick();
    }
}
