package com.lorlenix.sdk.user.login.phone.bind;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public interface BindPhoneModel {

    /**
     * Area entries for the picker. Each must contain a '+' before its code, since the view cuts
     * the code from the last '+'.
     */
    String[] getAreaNames();

    /**
     * 发送验证码
     * @param phone 手机号码
     * @param areaCode 手机号区域码，例如中国：+86，台湾：+886
     * @param observer observer
     */
    void sendSmsCode(String areaCode, String phone, Observer<ResponseBody> observer);

    /**
     * 绑定手机号
     * @param phone 手机号
     * @param areaCode 手机号区域码，例如中国：+86，台湾：+886
     * @param verificationCode 验证码
     * @param uid 帐号标识
     * @param observer observer
     */
    void bindPhone(String areaCode, String uid, String phone, String verificationCode,
                   Observer<ResponseBody> observer);
}
