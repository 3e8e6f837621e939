/*
 * Operations the switch-account screen asks of its presenter: load the stored accounts, delete one
 * by uid, and log in with the selected account.
 */
package com.lorlenix.sdk.user.login.second.select;

import android.app.Activity;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BasePresenter;

public interface SwitchLoginAccountPresenter extends BasePresenter {

    void showAccountList();

    void removeAccount(String uid);

    void login(Activity activity, UserInfo selectedUserInfo);

}
