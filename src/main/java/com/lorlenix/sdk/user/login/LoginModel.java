/*
 * Model contract for the login page: it checks and reads saved accounts, stores one, and sends a
 * login request whose raw response reaches the Observer.
 */
package com.lorlenix.sdk.user.login;

import io.reactivex.Observer;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.info.UserInfo;

/**
 * Saved accounts and the token-check login. requestLogin takes (account, pwd, loginType) by
 * position.
 */
public interface LoginModel {

    boolean hasNoLocalAccounts();

    UserInfo getLocalUserInfo();

    void saveAccount(UserInfo userInfo);

    void requestLogin(String account, String pwd, String loginType, Observer<ResponseBody> observer);
}
