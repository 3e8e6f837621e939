/*
 * Connects the switch-account view to AccountRepository. The constructor registers itself with the
 * view, showAccountList and removeAccount pass straight through to the repository, and login sends
 * the selected account's credentials. Each response is parsed into a ResultLoginBody. Every
 * failure shows a message and calls resetLogin, while success saves the account and turns the
 * server's action list into one actionType string. That string decides whether phone binding,
 * real-name verification or closing the login view comes next.
 */
package com.lorlenix.sdk.user.login.second.select;

import android.app.Activity;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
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

public class SwitchLoginAccountPresenterImpl implements SwitchLoginAccountPresenter {


    private SwitchLoginAccountView mView;
    private AccountRepository mRepository;
    public SwitchLoginAccountPresenterImpl(SwitchLoginAccountView view, AccountRepository repository) {
        mView = view;
        mRepository = repository;

        // The view receives this presenter as soon as the object is constructed, so callers only
        // need to create it.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void showAccountList() {
        mView.showAccountList(mRepository.getAccounts());
    }

    @Override
    public void removeAccount(String uid) {
        mRepository.removeAccount(uid);
    }

    @Override
    public void login(final Activity activity, final UserInfo userInfo) {
        // Called here with a null body before the request, and again in onLoginSuccess with the
        // body and a null user.
        AppHelper.saveLoginInfo(null, userInfo);
        // The type passed is always the wk_account string, whatever the selected account's own
        // loginType is.
        loginWithType(activity, userInfo, AppHelper.getString2(AppHelper.getResourceId("wy_login_type_wk_account", "string")));
    }

    private void loginWithType(final Activity activity, final UserInfo userInfo, final String loginType) {
        mRepository.login(userInfo.getAccount(), userInfo.getPwd(), loginType, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                try {
                    // getBody is called after super.onNext has been given the response.
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        // A null status throws here and ends in the catch below, which shows the
                        // failure toast with the exception text and resets the view.
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                userInfo.setUid(resultLoginBody.getUser().getId());
                                userInfo.setToken(resultLoginBody.getUser().getToken());
                                // The uid and token come from the server, and the phone is cleared
                                // before onLoginSuccess saves this object through the repository.
                                userInfo.setPhone("");
                                onLoginSuccess(activity, userInfo, resultLoginBody);
                            } else {
                                mView.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + "," + "msg:resultLoginBody.getUser() is null");
                                mView.resetLogin();
                            }
                        } else {
                            mView.showMsg(resultLoginBody.getErrmsg());
                            mView.resetLogin();
                            LogUtils.warn(resultLoginBody.getErrmsg());
                        }
                    } else {
                        mView.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + "," + "msg:resultLoginBody is null");
                        mView.resetLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + "," + "msg:" + e);
                    mView.resetLogin();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Apart from the inherited handling, a network error only makes the dialog visible
                // again.
                mView.resetLogin();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    private void onLoginSuccess(Activity activity, UserInfo userInfo, ResultLoginBody resultLoginBody) {
        // The dialog is made visible again before the next screen is decided.
        mView.resetLogin();
        AppHelper.saveLoginInfo(resultLoginBody, null);
        //------------------实名 V 手机收集流程-----START------------------------
        mRepository.saveAccount(userInfo);
        boolean isSubscribe = false;
        String actionType = "";
        String mobile = "";
        List<ResulLoginActions> actions = resultLoginBody.getActions();
        if (actions != null && actions.size() > 0) {
            // A "subscribe" action sets isSubscribe. "mobile" and "real_name" actions each set
            // their part, and a force of "1" adds the "_must" suffix. A later action of the same
            // type overwrites an earlier one.
            for (ResulLoginActions item : actions) {
                if (item.getType().equals("subscribe")) {
                    isSubscribe = true;
                }
                if (item.getType().equals("mobile")) {
                    if (item.getForce().equals("1")) {
                        mobile = "mobile_must";
                    } else {
                        mobile = "mobile";
                    }
                } else if (item.getType().equals("real_name")) {
                    if (item.getForce().equals("1")) {
                        actionType = "real_name_must";
                    } else {
                        actionType = "real_name";
                    }
                }
            }
            // Example: a mobile action with force "1" and a real_name action with force "0" give
            // "mobile_must&real_name". A forced real_name alone gives "real_name_must", and no
            // actions give "".
            if (!mobile.equals("") && !actionType.equals("")) {
                actionType = mobile + "&" + actionType;
            } else if (mobile.equals("") && actionType.equals("")) {
                actionType = "";
            } else {
                actionType = mobile + actionType;
            }

        }
        // Set on every success, so it becomes false when no subscribe action arrives.
        SdkGlobals.subscribeConnect = isSubscribe;
        FusionLoginManager.getInstance().handleFacebookLoginBody(activity, resultLoginBody, actionType);

        if (!actionType.equals("")) {
            switch (actionType) {
                case "mobile":
                    // When the no-remind flag is set, the optional phone prompt is skipped until
                    // 24 * 3600 * 1000 = 86,400,000 ms (one day) have passed since
                    // key_no_remind_again_time. Until then the login view just closes.
                    if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long elapsed = System.currentTimeMillis() - time;
                        if (elapsed >= 24 * 3600 * 1000) {
                            mView.openBindPhone(userInfo, "mobile");
                        } else {
                            mView.closeLoginView();
                        }
                    } else {
                        mView.openBindPhone(userInfo, "mobile");
                    }
                    break;
                case "mobile_must":
                    mView.openBindPhone(userInfo, "mobile_must");
                    break;
                case "real_name":
                    mView.openRealName(userInfo, false);
                    break;
                case "real_name_must":
                    mView.openRealName(userInfo, true);
                    break;
                // Same one-day rule as "mobile", but while the phone prompt is skipped the
                // real-name screen opens in non-forced mode.
                case "mobile&real_name":
                    if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long elapsed = System.currentTimeMillis() - time;
                        if (elapsed >= 24 * 3600 * 1000) {
                            mView.openBindPhone(userInfo, "mobile&real_name");
                        } else {
                            mView.openRealName(userInfo, false);
                        }
                    } else {
                        mView.openBindPhone(userInfo, "mobile&real_name");
                    }
                    break;
                // Same rule again, but the skipped phone prompt leads to a forced real-name
                // screen.
                case "mobile&real_name_must":
                    if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long elapsed = System.currentTimeMillis() - time;
                        if (elapsed >= 24 * 3600 * 1000) {
                            mView.openBindPhone(userInfo, "mobile&real_name_must");
                        } else {
                            mView.openRealName(userInfo, true);
                        }
                    } else {
                        mView.openBindPhone(userInfo, "mobile&real_name_must");
                    }
                    break;
                // A forced phone binding ignores the no-remind flag and always opens the
                // bind-phone screen.
                case "mobile_must&real_name":
                    mView.openBindPhone(userInfo, "mobile_must&real_name");
                    break;
                case "mobile_must&real_name_must":
                    mView.openBindPhone(userInfo, "mobile_must&real_name_must");
                    break;
                default:
                    // Any actionType not listed above closes the login view.
                    mView.closeLoginView();
                    break;
            }
        } else {
            mView.closeLoginView();
        }
        //------------------实名 V 手机 收集流程----END------------------------
    }
}
