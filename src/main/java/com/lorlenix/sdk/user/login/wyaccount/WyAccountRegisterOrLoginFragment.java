/*
 * Account form serving both login and register; it swaps its texts in place rather than changing
 * pages. A submit click goes to presenter.submit. doLogin disables the button, shows loading and
 * calls authenticate with the current mode, and hideLoading undoes both. Later steps are added as
 * fragments on top in the shared wy_base_fragment container: phone binding, a real-name check or
 * password recovery. onLoginComplete leaves closing to WyMiddle.
 */
package com.lorlenix.sdk.user.login.wyaccount;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.ui.loading.LoadingManager;
import com.lorlenix.sdk.user.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.sdk.user.login.phone.recover.PhoneRecoverPresenterImpl;
import com.lorlenix.sdk.user.login.phone.recover.RecoverPwdFragment;
import com.lorlenix.sdk.user.login.phone.recover.RecoverPwdModelImpl;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.FragmentUtil;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ThemeUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * Account login / register form. Opens in login mode when «wy_key_is_login_view» is true; the
 * switch text toggles the mode and the forgot-password text opens the recover-password page.
 */
public class WyAccountRegisterOrLoginFragment extends BaseFragment implements LoginView, View.OnClickListener {

    /**
     * Set through setPresenter; checkPresenter guards the submit click against it being null.
     */
    private LoginPresenter presenter;
    private EditText accountEt;
    private EditText pwdEt;
    private TextView titleTv;
    private Button submitBtn;
    private TextView switchModeTv;
    /**
     * True shows login texts and makes doLogin authenticate as login; false means register. Stays
     * true unless the arguments say otherwise.
     */
    private boolean isLoginMode = true;

    public static WyAccountRegisterOrLoginFragment newInstance() {
        return new WyAccountRegisterOrLoginFragment();
    }

    /**
     * Instead of a NullPointerException on a missing presenter, the user sees a parameter-error
     * message naming this class, which is also logged; the return value says whether submit may go
     * ahead.
     */
    private boolean checkPresenter() {
        if (presenter == null) {
            String msg = AppHelper.getString2(AppHelper.getResourceId("wy_parameter_error", "string")) + ",msg :"
                    + WyAccountRegisterOrLoginFragment.class.getSimpleName() + " mPresenter is null";
            LogUtils.error(msg);
            ToastUtils.show(msg);
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppHelper.getResourceId("wy_dialog_account_login", "layout"), container, false);
        view.setOnTouchListener(this);
        accountEt = (EditText) view.findViewById(AppHelper.getResourceId("wy_account_et", "id"));
        pwdEt = (EditText) view.findViewById(AppHelper.getResourceId("wy_pwd_et", "id"));
        titleTv = (TextView) view.findViewById(AppHelper.getResourceId("wy_title_tv", "id"));
        submitBtn = (Button) view.findViewById(AppHelper.getResourceId("wy_submit_btn", "id"));
        switchModeTv = (TextView) view.findViewById(AppHelper.getResourceId("wy_switch_mode_tv", "id"));
        TextView forgetPwdTv = (TextView) view.findViewById(AppHelper.getResourceId("wy_forget_pwd_tv", "id"));
        submitBtn.setOnClickListener(this);
        switchModeTv.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Argument keys are themselves string resources; a missing key keeps login mode, and a
            // non-empty account prefills the field.
            isLoginMode = bundle.getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_is_login_view", "string")), true);
            String account = bundle.getString(AppHelper.getString2(AppHelper.getResourceId("wy_key_wk_account", "string")));
            if (!TextUtils.isEmpty(account)) {
                accountEt.setText(account);
            }
        }
        // Texts are set only after the mode is read from the arguments, and again on every toggle.
        updateMode();
        ThemeUtils.applyBackgroundTheme(view);
        ThemeUtils.applyTextColorTheme(submitBtn);
        ThemeUtils.applyTextColorTheme(switchModeTv);
        ThemeUtils.applyTextColorTheme(forgetPwdTv);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Account-only mode ("5") keeps the player here unless it came from the account picker.
        if (bundle != null && "5".equals(bundle.getString("isApiAccountLogin"))
                && !bundle.getBoolean("isSwitchAccount") && backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }

    private void updateMode() {
        titleTv.setText(AppHelper.getString2(AppHelper.getResourceId(isLoginMode ? "wy_account_login" : "wy_account_register", "string")));
        submitBtn.setText(AppHelper.getString2(AppHelper.getResourceId(isLoginMode ? "wy_login" : "wy_register", "string")));
        switchModeTv.setText(AppHelper.getString2(AppHelper.getResourceId(isLoginMode ? "wy_go_register" : "wy_go_login", "string")));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppHelper.getResourceId("wy_submit_btn", "id")) {
            if (checkPresenter()) {
                presenter.submit();
            }
        } else if (v.getId() == AppHelper.getResourceId("wy_switch_mode_tv", "id")) {
            // Toggling changes only the flag and the texts; typed input is kept.
            isLoginMode = !isLoginMode;
            updateMode();
        } else if (v.getId() == AppHelper.getResourceId("wy_forget_pwd_tv", "id")) {
            RecoverPwdFragment fragment = RecoverPwdFragment.newInstance();
            new PhoneRecoverPresenterImpl(fragment, new RecoverPwdModelImpl());
            // The recover page is added on top in the shared container, leaving this form
            // underneath.
            FragmentUtil.addFragment(getFragmentManager(), fragment, AppHelper.getResourceId("wy_base_fragment", "id"));
        }
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getAccount() {
        // Both getters trim, so spaces at either end never reach the presenter and an all-space
        // entry reads as empty.
        return accountEt.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return pwdEt.getText().toString().trim();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void doLogin() {
        // Disabling the button blocks a second request while one runs; hideLoading turns it back
        // on.
        submitBtn.setEnabled(false);
        LoadingManager.getInstance().show(getActivity());
        // isLoginMode is read at this moment, so toggling after the click doesn't change the
        // running request.
        presenter.authenticate(getActivity(), isLoginMode);
    }

    @Override
    public void hideLoading() {
        submitBtn.setEnabled(true);
        LoadingManager.getInstance().dismissDialog();
    }

    @Override
    public void showActionDialog(UserInfo userInfo, String action) {
        // The bind-phone prompt gets the account as a Parcelable and the action string, both under
        // keys that are string resources; it is added on top instead of replacing this form.
        Fragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), userInfo);
        bundle.putString(AppHelper.getString2(AppHelper.getResourceId("wy_real_name_action", "string")), action);
        fragment.setArguments(bundle);
        FragmentUtil.addFragment(getFragmentManager(), fragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    @Override
    public void showRealNameDialog(UserInfo userInfo, boolean coerce) {
        // Same pattern as showActionDialog, but coerce goes in as a boolean instead of the action.
        Fragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), userInfo);
        bundle.putBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_is_coerce", "string")), coerce);
        fragment.setArguments(bundle);
        FragmentUtil.addFragment(getFragmentManager(), fragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    @Override
    public void onLoginComplete() {
        // Closing is left to WyMiddle.removeLoginView, which ChangePwdFragment.close uses too.
        WyMiddle.removeLoginView();
    }
}
