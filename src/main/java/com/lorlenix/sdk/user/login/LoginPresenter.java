/*
 * Presenter contract for the login dialog: starting, auto-login with the stored account, and
 * requests to show the change-password, bind-phone, switch-account and ask-bind-phone pages.
 */
package com.lorlenix.sdk.user.login;

import android.app.Activity;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BasePresenter;

public interface LoginPresenter extends BasePresenter {

    /**
     * Logs in again with the stored account on behalf of the given activity.
     */
    void autoLogin(Activity activity);

    /**
     * 改密码的页面
     */
    void changePassword();

    /**
     * 绑定手机的页面
     */
    void bindPhone();

    /**
     * 切换账号
     */
    void switchAccount();

    /**
     * 询问绑定手机的页面
     */
    void askBindPhone(UserInfo userInfo, String bindPhoneType);

}
