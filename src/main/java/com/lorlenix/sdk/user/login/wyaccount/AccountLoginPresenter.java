/*
 * Validates the account form, then logs in or registers an account and routes the user to the
 * follow-up step the server asks for. submit checks the account and password shown in the view and
 * calls view.doLogin only when every check passes. authenticate encrypts the password and sends a
 * login or register request through the model. Both callbacks parse a ResultLoginBody and, on
 * success, go through onLoginSuccess, which stores the account and builds a UserInfo.
 * handleLoginActions then turns the server's action list into one key, sets
 * SdkGlobals.subscribeConnect, and picks which dialog the view shows or whether login completes at
 * once.
 */
package com.lorlenix.sdk.user.login.wyaccount;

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
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.EncryptUtils;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.SpUtils;

import java.util.List;

/**
 * Presenter that holds one view and one model for its whole life and never swaps them.
 */
public class AccountLoginPresenter implements LoginPresenter{


    private LoginView view;
    private AccountApi model;

    /**
     * Calls view.setPresenter(this) so the view can reach this presenter as soon as construction
     * ends, which means view must not be null.
     */
    public AccountLoginPresenter(LoginView view, AccountApi model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);

    }

    @Override
    public void start() {

    }


    /**
     * 提交数据
     */
    @Override
    public void submit() {
        // Checks run in order (account pattern, empty password, minimum length), and the first
        // failure shows its message and returns, so the user sees one message at a time.
        String account = this.view.getAccount();
        String password = this.view.getPassword();
        if (!AppHelper.isMatchedRegex(account)) {
            this.view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_right_account","string")));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            this.view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_pwd","string")));
            return;
        }

        // The minimum length comes from an integer resource on every call; if it held 6, a
        // 5-character password is rejected here.
        int pwdLength = AppHelper.getInteger2(AppHelper.getResourceId("wy_pwd_min_length","integer"));
        if (password.length() < pwdLength) {
            this.view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_pwd_length","string")));
            return;
        }

        // Reached only when all three checks pass, because submit never talks to the model itself.
        this.view.doLogin();
    }

    /**
     * 登陆注册这里
     */
    @Override
    public void authenticate(final Activity activity, final boolean isLogin) {
        // The password is encrypted once, and that encrypted form is what is sent and later saved
        // by onLoginSuccess and put into UserInfo.
        final String account = this.view.getAccount();
        final String password = EncryptUtils.encrypt(this.view.getPassword());

        // isLogin picks model.login or model.register, and both observers read the same
        // ResultLoginBody shape.
        if (isLogin) {
            model.login(account, password, new WyObserver<ResponseBody>("") {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable e) {
                    // The base handler runs first, then the loading indicator is cleared so a
                    // network failure does not leave it showing.
                    super.onError(e);
                    view.hideLoading();
                }

                @Override
                public void onNext(ResponseBody value) {
                    super.onNext(value);
                    try {
                        // super.onNext has already handled the value, and the inherited getBody
                        // then converts the response into ResultLoginBody.
                        ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                        if (resultLoginBody != null) {
                            // A null status would throw here; the catch below turns that into the
                            // generic failure message.
                            if (resultLoginBody.getStatus().equals("ok")) {
                                if (resultLoginBody.getUser() != null) {
                                    // The loading indicator is not hidden on this path, because
                                    // handleLoginActions hides it before showing any dialog or
                                    // completing.
                                    onLoginSuccess(activity, resultLoginBody, account, password, "");
                                } else {
                                    view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail","string")) + ",msg:resultLoginBody.getUser() is null");
                                    view.hideLoading();
                                }
                            } else {
                                LogUtils.error(resultLoginBody.getErrmsg());
                                view.showMsg(resultLoginBody.getErrmsg());
                                view.hideLoading();
                            }
                        } else {
                            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail","string")) + ",msg:resultLoginBody is null");
                            view.hideLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail","string")) + ",msg:" + e);
                        view.hideLoading();
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });

        } else {
            // The register path mirrors login but uses the register-failure strings.
            model.register(account, password, new WyObserver<ResponseBody>("") {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    view.hideLoading();
                }

                @Override
                public void onNext(ResponseBody value) {
                    super.onNext(value);
                    try {
                        ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                        if (resultLoginBody != null) {
                            if (resultLoginBody.getStatus().equals("ok")) {
                                if (resultLoginBody.getUser() != null) {
                                    // When the user reports created as "1", FusionSdk is told of a
                                    // login with "WyAccount" and the user id before the shared
                                    // success handling; otherwise registration continues exactly
                                    // as login does.
                                    if (resultLoginBody.getUser().getCreated().equals("1")) {
                                        FusionSdk.getInstance().onUserLogin("WyAccount", resultLoginBody.getUser().getId());
                                    }
                                    onLoginSuccess(activity, resultLoginBody, account, password, "");
                                } else {
                                    view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_register_fail","string")) + ",msg:resultLoginBody.getUser() is null");
                                    view.hideLoading();
                                }
                            } else {
                                view.showMsg(resultLoginBody.getErrmsg());
                                view.hideLoading();
                                LogUtils.error(resultLoginBody.getErrmsg());
                            }
                        } else {
                            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_register_fail","string")) + ",msg:resultLoginBody is null");
                            view.hideLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_register_fail","string")) + ",msg:" + e);
                        view.hideLoading();
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }

            });
        }
    }

    /**
     * Saves the login info, then stores the account through the model with the login-type label
     * from a string resource and phoneNum, which both callers pass as "". It builds a UserInfo
     * from the same values plus an empty field and the current time, and hands it to
     * handleLoginActions.
     */
    private void onLoginSuccess(Activity activity, ResultLoginBody resultLoginBody, String account, String password,String phoneNum) {
        AppHelper.saveLoginInfo(resultLoginBody, null);

        model.saveAccount(resultLoginBody.getUser().getId(),account,password,resultLoginBody.getUser().getToken(),AppHelper.getString2(AppHelper.getResourceId("wy_login_type_wk_account","string")),phoneNum);
        UserInfo userInfo =new UserInfo(resultLoginBody.getUser().getId(),account,password,resultLoginBody.getUser().getToken(), AppHelper.getString2(AppHelper.getResourceId("wy_login_type_wk_account","string")),"",System.currentTimeMillis());
        handleLoginActions(activity,userInfo,resultLoginBody);
    }

    /**
     * Turns the actions list into one key and dispatches on it. For example, mobile with force "1"
     * plus real_name with force "0" gives "mobile_must&real_name".
     */
    private void handleLoginActions(Activity activity, UserInfo userInfo,ResultLoginBody resultLoginBody){
        List<ResulLoginActions> resulLoginActionsList = resultLoginBody.getActions();
        String actionType = "";
        boolean isSubscribe = false;
        String mobileFlag = "";
        String realNameFlag = "";
        // A null or empty list leaves actionType as "", so the view completes login directly.
        if (resulLoginActionsList != null && resulLoginActionsList.size() > 0) {
            for (ResulLoginActions resulLoginActions : resulLoginActionsList) {
                // Types other than subscribe, mobile and real_name are ignored, and a later entry
                // of the same type overwrites an earlier flag.
                if (resulLoginActions.getType().equals("subscribe")) isSubscribe = true;
                if (resulLoginActions.getType().equals("mobile")) {
                    if (resulLoginActions.getForce().equals("1")) mobileFlag = "mobile_must";
                    else mobileFlag = "mobile";
                } else if (resulLoginActions.getType().equals("real_name")) {
                    if (resulLoginActions.getForce().equals("1")) realNameFlag = "real_name_must";
                    else realNameFlag = "real_name";
                }
            }

            // When both flags are set they are joined with "&"; when only one is set,
            // concatenating it with the empty other gives that flag alone.
            if (!mobileFlag.equals("") && !realNameFlag.equals("")) {
                actionType = mobileFlag + "&" + realNameFlag;
            } else if (!mobileFlag.equals("") || !realNameFlag.equals("")) {
                actionType = mobileFlag + realNameFlag;
            }
        }

        // Written on every successful login, so it becomes false whenever the list has no
        // subscribe action.
        SdkGlobals.subscribeConnect=isSubscribe;

        // FusionLoginManager gets the body and the computed key before the view reacts.
        FusionLoginManager.getInstance().handleFacebookLoginBody(activity,resultLoginBody,actionType);

        // Both branches hide loading before the view moves on.
        if (!actionType.equals("")){
                    view.hideLoading();
                    switch (actionType) {
                        case "mobile":
                            // If the no-remind preference is set, the optional mobile prompt is
                            // shown again only once 24*60*60*1000 = 86,400,000 ms (one day) have
                            // passed since the stored time; inside that day login simply
                            // completes.
                            if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again","string")),false)){
                                long startTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                                long endTime = System.currentTimeMillis();
                                if (endTime-startTime>=24*60*60*1000){
                                    view.showActionDialog(userInfo,"mobile");
                                }else {
                                    view.onLoginComplete();
                                }
                            }else {
                                view.showActionDialog(userInfo,"mobile");
                            }
                            break;
                        case "real_name":
                            view.showRealNameDialog(userInfo,false);
                            break;
                        case "mobile_must":
                            view.showActionDialog(userInfo,"mobile_must");
                            break;
                        case "real_name_must":
                            view.showRealNameDialog(userInfo,true);
                            break;
                        // The same one-day rule applies, but inside the day only the mobile step
                        // is skipped and the optional real-name dialog is still shown.
                        case "mobile&real_name":
                            if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again","string")),false)){
                                long startTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                                long endTime = System.currentTimeMillis();
                                if (endTime-startTime>=24*60*60*1000){
                                    view.showActionDialog(userInfo,"mobile&real_name");
                                }else {
                                    view.showRealNameDialog(userInfo,false);
                                }
                            }else {
                                view.showActionDialog(userInfo,"mobile&real_name");
                            }
                            break;
                        // A forced mobile step ignores the no-remind preference entirely.
                        case "mobile_must&real_name":
                            view.showActionDialog(userInfo,"mobile_must&real_name");
                            break;
                        // As in the case above, the mobile prompt waits a day, and the fallback
                        // here is the forced real-name dialog.
                        case "mobile&real_name_must":
                            if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again","string")),false)){
                                long startTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                                long endTime = System.currentTimeMillis();
                                if (endTime-startTime>=24*60*60*1000){
                                    view.showActionDialog(userInfo,"mobile&real_name_must");
                                }else {
                                    view.showRealNameDialog(userInfo,true);
                                }
                            }else {
                                view.showActionDialog(userInfo,"mobile&real_name_must");
                            }
                            break;
                        case "mobile_must&real_name_must":
                            view.showActionDialog(userInfo,"mobile_must&real_name_must");
                            break;
                        default:
                            view.onLoginComplete();
                            break;
                    }
                }else {
                    // No actions to handle, so login finishes straight away.
                    view.hideLoading();
                    view.onLoginComplete();
                }
    }


}
