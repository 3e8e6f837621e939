/*
 * Backs BindPhoneModel with network calls: each request is built by the ApiRequestBuilder
 * singleton, sent through the HttpClient singleton, and the response body is delivered to the
 * caller's RxJava Observer. The area names are the shared AreaCodes.AREA_LIST constant.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import io.reactivex.Observer;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.AreaCodes;
import com.lorlenix.sdk.utils.HttpClient;

public class BindPhoneModelImpl implements BindPhoneModel {

    @Override
    public void sendSmsCode(String areaCode, String phone,
                            Observer<ResponseBody> observer) {
        // A fixed string resource is passed as the third argument, so every code request from this
        // model carries the same value.
        HttpClient.getInstance().sendSmsCode(
                ApiRequestBuilder.getInstance().buildSmsCodeRequest(areaCode, phone, AppHelper
                        .getString2(AppHelper.getResourceId("wy_sms_code_phone_bind", "string"))),
                observer);
    }

    @Override
    public void bindPhone(String areaCode, String uid, String phone,
                          String verificationCode, Observer<ResponseBody> observer) {
        HttpClient.getInstance().bindPhone(
                ApiRequestBuilder.getInstance().buildBindPhoneParams(areaCode, uid, phone, verificationCode), observer);
    }

    @Override
    public String[] getAreaNames() {
        return AreaCodes.AREA_LIST;
    }
}
