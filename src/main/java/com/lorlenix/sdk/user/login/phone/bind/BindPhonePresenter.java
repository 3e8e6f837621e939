package com.lorlenix.sdk.user.login.phone.bind;

import com.lorlenix.sdk.base.BasePresenter;

/**
 * 绑定手机号界面的 presenter 接口
 */
public interface BindPhonePresenter extends BasePresenter {
    /**
     * 发送验证码
     */
    void sendVerificationCode();

    /**
     * 绑定手机号
     */
    void bindPhone(String areaCode, String uid);

    /**
     * 加载地区列表
     */
    void loadAreaList();
}
