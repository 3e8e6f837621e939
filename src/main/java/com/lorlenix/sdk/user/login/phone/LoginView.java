/*
 * Everything the presenter needs from the phone-login screen: reading the typed area code, full
 * number and code, and showing toasts, the countdown, dialogs, follow-up screens or closing.
 */
package com.lorlenix.sdk.user.login.phone;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseView;

public interface LoginView extends BaseView<LoginPresenter>{

    void showMsg(String msg);

    void startCountdown();

    String getAreaCode();

    String getFullPhoneNumber();

    String getSmsCode();

    void showBindPhoneView(UserInfo userInfo, String action);

    void showRealNameView(UserInfo userInfo, boolean isCoerce);

    void showTipDialog(String tips);

    void closeLoginView();

    void showAreaList(String[] data);
}
