/*
 * Gives the login presenter its data: stored accounts come from AccountDao through cursors that
 * each method opens and closes itself, and login requests go to HttpClient with a body built by
 * ApiRequestBuilder. The request result is not returned but delivered to the caller's observer.
 */
package com.lorlenix.sdk.user.login;

import android.database.Cursor;

import io.reactivex.Observer;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.db.AccountDao;
import com.lorlenix.sdk.db.UserCursor;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.HttpClient;

public class LoginModelImpl implements LoginModel{
    @Override
    public boolean hasNoLocalAccounts() {
        // Each call runs its own query and closes the cursor before returning; a count of zero
        // means no account is stored.
        Cursor  cursor = AccountDao.queryAll();
        int count = cursor.getCount();
        cursor.close();
        return count <= 0;
    }

    @Override
    public UserInfo getLocalUserInfo() {
        // 数据库，用户信息
        Cursor cursor = AccountDao.queryAll();
        UserCursor accountCursor = new UserCursor(cursor);
        UserInfo userInfo;
        // Only the first row, the latest saved account, is used. With no rows the result is null.
        if (accountCursor.getCount() > 0) {
            // 有注册过账号，取第一个账号
            accountCursor.moveToFirst();
            userInfo = accountCursor.getUserInfo();
        } else {
            userInfo = null;
        }
        accountCursor.close();
        return userInfo;
    }

    @Override
    public void saveAccount(UserInfo userInfo) {
        // Stores six fields taken from userInfo, so userInfo must not be null.
        AccountDao.saveAccount(userInfo.getUid(),userInfo.getAccount(),userInfo.getPwd(),
                userInfo.getToken(),userInfo.getLoginType(),userInfo.getPhone());
    }

    @Override
    public void requestLogin(String account, String pwd, String loginType, Observer<ResponseBody> observer) {

        // Only account, password and login type are filled in the request body; the other
        // arguments are empty strings or null. loginType is passed again so HttpClient also
        // receives it.
        HttpClient.getInstance().requestLogin(ApiRequestBuilder.getInstance().buildLoginRequest("", account, pwd, loginType, "", "", "", "", "", null),loginType,observer);
    }
}
