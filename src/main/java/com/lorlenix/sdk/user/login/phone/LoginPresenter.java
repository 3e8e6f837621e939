/*
 * Actions the phone-login screen asks of its presenter: log in, send a code, list areas.
 */
package com.lorlenix.sdk.user.login.phone;

import android.app.Activity;

import com.lorlenix.sdk.base.BasePresenter;

public interface LoginPresenter extends BasePresenter {
    void login(final Activity activity);

    void sendSmsCode();

    void showAreaList();
}
