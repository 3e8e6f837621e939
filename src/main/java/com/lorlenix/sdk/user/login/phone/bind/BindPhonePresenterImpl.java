/*
 * Binds a phone number to an account and requests the SMS code needed for it. Each action checks
 * what the view holds, then asks the model to send an SMS code or to bind, and turns each parsed
 * reply into toasts, a countdown, a dialog or a view callback. The constructor hands itself to the
 * view through setPresenter, which is what connects the pair. Both requests answer through
 * anonymous WyObserver subclasses whose onNext reads a typed body with getBody after the base
 * onNext has seen the raw value. Bind outcomes also go to the static
 * WySDK.sCallBackListenerMobileBind listener when one is set, carrying the same text as the toast.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.net.result.ResultBindPhone.ResultBindPhoneBody;
import com.lorlenix.sdk.net.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;

public class BindPhonePresenterImpl implements BindPhonePresenter {

    /**
     * Both collaborators are set once in the constructor and not replaced anywhere in this class.
     */
    private BindPhoneView view;
    private BindPhoneModel model;

    public BindPhonePresenterImpl(BindPhoneView view, BindPhoneModel model){
        this.view = view;
        this.model = model;
        // Gives the view the reference it uses to call back into this presenter.
        this.view.setPresenter(this);
    }

    @Override
    public void loadAreaList() {
        // Area names go from the model to the view unchanged; nothing is filtered or cached here.
        view.showAreaList(model.getAreaNames());
    }

    @Override
    public void sendVerificationCode() {
        String areaCode = view.getAreaCode();
        String phoneNum = view.getPhoneNumber();
        // The format check runs only when both fields are filled; if either is empty, the request
        // below is still sent with the values as read.
        if(!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phoneNum)){
            if(!AppHelper.isPhoneNumberValid(phoneNum, areaCode)){
                view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_correct_phone_number", "string")));
                return;
            }
        }
        model.sendSmsCode(areaCode, phoneNum ,new WyObserver<ResponseBody>(""){
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                try {
                    ResultSmsCodeBody resultSmsCodeBody = getBody(ResultSmsCodeBody.class);
                    if(null != resultSmsCodeBody){
                        // A null status throws here; the catch below turns that into the
                        // send-error toast with the exception text appended.
                        if(resultSmsCodeBody.getStatus().equals("ok")){
                            // The countdown starts on any "ok" status, even when a tip comes back
                            // as well.
                            view.startCountdown();
                            // No tip or an empty tip gives the plain "code sent" toast; a
                            // non-empty tip is shown in the error dialog instead.
                            if(null == resultSmsCodeBody.getTip() || TextUtils.isEmpty(resultSmsCodeBody.getTip())){
                                view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_sms_code_send", "string")));
                            }else {
                                view.showErrorDialog(resultSmsCodeBody.getTip());
                            }
                        }else{
                            // The server's errmsg is logged and shown as is, and no countdown
                            // starts.
                            LogUtils.logError(resultSmsCodeBody.getErrmsg());
                            view.showMsg(resultSmsCodeBody.getErrmsg());
                        }
                    }else {
                        view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_sms_code_send_error", "string")) + ",msg:resultSmsCodeBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_sms_code_send_error", "string")) + ",msg:" + e);
                }
            }
            @Override
            public void onError(Throwable e) {
                // Send failures are left to the base observer; no view message or SDK callback is
                // raised here.
                super.onError(e);
            }
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    @Override
    public void bindPhone(String areaCode, String uid) {
        String phoneNum = view.getPhoneNumber();
        // The format check uses the view's area code, while the request below sends the areaCode
        // argument passed in.
        if(!AppHelper.isPhoneNumberValid(phoneNum, view.getAreaCode())){
            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_correct_phone_number", "string")));
            return;
        }
        String smsCode = view.getVerificationCode();
        // An empty code stops here, before any request is made.
        if(TextUtils.isEmpty(smsCode)){
            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_verification_code", "string")));
            return;
        }
        model.bindPhone(areaCode, uid, phoneNum, smsCode, new WyObserver<ResponseBody>(""){
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                try {
                    ResultBindPhoneBody resultBindPhoneBody = getBody(ResultBindPhoneBody.class);
                    if(null != resultBindPhoneBody){
                        // On "ok" the order is toast, then view.onBindSuccess, then the external
                        // listener's onSuccess with the same success text.
                        if(resultBindPhoneBody.getStatus().equals("ok")){
                            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_bind_phone_success", "string")));
                            view.onBindSuccess();
                            if(null != WySDK.sCallBackListenerMobileBind){
                                WySDK.sCallBackListenerMobileBind.onSuccess(AppHelper.getString2(AppHelper.getResourceId("wy_bind_phone_success", "string")));
                            }
                        }else{
                            // A non-ok status logs errmsg, shows it, and passes the same text to
                            // onFail.
                            LogUtils.logError(resultBindPhoneBody.getErrmsg());
                            view.showMsg(resultBindPhoneBody.getErrmsg());
                            if(null != WySDK.sCallBackListenerMobileBind){
                                WySDK.sCallBackListenerMobileBind.onFail(resultBindPhoneBody.getErrmsg());
                            }
                        }
                    }else {
                        // A missing body reports the bind-fail text with ",msg:resultBindPhoneBody
                        // is null" to both the toast and onFail.
                        view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_bind_phone_fail", "string")) + ",msg:resultBindPhoneBody is null");
                        if(null != WySDK.sCallBackListenerMobileBind){
                            WySDK.sCallBackListenerMobileBind.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_bind_phone_fail", "string")) + ",msg:resultBindPhoneBody is null");
                        }
                    }
                } catch (Exception e) {
                    // Parse or status errors, such as a null status, send the bind-fail text plus
                    // the exception to both the toast and onFail.
                    e.printStackTrace();
                    view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_bind_phone_fail", "string")) + ",msg:" + e);
                    if(null != WySDK.sCallBackListenerMobileBind){
                        WySDK.sCallBackListenerMobileBind.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_bind_phone_fail", "string")) + ",msg:" + e);
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                // After the base observer handles the error, the listener gets the network-error
                // text with the exception appended.
                super.onError(e);
                if(null != WySDK.sCallBackListenerMobileBind){
                    WySDK.sCallBackListenerMobileBind.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_net_work_error", "string")) + ",msg:" + e);
                }
            }
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * Does nothing; all work begins from view calls.
     */
    @Override
    public void start() {

    }
}
