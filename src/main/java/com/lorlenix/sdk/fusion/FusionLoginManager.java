/*
 * Runs the SDK's account and payment flows against its server. These cover visitor,
 * stored-account, phone-code and OAuth logins, Facebook login, binding and friend finding, order
 * creation and checks, SMS codes, account removal and channel-id reporting. Each network method
 * builds a request with ApiRequestBuilder, sends it through HttpClient and reads the reply in a
 * WyObserver; most then report to a static listener on WyMiddle or WySDK, or to a listener passed
 * in. Successful logins go through handleLoginBody or saveLoginAndProceed, which store the account
 * and call dispatchLoginResult; that method folds the server's actions into a string and may start
 * a Facebook step. Facebook work shares one CallbackManager, the last login body and four pending
 * flags. Callers set the flags before clicking the login button, and the host forwards activity
 * results through onActivityResult.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.FbUserInfo;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.db.AccountDao;
import com.lorlenix.sdk.db.UserCursor;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthApp;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUser;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.sdk.net.req.ReqNotifyServer.ReqNotifyServerBody;
import com.lorlenix.sdk.net.result.ResultAccountRemove.ResultAccountRemoveBody;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.sdk.net.result.ResultCreateOrder.WyOrderInfo;
import com.lorlenix.sdk.net.result.ResultLogin.ResulLoginActions;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.net.result.ResultNotifyCheckOrder.ResultNotifyCheckOrderBody;
import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;
import com.lorlenix.sdk.net.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.sdk.ui.ActivityCollector;
import com.lorlenix.sdk.ui.SplUtil;
import com.lorlenix.sdk.ui.usercenter.CenterMagnetView;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.EncryptUtils;
import com.lorlenix.sdk.utils.HttpClient;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FusionLoginManager {
    /**
     * Published by double-checked locking in getInstance. volatile keeps another thread from
     * seeing a partly built manager between the unlocked null check and the assignment.
     */
    private static volatile FusionLoginManager instance;
    /**
     * The most recent server login reply, replaced by dispatchLoginResult and
     * handleFacebookLoginBody. The Facebook callback reads it when gameLoginPending is set, so it
     * can report the server user with or without new Facebook credentials.
     */
    private ResultLoginBody loginBody;

    /**
     * One of four flags that pick what the Facebook callback does. onSuccess tests them as an
     * if/else chain: fbLoginPending, then gameLoginPending, then fbBindPending, then
     * friendFinderPending. Every callback outcome clears all four, so a flag lasts for a single
     * login attempt.
     */
    public boolean fbLoginPending = false;
    /**
     * Set when a Facebook step follows a server login that has already succeeded. On cancel or
     * error the user held in loginBody or in SdkGlobals is still reported as a success, with bind
     * "0" and empty Facebook ids.
     */
    public boolean gameLoginPending = false;
    /**
     * Set by facebookBindLogin. On success the new Facebook credentials go to bindFacebook; cancel
     * and error report nothing to any listener.
     */
    public boolean fbBindPending = false;
    /**
     * Set by loginWithFacebook when no usable token exists. Success opens the friend finder
     * dialog; cancel and error report nothing.
     */
    public boolean friendFinderPending = false;

    /**
     * Created once with the singleton and shared by every LoginButton that setupFacebookLogin
     * builds. Login results reach the registered callback only when the host passes them in
     * through onActivityResult.
     */
    public CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * A new button is built on every setupFacebookLogin call. Callers click it only after they set
     * the pending flags.
     */
    private LoginButton loginButton;

    /**
     * Never reassigned in this class. Every Facebook OAuth login and bind therefore sends this
     * platform value, and handleLoginBody maps it to the Facebook login type name.
     */
    private String platformName = "facebook";
    /**
     * Only handleFacebookLoginBody assigns this value; it stays empty until then. It fills the
     * third WyUserInfo argument when the Facebook callback reports a game login from loginBody.
     */
    private String loginType = "";

    /**
     * Lazily creates the one shared manager. The second null check inside the lock stops two
     * threads that both passed the first check from each building an instance.
     */
    public static FusionLoginManager getInstance() {
        if (instance == null) {
            synchronized (FusionLoginManager.class) {
                if (instance == null) {
                    instance = new FusionLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a fresh LoginButton, gives it permissions from SdkGlobals.sessionList and registers
     * the callback that reads the pending flags. It neither sets a flag nor clicks the button;
     * callers do both after it returns.
     */
    private void setupFacebookLogin(Activity activity) {
        loginButton = new LoginButton(activity);
        String[] permissions = new String[0];
        // Permissions are set only when the list exists, is non-empty and its first entry is
        // non-empty. In that case every entry is copied, so later empty entries pass through as
        // they are. In any other case setPermissions is not called.
        if (SdkGlobals.sessionList != null) {
            if (SdkGlobals.sessionList.size() > 0) {
                if (!TextUtils.isEmpty(SdkGlobals.sessionList.get(0))) {
                    permissions = new String[SdkGlobals.sessionList.size()];
                    for (int i = 0; i < SdkGlobals.sessionList.size(); i++) {
                        permissions[i] = SdkGlobals.sessionList.get(i);
                    }
                    if (permissions.length > 0) {
                        this.loginButton.setPermissions(Arrays.asList(permissions));
                    }
                }
            }
        }
        // The outcome depends on the pending flags at the moment the result arrives, not on their
        // values when the button was set up.
        loginButton.registerCallback(
                this.callbackManager,
                new FacebookCallback<LoginResult>() {
                    // A cancel fails the login only when fbLoginPending is set. When
                    // gameLoginPending is set the server login has already succeeded, so the user
                    // is reported anyway, marked not bound and without Facebook ids.
                    public void onCancel() {
                        LogUtils.info("facebook login cancel");
                        // When no login listener is set nothing is reported, but all flags are
                        // still cleared at the end.
                        if (WyMiddle.sLoginCallbackListener != null) {
                            if (FusionLoginManager.this.gameLoginPending) {
                                // The first choice is the user held in loginBody, reported with
                                // this.loginType and that user's mobile-bind value.
                                if (FusionLoginManager.this.loginBody != null
                                        && FusionLoginManager.this.loginBody.getUser() != null) {
                                    WyUserInfo userInfo =
                                            new WyUserInfo(
                                                    FusionLoginManager.this.loginBody.getUser().getId(),
                                                    FusionLoginManager.this.loginBody.getUser().getToken(),
                                                    FusionLoginManager.this.loginType,
                                                    "0",
                                                    "",
                                                    "",
                                                    FusionLoginManager.this.loginBody.getUser().getMobile_bind());
                                    WyMiddle.sLoginCallbackListener.onSuccess(userInfo);
                                } else if (!TextUtils.isEmpty(SdkGlobals.uid)
                                        && !TextUtils.isEmpty(SdkGlobals.token)) {
                                    // This fallback applies when no login body is held. It reports
                                    // the uid and token already in SdkGlobals, with an empty login
                                    // type and mobile bind "0".
                                    WyUserInfo userInfo =
                                            new WyUserInfo(SdkGlobals.uid, SdkGlobals.token, "", "0", "", "", "0");
                                    WyMiddle.sLoginCallbackListener.onSuccess(userInfo);
                                } else {
                                    // With neither a login body nor stored credentials, the game
                                    // login is reported as failed and the cancel reason is
                                    // appended.
                                    WyMiddle.sLoginCallbackListener.onFail(
                                            AppHelper.getString2(
                                                    AppHelper.getResourceId("wy_login_fail", "string"))
                                                    + ",msg:facebook login cancel");
                                }
                            } else if (FusionLoginManager.this.fbLoginPending) {
                                WyMiddle.sLoginCallbackListener.onFail(
                                        AppHelper.getString2(
                                                AppHelper.getResourceId("wy_login_fail", "string"))
                                                + ",msg:facebook login cancel");
                            }
                        }
                        // Clearing every flag after the outcome keeps a later Facebook result from
                        // acting in this attempt's mode.
                        FusionLoginManager.this.fbLoginPending = false;
                        FusionLoginManager.this.gameLoginPending = false;
                        FusionLoginManager.this.fbBindPending = false;
                        FusionLoginManager.this.friendFinderPending = false;
                    }

                    // Same branching as onCancel. The failure text carries the exception's string
                    // form instead of the cancel reason.
                    public void onError(FacebookException error) {
                        LogUtils.info("facebook login error:" + error);
                        if (WyMiddle.sLoginCallbackListener != null) {
                            if (FusionLoginManager.this.gameLoginPending) {
                                if (FusionLoginManager.this.loginBody != null
                                        && FusionLoginManager.this.loginBody.getUser() != null) {
                                    WyUserInfo userInfo =
                                            new WyUserInfo(
                                                    FusionLoginManager.this.loginBody.getUser().getId(),
                                                    FusionLoginManager.this.loginBody.getUser().getToken(),
                                                    FusionLoginManager.this.loginType,
                                                    "0",
                                                    "",
                                                    "",
                                                    FusionLoginManager.this.loginBody.getUser().getMobile_bind());
                                    WyMiddle.sLoginCallbackListener.onSuccess(userInfo);
                                } else if (!TextUtils.isEmpty(SdkGlobals.uid)
                                        && !TextUtils.isEmpty(SdkGlobals.token)) {
                                    WyUserInfo userInfo =
                                            new WyUserInfo(SdkGlobals.uid, SdkGlobals.token, "", "0", "", "", "0");
                                    WyMiddle.sLoginCallbackListener.onSuccess(userInfo);
                                } else {
                                    WyMiddle.sLoginCallbackListener.onFail(
                                            AppHelper.getString2(
                                                    AppHelper.getResourceId("wy_login_fail", "string"))
                                                    + ",msg:"
                                                    + error);
                                }
                            } else if (FusionLoginManager.this.fbLoginPending) {
                                WyMiddle.sLoginCallbackListener.onFail(
                                        AppHelper.getString2(
                                                AppHelper.getResourceId("wy_login_fail", "string"))
                                                + ",msg:"
                                                + error);
                            }
                        }
                        FusionLoginManager.this.fbLoginPending = false;
                        FusionLoginManager.this.gameLoginPending = false;
                        FusionLoginManager.this.fbBindPending = false;
                        FusionLoginManager.this.friendFinderPending = false;
                    }

                    public void onSuccess(LoginResult result) {
                        // All three values come from the new access token; appId is the Facebook
                        // application id that loginWithOauth and bindFacebook put in their app
                        // block.
                        String fbUserId = result.getAccessToken().getUserId();
                        String fbToken = result.getAccessToken().getToken();
                        String appId = result.getAccessToken().getApplicationId();

                        if (FusionLoginManager.this.fbLoginPending) {
                            // The Facebook application id goes in the position loginWithOauth
                            // calls appId, and from there into ReqLoginOauthApp.
                            FusionLoginManager.this.loginWithOauth(
                                    activity, FusionLoginManager.this.platformName, appId, fbUserId, fbToken);
                        } else if (FusionLoginManager.this.gameLoginPending) {
                            // In game login mode the server login is reported with bind "1" and
                            // the fresh Facebook id and token. Unlike onCancel, the SdkGlobals
                            // fallback below also passes this.loginType.
                            if (WyMiddle.sLoginCallbackListener != null) {
                                if (FusionLoginManager.this.loginBody != null
                                        && FusionLoginManager.this.loginBody.getUser() != null) {
                                    // Bind is the literal "1" because the Facebook login just
                                    // succeeded, whatever fb_bind the server reported earlier.
                                    WyUserInfo userInfo =
                                            new WyUserInfo(
                                                    FusionLoginManager.this.loginBody.getUser().getId(),
                                                    FusionLoginManager.this.loginBody.getUser().getToken(),
                                                    FusionLoginManager.this.loginType,
                                                    "1",
                                                    fbUserId,
                                                    fbToken,
                                                    FusionLoginManager.this.loginBody.getUser().getMobile_bind());
                                    WyMiddle.sLoginCallbackListener.onSuccess(userInfo);
                                } else if (!TextUtils.isEmpty(SdkGlobals.uid)
                                        && !TextUtils.isEmpty(SdkGlobals.token)) {
                                    WyUserInfo userInfo =
                                            new WyUserInfo(
                                                    SdkGlobals.uid, SdkGlobals.token, FusionLoginManager.this.loginType, "1", fbUserId, fbToken, "0");
                                    WyMiddle.sLoginCallbackListener.onSuccess(userInfo);
                                } else {
                                    // There is no server user to attach the Facebook result to, so
                                    // the game login fails without extra detail.
                                    WyMiddle.sLoginCallbackListener.onFail(
                                            AppHelper.getString2(
                                                    AppHelper.getResourceId("wy_login_fail", "string")));
                                }
                            }
                        } else if (FusionLoginManager.this.fbBindPending) {
                            // Bind mode sends the new Facebook credentials to the server;
                            // bindFacebook reports the result to its own listener or shows a
                            // toast.
                            FusionLoginManager.this.bindFacebook(
                                    FusionLoginManager.this.platformName, appId, fbUserId, fbToken);
                        } else if (FusionLoginManager.this.friendFinderPending) {
                            // Friend finder mode opens the dialog only when the activity given to
                            // setupFacebookLogin is non-null.
                            if (activity != null) {
                                FacebookShareHelper.showFriendFinderDialog(activity);
                            }
                        }

                        // The flags are cleared once the chosen action has started. loginWithOauth
                        // and bindFacebook carry on asynchronously and do not read the flags. A
                        // game-mode login started later by dispatchLoginResult sets them again.
                        FusionLoginManager.this.fbLoginPending = false;
                        FusionLoginManager.this.gameLoginPending = false;
                        FusionLoginManager.this.fbBindPending = false;
                        FusionLoginManager.this.friendFinderPending = false;
                    }
                });
        // Runs after the callback is registered and before any caller clicks the button.
        FacebookShareHelper.logOut();
    }

    /**
     * Creates an order, copies up to four payment methods into the numbered SdkGlobals slots and
     * then picks a route. A single method whose type contains one of the two channel literals
     * returns the order id; any other case returns an empty string and hands the order to
     * WyMiddle.OtherPay. Every outcome goes to WySDK.sCallBackListenerFusionPay.
     */
    public void fusionPay(final Activity activity, final WyPayInfo payInfo, final String customerInfo) {
        HttpClient.getInstance()
                .createOrder(
                        ApiRequestBuilder.getInstance().buildCreateOrder(payInfo, customerInfo),
                        new WyObserver<ResponseBody>("") {
                            // Overridden with an empty body, so WyObserver's own onSubscribe does
                            // not run.
                            public void onSubscribe(Disposable d) {}

                            public void onComplete() {
                                super.onComplete();
                            }

                            public void onNext(ResponseBody body) {
                                // getBody below takes only a class, so the response reaches it
                                // through this super call, which has to come first.
                                super.onNext(body);
                                try {
                                    ResultCreateOrderBody resultCreateOrderBody =
                                            getBody(ResultCreateOrderBody.class);
                                    if (resultCreateOrderBody != null) {
                                        // A null status throws here, and the catch reports it as a
                                        // pay failure carrying the exception text.
                                        if (resultCreateOrderBody.getStatus().equals("ok")) {
                                            if (resultCreateOrderBody.getOrder() != null) {
                                                // Collects one type for each entry that lands in a
                                                // slot. Its size chooses the route after the loop.
                                                List<String> payTypeList = new ArrayList<>();
                                                List<ResultCreateOrderPaymentMethod> pay_method = resultCreateOrderBody.getOrder().getPay_method();
                                                // Each entry is compared by name with the first four
                                                // entries in order and written to the slot of the
                                                // first one it matches. Writing a slot clears the
                                                // logos of the higher slots. Entries are processed
                                                // in list order, so any slot that no entry reaches
                                                // ends with an empty logo. Example: methods A then B
                                                // set logo 1 and clear logos 2 to 4, then set logo 2
                                                // and clear logos 3 and 4. Names, urls and types of
                                                // unused slots keep their earlier values.
                                                for (ResultCreateOrderPaymentMethod ins : pay_method) {
                                                    // The slot 1 case is tested negated here; the else
                                                    // branch further down fills slot 1.
                                                    if (!ins.getName().equals(pay_method.get(0).getName())) {
                                                        if (ins.getName().equals(pay_method.get(1).getName())) {
                                                            if (ins.getLogo() != null) {
                                                                SdkGlobals.payMethodLogo2 = ins.getLogo();
                                                            }
                                                            if (ins.getName() != null) {
                                                                SdkGlobals.payMethodName2 = ins.getName();
                                                            }
                                                            if (ins.getOrder_url() != null) {
                                                                SdkGlobals.payMethodOrderUrl2 = ins.getOrder_url();
                                                            }
                                                            if (ins.getType() != null) {
                                                                SdkGlobals.payMethodType2 = ins.getType();
                                                            }
                                                            // Logos 3 and 4 are cleared here. Any later entry
                                                            // that belongs in those slots sets them again.
                                                            SdkGlobals.payMethodLogo3 = "";
                                                            SdkGlobals.payMethodLogo4 = "";
                                                            payTypeList.add(ins.getType());
                                                        } else if (ins.getName().equals(pay_method.get(2).getName())) {
                                                            if (ins.getLogo() != null) {
                                                                SdkGlobals.payMethodLogo3 = ins.getLogo();
                                                            }
                                                            if (ins.getName() != null) {
                                                                SdkGlobals.payMethodName3 = ins.getName();
                                                            }
                                                            if (ins.getOrder_url() != null) {
                                                                SdkGlobals.payMethodOrderUrl3 = ins.getOrder_url();
                                                            }
                                                            if (ins.getType() != null) {
                                                                SdkGlobals.payMethodType3 = ins.getType();
                                                            }
                                                            SdkGlobals.payMethodLogo4 = "";
                                                            payTypeList.add(ins.getType());
                                                        } else if (ins.getName().equals(pay_method.get(3).getName())) {
                                                            if (ins.getLogo() != null) {
                                                                SdkGlobals.payMethodLogo4 = ins.getLogo();
                                                            }
                                                            if (ins.getName() != null) {
                                                                SdkGlobals.payMethodName4 = ins.getName();
                                                            }
                                                            if (ins.getOrder_url() != null) {
                                                                SdkGlobals.payMethodOrderUrl4 = ins.getOrder_url();
                                                            }
                                                            if (ins.getType() != null) {
                                                                SdkGlobals.payMethodType4 = ins.getType();
                                                            }
                                                            payTypeList.add(ins.getType());
                                                        }
                                                    } else {
                                                        // Slot 1 takes the first entry, and any later entry
                                                        // with the same name overwrites it.
                                                        if (ins.getLogo() != null) {
                                                            SdkGlobals.payMethodLogo1 = ins.getLogo();
                                                        }
                                                        if (ins.getName() != null) {
                                                            SdkGlobals.payMethodName1 = ins.getName();
                                                        }
                                                        if (ins.getOrder_url() != null) {
                                                            SdkGlobals.payMethodOrderUrl1 = ins.getOrder_url();
                                                        }
                                                        if (ins.getType() != null) {
                                                            SdkGlobals.payMethodType1 = ins.getType();
                                                        }
                                                        // The first entry always matches its own name, so
                                                        // slot 1 is written first. Clearing logos 2 to 4
                                                        // here removes logos left by a previous order.
                                                        SdkGlobals.payMethodLogo2 = "";
                                                        SdkGlobals.payMethodLogo3 = "";
                                                        SdkGlobals.payMethodLogo4 = "";
                                                        payTypeList.add(ins.getType());
                                                    }
                                                }

                                                // An empty or missing order id fails the payment,
                                                // even though the slots above have already been
                                                // written.
                                                String orderId = "";
                                                if (resultCreateOrderBody.getOrder().getId() != null) {
                                                    orderId = resultCreateOrderBody.getOrder().getId();
                                                }
                                                if (!TextUtils.isEmpty(orderId)) {
                                                    if (resultCreateOrderBody.getOrder().getPrice() != null) {
                                                        // Price and currency go to FusionSdk for later
                                                        // reporting before the route is chosen; each is kept
                                                        // only when non-null.
                                                        FusionSdk.reportAmount = resultCreateOrderBody.getOrder().getPrice();
                                                    }

                                                    if (resultCreateOrderBody.getOrder().getCurrency() != null) {
                                                        FusionSdk.reportCurrency = resultCreateOrderBody.getOrder().getCurrency();
                                                    }

                                                    // The list is empty only when the order lists no
                                                    // payment methods, since the first entry always
                                                    // fills slot 1 and adds its type.
                                                    if (payTypeList.size() == 0) {
                                                        if (WySDK.sCallBackListenerFusionPay != null) {
                                                            WySDK.sCallBackListenerFusionPay.onFail(AppHelper.getString2(
                                                                    AppHelper.getResourceId("wy_pay_fail", "string")) + ",msg:payTypeList is null");
                                                        }
                                                    } else {
                                                        // A single method is routed by a substring test on
                                                        // its type. Either of the two channel literals sets
                                                        // FusionSdk.payChannel to that literal and gives the
                                                        // listener the order id. Any other single type gives
                                                        // the listener an empty string and passes the order
                                                        // on to OtherPay.
                                                        if (payTypeList.size() == 1) {
                                                            if (payTypeList.get(0).contains("google")) {
                                                                FusionSdk.getInstance().payChannel = "google";
                                                                WySDK.sCallBackListenerFusionPay.onSuccess(orderId);
                                                            } else if (payTypeList.get(0).contains("huawei")) {
                                                                FusionSdk.getInstance().payChannel = "huawei";
                                                                WySDK.sCallBackListenerFusionPay.onSuccess(orderId);
                                                            } else {
                                                                if (WySDK.sCallBackListenerFusionPay != null) {
                                                                    WySDK.sCallBackListenerFusionPay.onSuccess("");
                                                                }
                                                                // OtherPay receives the activity, pay info, order id
                                                                // and the whole create-order reply; the last
                                                                // argument is empty.
                                                                WyMiddle.OtherPay(activity, payInfo, orderId, resultCreateOrderBody, "");
                                                            }
                                                        } else if (payTypeList.size() > 1) {
                                                            if (WySDK.sCallBackListenerFusionPay != null) {
                                                                WySDK.sCallBackListenerFusionPay.onSuccess("");
                                                            }
                                                            WyMiddle.OtherPay(activity, payInfo, orderId, resultCreateOrderBody, "");
                                                        }
                                                    }
                                                } else {
                                                    if (WySDK.sCallBackListenerFusionPay != null) {
                                                        WySDK.sCallBackListenerFusionPay.onFail(AppHelper.getString2(
                                                                AppHelper.getResourceId("wy_pay_fail", "string")) + ",msg:orderId is null");
                                                    }
                                                }
                                            } else {
                                                if (WySDK.sCallBackListenerFusionPay != null) {
                                                    WySDK.sCallBackListenerFusionPay.onFail(AppHelper.getString2(
                                                            AppHelper.getResourceId("wy_pay_fail", "string")) + ",msg:resultCreateOrderBody.getOrder() is null");
                                                }
                                            }
                                        } else {
                                            // A non-ok status passes the server's error message
                                            // through unchanged and also logs it.
                                            LogUtils.info(resultCreateOrderBody.getErrmsg());
                                            if (WySDK.sCallBackListenerFusionPay != null) {
                                                WySDK.sCallBackListenerFusionPay.onFail(resultCreateOrderBody.getErrmsg());
                                            }
                                        }
                                    } else {
                                        if (WySDK.sCallBackListenerFusionPay != null) {
                                            WySDK.sCallBackListenerFusionPay.onFail(AppHelper.getString2(
                                                    AppHelper.getResourceId("wy_pay_fail", "string")) + ",msg:resultCreateOrderBody is null");
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception from parsing, slot filling or a listener call
                                    // ends here as a pay failure with the exception text.
                                    e.printStackTrace();
                                    if (WySDK.sCallBackListenerFusionPay != null) {
                                        WySDK.sCallBackListenerFusionPay.onFail(AppHelper.getString2(
                                                AppHelper.getResourceId("wy_pay_fail", "string")) + ",msg:" + e);
                                    }
                                }
                            }

                            // Transport failures use the network-error text rather than the
                            // pay-failure text.
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (WySDK.sCallBackListenerFusionPay != null) {
                                    WySDK.sCallBackListenerFusionPay.onFail(AppHelper.getString2(
                                            AppHelper.getResourceId("wy_net_work_error", "string")) + ",msg:" + e);
                                }
                            }
                        });
    }

    /**
     * The same request code is sent as the result request code and as the "requestCode" extra. The
     * result comes back to the calling activity's onActivityResult.
     */
    public void launchGoogleLogin(Activity activity) {
        Intent intent = new Intent(activity, GoogleLoginActivity.class);
        intent.putExtra("requestCode", GoogleLoginActivity.REQUEST_CODE_BIND);
        activity.startActivityForResult(intent, GoogleLoginActivity.REQUEST_CODE_BIND);
    }

    /**
     * Logs in without user input. With no stored accounts, or none of the visitor type, it sends a
     * fresh login with type "0" and no account data. Otherwise it logs the chosen visitor account
     * in again with the check-token type.
     */
    public void autoLogin(Activity activity) {
        if (hasNoLocalAccounts()) {
            loginWithAccount(activity, null, "0");
            return;
        }
        UserInfo userInfo = null;
        List<UserInfo> localAccounts = getLocalAccounts();
        if (localAccounts != null && localAccounts.size() > 0) {
            Iterator<UserInfo> it = localAccounts.iterator();
            // The loop does not stop at a match, so the last visitor account in query order is
            // used. Example: rows visitor1, phone, visitor2 select visitor2.
            while (it.hasNext()) {
                UserInfo account = it.next();
                if (account.getLoginType().equals(AppHelper.getString2(AppHelper.getResourceId("wy_login_type_visitor", "string")))) {
                    userInfo = account;
                }
            }
        }
        // Anything other than a visitor account falls back to a fresh login with no account data.
        if (userInfo == null || !userInfo.getLoginType().equals(
                AppHelper.getString2(AppHelper.getResourceId("wy_login_type_visitor", "string")))) {
            loginWithAccount(activity, null, "0");
        } else {
            loginWithAccount(activity, userInfo, AppHelper.getString2(
                    AppHelper.getResourceId("wy_login_type_check_token", "string")));
        }
    }

    /**
     * Counts the rows from AccountDao.queryAll and closes the cursor before returning. Returns
     * true only for zero rows.
     */
    private boolean hasNoLocalAccounts() {
        Cursor queryAllUsers = AccountDao.queryAll();
        int count = queryAllUsers.getCount();
        queryAllUsers.close();
        return count <= 0;
    }

    /**
     * Logs in with third-party credentials: appId, userId and token form the OAuth block of a type
     * "0" login request. On success handleLoginBody stores the account under platform and passes
     * userId and token on to dispatch. Every failure goes to WyMiddle.sLoginCallbackListener.
     */
    public void loginWithOauth(
            final Activity activity,
            final String platform,
            final String appId,
            final String userId,
            final String token) {
        ReqLoginOauthApp app = new ReqLoginOauthApp(appId);
        // No extended user data is sent here; loginWithOauthExtend is the variant that attaches
        // it.
        ReqLoginOauthUser user = new ReqLoginOauthUser(userId, token, null);
        ReqLoginOauth oauth = new ReqLoginOauth(app, user, platform);
        // Account id, name, password and phone fields are blank because the OAuth block identifies
        // the user. "0" is sent in the body and again as HttpClient's login type.
        HttpClient.getInstance()
                .login(
                        ApiRequestBuilder.getInstance().buildLogin("", "", "", "0", "", "", "", "", "", oauth),
                        "0",
                        new WyObserver<ResponseBody>("") {
                            public void onSubscribe(Disposable d) {}

                            public void onComplete() {
                                super.onComplete();
                            }

                            public void onNext(ResponseBody body) {
                                super.onNext(body);
                                try {
                                    ResultLoginBody resultLoginBody =
                                            getBody(ResultLoginBody.class);
                                    if (resultLoginBody != null) {
                                        // Only status ok with a user object succeeds. ok without a
                                        // user, any other status and an unparsed body each fail
                                        // with their own message.
                                        if (resultLoginBody.getStatus().equals("ok")) {
                                            if (resultLoginBody.getUser() != null) {
                                                // true routes the result to the
                                                // WyMiddle.sLoginCallbackListener path of
                                                // dispatchLoginResult. When userId and token are
                                                // both non-empty, the user is reported at once with
                                                // them and no Facebook session check is made.
                                                FusionLoginManager.this.handleLoginBody(
                                                        activity, resultLoginBody, platform, true, userId, token, "");
                                            } else if (WyMiddle.sLoginCallbackListener != null) {
                                                WyMiddle.sLoginCallbackListener.onFail(
                                                        AppHelper.getString2(
                                                                AppHelper.getResourceId("wy_login_fail", "string"))
                                                                + ",msg:resultLoginBody.getUser() is null");
                                            }
                                        } else {
                                            if (WyMiddle.sLoginCallbackListener != null) {
                                                WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                                            }
                                            LogUtils.info(resultLoginBody.getErrmsg());
                                        }
                                    } else {
                                        if (WyMiddle.sLoginCallbackListener != null) {
                                            WyMiddle.sLoginCallbackListener.onFail(
                                                    AppHelper.getString2(
                                                            AppHelper.getResourceId("wy_login_fail", "string"))
                                                            + ",msg:resultLoginBody is null");
                                        }
                                        LogUtils.info("登录失败：resultLoginBody is null");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (WyMiddle.sLoginCallbackListener != null) {
                                        WyMiddle.sLoginCallbackListener.onFail(
                                                AppHelper.getString2(
                                                        AppHelper.getResourceId("wy_login_fail", "string"))
                                                        + ",msg:"
                                                        + e);
                                    }
                                    LogUtils.info("登录失败：" + e);
                                }
                            }

                            // Transport errors use the network-error text, while problems in
                            // onNext use the login-failure text.
                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(
                                            AppHelper.getString2(
                                                    AppHelper.getResourceId("wy_net_work_error", "string"))
                                                    + ",msg:"
                                                    + e);
                                }
                                LogUtils.info("登录失败：" + e);
                            }
                        });
    }

    /**
     * Sends the same OAuth request as loginWithOauth with extended user data attached. It reports
     * to WySDK.sCallBackListenerFusionSdkLogin and passes false to handleLoginBody, so no Facebook
     * step follows and a mobile action can open the bind-mobile screen.
     */
    public void loginWithOauthExtend(
            final Activity activity,
            final String platform,
            final String appId,
            final String userId,
            final String token,
            final ReqLoginOauthUserExtend userExtend) {
        ReqLoginOauthApp app = new ReqLoginOauthApp(appId);
        // userExtend travels in the user block; the app block and platform match loginWithOauth.
        ReqLoginOauthUser user = new ReqLoginOauthUser(userId, token, userExtend);
        ReqLoginOauth oauth = new ReqLoginOauth(app, user, platform);
        HttpClient.getInstance()
                .login(
                        ApiRequestBuilder.getInstance().buildLogin("", "", "", "0", "", "", "", "", "", oauth),
                        "0",
                        new WyObserver<ResponseBody>("") {
                            public void onSubscribe(Disposable d) {}

                            public void onComplete() {
                                super.onComplete();
                            }

                            public void onNext(ResponseBody body) {
                                super.onNext(body);
                                try {
                                    ResultLoginBody resultLoginBody =
                                            getBody(ResultLoginBody.class);
                                    if (resultLoginBody != null) {
                                        if (resultLoginBody.getStatus().equals("ok")) {
                                            if (resultLoginBody.getUser() != null) {
                                                // false sends the result to the FusionSdkLogin
                                                // listener in dispatchLoginResult instead of the
                                                // WyMiddle login listener.
                                                FusionLoginManager.this.handleLoginBody(
                                                        activity, resultLoginBody, platform, false, userId, token, "");
                                                // The early returns keep each outcome from falling
                                                // through to the null-body failure further down.
                                                return;
                                            }
                                            if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                                                WySDK.sCallBackListenerFusionSdkLogin.onFail(
                                                        AppHelper.getString2(
                                                                AppHelper.getResourceId("wy_login_fail", "string"))
                                                                + ",msg:resultLoginBody.getUser() is null");
                                            }
                                            LogUtils.info("登录失败：resultLoginBody.getUser() is null");
                                            return;
                                        }
                                        if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                                            WySDK.sCallBackListenerFusionSdkLogin.onFail(resultLoginBody.getErrmsg());
                                        }
                                        LogUtils.info(resultLoginBody.getErrmsg());
                                        return;
                                    }
                                    // Reached only when the reply could not be turned into a body.
                                    if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                                        WySDK.sCallBackListenerFusionSdkLogin.onFail(
                                                AppHelper.getString2(
                                                        AppHelper.getResourceId("wy_login_fail", "string"))
                                                        + ",msg:resultLoginBody is null");
                                    }
                                    LogUtils.info("登录失败：resultLoginBody is null");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                                        WySDK.sCallBackListenerFusionSdkLogin.onFail(
                                                AppHelper.getString2(
                                                        AppHelper.getResourceId("wy_login_fail", "string"))
                                                        + ",msg:"
                                                        + e);
                                    }
                                    LogUtils.info("登录失败：" + e);
                                }
                            }

                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                                    WySDK.sCallBackListenerFusionSdkLogin.onFail(
                                            AppHelper.getString2(
                                                    AppHelper.getResourceId("wy_net_work_error", "string"))
                                                    + ",msg:"
                                                    + e);
                                }
                                LogUtils.info("登录失败：" + e);
                            }
                        });
    }

    /**
     * Logs in with a stored account, or with no account data when accountInfo is null, as
     * autoLogin does for a fresh login. A relogin status is retried through reLoginAccount with
     * the account login type; without an account it fails instead.
     */
    private void loginWithAccount(
            final Activity activity, final UserInfo accountInfo, String loginType) {
        String id = "";
        String name = "";
        String pwd = "";
        // With an account, its login info goes to AppHelper.saveLoginInfo before the request is
        // sent, so this happens even if the login then fails.
        if (accountInfo != null) {
            id = accountInfo.getUid();
            name = accountInfo.getAccount();
            pwd = accountInfo.getPwd();
            AppHelper.saveLoginInfo(null, accountInfo);
        }
        // The loginType sent in the body is also the one given to HttpClient.login. For a null
        // account, id, name and password are empty strings.
        HttpClient.getInstance()
                .login(
                        ApiRequestBuilder.getInstance().buildLogin(id, name, pwd, loginType, "", "", "", "", "", null),
                        loginType,
                        new WyObserver<ResponseBody>("") {
                            public void onSubscribe(Disposable d) {}

                            public void onComplete() {
                                super.onComplete();
                            }

                            public void onNext(ResponseBody body) {
                                super.onNext(body);
                                try {
                                    ResultLoginBody resultLoginBody =
                                            getBody(ResultLoginBody.class);
                                    if (resultLoginBody != null) {
                                        String reloginType;
                                        if (resultLoginBody.getStatus().equals("ok")) {
                                            if (resultLoginBody.getUser() != null) {
                                                // A known account is updated in place with the new
                                                // uid and token. saveLoginAndProceed then writes
                                                // only the token, keyed by user id.
                                                if (accountInfo != null) {
                                                    accountInfo.setUid(resultLoginBody.getUser().getId());
                                                    accountInfo.setToken(resultLoginBody.getUser().getToken());
                                                    accountInfo.setPhone("");
                                                    FusionLoginManager.this.saveLoginAndProceed(
                                                            activity, resultLoginBody, "", "");
                                                } else {
                                                    // A fresh login has no stored row, so
                                                    // handleLoginBody saves a new one. "visitor" matches
                                                    // no case in its switch and gets the visitor type
                                                    // name.
                                                    FusionLoginManager.this.handleLoginBody(
                                                            activity, resultLoginBody, "visitor", true, "", "", "");
                                                }
                                                // Returns after a success, so the failure report
                                                // just below runs only when the status is ok but the
                                                // user is missing.
                                                return;
                                            }
                                            if (WyMiddle.sLoginCallbackListener != null) {
                                                WyMiddle.sLoginCallbackListener.onFail(
                                                        AppHelper.getString2(
                                                                AppHelper.getResourceId("wy_login_fail", "string"))
                                                                + ",msg:resultLoginBody.getUser() is null");
                                            }
                                        } else if (resultLoginBody.getStatus().equals("relogin")) {
                                            // A relogin status is answered with one more request
                                            // using the wk_account login type; nothing else in
                                            // this reply is used.
                                            reloginType =
                                                    AppHelper.getString2(
                                                            AppHelper.getResourceId(
                                                                    "wy_login_type_wk_account", "string"));
                                            // With no account there are no credentials to send
                                            // again, so a relogin ends in failure.
                                            if (accountInfo != null) {
                                                FusionLoginManager.this.reLoginAccount(
                                                        activity, accountInfo, reloginType);
                                            } else {
                                                if (WyMiddle.sLoginCallbackListener != null) {
                                                    WyMiddle.sLoginCallbackListener.onFail(
                                                            AppHelper.getString2(
                                                                    AppHelper.getResourceId("wy_login_fail", "string"))
                                                                    + ",msg:reLogin but accountInfo is null");
                                                }
                                                LogUtils.info("登录失败：reLogin but accountInfo is null");
                                            }
                                            return;
                                        } else {
                                            // Any other status fails with the server's message and
                                            // is logged.
                                            if (WyMiddle.sLoginCallbackListener != null) {
                                                WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                                            }
                                            LogUtils.info(resultLoginBody.getErrmsg());
                                            return;
                                        }
                                    } else {
                                        if (WyMiddle.sLoginCallbackListener != null) {
                                            WyMiddle.sLoginCallbackListener.onFail(
                                                    AppHelper.getString2(
                                                            AppHelper.getResourceId("wy_login_fail", "string"))
                                                            + ",msg:resultLoginBody is null");
                                        }
                                        LogUtils.info("resultLoginBody is null");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (WyMiddle.sLoginCallbackListener != null) {
                                        WyMiddle.sLoginCallbackListener.onFail(
                                                AppHelper.getString2(
                                                        AppHelper.getResourceId("wy_login_fail", "string"))
                                                        + ",msg:"
                                                        + e);
                                    }
                                    LogUtils.info("登录失败：" + e);
                                }
                            }

                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(
                                            AppHelper.getString2(
                                                    AppHelper.getResourceId("wy_net_work_error", "string"))
                                                    + ",msg:"
                                                    + e);
                                }
                                LogUtils.info("登录失败：" + e);
                            }
                        });
    }

    /**
     * accountInfo must be non-null; its fields are read before any request. Unlike
     * loginWithAccount it does not call saveLoginInfo itself; loginWithUserInfo does that first.
     */
    private void loginWithSavedAccount(
            final Activity activity, final UserInfo accountInfo, String loginType) {
        // The account's id, name and password form the request body.
        String id = accountInfo.getUid();
        String name = accountInfo.getAccount();
        String pwd = accountInfo.getPwd();
        HttpClient.getInstance()
                .login(
                        ApiRequestBuilder.getInstance().buildLogin(id, name, pwd, loginType, "", "", "", "", "", null),
                        loginType,
                        new WyObserver<ResponseBody>("") {
                            public void onSubscribe(Disposable d) {}

                            public void onComplete() {
                                super.onComplete();
                            }

                            public void onNext(ResponseBody body) {
                                super.onNext(body);
                                try {
                                    ResultLoginBody resultLoginBody =
                                            getBody(ResultLoginBody.class);
                                    if (resultLoginBody != null) {
                                        String reloginType;
                                        if (resultLoginBody.getStatus().equals("ok")) {
                                            if (resultLoginBody.getUser() != null) {
                                                accountInfo.setUid(resultLoginBody.getUser().getId());
                                                accountInfo.setToken(resultLoginBody.getUser().getToken());
                                                accountInfo.setPhone("");
                                                // The caller's UserInfo is updated in place with the
                                                // new uid and token. The token is then stored and
                                                // the result dispatched with showSplashAds true.
                                                FusionLoginManager.this.saveLoginAndProceed(
                                                        activity, resultLoginBody, "", "");
                                            } else {
                                                if (WyMiddle.sLoginCallbackListener != null) {
                                                    WyMiddle.sLoginCallbackListener.onFail(
                                                            AppHelper.getString2(
                                                                    AppHelper.getResourceId("wy_login_fail", "string"))
                                                                    + ",msg:resultLoginBody.getUser() is null");
                                                }
                                            }
                                        } else if (resultLoginBody.getStatus().equals("relogin")) {
                                            // Relogin is handled as in loginWithAccount, except
                                            // that the account is always present here.
                                            reloginType =
                                                    AppHelper.getString2(
                                                            AppHelper.getResourceId(
                                                                    "wy_login_type_wk_account", "string"));
                                            // reLoginAccount treats every non-ok status as a
                                            // failure, so a second relogin reply does not start
                                            // another retry.
                                            FusionLoginManager.this.reLoginAccount(
                                                    activity, accountInfo, reloginType);
                                            return;
                                        } else {
                                            if (WyMiddle.sLoginCallbackListener != null) {
                                                WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                                            }
                                            LogUtils.error(resultLoginBody.getErrmsg());
                                        }
                                    } else {
                                        if (WyMiddle.sLoginCallbackListener != null) {
                                            WyMiddle.sLoginCallbackListener.onFail(
                                                    AppHelper.getString2(
                                                            AppHelper.getResourceId("wy_login_fail", "string"))
                                                            + ",msg:resultLoginBody is null");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (WyMiddle.sLoginCallbackListener != null) {
                                        WyMiddle.sLoginCallbackListener.onFail(
                                                AppHelper.getString2(
                                                        AppHelper.getResourceId("wy_login_fail", "string"))
                                                        + ",msg:"
                                                        + e);
                                    }
                                }
                            }

                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(
                                            AppHelper.getString2(
                                                    AppHelper.getResourceId("wy_net_work_error", "string"))
                                                    + ",msg:"
                                                    + e);
                                }
                            }
                        });
    }

    /**
     * Creates an order like fusionPay and fills the same SdkGlobals slots, but it does not route
     * the payment. It gives the caller a list of every payment method and stores the order in
     * SdkGlobals. Outcomes go to WySDK.sCallBackListenerCustomPay.
     */
    public void customPay(final Activity activity, final WyPayInfo payInfo, final String customerInfo) {
        HttpClient.getInstance()
                .createOrder(
                        ApiRequestBuilder.getInstance().buildCreateOrder(payInfo, customerInfo),
                        new WyObserver<ResponseBody>("") {
                            public void onSubscribe(Disposable d) {}

                            public void onComplete() {
                                super.onComplete();
                            }

                            public void onNext(ResponseBody body) {
                                super.onNext(body);
                                try {
                                    ResultCreateOrderBody resultCreateOrderBody =
                                            getBody(ResultCreateOrderBody.class);
                                    if (resultCreateOrderBody != null) {
                                        if (resultCreateOrderBody.getStatus().equals("ok")) {
                                            if (resultCreateOrderBody.getOrder() != null) {
                                                // Gains a type only for entries whose name matches
                                                // one of the first four entries. An entry past the
                                                // fourth with a new name adds nothing here, but it
                                                // still appears in the list built below.
                                                List<String> payTypeList = new ArrayList<>();
                                                List<ResultCreateOrderPaymentMethod> pay_method = resultCreateOrderBody.getOrder().getPay_method();
                                                // Same slot rules as fusionPay, with the first-entry
                                                // case tested directly. Each entry fills the slot of
                                                // the first of the first four entries that shares
                                                // its name and clears the higher logos.
                                                for (ResultCreateOrderPaymentMethod ins : pay_method) {
                                                    if (ins.getName().equals(pay_method.get(0).getName())) {
                                                        if (ins.getLogo() != null) {
                                                            SdkGlobals.payMethodLogo1 = ins.getLogo();
                                                        }
                                                        if (ins.getName() != null) {
                                                            SdkGlobals.payMethodName1 = ins.getName();
                                                        }
                                                        if (ins.getOrder_url() != null) {
                                                            SdkGlobals.payMethodOrderUrl1 = ins.getOrder_url();
                                                        }
                                                        if (ins.getType() != null) {
                                                            SdkGlobals.payMethodType1 = ins.getType();
                                                        }
                                                        SdkGlobals.payMethodLogo2 = "";
                                                        SdkGlobals.payMethodLogo3 = "";
                                                        SdkGlobals.payMethodLogo4 = "";
                                                        payTypeList.add(ins.getType());
                                                    } else if (ins.getName().equals(pay_method.get(1).getName())) {
                                                        if (ins.getLogo() != null) {
                                                            SdkGlobals.payMethodLogo2 = ins.getLogo();
                                                        }
                                                        if (ins.getName() != null) {
                                                            SdkGlobals.payMethodName2 = ins.getName();
                                                        }
                                                        if (ins.getOrder_url() != null) {
                                                            SdkGlobals.payMethodOrderUrl2 = ins.getOrder_url();
                                                        }
                                                        if (ins.getType() != null) {
                                                            SdkGlobals.payMethodType2 = ins.getType();
                                                        }
                                                        SdkGlobals.payMethodLogo3 = "";
                                                        SdkGlobals.payMethodLogo4 = "";
                                                        payTypeList.add(ins.getType());
                                                    } else if (ins.getName().equals(pay_method.get(2).getName())) {
                                                        if (ins.getLogo() != null) {
                                                            SdkGlobals.payMethodLogo3 = ins.getLogo();
                                                        }
                                                        if (ins.getName() != null) {
                                                            SdkGlobals.payMethodName3 = ins.getName();
                                                        }
                                                        if (ins.getOrder_url() != null) {
                                                            SdkGlobals.payMethodOrderUrl3 = ins.getOrder_url();
                                                        }
                                                        if (ins.getType() != null) {
                                                            SdkGlobals.payMethodType3 = ins.getType();
                                                        }
                                                        SdkGlobals.payMethodLogo4 = "";
                                                        payTypeList.add(ins.getType());
                                                    } else if (ins.getName().equals(pay_method.get(3).getName())) {
                                                        if (ins.getLogo() != null) {
                                                            SdkGlobals.payMethodLogo4 = ins.getLogo();
                                                        }
                                                        if (ins.getName() != null) {
                                                            SdkGlobals.payMethodName4 = ins.getName();
                                                        }
                                                        if (ins.getOrder_url() != null) {
                                                            SdkGlobals.payMethodOrderUrl4 = ins.getOrder_url();
                                                        }
                                                        if (ins.getType() != null) {
                                                            SdkGlobals.payMethodType4 = ins.getType();
                                                        }
                                                        payTypeList.add(ins.getType());
                                                    }
                                                }

                                                String orderId = "";
                                                if (resultCreateOrderBody.getOrder().getId() != null) {
                                                    orderId = resultCreateOrderBody.getOrder().getId();
                                                }
                                                // With an empty id nothing is stored in SdkGlobals
                                                // and the listener receives a failure.
                                                if (!TextUtils.isEmpty(orderId)) {
                                                    if (resultCreateOrderBody.getOrder().getPrice() != null) {
                                                        FusionSdk.reportAmount = resultCreateOrderBody.getOrder().getPrice();
                                                    }

                                                    if (resultCreateOrderBody.getOrder().getCurrency() != null) {
                                                        FusionSdk.reportCurrency = resultCreateOrderBody.getOrder().getCurrency();
                                                    }

                                                    // Empty only when the order lists no payment
                                                    // methods.
                                                    if (payTypeList.size() == 0) {
                                                        if (WySDK.sCallBackListenerCustomPay != null) {
                                                            WySDK.sCallBackListenerCustomPay.onFail(AppHelper.getString2(
                                                                    AppHelper.getResourceId("wy_pay_fail", "string")) + ",msg:payTypeList is null");
                                                        }
                                                    } else {
                                                        // Built from every entry, including any beyond the
                                                        // fourth that fill no slot. Each WyOrderInfo carries
                                                        // the entry's name, logo and type in list order.
                                                        List<WyOrderInfo> payList = new ArrayList<>();
                                                        List<ResultCreateOrderPaymentMethod> result_pay_method = resultCreateOrderBody.getOrder().getPay_method();
                                                        for (int i = 0; i < result_pay_method.size(); i++) {
                                                            WyOrderInfo wyOrderInfo = new WyOrderInfo(result_pay_method.get(i).getName(),
                                                                    result_pay_method.get(i).getLogo(), result_pay_method.get(i).getType());
                                                            payList.add(wyOrderInfo);
                                                        }
                                                        // The reply, order id and pay info are stored before
                                                        // the listener runs, so a listener that acts on its
                                                        // list at once finds them already set.
                                                        SdkGlobals.createOrderResult = resultCreateOrderBody;
                                                        SdkGlobals.payOrderNumber = orderId;
                                                        SdkGlobals.pendingPayInfo = payInfo;
                                                        if (WySDK.sCallBackListenerCustomPay != null) {
                                                            WySDK.sCallBackListenerCustomPay.onSuccess(payList);
                                                        }
                                                    }
                                                } else {
                                                    if (WySDK.sCallBackListenerCustomPay != null) {
                                                        WySDK.sCallBackListenerCustomPay.onFail(AppHelper.getString2(
                                                                AppHelper.getResourceId("wy_pay_fail", "string")) + ",msg:orderId is null");
                                                    }
                                                }
                                            } else {
                                                if (WySDK.sCallBackListenerCustomPay != null) {
                                                    WySDK.sCallBackListenerCustomPay.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string"))
                                                            + ",msg:resultCreateOrderBody.getOrder() is null");
                                                }
                                            }
                                        } else {
                                            LogUtils.info(resultCreateOrderBody.getErrmsg());
                                            if (WySDK.sCallBackListenerCustomPay != null) {
                                                WySDK.sCallBackListenerCustomPay.onFail(resultCreateOrderBody.getErrmsg());
                                            }
                                        }
                                    } else {
                                        if (WySDK.sCallBackListenerCustomPay != null) {
                                            WySDK.sCallBackListenerCustomPay.onFail(AppHelper.getString2(
                                                    AppHelper.getResourceId("wy_pay_fail", "string")) + ",msg:resultCreateOrderBody is null");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (WySDK.sCallBackListenerCustomPay != null) {
                                        WySDK.sCallBackListenerCustomPay.onFail(AppHelper.getString2(
                                                AppHelper.getResourceId("wy_pay_fail", "string")) + ",msg:" + e);
                                    }
                                }
                            }

                            public void onError(Throwable e) {
                                super.onError(e);
                                if (WySDK.sCallBackListenerCustomPay != null) {
                                    WySDK.sCallBackListenerCustomPay.onFail(AppHelper.getString2(
                                            AppHelper.getResourceId("wy_net_work_error", "string")) + ",msg:" + e);
                                }
                            }
                        });
    }

    /**
     * Delegates to launchGoogleLogin.
     */
    public void googleLogin(Activity activity) {
        launchGoogleLogin(activity);
    }

    /**
     * Each reply goes to the listener of its own request. Both onSuccess and a non-ok onFail
     * receive the server's getToken() value.
     */
    public void checkOrder(
            String orderId,
            String productId,
            String channelId,
            String packageName,
            String json,
            String token,
            boolean isTest,
            String channel,
            String errCode,
            String errMsg,
            String errDetailMsg,
            CallBackListener<String> listener) {
        // All eleven values go into a single check-order request. The reply is read as
        // ResultNotifyCheckOrderBody, the same type notifyPayment reads.
        HttpClient.getInstance()
                .checkOrder(
                        ApiRequestBuilder.getInstance()
                                .buildCheckOrder(
                                        orderId,
                                        productId,
                                        channelId,
                                        packageName,
                                        json,
                                        token,
                                        isTest,
                                        channel,
                                        errCode,
                                        errMsg,
                                        errDetailMsg),
                        new WyObserver<ResponseBody>() {
                            public void onSubscribe(Disposable d) {}

                            public void onComplete() {
                                super.onComplete();
                            }

                            public void onNext(ResponseBody body) {
                                super.onNext(body);
                                try {
                                    ResultNotifyCheckOrderBody resultLoginBody =
                                            getBody(ResultNotifyCheckOrderBody.class);
                                    if (resultLoginBody != null) {
                                        if (resultLoginBody.getStatus().equals("ok")) {
                                            if (listener != null) {
                                                listener.onSuccess(resultLoginBody.getToken());
                                            }
                                        } else if (listener != null) {
                                            listener.onFail(resultLoginBody.getToken());
                                        }
                                    } else if (listener != null) {
                                        // An unparsed reply and any thrown exception both give the
                                        // fixed text "fail"; a transport error gives "net work on
                                        // error".
                                        listener.onFail("fail");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onFail("fail");
                                    }
                                }
                            }

                            public void onError(Throwable e) {
                                super.onError(e);
                                if (listener != null) {
                                    listener.onFail("net work on error");
                                }
                            }
                        });
    }

    /**
     * Requests a login SMS code for region and phone. Results go to
     * WySDK.sCallBackListenerGetVerificationCode.
     */
    public void sendSmsCode(String region, String phone) {
        // The number is checked only when both region and phone are non-empty; if either is empty
        // the request is still sent. Example: both set and isPhoneNumberValid false means no
        // request and the correct-phone-number message.
        if (TextUtils.isEmpty(region)
                || TextUtils.isEmpty(phone)
                || AppHelper.isPhoneNumberValid(phone, region)) {
            // The third argument is the text of the wy_sms_code_login resource.
            HttpClient.getInstance()
                    .sendSmsCode(
                            ApiRequestBuilder.getInstance()
                                    .buildSmsCodeRequest(
                                            region,
                                            phone,
                                            AppHelper.getString2(AppHelper.getResourceId("wy_sms_code_login", "string"))),
                            new WyObserver<ResponseBody>("") {
                                public void onSubscribe(Disposable d) {}

                                public void onComplete() {
                                    super.onComplete();
                                }

                                public void onNext(ResponseBody body) {
                                    super.onNext(body);
                                    try {
                                        ResultSmsCodeBody resultSmsCodeBody =
                                                getBody(ResultSmsCodeBody.class);
                                        if (resultSmsCodeBody != null) {
                                            if (resultSmsCodeBody.getStatus().equals("ok")) {
                                                // Success carries the localized sent message, not
                                                // data from the server.
                                                if (WySDK.sCallBackListenerGetVerificationCode != null) {
                                                    WySDK.sCallBackListenerGetVerificationCode.onSuccess(
                                                            AppHelper.getString2(
                                                                    AppHelper.getResourceId("wy_sms_code_send", "string")));
                                                }
                                            } else {
                                                LogUtils.error(resultSmsCodeBody.getErrmsg());
                                                if (WySDK.sCallBackListenerGetVerificationCode != null) {
                                                    WySDK.sCallBackListenerGetVerificationCode.onFail(resultSmsCodeBody.getErrmsg());
                                                }
                                            }
                                        } else if (WySDK.sCallBackListenerGetVerificationCode != null) {
                                            // An unparsed reply gets the send-error text without
                                            // detail; a thrown exception gets the same text plus
                                            // the exception.
                                            WySDK.sCallBackListenerGetVerificationCode.onFail(
                                                    AppHelper.getString2(
                                                            AppHelper.getResourceId("wy_sms_code_send_error", "string")));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (WySDK.sCallBackListenerGetVerificationCode != null) {
                                            WySDK.sCallBackListenerGetVerificationCode.onFail(
                                                    AppHelper.getString2(
                                                            AppHelper.getResourceId("wy_sms_code_send_error", "string"))
                                                            + ",msg:"
                                                            + e);
                                        }
                                    }
                                }

                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (WySDK.sCallBackListenerGetVerificationCode != null) {
                                        WySDK.sCallBackListenerGetVerificationCode.onFail(
                                                AppHelper.getString2(
                                                        AppHelper.getResourceId("wy_net_work_error", "string"))
                                                        + ",msg:"
                                                        + e);
                                    }
                                }
                            });
        } else if (WySDK.sCallBackListenerGetVerificationCode != null) {
            // Both region and phone were given but the number failed validation, so no request is
            // sent.
            WySDK.sCallBackListenerGetVerificationCode.onFail(
                    AppHelper.getString2(
                            AppHelper.getResourceId("wy_input_correct_phone_number", "string")));
        }
    }

    /**
     * Starts a Facebook login in one of two modes. isGameLogin true reports the finished server
     * login with Facebook data added. false uses the Facebook credentials for a server login
     * through loginWithOauth.
     */
    public void loginFacebook(Activity activity, boolean isGameLogin) {
        // Setup comes first because it builds the button clicked below. The flags only need to be
        // set before that click, since the callback reads them when the result arrives.
        setupFacebookLogin(activity);
        if (isGameLogin) {
            // Exactly one of the two login flags is set, and that flag decides whether the
            // Facebook result finishes a server login or starts one.
            this.fbLoginPending = false;
            this.gameLoginPending = true;
        } else {
            this.fbLoginPending = true;
            this.gameLoginPending = false;
        }
        // friendFinderPending is left as it is. Game and Facebook login both come before it in the
        // callback's order.
        this.fbBindPending = false;
        // Opens the Facebook login. The outcome arrives later through onActivityResult and the
        // callback registered in setup.
        loginButton.performClick();
    }

    /**
     * Opens the friend finder and logs in to Facebook first when needed. An active token opens the
     * dialog at once and an inactive one is refreshed; a failed refresh, or no token, starts a
     * login with friendFinderPending set.
     */
    public void loginWithFacebook(Activity activity) {
        if (AccessToken.getCurrentAccessToken() != null) {
            if (AccessToken.isCurrentAccessTokenActive()) {
                FacebookShareHelper.showFriendFinderDialog(activity);
                return;
            } else {
                // The refresh is asynchronous, so the method returns at once. Opening the dialog
                // or starting the login happens later in one of the callbacks.
                AccessToken.refreshCurrentAccessTokenAsync(
                        new AccessToken.AccessTokenRefreshCallback() {
                            // A refreshed token opens the dialog without any login.
                            public void OnTokenRefreshed(AccessToken accessToken) {
                                FacebookShareHelper.showFriendFinderDialog(activity);
                            }

                            public void OnTokenRefreshFailed(FacebookException exception) {
                                // This login starts only after the refresh has failed, which is
                                // after loginWithFacebook has returned.
                                FusionLoginManager.this.setupFacebookLogin(activity);

                                FusionLoginManager.this.fbLoginPending = false;
                                FusionLoginManager.this.fbBindPending = false;
                                FusionLoginManager.this.friendFinderPending = true;
                                FusionLoginManager.this.loginButton.performClick();
                            }
                        });
                return;
            }
        }
        // With no token at all, a Facebook login starts straight away, and its success opens the
        // friend finder.
        setupFacebookLogin(activity);
        // gameLoginPending is not touched on this path or in the refresh failure path, and the
        // callback tests it before friendFinderPending.
        this.fbLoginPending = false;
        this.fbBindPending = false;
        this.friendFinderPending = true;
        loginButton.performClick();
    }

    /**
     * Logs in a stored account chosen by the caller, using the check-token login type. Relogin
     * replies are retried through reLoginAccount.
     */
    public void loginWithUserInfo(Activity activity, UserInfo userInfo) {
        AppHelper.saveLoginInfo(null, userInfo);
        loginWithSavedAccount(
                activity, userInfo, AppHelper.getString2(AppHelper.getResourceId("wy_login_type_check_token", "string")));
    }

    /**
     * Sends one more login with the account's id, name and password and the given type.
     * accountInfo must be non-null. Any status other than ok is a failure, so no further request
     * follows.
     */
    private void reLoginAccount(final Activity activity, final UserInfo accountInfo, String loginType) {
        String id = accountInfo.getUid();
        String name = accountInfo.getAccount();
        String pwd = accountInfo.getPwd();
        HttpClient.getInstance()
                .login(
                        ApiRequestBuilder.getInstance().buildLogin(id, name, pwd, loginType, "", "", "", "", "", null),
                        loginType,
                        new WyObserver<ResponseBody>("") {
                            public void onSubscribe(Disposable d) {}

                            public void onComplete() {
                                super.onComplete();
                            }

                            public void onNext(ResponseBody body) {
                                super.onNext(body);
                                try {
                                    ResultLoginBody resultLoginBody =
                                            getBody(ResultLoginBody.class);
                                    if (resultLoginBody != null) {
                                        if (resultLoginBody.getStatus().equals("ok")) {
                                            if (resultLoginBody.getUser() != null) {
                                                // Updates the caller's UserInfo in place before
                                                // dispatch, as the other stored-account logins do.
                                                accountInfo.setUid(resultLoginBody.getUser().getId());
                                                accountInfo.setToken(resultLoginBody.getUser().getToken());
                                                accountInfo.setPhone("");
                                                FusionLoginManager.this.saveLoginAndProceed(
                                                        activity, resultLoginBody, "", "");
                                            } else {
                                                if (WyMiddle.sLoginCallbackListener != null) {
                                                    WyMiddle.sLoginCallbackListener.onFail(
                                                            AppHelper.getString2(
                                                                    AppHelper.getResourceId("wy_login_fail", "string"))
                                                                    + ",msg:resultLoginBody.getUser() is null");
                                                }
                                            }
                                        } else {
                                            if (WyMiddle.sLoginCallbackListener != null) {
                                                WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                                            }
                                            LogUtils.error(resultLoginBody.getErrmsg());
                                        }
                                    } else {
                                        if (WyMiddle.sLoginCallbackListener != null) {
                                            WyMiddle.sLoginCallbackListener.onFail(
                                                    AppHelper.getString2(
                                                            AppHelper.getResourceId("wy_login_fail", "string"))
                                                            + ",msg:resultLoginBody is null");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (WyMiddle.sLoginCallbackListener != null) {
                                        WyMiddle.sLoginCallbackListener.onFail(
                                                AppHelper.getString2(
                                                        AppHelper.getResourceId("wy_login_fail", "string"))
                                                        + ",msg:"
                                                        + e);
                                    }
                                }
                            }

                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                if (WyMiddle.sLoginCallbackListener != null) {
                                    WyMiddle.sLoginCallbackListener.onFail(
                                            AppHelper.getString2(
                                                    AppHelper.getResourceId("wy_net_work_error", "string"))
                                                    + ",msg:"
                                                    + e);
                                }
                            }
                        });
    }

    /**
     * Logs in with a phone number and SMS code. As in sendSmsCode, the number is validated only
     * when both phoneCode and phone are non-empty. An empty verifyCode fails before any request is
     * sent.
     */
    public void loginWithPhoneCode(
            final Activity activity, String phoneCode, final String phone, String verifyCode) {
        if (TextUtils.isEmpty(phoneCode)
                || TextUtils.isEmpty(phone)
                || AppHelper.isPhoneNumberValid(phone, phoneCode)) {
            // Tested only after the phone check passes, so a bad number is reported ahead of a
            // missing code.
            if (TextUtils.isEmpty(verifyCode)) {
                if (WyMiddle.sLoginCallbackListener != null) {
                    WyMiddle.sLoginCallbackListener.onFail(
                            AppHelper.getString2(
                                    AppHelper.getResourceId("wy_input_verification_code", "string")));
                    return;
                }
                return;
            }
            // This phone-verification-code name is sent with the request, and handleLoginBody
            // stores the same name for "phone".
            String loginType =
                    AppHelper.getString2(
                            AppHelper.getResourceId(
                                    "wy_login_type_phone_verification_code", "string"));
            // phoneCode, phone and verifyCode fill their own places in buildLogin, while the
            // account fields and the OAuth block stay empty.
            HttpClient.getInstance()
                    .login(
                            ApiRequestBuilder.getInstance()
                                    .buildLogin("", "", "", loginType, "", phoneCode, phone, verifyCode, "", null),
                            loginType,
                            new WyObserver<ResponseBody>("") {
                                public void onSubscribe(Disposable d) {}

                                public void onComplete() {
                                    super.onComplete();
                                }

                                public void onNext(ResponseBody body) {
                                    super.onNext(body);
                                    try {
                                        ResultLoginBody resultLoginBody =
                                                getBody(ResultLoginBody.class);
                                        if (resultLoginBody != null) {
                                            if (resultLoginBody.getStatus().equals("ok")) {
                                                if (resultLoginBody.getUser() != null) {
                                                    // phone is passed as the account value, so the saved
                                                    // row keeps the number.
                                                    FusionLoginManager.this.handleLoginBody(
                                                            activity, resultLoginBody, "phone", true, "", "", phone);
                                                } else {
                                                    if (WyMiddle.sLoginCallbackListener != null) {
                                                        WyMiddle.sLoginCallbackListener.onFail(
                                                                AppHelper.getString2(
                                                                        AppHelper.getResourceId("wy_login_fail", "string"))
                                                                        + ",msg:resultLoginBody.getUser() is null");
                                                    }
                                                }
                                            } else if (resultLoginBody.getStatus().equals("relogin")) {
                                                // Unlike the stored-account logins, relogin is not
                                                // retried here and fails with the server's message.
                                                if (WyMiddle.sLoginCallbackListener != null) {
                                                    WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                                                }
                                                LogUtils.info(resultLoginBody.getErrmsg());
                                            } else {
                                                if (WyMiddle.sLoginCallbackListener != null) {
                                                    WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                                                }
                                                LogUtils.info(resultLoginBody.getErrmsg());
                                            }
                                        } else {
                                            if (WyMiddle.sLoginCallbackListener != null) {
                                                WyMiddle.sLoginCallbackListener.onFail(
                                                        AppHelper.getString2(
                                                                AppHelper.getResourceId("wy_login_fail", "string"))
                                                                + ",msg:resultLoginBody is null");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (WyMiddle.sLoginCallbackListener != null) {
                                            WyMiddle.sLoginCallbackListener.onFail(
                                                    AppHelper.getString2(
                                                            AppHelper.getResourceId("wy_login_fail", "string"))
                                                            + ",msg:"
                                                            + e);
                                        }
                                    }
                                }

                                public void onError(Throwable e) {
                                    super.onError(e);
                                    e.printStackTrace();
                                    if (WyMiddle.sLoginCallbackListener != null) {
                                        WyMiddle.sLoginCallbackListener.onFail(
                                                AppHelper.getString2(
                                                        AppHelper.getResourceId("wy_net_work_error", "string"))
                                                        + ",msg:"
                                                        + e);
                                    }
                                }
                            });
            return;
        }
        // Reached only when phoneCode and phone are both set and the number fails validation.
        if (WyMiddle.sLoginCallbackListener != null) {
            WyMiddle.sLoginCallbackListener.onFail(
                    AppHelper.getString2(
                            AppHelper.getResourceId("wy_input_correct_phone_number", "string")));
        }
    }

    /**
     * Reads every row from AccountDao.queryAll into UserInfo objects in query order; autoLogin
     * depends on that order to choose the last visitor.
     */
    public List<UserInfo> getLocalAccounts() {
        List<UserInfo> accounts = new ArrayList<>();
        UserCursor cursor = new UserCursor(AccountDao.queryAll());
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                accounts.add(cursor.getUserInfo());
                cursor.moveToNext();
            }
            return accounts;
        } finally {
            // Closing in finally means an exception from getUserInfo does not leave the cursor
            // open.
            cursor.close();
        }
    }

    /**
     * Runs the same OAuth login as loginWithOauth for callers that may have no activity. It falls
     * back to WyMiddle.mainActivity, then to ActivityCollector's top activity.
     */
    public void loginWithOauthOnMainActivity(
            Activity activity,
            String platform,
            String appId,
            String userId,
            String token) {
        Activity currentActivity = activity;
        if (currentActivity == null) {
            if (WyMiddle.mainActivity != null) {
                currentActivity = WyMiddle.mainActivity;
            } else if (ActivityCollector.getInstance().getTopActivity() != null) {
                currentActivity = ActivityCollector.getInstance().getTopActivity();
            } else {
                currentActivity = null;
            }
        }

        // With no activity from any source, the login fails before a request is sent. A resolved
        // activity is passed on to handleLoginBody and from there to dispatch.
        if (currentActivity != null) {
            // The anonymous observer can only capture a final or effectively final variable, and
            // currentActivity is reassigned above.
            final Activity finalActivity = currentActivity;
            ReqLoginOauthApp app = new ReqLoginOauthApp(appId);
            ReqLoginOauthUser user = new ReqLoginOauthUser(userId, token, null);
            ReqLoginOauth oauth = new ReqLoginOauth(app, user, platform);
            HttpClient.getInstance()
                    .login(
                            ApiRequestBuilder.getInstance().buildLogin("", "", "", "0", "", "", "", "", "", oauth),
                            "0",
                            new WyObserver<ResponseBody>("") {
                                public void onSubscribe(Disposable d) {}

                                public void onComplete() {
                                    super.onComplete();
                                }

                                public void onNext(ResponseBody body) {
                                    super.onNext(body);
                                    try {
                                        ResultLoginBody resultLoginBody =
                                                getBody(ResultLoginBody.class);
                                        if (resultLoginBody != null) {
                                            if (resultLoginBody.getStatus().equals("ok")) {
                                                if (resultLoginBody.getUser() != null) {
                                                    // finalActivity may be a fallback activity when the
                                                    // argument was null.
                                                    FusionLoginManager.this.handleLoginBody(
                                                            finalActivity, resultLoginBody, platform, true, userId, token, "");
                                                } else {
                                                    if (WyMiddle.sLoginCallbackListener != null) {
                                                        WyMiddle.sLoginCallbackListener.onFail(
                                                                AppHelper.getString2(
                                                                        AppHelper.getResourceId("wy_login_fail", "string"))
                                                                        + ",msg:resultLoginBody.getUser() is null");
                                                    }
                                                    LogUtils.info("登录失败：resultLoginBody.getUser() is null");
                                                }
                                            } else {
                                                if (WyMiddle.sLoginCallbackListener != null) {
                                                    WyMiddle.sLoginCallbackListener.onFail(resultLoginBody.getErrmsg());
                                                }
                                                LogUtils.info(resultLoginBody.getErrmsg());
                                            }
                                        } else {
                                            if (WyMiddle.sLoginCallbackListener != null) {
                                                WyMiddle.sLoginCallbackListener.onFail(
                                                        AppHelper.getString2(
                                                                AppHelper.getResourceId("wy_login_fail", "string"))
                                                                + ",msg:resultLoginBody is null");
                                            }
                                            LogUtils.info("登录失败：resultLoginBody is null");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (WyMiddle.sLoginCallbackListener != null) {
                                            WyMiddle.sLoginCallbackListener.onFail(
                                                    AppHelper.getString2(
                                                            AppHelper.getResourceId("wy_login_fail", "string"))
                                                            + ",msg:"
                                                            + e);
                                        }
                                        LogUtils.info("登录失败：" + e);
                                    }
                                }

                                public void onError(Throwable e) {
                                    super.onError(e);
                                    e.printStackTrace();
                                    if (WyMiddle.sLoginCallbackListener != null) {
                                        WyMiddle.sLoginCallbackListener.onFail(
                                                AppHelper.getString2(
                                                        AppHelper.getResourceId("wy_net_work_error", "string"))
                                                        + ",msg:"
                                                        + e);
                                    }
                                    LogUtils.info("登录失败：" + e);
                                }
                            });
        } else if (WyMiddle.sLoginCallbackListener != null) {
            WyMiddle.sLoginCallbackListener.onFail(
                    AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string"))
                            + ",activity is null");
        }
    }

    /**
     * Asks the server to remove the current account. Only an ok reply with a uid acts on it:
     * CenterMagnetView is dismissed, the switch-account listener is told of the logout and
     * WySDK.accountRemove gets the uid. Failures are only logged; no listener hears of them.
     */
    public void removeAccount() {
        HttpClient.getInstance()
                .removeAccount(
                        ApiRequestBuilder.getInstance().buildAccountRemove(),
                        new WyObserver<ResponseBody>("") {
                            public void onSubscribe(Disposable d) {}

                            public void onComplete() {
                                super.onComplete();
                            }

                            public void onNext(ResponseBody body) {
                                super.onNext(body);
                                try {
                                    ResultAccountRemoveBody resultPublicBody =
                                            getBody(ResultAccountRemoveBody.class);
                                    if (resultPublicBody != null) {
                                        if (resultPublicBody.getStatus().equals("ok")) {
                                            if (resultPublicBody.getUid() != null) {
                                                CenterMagnetView.dismiss();
                                                if (WySDK.sSwitchAccountListener != null) {
                                                    WySDK.sSwitchAccountListener.onLogout();
                                                    LogUtils.info("wy_account_remove sSwitchAccountListener.onLogout()");
                                                    // SplUtil.onLogout runs only when a switch-account
                                                    // listener is set, SdkGlobals.splConfig is non-empty
                                                    // and splEnabled is true.
                                                    if (!TextUtils.isEmpty(SdkGlobals.splConfig)
                                                            && SdkGlobals.splEnabled) {
                                                        SplUtil.onLogout();
                                                    }
                                                }
                                                // Called whether or not a switch-account listener is
                                                // set.
                                                WySDK.accountRemove(resultPublicBody.getUid());
                                                LogUtils.info("注销账号成功");
                                            } else {
                                                LogUtils.info("注销账号失败：uid为null");
                                            }
                                        } else {
                                            LogUtils.info("注销账号失败：" + resultPublicBody.getErrmsg());
                                        }
                                    } else {
                                        LogUtils.info("注销账号失败：resultPublicBody为null");
                                    }
                                } catch (Exception e) {
                                    // Exceptions are only printed; no listener learns of them.
                                    e.printStackTrace();
                                }
                            }

                            public void onError(Throwable e) {
                                super.onError(e);
                                LogUtils.info("注销账号失败：" + e);
                            }
                        });
    }

    /**
     * Finishes a login that needs a new account row. It reports created users to FusionSdk, saves
     * login info and stores the account with a mapped type name and an encrypted password, then
     * dispatches. body must hold a user. Exceptions reach the caller's onNext catch, since every
     * caller runs inside it.
     */
    private void handleLoginBody(
            Activity activity,
            ResultLoginBody body,
            String loginType,
            boolean showSplashAds,
            String userId,
            String token,
            String account) {
        if (body.getUser() != null) {
            // Only users the server marks created "1" go to onUserLogin.
            if (body.getUser().getCreated().equals("1")) {
                FusionSdk.getInstance().onUserLogin(loginType, body.getUser().getId());
            }
        }
        // Login info is saved before the account row is written and before dispatch.
        AppHelper.saveLoginInfo(body, null);
        char typeIndex = '\uffff';
        switch (loginType) {
            case "facebook":
                typeIndex = 0;
                break;
            case "google":
                typeIndex = 1;
                break;
            case "phone":
                typeIndex = 2;
                break;
            case "huawei":
                typeIndex = 3;
                break;
            case "vk":
                typeIndex = 4;
                break;
        }
        String loginTypeName;
        // This switch turns the index into a resource string. Adding a login type means adding a
        // case to both switches with the same index.
        switch (typeIndex) {
            case 0:
                loginTypeName = AppHelper.getString2(AppHelper.getResourceId("wy_login_type_fb", "string"));
                break;
            case 1:
                loginTypeName = AppHelper.getString2(AppHelper.getResourceId("wy_login_type_google", "string"));
                break;
            case 2:
                loginTypeName = AppHelper.getString2(AppHelper.getResourceId("wy_login_type_phone_verification_code", "string"));
                break;
            case 3:
                loginTypeName = AppHelper.getString2(AppHelper.getResourceId("wy_login_type_hw", "string"));
                break;
            case 4:
                loginTypeName = AppHelper.getString2(AppHelper.getResourceId("wy_login_type_vk", "string"));
                break;
            default:
                loginTypeName = AppHelper.getString2(AppHelper.getResourceId("wy_login_type_visitor", "string"));
                break;
        }
        // account is empty except for phone logins, where it holds the phone number.
        AccountDao.saveAccount(body.getUser().getId(), body.getUser().getName(), EncryptUtils.encrypt(body.getUser().getPassword()), body.getUser().getToken(), loginTypeName, account);
        // Dispatch runs after saving, so listeners are called with the account already stored.
        dispatchLoginResult(activity, body, showSplashAds, userId, token);
    }

    /**
     * Finishes a login for an account that already has a stored row. It saves login info, writes
     * only the token keyed by user id, and dispatches with showSplashAds true. loginBody must hold
     * a user.
     */
    public void saveLoginAndProceed(
            Activity activity, ResultLoginBody loginBody, String userId, String token) {
        AppHelper.saveLoginInfo(loginBody, null);
        // Only the token is written. Name, password and type are not touched, unlike
        // handleLoginBody's saveAccount.
        AccountDao.updateToken(loginBody.getUser().getId(), loginBody.getUser().getToken());
        // true here means these logins report to WyMiddle.sLoginCallbackListener, and a
        // Facebook-bound user can trigger the Facebook step.
        dispatchLoginResult(activity, loginBody, true, userId, token);
    }

    /**
     * Keeps body as loginBody, turns its actions into one string, sets SdkGlobals.subscribeConnect
     * and reports the user. With showSplashAds false it reports to
     * WySDK.sCallBackListenerFusionSdkLogin. With true it reports to
     * WyMiddle.sLoginCallbackListener, after getting Facebook credentials when the user is bound
     * and none were passed in.
     */
    private void dispatchLoginResult(
            Activity activity,
            ResultLoginBody body,
            boolean showSplashAds,
            String userId,
            String token) {
        // Together these steps leave loginBody equal to body, or null when body is null.
        if (this.loginBody != null) {
            this.loginBody = null;
        }
        if (body != null) {
            this.loginBody = body;
        }

        boolean hasSubscribe = false;
        String actions = "";
        // body must be non-null from here on.
        List<ResulLoginActions> actionList = body.getActions();
        String mobileAction = "";
        String realNameAction = "";
        if (actionList != null && actionList.size() > 0) {
            // A later action of the same type overwrites an earlier one. Only force "1" marks an
            // action as required.
            for (ResulLoginActions action : actionList) {
                if (action.getType().equals("subscribe")) {
                    hasSubscribe = true;
                } else if (action.getType().equals("mobile")) {
                    if (action.getForce().equals("1")) {
                        mobileAction = "mobile_must";
                    } else {
                        mobileAction = "mobile";
                    }
                } else if (action.getType().equals("real_name")) {
                    if (action.getForce().equals("1")) {
                        realNameAction = "real_name_must";
                    } else {
                        realNameAction = "real_name";
                    }
                }
            }
            // Example: mobile with force "1" and real_name with force "0" give
            // "mobile_must&real_name". A lone real_name with force "1" gives "real_name_must", and
            // no such actions give an empty string.
            if (!mobileAction.equals("") && !realNameAction.equals("")) {
                actions = mobileAction + "&" + realNameAction;
            } else if (!mobileAction.equals("") || !realNameAction.equals("")) {
                actions = mobileAction + realNameAction;
            }
        }
        // Set on every login, so a reply without a subscribe action clears an earlier true.
        SdkGlobals.subscribeConnect = hasSubscribe;

        // Only the exact string "1" counts as bound; null or any other value gives "0".
        String fbbind = "0";
        if (body.getUser() != null
                && body.getUser().getFb_bind() != null
                && body.getUser().getFb_bind().equals("1")) {
            fbbind = "1";
        }

        if (!showSplashAds) {
            if (body.getUser() != null) {
                // Here the third WyUserInfo argument carries the actions string; the Facebook
                // paths put a login type in the same place.
                WyUserInfo userInfo =
                        new WyUserInfo(
                                body.getUser().getId(),
                                body.getUser().getToken(),
                                actions,
                                fbbind,
                                userId,
                                token,
                                body.getUser().getMobile_bind());
                // A missing FusionSdkLogin listener skips the report, but the bind-mobile step
                // below still runs.
                if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                    WySDK.sCallBackListenerFusionSdkLogin.onSuccess(userInfo);
                }
                // contains matches both "mobile" and "mobile_must", so optional and required
                // mobile binding both call showAskBindMobileFragment, after the listener.
                if (actions.contains("mobile")) {
                    WyMiddle.showAskBindMobileFragment(activity, actions);
                }
            } else {
                if (WySDK.sCallBackListenerFusionSdkLogin != null) {
                    WySDK.sCallBackListenerFusionSdkLogin.onFail(
                            AppHelper.getString2(
                                    AppHelper.getResourceId("wy_login_fail", "string")));
                }
            }
            return;
        }

        // On this path a null user reports nothing to any listener.
        if (body.getUser() != null) {
            // Credentials passed in from an OAuth login take priority, so no Facebook session
            // check is made.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                WyUserInfo userInfo =
                        new WyUserInfo(
                                body.getUser().getId(),
                                body.getUser().getToken(),
                                actions,
                                fbbind,
                                userId,
                                token,
                                body.getUser().getMobile_bind());
                notifyLoginSuccess(userInfo);
            } else if (fbbind.equals("1")) {
                // A bound user without passed credentials takes them from the current Facebook
                // session. An active token is used at once and an inactive one is refreshed; with
                // no token a game-mode Facebook login is started.
                if (AccessToken.getCurrentAccessToken() != null) {
                    if (AccessToken.isCurrentAccessTokenActive()) {
                        // These Facebook ids come from the current session, not from the server
                        // reply.
                        String fbUserId = AccessToken.getCurrentAccessToken().getUserId();
                        String fbToken = AccessToken.getCurrentAccessToken().getToken();
                        WyUserInfo userInfo =
                                new WyUserInfo(
                                        body.getUser().getId(),
                                        body.getUser().getToken(),
                                        actions,
                                        fbbind,
                                        fbUserId,
                                        fbToken,
                                        body.getUser().getMobile_bind());
                        notifyLoginSuccess(userInfo);
                    } else {
                        // actions is reassigned above, so it is not effectively final; the
                        // anonymous callback needs this final copy.
                        final String loginActions = actions;
                        AccessToken.refreshCurrentAccessTokenAsync(
                                new AccessToken.AccessTokenRefreshCallback() {
                                    // Uses the refreshed token's ids with the literal bind "1",
                                    // which matches fbbind on this path.
                                    public void OnTokenRefreshed(AccessToken accessToken) {
                                        WyUserInfo userInfo =
                                                new WyUserInfo(
                                                        body.getUser().getId(),
                                                        body.getUser().getToken(),
                                                        loginActions,
                                                        "1",
                                                        accessToken.getUserId(),
                                                        accessToken.getToken(),
                                                        body.getUser().getMobile_bind());
                                        FusionLoginManager.this.notifyLoginSuccess(userInfo);
                                    }

                                    // A failed refresh still reports success, with bind "1" and
                                    // empty Facebook ids.
                                    public void OnTokenRefreshFailed(FacebookException exception) {
                                        WyUserInfo userInfo =
                                                new WyUserInfo(
                                                        body.getUser().getId(),
                                                        body.getUser().getToken(),
                                                        loginActions,
                                                        "1",
                                                        "",
                                                        "",
                                                        body.getUser().getMobile_bind());
                                        FusionLoginManager.this.notifyLoginSuccess(userInfo);
                                    }
                                });
                    }
                } else {
                    // Game mode: the Facebook callback reports the user from loginBody, which was
                    // set at the top of this method, and this.loginType, which only
                    // handleFacebookLoginBody assigns.
                    loginFacebook(activity, true);
                }
            } else {
                // Not bound: userId and token are the values passed in, empty strings for
                // stored-account and phone logins.
                WyUserInfo userInfo =
                        new WyUserInfo(
                                body.getUser().getId(),
                                body.getUser().getToken(),
                                actions,
                                fbbind,
                                userId,
                                token,
                                body.getUser().getMobile_bind());
                notifyLoginSuccess(userInfo);
            }
        }
    }

    /**
     * Stores body and loginType for the Facebook callback, then reports the user to
     * WyMiddle.sLoginCallbackListener. It follows the same three-way Facebook handling as
     * dispatchLoginResult, with loginType in the third WyUserInfo argument. It has no
     * passed-credentials branch and no action parsing.
     */
    public void handleFacebookLoginBody(Activity activity, ResultLoginBody body, String loginType) {
        if (this.loginBody != null) {
            this.loginBody = null;
        }
        if (body != null) {
            this.loginBody = body;
        }
        // The Facebook callback reads this when gameLoginPending is set, so it is stored before
        // loginFacebook can be called below.
        this.loginType = loginType;

        // Stays "0" when body or its user is null.
        String fbBindStatus = "0";
        if (body != null && body.getUser() != null) {
            if (body.getUser().getFb_bind() != null && body.getUser().getFb_bind().equals("1")) {
                fbBindStatus = "1";
            }
        }

        if (fbBindStatus.equals("1")) {
            if (AccessToken.getCurrentAccessToken() != null) {
                if (AccessToken.isCurrentAccessTokenActive()) {
                    String userId = AccessToken.getCurrentAccessToken().getUserId();
                    String token = AccessToken.getCurrentAccessToken().getToken();
                    WyUserInfo userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(),
                            loginType, fbBindStatus, userId, token, body.getUser().getMobile_bind());
                    notifyLoginSuccess(userInfo);
                } else {
                    AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                        public void OnTokenRefreshed(AccessToken accessToken) {
                            WyUserInfo userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(),
                                    loginType, "1", accessToken.getUserId(), accessToken.getToken(), body.getUser().getMobile_bind());
                            FusionLoginManager.this.notifyLoginSuccess(userInfo);
                        }

                        // A failed refresh still reports success, with empty Facebook ids.
                        public void OnTokenRefreshFailed(FacebookException exception) {
                            WyUserInfo userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(),
                                    loginType, "1", "", "", body.getUser().getMobile_bind());
                            FusionLoginManager.this.notifyLoginSuccess(userInfo);
                        }
                    });
                }
            } else {
                // getInstance returns this same singleton, so the flags set there and the
                // loginBody set here are the ones the callback reads.
                getInstance().loginFacebook(activity, true);
            }
        } else {
            // Not bound: the user is reported at once with empty Facebook ids.
            WyUserInfo userInfo = new WyUserInfo(body.getUser().getId(), body.getUser().getToken(),
                    loginType, fbBindStatus, "", "", body.getUser().getMobile_bind());
            notifyLoginSuccess(userInfo);
        }
    }

    /**
     * Shared success exit for dispatch and the Facebook-body paths. Nothing happens when no login
     * listener is set.
     */
    private void notifyLoginSuccess(WyUserInfo userInfo) {
        if (WyMiddle.sLoginCallbackListener != null) {
            WyMiddle.sLoginCallbackListener.onSuccess(userInfo);
        }
    }

    /**
     * Must be called from the host activity's onActivityResult. The CallbackManager passes the
     * Facebook login result to the callback from setupFacebookLogin; without this call no pending
     * flag is acted on or cleared.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a Facebook login whose success binds the account through bindFacebook.
     * gameLoginPending is not cleared here, and the callback tests it before fbBindPending.
     */
    public void facebookBindLogin(Activity activity) {
        setupFacebookLogin(activity);
        // fbLoginPending is tested before fbBindPending in the callback, so it is cleared to keep
        // it from taking over.
        this.fbLoginPending = false;
        this.friendFinderPending = false;
        this.fbBindPending = true;
        loginButton.performClick();
    }

    /**
     * Sends Facebook credentials to the bind endpoint. Results go to
     * WySDK.sCallBackListenerFbBind, or to a toast when that listener is unset.
     */
    public void bindFacebook(
            final String platform, final String appId, final String userId, final String token) {
        ReqLoginOauthApp app = new ReqLoginOauthApp(appId);
        ReqLoginOauthUser user = new ReqLoginOauthUser(userId, token, null);
        ReqLoginOauth oauth = new ReqLoginOauth(app, user, platform);
        // The request is sent only when a bind base url is set in SdkGlobals or stored under
        // "BaseUrlFbBind". Otherwise nothing is sent and nothing is reported.
        if (!TextUtils.isEmpty(SdkGlobals.fbBindBaseUrl)
                || !TextUtils.isEmpty(SpUtils.getInstance().getString("BaseUrlFbBind"))) {
            HttpClient.getInstance()
                    .bindFacebook(
                            ApiRequestBuilder.getInstance().buildFbBind(oauth),
                            new WyObserver<ResponseBody>("") {
                                public void onSubscribe(Disposable d) {}

                                public void onComplete() {
                                    super.onComplete();
                                }

                                public void onNext(ResponseBody body) {
                                    super.onNext(body);
                                    try {
                                        ResultPublicBody resultPublicBody =
                                                getBody(ResultPublicBody.class);
                                        if (resultPublicBody != null) {
                                            if (resultPublicBody.getStatus().equals("ok")) {
                                                // Success returns the same user id and token that
                                                // were sent, not data from the server.
                                                FbUserInfo userInfo = new FbUserInfo(userId, token);
                                                if (WySDK.sCallBackListenerFbBind != null) {
                                                    WySDK.sCallBackListenerFbBind.onSuccess(userInfo);
                                                } else {
                                                    // Without a bind listener the outcome is shown only
                                                    // as a short toast.
                                                    ToastUtils.show("success");
                                                }
                                            } else {
                                                if (WySDK.sCallBackListenerFbBind != null) {
                                                    WySDK.sCallBackListenerFbBind.onFail(
                                                            resultPublicBody.getErrmsg());
                                                } else {
                                                    ToastUtils.show(resultPublicBody.getErrmsg());
                                                }
                                            }
                                        } else {
                                            if (WySDK.sCallBackListenerFbBind != null) {
                                                WySDK.sCallBackListenerFbBind.onFail("fail：resultPublicBody is null");
                                            } else {
                                                ToastUtils.show("fail：resultPublicBody is null");
                                            }
                                            // The long toast appears in addition to the listener
                                            // call or short toast just above.
                                            ToastUtils.showLong("fail：resultPublicBody is null");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (WySDK.sCallBackListenerFbBind != null) {
                                            WySDK.sCallBackListenerFbBind.onFail("fail:" + e);
                                        } else {
                                            ToastUtils.show("fail:" + e);
                                        }
                                    }
                                }

                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (WySDK.sCallBackListenerFbBind != null) {
                                        WySDK.sCallBackListenerFbBind.onFail("fail:" + e);
                                    } else {
                                        ToastUtils.show("fail:" + e);
                                    }
                                }
                            });
        }
    }

    /**
     * Sends purchase data and its signature to the server for an order. The reply goes to this
     * request's listener, as in checkOrder, and success carries an empty string.
     */
    public void notifyPayment(
            String orderId,
            String purchaseData,
            String purchaseSignature,
            CallBackListener<String> listener) {
        // The body is filled field by field, then passed to buildNotifyServer.
        ReqNotifyServerBody body = new ReqNotifyServerBody();
        body.setInAppPurchaseData(purchaseData);
        body.setInAppSignature(purchaseSignature);
        body.setOrderId(orderId);
        HttpClient.getInstance()
                .notifyServer(
                        ApiRequestBuilder.getInstance().buildNotifyServer(body),
                        new WyObserver<ResponseBody>() {
                            public void onSubscribe(Disposable d) {}

                            public void onComplete() {
                                super.onComplete();
                            }

                            public void onNext(ResponseBody body) {
                                super.onNext(body);
                                try {
                                    ResultNotifyCheckOrderBody resultLoginBody =
                                            getBody(ResultNotifyCheckOrderBody.class);
                                    if (resultLoginBody != null) {
                                        if (resultLoginBody.getStatus().equals("ok")) {
                                            if (listener != null) {
                                                // Success carries an empty string; nothing from the
                                                // reply is passed on.
                                                listener.onSuccess("");
                                            }
                                        } else if (listener != null) {
                                            // Every non-ok reply gives the fixed text "fail", not
                                            // the server's message.
                                            listener.onFail("fail");
                                        }
                                    } else if (listener != null) {
                                        listener.onFail("fail");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onFail("fail");
                                    }
                                }
                            }

                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onFail("net work on error");
                                }
                            }
                        });
    }

    /**
     * Reports an id type and value to the server with no listener. The reply matters only for the
     * error logged when it cannot be parsed.
     */
    public void reportThirdChannelId(String idType, String idValue) {
        HttpClient.getInstance()
                .reportThirdChannelId(
                        ApiRequestBuilder.getInstance().buildThirdChannelId(idType, idValue),
                        new WyObserver<ResponseBody>() {
                            public void onSubscribe(Disposable d) {}

                            public void onComplete() {
                                super.onComplete();
                            }

                            public void onNext(ResponseBody body) {
                                super.onNext(body);
                                try {
                                    ResultPublicBody resultPublicBody =
                                            getBody(ResultPublicBody.class);
                                    if (resultPublicBody != null) {
                                        resultPublicBody.getStatus().equals("ok");
                                    } else {
                                        LogUtils.error("上报第三方渠道ID回调数据为null");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Network errors get only WyObserver's own handling; nothing else is
                            // reported.
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
    }
}
