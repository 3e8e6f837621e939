/*
 * Lists what the visitor login presenter needs from its screen: showing the generated account and
 * password, messages and the account switcher. It also covers the three endings: leaving through
 * hideLoading, closing the whole login view, or moving on after success through onLoginSuccess and
 * dispatchLoginActions.
 */
package com.lorlenix.sdk.user.login.visitor;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseView;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;

public interface VisitorLoginView extends BaseView<VisitorLoginPresenter> {
    /**
     * 展示游客账号
     */
    void showAccount(String account);

    /**
     * 展示游客密码
     */
    void showPassword(String pwd);

    /**
     * 展示账号选择界面
     */
    void showSwitchAccount(UserInfo accountInfo);

    /**
     * 隐藏登陆框
     */
    void hideLoading();

    /**
     * 展示提示信息
     */
    void showMsg(String message);

    /**
     * 登录成功
     */
    void onLoginSuccess(UserInfo userInfo, ResultLoginBody resultLoginBody);

    /**
     * 处理登陆返回的action
     */
    void dispatchLoginActions(UserInfo userInfo, ResultLoginBody resultLoginBody);

    /**
     * 关闭登陆界面
     */
    void closeLoginView();
}
