/*
 * Drives SMS-code login for the phone screen. It validates what the view reports, sends the code
 * or login request through the LoginDataSource, and turns each reply into toasts or follow-up
 * screens. After a successful login it stores the session and account, then reads the server's
 * action list to choose between closing the login view, asking to bind a phone, or showing
 * real-name verification. Subscription status from that list is written to SdkGlobals.
 */
package com.lorlenix.sdk.user.login.phone;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.fusion.FusionLoginManager;
import com.lorlenix.sdk.fusion.FusionSdk;
import com.lorlenix.sdk.net.result.ResultLogin.ResulLoginActions;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.net.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.EncryptUtils;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.SpUtils;

import java.util.List;

public class LoginPresenterImpl implements LoginPresenter {

    /**
     * model and view are set once in the constructor and used by every request callback below.
     */
    private LoginDataSource model;
    private LoginView view;

    public LoginPresenterImpl(LoginView view, LoginDataSource repository) {
        this.model = repository;
        this.view = view;
        // checkPresenter in PhoneLoginFragment refuses every click until a presenter has been set
        // through setPresenter, so this registration must happen for the screen to work.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void showAreaList() {
        // The view builds and shows the popup from this array; in the fragment this is reached
        // only while it has no popup yet.
        this.view.showAreaList(model.getAreaCodes());
    }

    //用户登录
    @Override
    public void login(final Activity act) {
        // Both values come from the area label. getFullPhoneNumber prefixes the area code, so a
        // label ending in "+1" with "5550100" typed gives "+1" and "+15550100".
        final String areaCode = view.getAreaCode();
        final String phoneNumber = view.getFullPhoneNumber();
        // The number is checked before the code, so a bad number is reported first even when the
        // code is also empty.
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phoneNumber) || !AppHelper.isPhoneNumberValid(phoneNumber, areaCode)) {
            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_correct_phone_number", "string")));
            return;
        }
        final String code = view.getSmsCode();
        if (TextUtils.isEmpty(code)) {
            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_verification_code", "string")));
            return;
        }

        model.loginWithSmsCode(act, areaCode, phoneNumber, code, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody result) {
                // getBody is called only after super.onNext has been handed the response.
                super.onNext(result);
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        // A null status throws here and lands in the catch below, which shows the
                        // generic failure text followed by the exception.
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                // Only a user marked created "1" is reported to FusionSdk with
                                // type "mobile", and that happens before the session is saved.
                                // Other users skip this call but still go through onLoginSuccess.
                                if (resultLoginBody.getUser().getCreated().equals("1")) {

                                    FusionSdk.getInstance().onUserLogin("mobile", resultLoginBody.getUser().getId());
                                }
                                onLoginSuccess(act, resultLoginBody, phoneNumber);
                            } else {
                                // An ok status without a user object is treated as a failure, and
                                // nothing is saved.
                                view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                            }
                        } else {
                            // Non-ok replies show the server's own error message as is.
                            LogUtils.info(resultLoginBody.getErrmsg());
                            view.showMsg(resultLoginBody.getErrmsg());
                        }
                    } else {
                        view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from the success path is reported here as a
                    // login failure rather than rethrown. That includes the view calls made inside
                    // onLoginSuccess and dispatchLoginActions.
                    e.printStackTrace();
                    view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network-level errors are left entirely to WyObserver; no message is added here.
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    @Override
    public void sendSmsCode() {
        String area = view.getAreaCode();
        String phoneNum = view.getFullPhoneNumber();
        // Same number checks as login, without the code check.
        if (TextUtils.isEmpty(area) || TextUtils.isEmpty(phoneNum) || !AppHelper.isPhoneNumberValid(phoneNum, area)) {
            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_correct_phone_number", "string")));
            return;
        }

        model.requestSmsCode(area, phoneNum,
                new WyObserver<ResponseBody>("") {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody result) {
                        super.onNext(result);
                        try {
                            ResultSmsCodeBody smsBody = getBody(ResultSmsCodeBody.class);
                            if (smsBody != null) {
                                if (smsBody.getStatus().equals("ok")) {
                                    // The countdown starts on every ok reply before any message,
                                    // so the resend button is locked whether a tip dialog or a
                                    // toast follows.
                                    view.startCountdown();
                                    // A non-empty tip from the server replaces the default "code
                                    // sent" toast with a dialog.
                                    if (smsBody.getTip() != null && !TextUtils.isEmpty(smsBody.getTip())) {
                                        view.showTipDialog(smsBody.getTip());
                                    } else {
                                        view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_sms_code_send", "string")));
                                    }

                                } else {
                                    LogUtils.info(smsBody.getErrmsg());
                                    view.showMsg(smsBody.getErrmsg());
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

    /**
     * The account store gets the password encrypted, while the UserInfo passed on carries it as
     * received.
     */
    private void onLoginSuccess(final Activity act, ResultLoginBody result, String phoneNum) {
        // Session info is saved first, then the account row, then the action list is processed.
        // The follow-up screens therefore open with the login already stored.
        AppHelper.saveLoginInfo(result, null);
        // The account row gets the login type from a string resource and the phone number in the
        // full form built by the view, for example "+15550100".
        model.saveAccount(result.getUser().getId(),
                result.getUser().getName(),
                EncryptUtils.encrypt(result.getUser().getPassword()),
                result.getUser().getToken(), AppHelper.getString2(AppHelper.getResourceId("wy_login_type_phone_verification_code", "string")), phoneNum);

        //将 Result 的信息 转换为USerInfo
        UserInfo userInfo =
                new UserInfo(result.getUser().getId(), result.getUser().getName(),
                        result.getUser().getPassword(),
                        result.getUser().getToken(), AppHelper.getString2(AppHelper.getResourceId("wy_login_type_phone_verification_code", "string")), "", System.currentTimeMillis());

        //行为处理
        dispatchLoginActions(act, userInfo, result);
    }

    /**
     * Reduces the server's action list to one routing string and acts on it. Every action is
     * visited, and for a repeated type the last one wins. A mobile action yields "mobile", or
     * "mobile_must" when its force is "1". A real_name action likewise yields "real_name" or
     * "real_name_must".
     */
    private void dispatchLoginActions(Activity activity, UserInfo userInfo, ResultLoginBody resultLoginBody) {
        List<ResulLoginActions> originActions = resultLoginBody.getActions();
        //是否订阅
        boolean isSubscribe = false;
        //mobile 还是 mobile_must
        String actionType = "";
        //real_name 还是 real_name_must
        String realNameFlag = "";
        // A null or empty list leaves isSubscribe false and actionType empty, which ends in
        // closeLoginView.
        if (originActions != null && originActions.size() > 0) {

            //遍历  判断  是否订阅 ，绑定手机，实名行为
            for (ResulLoginActions action : originActions) {
                // A null type or force throws here. This runs inside onNext's try block, so the
                // throw surfaces as a login failure message.
                if (action.getType().equals("subscribe")) {
                    isSubscribe = true;
                }
                //如果存在绑定手机行为
                if (action.getType().equals("mobile")) {
                    // Any force value other than "1", including an empty one, means optional.
                    if (action.getForce().equals("1")) {
                        actionType = "mobile_must";
                    } else {
                        //否则返回 普通的手机绑定
                        actionType = "mobile";
                    }
                } else if (action.getType().equals("real_name")) {
                    if (action.getForce().equals("1")) {
                        realNameFlag = "real_name_must";
                    } else {
                        realNameFlag = "real_name";
                    }
                }
            }
            // Both present gives "a&b": mobile with force "1" and real_name with force "0" give
            // "mobile_must&real_name". With only one present, the other is empty and the result is
            // that one alone. With none, the result stays "".
            if (!actionType.equals("") && !realNameFlag.equals("")) {
                actionType = actionType + "&" + realNameFlag;
            } else if (actionType.equals("") && realNameFlag.equals("")) {
                actionType = "";
            } else {
                actionType = actionType + realNameFlag;
            }
        }

        // Written even for an empty list, so a login without a subscribe action sets the flag to
        // false.
        SdkGlobals.subscribeConnect = isSubscribe;
        //处理登录后action
        FusionLoginManager.getInstance().handleFacebookLoginBody(activity, resultLoginBody, actionType);

        // The fusion manager receives the action string before any screen change below. Each of
        // the eight non-empty strings the loop can build has its own case.
        if (!actionType.equals("")) {
            switch (actionType) {
                case "mobile":

                    // Optional binding honours a "no remind again" choice. If that flag is set and
                    // fewer than 86,400,000 ms (24 h) have passed since the stored time, the bind
                    // prompt is skipped and the login view closes. For example, a choice stored 1
                    // h ago closes the view, while one stored 25 h ago prompts again.
                    if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000) {
                            view.showBindPhoneView(userInfo, "mobile");
                        } else {
                            view.closeLoginView();
                        }
                    } else {
                        view.showBindPhoneView(userInfo, "mobile");
                    }

                    break;
                case "mobile_must":

                    // A forced binding ignores the no-remind flag.
                    view.showBindPhoneView(userInfo, "mobile_must");

                    break;
                case "real_name":

                    // false marks real-name verification as optional, true as mandatory.
                    view.showRealNameView(userInfo, false);

                    break;
                case "real_name_must":

                    view.showRealNameView(userInfo, true);

                    break;
                case "mobile&real_name":
                    // Same 24 h rule, but a skipped bind prompt falls through to optional
                    // real-name verification instead of closing.
                    if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000) {
                            view.showBindPhoneView(userInfo, "mobile&real_name");
                        } else {
                            view.showRealNameView(userInfo, false);
                        }
                    } else {
                        view.showBindPhoneView(userInfo, "mobile&real_name");
                    }

                    break;
                case "mobile&real_name_must":

                    // As above, except the fallback real-name screen is mandatory.
                    if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000) {
                            view.showBindPhoneView(userInfo, "mobile&real_name_must");
                        } else {
                            view.showRealNameView(userInfo, true);
                        }
                    } else {
                        view.showBindPhoneView(userInfo, "mobile&real_name_must");
                    }

                    break;
                case "mobile_must&real_name":
                    // Forced binding always shows the bind screen and passes the combined string
                    // on as its action.
                    view.showBindPhoneView(userInfo, "mobile_must&real_name");

                    break;
                case "mobile_must&real_name_must":
                    view.showBindPhoneView(userInfo, "mobile_must&real_name_must");

                    break;
                default:
                    view.closeLoginView();
                    break;
            }
        } else {
            view.closeLoginView();
        }
    }

}
