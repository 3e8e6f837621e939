/*
 * Acts as the presenter for phone-based password recovery, between a RecoverPwdView and a
 * RecoverPwdModel. submit validates the phone number and SMS code from the view and stores them in
 * fields. resetPassword then checks and encrypts the password and hands all four values to the
 * model. sendVerificationCode asks the model for an SMS code. Each reply goes to a WyObserver
 * whose onNext turns an "ok" status, a server errmsg, a null body or an exception into a view
 * message.
 */
package com.lorlenix.sdk.user.login.phone.recover;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.net.result.ResultResetPwd.ResultResetPwdBody;
import com.lorlenix.sdk.net.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.EncryptUtils;
import com.lorlenix.sdk.utils.LogUtils;

public class PhoneRecoverPresenterImpl implements RecoverPwdPresenter {
    private RecoverPwdView view;
    private RecoverPwdModel model;
    /**
     * Set by submit and read later by resetPassword, so they hold the values from the most recent
     * submit.
     */
    private String phoneNumber;
    private String smsCode;

    public PhoneRecoverPresenterImpl(RecoverPwdView recoverPwdView, RecoverPwdModel recoverPwdModel) {
        this.view = recoverPwdView;
        this.model = recoverPwdModel;
        // Registers itself with the view so the view can route user actions back to this
        // presenter; the view must already be constructed when this runs.
        recoverPwdView.setPresenter(this);
    }

    private void showAccountInfo(String account, String password) {
        view.showAccountInfo(account, password);
    }

    @Override
    public void submit(){
        // The phone number is checked before the SMS code is even read, and each failure shows one
        // message and returns without touching the model.
        phoneNumber = view.getPhoneNumber();
        String areaCode = view.getAreaCode();
        if (!AppHelper.isPhoneNumberValid(phoneNumber, areaCode)){
            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_correct_phone_number", "string")));
            return;
        }
        smsCode = view.getCode();
        if(TextUtils.isEmpty(smsCode)){
            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_verification_code", "string")));
            return;
        }
        resetPassword();
    }

    @Override
    public void start() {
    }

//   重置密码的接口
    public void resetPassword() {
        // Public and callable on its own, but it takes the phone number and SMS code from the
        // fields submit sets; called before any submit, both are null and the phone check below is
        // skipped.
        String areaCode = view.getAreaCode();
        String password = view.getPassword();

        // The minimum length comes from an integer resource; if it held 6, a five-character
        // password would be rejected here before any request is made.
        if (password.length() < AppHelper.getInteger2(AppHelper.getResourceId("wy_pwd_min_length", "integer"))) {
            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_pwd_length", "string")));
            return;
        }

        // Repeats the phone check only when both area code and number are non-empty, so an empty
        // value passes through to the model.
        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phoneNumber) && !AppHelper.isPhoneNumberValid(phoneNumber, areaCode)) {
            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_correct_phone_number", "string")));
            return;
        }

        // Only the encrypted password is sent. The plain one stays captured for showAccountInfo() on
        // success.
        String encryptedPassword = EncryptUtils.encrypt(password);
        model.resetPassword(areaCode, phoneNumber, smsCode, encryptedPassword, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                try {
                    ResultResetPwdBody resultResetPwdBody = getBody(ResultResetPwdBody.class);
                    if (resultResetPwdBody != null) {
                        // A null status throws here and lands in the catch, which shows the
                        // failure text with the exception appended.
                        if (resultResetPwdBody.getStatus().equals("ok")) {
                            // Success needs a user with a name; an "ok" reply without one is still
                            // reported as a failure.
                            if (resultResetPwdBody.getUser() != null && resultResetPwdBody.getUser().getName() != null) {
                                view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_recover_pwd_success", "string")));
                                String account = resultResetPwdBody.getUser().getName();
                                showAccountInfo(account, password);
                            } else {
                                view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_recover_pwd_fail", "string")));
                            }
                        } else {
                            LogUtils.error(resultResetPwdBody.getErrmsg());
                            view.showMsg(resultResetPwdBody.getErrmsg());
                        }
                    } else {
                        view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_recover_pwd_fail", "string")) + ",msg:resultResetPwdBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_recover_pwd_fail", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    @Override
    public void onAreaListClick() {
        // The model's area list goes straight to the view; the chosen code is later read back
        // through getAreaCode.
        view.showAreaList(model.getAreaList());
    }

//   发送验证码的接口
    @Override
    public void sendVerificationCode() {
        // Reads the number directly from the view rather than the phoneNumber field, so a code can
        // be requested before any submit.
        String areaCode = view.getAreaCode();
        String smsPhone = view.getPhoneNumber();

        // As in resetPassword, validation is skipped when either value is empty, so an empty
        // number still reaches the model.
        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(smsPhone) && !AppHelper.isPhoneNumberValid(smsPhone, areaCode)) {
            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_correct_phone_number", "string")));
            return;
        }
        model.sendSmsCode(areaCode, smsPhone, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                try {
                    ResultSmsCodeBody resultSmsCodeBody = getBody(ResultSmsCodeBody.class);
                    if (resultSmsCodeBody != null) {
                        if (resultSmsCodeBody.getStatus().equals("ok")) {
                            // The countdown starts only on an "ok" status; a non-empty server tip
                            // replaces the default sent message with a dialog.
                            view.startCountDown();
                            if (resultSmsCodeBody.getTip() != null && !TextUtils.isEmpty(resultSmsCodeBody.getTip())) {
                                view.showDialog(resultSmsCodeBody.getTip());
                            } else {
                            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_sms_code_send", "string")));
                            }
                        } else {
                            LogUtils.error(resultSmsCodeBody.getErrmsg());
                            view.showMsg(resultSmsCodeBody.getErrmsg());
                        }
                    } else {
                        view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_sms_code_send_error", "string")) + ",msg:resultSmsCodeBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_sms_code_send_error", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }
}
