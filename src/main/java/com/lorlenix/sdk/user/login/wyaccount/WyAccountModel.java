/*
 * Account data source backed by the shared HttpClient and AccountDao. login and register build
 * their requests through ApiRequestBuilder from a password that is already encrypted.
 */
package com.lorlenix.sdk.user.login.wyaccount;

import io.reactivex.Observer;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.db.AccountDao;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.HttpClient;

public class WyAccountModel implements AccountApi {

    @Override
    public void login(String account, String encPwd, Observer<ResponseBody> observer) {
        // The login type comes from a string resource and goes both into the request and to
        // HttpClient; the other request fields are empty and the last one is null.
        String loginType = AppHelper.getString2(AppHelper.getResourceId("wy_login_type_wk_account", "string"));
        HttpClient.getInstance().login(ApiRequestBuilder.getInstance().buildLoginRequest(
                "", account, encPwd, loginType, "", "", "", "", "", null), loginType, observer);
    }

    @Override
    public void register(String account, String encPwd, Observer<ResponseBody> observer) {
        HttpClient.getInstance().register(ApiRequestBuilder.getInstance().buildRegisterRequest(account, encPwd), observer);
    }

    @Override
    public void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        AccountDao.saveAccount(uid, account, pwd, token, loginType, phone);
    }
}
