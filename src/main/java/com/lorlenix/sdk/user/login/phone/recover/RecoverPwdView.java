/*
 * Screen operations the recover-password presenter drives: reading the area, phone, code and
 * password, and showing messages, lists, dialogs, the countdown and the account.
 */
package com.lorlenix.sdk.user.login.phone.recover;

import com.lorlenix.sdk.base.BaseView;

public interface RecoverPwdView extends BaseView<RecoverPwdPresenter> {

    void showAccountInfo(String account, String password);

    void showAreaList(String[] areaList);

    void showMsg(String msg);

    String getAreaCode();

    String getPhoneNumber();

    String getCode();

    String getPassword();

    void startCountDown();

    void showDialog(String content);

}
