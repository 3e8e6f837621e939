/*
 * Saved accounts for the account picker: list, save, remove by uid, plus a login that reports its
 * raw response.
 */
package com.lorlenix.sdk.user.login.second.select;

import io.reactivex.Observer;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.info.UserInfo;

import java.util.List;

public interface AccountRepository {

    void removeAccount(String uid);

    List<UserInfo> getAccounts();

    void saveAccount(UserInfo userInfo);

    void login(String account, String pwd, String loginType, Observer<ResponseBody> observer);
}
