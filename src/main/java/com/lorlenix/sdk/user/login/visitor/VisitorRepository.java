/*
 * Visitor login data source: requests a new visitor account, checks a saved account's token, and
 * then stores the account or updates its token.
 */
package com.lorlenix.sdk.user.login.visitor;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public interface VisitorRepository {

    void requestVisitorLogin(Observer<ResponseBody> observer);

    void checkToken(String uid, String account, String pwd, Observer<ResponseBody> observer);

    void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone);

    /**
     * Updates the saved token of the account.
     */
    void updateToken(String uid, String token);
}
