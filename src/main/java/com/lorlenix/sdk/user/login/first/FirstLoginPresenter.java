/*
 * Operations the first login screen calls on its presenter: opening the account, guest or phone
 * flows, and reading saved accounts.
 */
package com.lorlenix.sdk.user.login.first;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BasePresenter;

import java.util.List;

public interface FirstLoginPresenter extends BasePresenter {

    void openAccountLogin();

    void openVisitorLogin();

    /**
     * 手機
     */
    void openPhoneLogin();

    List<UserInfo> loadAccounts();
}
