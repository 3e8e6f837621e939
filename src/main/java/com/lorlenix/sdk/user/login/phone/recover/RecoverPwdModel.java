/*
 * Declares the data calls the recover-password flow needs: sending an SMS code, resetting the
 * password with it, and listing areas.
 */
package com.lorlenix.sdk.user.login.phone.recover;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public interface RecoverPwdModel {

    void sendSmsCode(String areaCode, String phoneNum ,Observer<ResponseBody> observer);

    void resetPassword(String areaCode, String phoneNum, String smsCode, String password, Observer<ResponseBody> observer);

    String[] getAreaList();

}
