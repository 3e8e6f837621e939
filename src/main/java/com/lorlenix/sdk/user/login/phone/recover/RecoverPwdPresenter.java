/*
 * Actions the recover-password screen forwards: request a code, open the area list, submit.
 */
package com.lorlenix.sdk.user.login.phone.recover;

import com.lorlenix.sdk.base.BasePresenter;

public interface RecoverPwdPresenter extends BasePresenter {

    void sendVerificationCode();

    void onAreaListClick();

    void submit();

}
