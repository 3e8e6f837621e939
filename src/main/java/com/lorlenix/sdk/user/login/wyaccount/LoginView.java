/*
 * Contract that the account-form presenter drives: read typed input, start the request, end
 * loading, open the bind-phone or real-name step, and close on success.
 */
package com.lorlenix.sdk.user.login.wyaccount;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseView;

/**
 * Account form (not user.login.LoginView nor phone.LoginView). getPassword is the typed text.
 */
public interface LoginView extends BaseView<LoginPresenter> {

    String getAccount();

    String getPassword();

    void showMsg(String msg);

    void doLogin();

    void hideLoading();

    void showActionDialog(UserInfo userInfo, String action);

    void showRealNameDialog(UserInfo userInfo, boolean coerce);

    void onLoginComplete();
}
