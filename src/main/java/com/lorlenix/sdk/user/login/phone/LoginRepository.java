/*
 * Implements the login data layer. Requests are built with ApiRequestBuilder and sent through the
 * HttpClient singleton, accounts are saved through AccountDao, and area labels are served from
 * AreaCodes.
 */
package com.lorlenix.sdk.user.login.phone;

import android.app.Activity;

import io.reactivex.Observer;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.db.AccountDao;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.AreaCodes;
import com.lorlenix.sdk.utils.HttpClient;

public class LoginRepository implements LoginDataSource {

    @Override
    public void requestSmsCode(String area, String phoneNumber, Observer<ResponseBody> observer) {
        // The third argument to the request builder is a purpose string read from a string
        // resource, not user input.
        HttpClient.getInstance().requestSmsCode(ApiRequestBuilder.getInstance().buildSmsCodeRequest(area,
                phoneNumber, AppHelper.getString2(AppHelper.getResourceId("wy_sms_code_login", "string"))), observer);
    }

    @Override
    public void loginWithSmsCode(Activity act, String area, String phoneNumber, String code, Observer<ResponseBody> observer) {
        // The same login-type string goes into the request and, separately, to HttpClient.login.
        // Only area, number and code are filled in; the other request fields are empty strings or
        // null.
        String loginType = AppHelper.getString2(AppHelper.getResourceId("wy_login_type_phone_verification_code", "string"));
        HttpClient.getInstance().login(ApiRequestBuilder.getInstance().buildLoginRequest("", "", "",
                loginType, "", area, phoneNumber, code, "", null), loginType, observer);
    }

    @Override
    public void saveAccount(String userId, String userName, String userPassword, String token, String loginType, String phone) {
        AccountDao.saveAccount(userId, userName,
                userPassword,
                token, loginType, phone);
    }

    @Override
    public String[] getAreaCodes() {
        // Returns the shared static array itself, the same one PhoneLoginFragment reads directly
        // in bindViews.
        return AreaCodes.AREA_LIST;
    }
}
