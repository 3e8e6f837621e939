package com.lorlenix.sdk.user.login.phone.recover;

import io.reactivex.Observer;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.AreaCodes;
import com.lorlenix.sdk.utils.HttpClient;

public class RecoverPwdModelImpl implements RecoverPwdModel {

    @Override
    public void sendSmsCode(String areaCode, String phoneNum ,Observer<ResponseBody> observer) {
        // The extra argument is read from the wy_sms_code_forget_pwd string resource.
        HttpClient.getInstance().request(ApiRequestBuilder.getInstance().buildSmsCodeRequest(areaCode, phoneNum, AppHelper.getString2(AppHelper.getResourceId("wy_sms_code_forget_pwd", "string"))), observer);
    }

    @Override
    public void resetPassword(String areaCode, String phoneNum, String smsCode, String password, Observer<ResponseBody> observer) {
        // Unlike the SMS code request, the reset request goes through resetPassword.
        HttpClient.getInstance().resetPassword(ApiRequestBuilder.getInstance().buildResetPwdRequest(areaCode, phoneNum, smsCode, password), observer);
    }

    @Override
    public String[] getAreaList() {
        // Returns the shared AreaCodes.AREA_LIST array, the same one the fragment scans to preselect
        // an area.
        return AreaCodes.AREA_LIST;
    }

}
