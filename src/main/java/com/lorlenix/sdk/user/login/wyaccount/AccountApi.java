/*
 * Account data source: login and register send requests whose results go to the Observer, and
 * saveAccount stores the signed-in account.
 */
package com.lorlenix.sdk.user.login.wyaccount;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * Account login and register; passwords come in encrypted.
 */
public interface AccountApi {

    void login(String account, String encPwd, Observer<ResponseBody> observer);

    void register(String account, String encPwd, Observer<ResponseBody> observer);

    void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone);
}
