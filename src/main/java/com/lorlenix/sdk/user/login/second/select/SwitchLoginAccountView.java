/*
 * Page listing saved accounts; its presenter shows the list and messages, resets the login, opens
 * phone-binding or real-name steps, and closes the dialog.
 */
package com.lorlenix.sdk.user.login.second.select;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseView;

import java.util.List;

public interface SwitchLoginAccountView extends BaseView<SwitchLoginAccountPresenter> {

    void showAccountList(List<UserInfo> accounts);

    void showMsg(String msg);

    void resetLogin();

    void openBindPhone(UserInfo userInfo, String action);

    void openRealName(UserInfo userInfo, boolean isCoerce);

    void closeLoginView();
}
