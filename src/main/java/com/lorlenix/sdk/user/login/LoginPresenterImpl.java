/*
 * Decides which login page the LoginView shows and runs the stored-account login. start picks the
 * first-login page, the switch-account page or an auto-login from the view's login type, the local
 * accounts and static flags in WyMiddle. autoLogin sends the stored account through the model; on
 * success the observer updates the account with the server's uid and token, saves it, builds a key
 * from the response's actions and routes to a bind-phone or real-name page, or closes. Every
 * failure path shows the switch-account page with the same account.
 */
package com.lorlenix.sdk.user.login;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.fusion.FusionLoginManager;
import com.lorlenix.sdk.net.result.ResultLogin.ResulLoginActions;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.SpUtils;

import java.util.List;

public class LoginPresenterImpl implements LoginPresenter {
    /**
     * Both are set once in the constructor and never replaced.
     */
    private LoginView view;
    private LoginModel model;

    public LoginPresenterImpl(LoginView view, LoginModel model) {
        this.view = view;
        this.model = model;
        // Registering here is how the view's presenter field is set; the view creates this object
        // without keeping the reference.
        view.setPresenter(this);
    }

    @Override
    public void autoLogin(Activity activity) {

        UserInfo userInfo = model.getLocalUserInfo();

        if (userInfo != null) {

            // The check-token login type comes from a string resource; saveLoginInfo is given the
            // stored account here and the server body later in onLoginSuccess.
            String loginTypeString = AppHelper.getString2(AppHelper.getResourceId("wy_login_type_check_token", "string"));
            AppHelper.saveLoginInfo(null, userInfo);
            requestLogin(activity, userInfo, loginTypeString);
        } else {
            view.showFirstLogin();
        }
    }

    @Override
    public void changePassword() {

        view.showChangePwd();
    }

    @Override
    public void bindPhone() {

        view.showBindPhone();
    }

    @Override
    public void switchAccount() {

        // Offers the newest stored account, or the first-login page when none is stored.
        UserInfo userInfo = model.getLocalUserInfo();
        if (userInfo != null) {
            view.showSwitchAccount(userInfo);
        } else {
            view.showFirstLogin();
        }
    }

    @Override
    public void start() {

        //WyMiddle.getAutoLoginState() false 进行自动登陆
        //WyMiddle.getAutoLoginState() true 不进行自动登陆
        //WyMiddle.sIsLogout true 已经退出登陆 则不进行自动登陆
        if (!TextUtils.isEmpty(view.getLoginType()) && view.getLoginType().equals("5")
                || model.hasNoLocalAccounts() || WyMiddle.sIsDeleteAccount) {
            // && binds tighter than ||, so this branch runs for login type "5", no stored account,
            // or a deleted account. Example: type "5" with accounts stored shows the
            // switch-account page.
            if (model.hasNoLocalAccounts()) {// 一个账号都没有
                view.showFirstLogin();
            } else {
                UserInfo userInfo = model.getLocalUserInfo();
                if (userInfo != null) {
                    view.showSwitchAccount(userInfo);
                } else {
                    view.showFirstLogin();
                }
            }
        } else if (WyMiddle.sIsLogout || WyMiddle.getAutoLoginState()) {
            // Reached after a logout or when auto-login is turned off: the user picks the account
            // instead.
            UserInfo userInfo = model.getLocalUserInfo();
            if (userInfo != null) {
                view.showSwitchAccount(userInfo);
            } else {
                view.showFirstLogin();
            }
            // Clearing the flag lets a later start auto-login again, provided getAutoLoginState is
            // false.
            WyMiddle.sIsLogout = false;
        } else {
            // The view posts autoLogin to its handler instead of calling it directly.
            view.retryAutoLogin();
        }
    }

    @Override
    public void askBindPhone(UserInfo userInfo, String bindPhoneType) {
        view.showAskBindPhone(userInfo, bindPhoneType);
    }

    /**
     * 请求登录接口
     *
     * @param userInfo 用户信息
     * @param loginType 登录类型
     */
    private void requestLogin(final Activity activity, final UserInfo userInfo, String loginType) {
        WyObserver<ResponseBody> observer = new WyObserver<ResponseBody>("") {

            @Override
            public void onComplete() {
                super.onComplete();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // A network error hides loading and falls back to the switch-account page so the
                // user can retry.
                view.dismissLoading();
                view.showSwitchAccount(userInfo);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                try {
                    // The body is parsed into ResultLoginBody; a null status or any other
                    // exception thrown in this block ends in the catch below.
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            // 请求登录接口成功
                            if (resultLoginBody.getUser() != null) {

                                // The server's id and token replace the stored ones, and phone is
                                // cleared before the account is saved.
                                userInfo.setUid(resultLoginBody.getUser().getId());
                                userInfo.setToken(resultLoginBody.getUser().getToken());
                                userInfo.setPhone("");
                                onLoginSuccess(activity, userInfo, resultLoginBody);
                            } else {

                                view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody.getUser() is null");
                                view.dismissLoading();
                                view.showSwitchAccount(userInfo);
                            }
                        } else {

                            // Any status other than "ok" shows the server's errmsg and falls back
                            // to switch-account.
                            view.showMsg(resultLoginBody.getErrmsg());
                            view.dismissLoading();
                            view.showSwitchAccount(userInfo);
                            LogUtils.log(resultLoginBody.getErrmsg());
                        }
                    } else {

                        view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:" + "resultLoginBody is null");
                        view.dismissLoading();
                        view.showSwitchAccount(userInfo);
                    }
                }catch (Exception e){

                    // onLoginSuccess runs inside this try, so an exception thrown there also ends
                    // here, after part of its work may already be done.
                    e.printStackTrace();
                    view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:" + e);
                    view.dismissLoading();
                    view.showSwitchAccount(userInfo);
                }

            }
        };
        // The stored account and password are sent again with the check-token type.
        model.requestLogin(userInfo.getAccount(), userInfo.getPwd(), loginType, observer);
    }

    /**
     * 请求登录成功后的替他操作
     *
     * @param activity
     * @param userInfo        本次登录的账号数据
     * @param resultLoginBody 登录接口返回的数据
     */
    private void onLoginSuccess(Activity activity, UserInfo userInfo, ResultLoginBody resultLoginBody) {

        // Loading is hidden and login data saved before any follow-up page is chosen.
        view.dismissLoading();
        //保存登录信息
        AppHelper.saveLoginInfo(resultLoginBody, null);

        model.saveAccount(userInfo);

        // Set when any action has type "subscribe"; copied to SdkGlobals.subscribeConnect below.
        boolean isCanReg = false;
        String bindPhoneKey = "";

        List<ResulLoginActions> actions = resultLoginBody.getActions();
        if (null != actions && actions.size() > 0) {

            // If an action type repeats, the later entry overwrites the earlier key.
            String mobileKey = "";
            String realNameKey = "";

            for (ResulLoginActions actionsBean : actions) {

                if (actionsBean.getType().equals("subscribe")) {

                    isCanReg = true;
                } else if (actionsBean.getType().equals("mobile")) {

                    // force "1" marks the step as required and adds the "_must" suffix.
                    if (actionsBean.getForce().equals("1")) {
                        //必须
                        mobileKey = "mobile_must";
                    } else {
                        //非必须
                        mobileKey = "mobile";
                    }
                } else if (actionsBean.getType().equals("real_name")) {

                    if (actionsBean.getForce().equals("1")) {
                        //必须
                        realNameKey = "real_name_must";
                    } else {
                        //非必须
                        realNameKey = "real_name";
                    }
                }
            }

            // 两者都有时用 & 连接
            if (!mobileKey.equals("") && !realNameKey.equals("")) {
                // Example: mobile with force "1" and real_name with force "0" give
                // "mobile_must&real_name"; one action alone gives its own key, and none gives "".
                bindPhoneKey = mobileKey + "&" + realNameKey;
            } else {
                bindPhoneKey = mobileKey + realNameKey;
            }
        }

        // Written on every success, so a response with no subscribe action resets it to false.
        SdkGlobals.subscribeConnect = isCanReg;

        // The Facebook handling gets the same key before the page is chosen.
        FusionLoginManager.getInstance().handleFacebookLoginBody(activity, resultLoginBody, bindPhoneKey);

        //判断action里的值，展示不同的弹窗
        if (!bindPhoneKey.equals("")) {

            switch (bindPhoneKey) {

                case "mobile":

                    // An optional mobile prompt is skipped while "no remind again" is set and
                    // fewer than 86,400,000 ms (24 h) have passed since the saved time. Example:
                    // saved 10 h ago, so the dialog closes.
                    if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again", "string")), false)) {

                        long saveTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - saveTime >= 24 * 60 * 60 * 1000L) {
                            view.showAskBindPhone(userInfo, "mobile");
                        } else {
                            view.close();
                        }
                    } else {
                        view.showAskBindPhone(userInfo, "mobile");
                    }
                    break;
                case "mobile_must":

                    view.showAskBindPhone(userInfo, "mobile_must");
                    break;
                case "real_name":

                    view.showRealName(userInfo, false);
                    break;
                case "real_name_must":

                    view.showRealName(userInfo, true);
                    break;
                // Same 24-hour rule; inside the window the user goes straight to the optional
                // real-name page.
                case "mobile&real_name":

                    if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again", "string")), false)) {

                        long saveTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - saveTime >= 24 * 60 * 60 * 1000L) {
                            view.showAskBindPhone(userInfo, "mobile&real_name");
                        } else {
                            view.showRealName(userInfo, false);
                        }
                    } else {
                        view.showAskBindPhone(userInfo, "mobile&real_name");
                    }
                    break;
                // Inside the 24-hour window the required real-name page is shown without the phone
                // prompt.
                case "mobile&real_name_must":

                    if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long saveTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - saveTime >= 24 * 60 * 60 * 1000L) {
                            view.showAskBindPhone(userInfo, "mobile&real_name_must");
                        } else {
                            view.showRealName(userInfo, true);
                        }
                    } else {
                        view.showAskBindPhone(userInfo, "mobile&real_name_must");
                    }
                    break;
                case "mobile_must&real_name":

                    // A required mobile step ignores the no-remind flag.
                    view.showAskBindPhone(userInfo, "mobile_must&real_name");
                    break;
                case "mobile_must&real_name_must":

                    view.showAskBindPhone(userInfo, "mobile_must&real_name_must");
                    break;
                default:

                    view.close();
                    break;
            }
        } else {

            // No mobile or real-name action: login is finished and the dialog closes.
            view.close();
        }

    }

}
