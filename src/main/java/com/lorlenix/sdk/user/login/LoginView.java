/*
 * Contract that the login presenter drives: each show method swaps in one page, next to messages,
 * loading and closing.
 */
package com.lorlenix.sdk.user.login;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseView;

/**
 * The login dialog: shows one page at a time.
 */
public interface LoginView extends BaseView<LoginPresenter> {

    void retryAutoLogin();

    String getLoginType();

    void showFirstLogin();

    void showSwitchAccount(UserInfo userInfo);

    void showChangePwd();

    void showBindPhone();

    void showAskBindPhone(UserInfo userInfo, String action);

    void showRealName(UserInfo userInfo, boolean isCoerce);

    void showMsg(String msg);

    void dismissLoading();

    void close();
}
