/*
 * Contract the presenter uses to read the area code, phone number and verification code from the
 * screen, and to push back the countdown, messages, the area list, errors and success.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import com.lorlenix.sdk.base.BaseView;

public interface BindPhoneView extends BaseView<BindPhonePresenter> {
    /**
     * 开始倒计时
     */
    void startCountdown();

    /**
     * 返回手机区域码
     * @return eg.中国手机号，区域码 +86
     */
    String getAreaCode();

    /**
     * 返回手机号
     * @return eg.中国手机号，区域码 +86
     */
    String getPhoneNumber();

    /**
     * 返回验证码
     */
    String getVerificationCode();

    void onBindSuccess();

    void showMsg(String msg);

    void showAreaList(String[] areaArray);

    void showErrorDialog(String msg);
}
