/*
 * Drives the visitor login screen. It sends requests through the repository, parses each reply as
 * a ResultLoginBody and tells the view what to show or do next. A new visitor login shows the
 * returned credentials, saves them with the password encrypted and then calls onLoginSuccess. A
 * saved-account check instead stores the refreshed token and goes straight to
 * dispatchLoginActions. When a new login fails it ends with hideLoading, while a failed
 * saved-account check ends with closeLoginView.
 */
package com.lorlenix.sdk.user.login.visitor;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.fusion.FusionSdk;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.EncryptUtils;
import com.lorlenix.sdk.utils.LogUtils;

public class VisitorLoginPresenterImpl implements VisitorLoginPresenter {
    private VisitorLoginView view;
    private VisitorRepository repository;

    public VisitorLoginPresenterImpl(VisitorLoginView view, VisitorRepository repository) {
        this.view = view;
        this.repository = repository;
        // The presenter registers itself with the view here, so the view's presenter is set as
        // soon as this object is built and callers never call setPresenter themselves.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loginAsVisitor() {
        repository.requestVisitorLogin(new WyObserver<ResponseBody>("") {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // A failed request ends the new-login attempt through hideLoading, which shows the
                // target fragment again and leaves this screen.
                super.onError(e);
                view.hideLoading();
            }

            // Overridden with an empty body, so the base onSubscribe never runs and the Disposable
            // is discarded.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // The base handler runs before getBody is asked for the reply; keep this order.
                super.onNext(responseBody);
                // Any exception in this block, for example a null status, ends in the catch below
                // with a toast and hideLoading.
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                // The fusion layer is told of the login only when created equals
                                // "1"; any other value goes straight to building the account.
                                if (resultLoginBody.getUser().getCreated().equals("1")) {
                                    FusionSdk.getInstance().onUserLogin("visitor", resultLoginBody.getUser().getId());
                                }
                                // The login type is the visitor type string and the phone is
                                // empty. The last argument stamps the current time in
                                // milliseconds.
                                UserInfo accountInfo = new UserInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getName(), resultLoginBody.getUser().getPassword(), resultLoginBody.getUser().getToken(), AppHelper.getString2(AppHelper.getResourceId("wy_login_type_visitor", "string")), "", System.currentTimeMillis());
                                loginWithBody(accountInfo, resultLoginBody);
                            } else {
                                view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                                view.hideLoading();
                            }
                        } else {
                            // Any status other than "ok" shows the server's errmsg and then leaves
                            // the screen.
                            view.showMsg(resultLoginBody.getErrmsg());
                            LogUtils.warn(resultLoginBody.getErrmsg());
                            view.hideLoading();
                        }
                    } else {
                        view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                        view.hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:" + e);
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Used only by the saved-account path. It stores the refreshed token for this uid before the
     * view handles the login actions, so the token is already updated when those actions run.
     */
    private void saveAndNotify(UserInfo accountInfo, ResultLoginBody loginBody) {
        repository.updateToken(loginBody.getUser().getId(), loginBody.getUser().getToken());
        view.dispatchLoginActions(accountInfo, loginBody);
    }

    @Override
    public void loginWithSavedAccount(UserInfo accountInfo) {
        // Sends the saved uid, account and pwd for a token check. On any failure the whole login
        // view is closed instead of going back to an earlier screen.
        repository.checkToken(accountInfo.getUid(), accountInfo.getAccount(), accountInfo.getPwd(), new WyObserver<ResponseBody>("") {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.closeLoginView();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                // accountInfo is changed in place: uid and token take the server's
                                // values and phone is cleared before the object is passed on.
                                accountInfo.setUid(resultLoginBody.getUser().getId());
                                accountInfo.setToken(resultLoginBody.getUser().getToken());
                                accountInfo.setPhone("");
                                saveAndNotify(accountInfo, resultLoginBody);
                            } else {
                                view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                                view.closeLoginView();
                            }
                        } else if (resultLoginBody.getStatus().equals("relogin")) {
                            view.showMsg(resultLoginBody.getErrmsg());
                            LogUtils.warn(resultLoginBody.getErrmsg());
                            view.showSwitchAccount(accountInfo);
                        } else {
                            view.showMsg(resultLoginBody.getErrmsg());
                            LogUtils.warn(resultLoginBody.getErrmsg());
                            view.closeLoginView();
                        }
                    } else {
                        view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                        view.closeLoginView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:" + e);
                    view.closeLoginView();
                }
            }
        });
    }

    /**
     * Shows the returned name and password, then saves the account with the password run through
     * EncryptUtils.encrypt, while the screen keeps the plain value. onLoginSuccess is called last,
     * only after the account is saved.
     */
    private void loginWithBody(UserInfo accountInfo, ResultLoginBody loginBody) {
        String name = loginBody.getUser().getName();
        String pwd = loginBody.getUser().getPassword();
        view.showAccount(name);
        view.showPassword(pwd);
        String password = EncryptUtils.encrypt(pwd);
        repository.saveAccount(loginBody.getUser().getId(), name, password, loginBody.getUser().getToken(), AppHelper.getString2(AppHelper.getResourceId("wy_login_type_visitor", "string")), "");
        view.onLoginSuccess(accountInfo, loginBody);
    }
}
