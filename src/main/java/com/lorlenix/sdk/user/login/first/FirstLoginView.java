/*
 * First login page contract: opens account login or register, visitor login, or phone login.
 */
package com.lorlenix.sdk.user.login.first;

import com.lorlenix.sdk.base.BaseView;

public interface FirstLoginView extends BaseView<FirstLoginPresenter> {

    void openAccountLogin(boolean isRegister);

    void openVisitorLogin();

    void openPhoneLogin();
}
