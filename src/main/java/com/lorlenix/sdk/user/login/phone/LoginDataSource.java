/*
 * Data-layer contract for SMS-code login: request a code, log in with it, store the resulting
 * account and supply area-code labels. Network replies arrive as raw bodies through the passed
 * observers.
 */
package com.lorlenix.sdk.user.login.phone;

import android.app.Activity;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public interface LoginDataSource {
    void requestSmsCode(String area, String phoneNumber, Observer<ResponseBody> observer);

    void loginWithSmsCode(Activity act, String area, String phoneNumber, String code, Observer<ResponseBody> observer);

    void saveAccount(String userId, String userName, String userPassword, String token, String loginType, String phone);

    String[] getAreaCodes();
}
