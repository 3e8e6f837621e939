/*
 * Sends the change-password request through the shared HttpClient. After success, writes the new
 * password into every saved account with the matching uid.
 */
package com.lorlenix.sdk.user.login.wyaccount.changepwd;

import io.reactivex.Observer;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.user.login.second.select.AccountRepositoryImpl;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.HttpClient;

public class ChangePwdModel {

    /**
     * Both passwords come in encrypted; the user is the current session (SdkGlobals.userId/userToken).
     */
    public void changePwd(String oldPwd, String newPwd, Observer<ResponseBody> observer) {
        HttpClient.getInstance().changePwd(ApiRequestBuilder.getInstance().buildChangePwdRequest(oldPwd, newPwd), observer);
    }

    /**
     * Stores the new password on the saved account, which auto-login and the account picker send.
     */
    public void savePwd(String uid, String pwd) {
        AccountRepositoryImpl repository = new AccountRepositoryImpl();
        // Scans all saved accounts, so every entry with that uid is updated; with no match,
        // storage stays unchanged.
        for (UserInfo userInfo : repository.getAccounts()) {
            if (userInfo.getUid().equals(uid)) {
                userInfo.setPwd(pwd);
                repository.saveAccount(userInfo);
            }
        }
    }
}
