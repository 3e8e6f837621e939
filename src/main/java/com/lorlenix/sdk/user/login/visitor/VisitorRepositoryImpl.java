/*
 * Sends the two login requests and keeps accounts in the local store. Both requests go through the
 * shared HttpClient with a body from ApiRequestBuilder.buildLoginRequest, and the login type
 * string is also passed as the request's second argument. A new visitor login sends an empty uid,
 * account and pwd. A token check sends the saved values with the check-token type. Saving an
 * account and updating a token go directly to AccountDao.
 */
package com.lorlenix.sdk.user.login.visitor;

import io.reactivex.Observer;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.db.AccountDao;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.HttpClient;

public class VisitorRepositoryImpl implements VisitorRepository {
    @Override
    public void requestVisitorLogin(Observer<ResponseBody> observer) {
        HttpClient.getInstance().request(ApiRequestBuilder.getInstance().buildLoginRequest("", "", "", AppHelper.getString2(AppHelper.getResourceId("wy_login_type_visitor", "string")), "", "", "", "", "", null), AppHelper.getString2(AppHelper.getResourceId("wy_login_type_visitor", "string")), observer);
    }

    @Override
    public void checkToken(String uid, String account, String pwd, Observer<ResponseBody> observer) {
        String loginType = AppHelper.getString2(AppHelper.getResourceId("wy_login_type_check_token", "string"));
        HttpClient.getInstance().request(ApiRequestBuilder.getInstance().buildLoginRequest(uid, account, pwd, loginType, "", "", "", "", "", null), loginType, observer);
    }

    @Override
    public void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        AccountDao.saveAccount(uid, account, pwd, token, loginType, phone);
    }

    @Override
    public void updateToken(String uid, String token) {
        AccountDao.updateToken(uid, token);
    }
}
