/*
 * submit answers the form's button; authenticate gets the Activity and the form's mode, true for
 * login and false for register.
 */
package com.lorlenix.sdk.user.login.wyaccount;

import android.app.Activity;

import com.lorlenix.sdk.base.BasePresenter;

/**
 * Account form presenter (not user.login.LoginPresenter nor phone.LoginPresenter).
 */
public interface LoginPresenter extends BasePresenter {

    void submit();

    void authenticate(Activity activity, boolean isLogin);
}
