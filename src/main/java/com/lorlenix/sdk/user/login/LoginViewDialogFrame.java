/*
 * Dialog fragment that implements LoginView. Each show method builds a page fragment, passes the
 * account in a Bundle under keys read from string resources, wires the page's presenter, and swaps
 * the page in through the child fragment manager. dispatchLoginType creates a new
 * LoginPresenterImpl, which sets this view's presenter, and maps the numeric login type to a
 * presenter call. onRemove dismisses the singleton and clears it, so getInstance then builds a new
 * dialog.
 */
package com.lorlenix.sdk.user.login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.BaseDialogFragment;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.user.login.first.FirstLoginFragment;
import com.lorlenix.sdk.user.login.first.FirstLoginModelImpl;
import com.lorlenix.sdk.user.login.first.FirstLoginPresenterImpl;
import com.lorlenix.sdk.user.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.sdk.user.login.phone.bind.BindPhoneFragment;
import com.lorlenix.sdk.user.login.phone.bind.BindPhoneModelImpl;
import com.lorlenix.sdk.user.login.phone.bind.BindPhonePresenterImpl;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.user.login.second.select.AccountRepositoryImpl;
import com.lorlenix.sdk.user.login.second.select.SwitchLoginAccountFragment;
import com.lorlenix.sdk.user.login.second.select.SwitchLoginAccountPresenterImpl;
import com.lorlenix.sdk.user.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.sdk.user.login.wyaccount.changepwd.ChangePwdModel;
import com.lorlenix.sdk.user.login.wyaccount.changepwd.ChangePwdPresenter;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * Singleton dialog that shows one login page at a time in wy_base_fragment. showLogin sets the login
 * type, and onCreate chooses the first page from it.
 */
public class LoginViewDialogFrame extends BaseDialogFragment implements LoginView {

    private LoginPresenter presenter;

    /**
     * volatile for the double-checked getInstance; onRemove sets it back to null.
     */
    private static volatile LoginViewDialogFrame sInstance;

    public static boolean sIsShowing = false;

    /**
     * Set by showLogin only for non-null arguments, so a null argument keeps what an earlier call
     * left on this instance.
     */
    private UserInfo userInfo; // 当前账号信息
    private String bindPhoneType; // 绑定手机的方式

    private String loginType = ""; // 登录类型

    /**
     * The no-argument Handler binds to the looper of the thread that creates the dialog, so
     * getInstance must first run on a looper thread.
     */
    private Handler handler = new Handler();

    /**
     * 自动登录的runnable
     */
    private Runnable autoLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.autoLogin(getActivity());
        }
    };

    private void dispatchLoginType(String value) {

        LoginModel loginModel = new LoginModelImpl();
        // The presenter's constructor calls setPresenter(this); that is the only way the presenter
        // field gets set here.
        new LoginPresenterImpl(this, loginModel);

        if (checkPresenter()) {

            // A value that is not a number throws NumberFormatException; onCreate only checks that
            // it is non-empty.
            switch (Integer.parseInt(value)) {
                case 0:
                    presenter.start();
                    break;
                case 1:
                    presenter.switchAccount();
                    break;
                case 2:
                    presenter.changePassword();
                    break;
                case 3:
                    presenter.bindPhone();
                    break;
                case 4:
                    // Type 4 needs both the account and the bind type given to showLogin.
                    if (userInfo != null && !TextUtils.isEmpty(bindPhoneType)) {
                        presenter.askBindPhone(userInfo, bindPhoneType);
                    } else {
                        ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_login_parameter_error", "string")));
                        WyMiddle.removeLoginView();
                    }
                    break;
                case 5:
                    // Types 0 and 5 both call start; start reads getLoginType and treats "5"
                    // differently.
                    presenter.start();
                    break;

                default:

                    // Any number outside 0 to 5 gets a parameter-error toast and removes the
                    // dialog.
                    ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_login_parameter_error", "string")));
                    WyMiddle.removeLoginView();
                    break;
            }
        }
    }

    /**
     * 检测presenter 对象，是否真实赋值
     *
     * @return true 真实 false 错误
     */
    private boolean checkPresenter() {
        boolean isOK = true;

        // A missing presenter is logged, shown, reported to the login callback as a failure, and
        // the dialog is closed.
        if (presenter == null) {
            isOK = false;

            //对原因进行标记
            String err = AppHelper.getString2(AppHelper.getResourceId("wy_parameter_error", "string")) + ",msg :"
                    + LoginViewDialogFrame.class.getSimpleName() + " mPresenter is null";

            LogUtils.logError(err);
            ToastUtils.showMessage(err);

            CallBackListener<WyUserInfo> callBackListener = WyMiddle.sLoginCallbackListener;

            if (callBackListener != null) {
                // 回调登录失败
                callBackListener.onFail(err);
            }

            close();
        }

        return isOK;
    }

    public static LoginViewDialogFrame getInstance() {

        if (sInstance == null) {

            synchronized (LoginViewDialogFrame.class) {

                if (sInstance == null) {

                    sInstance = new LoginViewDialogFrame();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void retryAutoLogin() {

        if (checkPresenter()) {

            // A zero delay still runs autoLogin on a later handler turn, after the current start
            // call returns.
            handler.postDelayed(autoLoginTask, 0);
        }
    }

    @Override
    public String getLoginType() {
        return loginType;
    }

    @Override
    public void showBindPhone() {
        BindPhoneFragment fragment = BindPhoneFragment.newInstance();
        //新实例化一个userinfo
        UserInfo userInfo = new UserInfo(SdkGlobals.userId, SdkGlobals.userName, "", SdkGlobals.userToken, "", "", System.currentTimeMillis());

        Bundle bundle = new Bundle();
        bundle.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), userInfo);
        // "none" tells the bind-phone page that no real-name step follows.
        bundle.putString(AppHelper.getString2(AppHelper.getResourceId("wy_real_name_action", "string")), "none");
        fragment.setArguments(bundle);

        BindPhoneModelImpl model = new BindPhoneModelImpl();
        new BindPhonePresenterImpl(fragment, model);

        replaceFragment(fragment);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setStyle takes effect only before the dialog is created, hence here in onCreate.
        setStyle(STYLE_NO_FRAME, AppHelper.getResourceId("wy_transparent_theme", "style"));

        // showLogin sets loginType before calling show(), so it is already in place when onCreate
        // runs.
        if (!TextUtils.isEmpty(loginType)) {
            // The first page is chosen here from the type set by showLogin; an empty type shows an
            // error and no page.
            dispatchLoginType(loginType);
        } else {

            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_login_parameter_error", "string")));
            LogUtils.log("登录参数异常：activity is null.");

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppHelper.getResourceId("wy_activity_login", "layout"), container, false);
    }

    /**
     * 移除弹窗
     */
    public void onRemove() {
        if (sInstance != null) {
            // dismissAllowingStateLoss does not throw if the activity has already saved its state;
            // clearing the field makes getInstance build a new dialog.
            sInstance.dismissAllowingStateLoss();
            sInstance = null;
        }
    }

    @Override
    public void showFirstLogin() {

        FirstLoginFragment fragment = FirstLoginFragment.newInstance();
        FirstLoginModelImpl model = new FirstLoginModelImpl();
        new FirstLoginPresenterImpl(fragment, model);
        // Type "5" passes the isApiAccountLogin flag, holding "5", to the first-login page.
        if (!TextUtils.isEmpty(loginType) && loginType.equals("5")) {
            Bundle bundle = new Bundle();
            bundle.putString("isApiAccountLogin", loginType);
            fragment.setArguments(bundle);
        }
        replaceFragment(fragment);
    }

    @Override
    public void showChangePwd() {

        ChangePwdFragment fragment = ChangePwdFragment.newInstance();
        ChangePwdModel model = new ChangePwdModel();
        new ChangePwdPresenter(fragment, model);
        replaceFragment(fragment);
    }

    @Override
    public void showMsg(final String message) {
        ToastUtils.showMessage(message);
    }

    /**
     * 显示登录方式弹窗
     *
     * @param activity
     * @param loginType 登录类型
     */
    public void showLogin(Activity activity, String loginType, UserInfo userInfo, String bindPhoneType) {

        // Stored even when activity is null, so a later onCreate would still see it.
        this.loginType = loginType;

        if (activity != null) {
            // show() only schedules the transaction, so onCreate and the page choice run after
            // userInfo and bindPhoneType are set below.
            sInstance.show(activity.getFragmentManager(), loginType);
            // Not cancelable, so back or an outside tap cannot dismiss the dialog.
            sInstance.setCancelable(false);

            // 赋值当前账号信息
            if (userInfo != null) {
                this.userInfo = userInfo;
            }

            // 赋值bindPhoneType
            if (!TextUtils.isEmpty(bindPhoneType)) {
                this.bindPhoneType = bindPhoneType;
            }
        } else {

            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_login_parameter_error", "string")));
            LogUtils.log("登录参数异常：activity is null.");

        }
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAskBindPhone(UserInfo userInfo, String type) {

        Fragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), userInfo);
        // The type string goes under the same real-name action key that showBindPhone fills with
        // "none".
        bundle.putString(AppHelper.getString2(AppHelper.getResourceId("wy_real_name_action", "string")), type);
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }

    @Override
    public void showRealName(UserInfo userInfo, boolean isCoerceAuth) {

        Fragment fragment = new RealNameFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), userInfo);
        // true for the "_must" keys, where real-name verification is required.
        bundle.putBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_is_coerce", "string")), isCoerceAuth);

        fragment.setArguments(bundle);
        replaceFragment(fragment);


    }

    @Override
    public void showSwitchAccount(UserInfo userInfo) {

        SwitchLoginAccountFragment fragment = SwitchLoginAccountFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), userInfo);
        // Same type "5" flag as the first-login page.
        if (!TextUtils.isEmpty(loginType) && loginType.equals("5")) {
            bundle.putString("isApiAccountLogin", loginType);
        }
        fragment.setArguments(bundle);
        AccountRepositoryImpl accountRepository = new AccountRepositoryImpl();
        // The presenter links itself to the fragment in its constructor; no reference is kept
        // here.
        new SwitchLoginAccountPresenterImpl(fragment, accountRepository);
        replaceFragment(fragment);
    }

    /**
     * 跳转fragment
     *
     * @param fragment
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(AppHelper.getResourceId("wy_base_fragment", "id"), fragment);
        // commitAllowingStateLoss lets the swap go through after state is saved, and such a change
        // can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void close() {

        // Removal goes through WyMiddle instead of dismissing the dialog directly.
        WyMiddle.removeLoginView();
    }
}
