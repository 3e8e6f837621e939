/*
 * Keeps the list of remembered accounts in AccountDao and sends password logins through the shared
 * HttpClient, so the presenter reaches storage and network only through this class. Stored rows
 * are keyed by uid: saveAccount writes one from a UserInfo, removeAccount deletes one, and
 * getAccounts reads every row back.
 */
package com.lorlenix.sdk.user.login.second.select;

import io.reactivex.Observer;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.db.AccountDao;
import com.lorlenix.sdk.db.UserCursor;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class AccountRepositoryImpl implements AccountRepository {
    @Override
    public void removeAccount(String uid) {
        AccountDao.delete("uid = ?", new String[]{uid});
    }

    @Override
    public List<UserInfo> getAccounts() {
        List<UserInfo> accounts = new ArrayList<>();
        UserCursor accountCursor = new UserCursor(AccountDao.queryAll());
        try {
            // Calling moveToFirst and then checking isAfterLast also handles an empty table,
            // because the loop body never runs and an empty list is returned. The finally block
            // closes the cursor even if reading a row throws.
            accountCursor.moveToFirst();

            while (!accountCursor.isAfterLast()) {
                accounts.add(accountCursor.getUserInfo());
                accountCursor.moveToNext();
            }
        } finally {
            accountCursor.close();
        }
        return accounts;
    }

    @Override
    public void saveAccount(UserInfo userInfo) {
        AccountDao.saveAccount(userInfo.getUid(), userInfo.getAccount(), userInfo.getPwd(), userInfo.getToken(), userInfo.getLoginType(),userInfo.getPhone());
    }

    @Override
    public void login(String account, String pwd, String loginType, Observer<ResponseBody> observer) {
        // loginType goes both into the request and into sendRequest itself. Apart from account and
        // password, every other request field is an empty string or null.
        HttpClient.getInstance().sendRequest(ApiRequestBuilder.getInstance().buildLoginRequest(
                "", account, pwd, loginType, "", "", "", "", "", null), loginType, observer);
    }
}
