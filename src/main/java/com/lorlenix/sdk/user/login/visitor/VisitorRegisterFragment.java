/*
 * Shows the visitor login screen and serves as the presenter's view. When created, it either
 * re-checks a saved visitor account with its layout hidden, or asks for a new visitor account.
 * After a new login it saves a screenshot of the shown account and password, asking for storage
 * permission when FileStorage.isQOrAbove() is false. It then runs a three-second countdown and
 * calls dispatchLoginActions. That method turns the server's action list into one action key, then
 * opens phone binding or real-name entry, or closes the login view. The presenter must be set
 * before onActivityCreated runs.
 */
package com.lorlenix.sdk.user.login.visitor;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.fusion.FusionLoginManager;
import com.lorlenix.sdk.net.result.ResultLogin.ResulLoginActions;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.user.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.user.login.second.select.AccountRepositoryImpl;
import com.lorlenix.sdk.user.login.second.select.SwitchLoginAccountFragment;
import com.lorlenix.sdk.user.login.second.select.SwitchLoginAccountPresenterImpl;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.FileStorage;
import com.lorlenix.sdk.utils.FragmentUtil;
import com.lorlenix.sdk.utils.ImageLoader;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ThemeUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.util.List;

public class VisitorRegisterFragment extends BaseFragment implements VisitorLoginView {

    private TextView accountText, pwdText, tipsText, countDownText;
    private ProgressBar progressBar;
    private VisitorLoginPresenter presenter;
    private LinearLayout rootLayout;
    /**
     * Account taken from the arguments. When its login type is the visitor type, that account is
     * re-checked instead of creating a new visitor.
     */
    private UserInfo accountInfo;
    /**
     * loginBody and loginUserInfo are kept by onLoginSuccess so the countdown can still start
     * after the permission reply arrives.
     */
    private ResultLoginBody loginBody;
    private UserInfo loginUserInfo;
    /**
     * Kept so onDestroyView can cancel a running countdown; it stays null until startCountDown
     * runs.
     */
    private CountDownTimer countDownTimer;


    /**
     * Returns false when no presenter has been set. In that case it logs and toasts the error and
     * leaves through hideLoading, so callers only need to skip their request.
     */
    private boolean checkPresenter() {
        boolean hasPresenter = true;
        if (presenter == null) {
            hasPresenter = false;
            String msg = AppHelper.getString2(AppHelper.getResourceId("wy_parameter_error", "string"))
                    + ",msg :" + VisitorRegisterFragment.class.getSimpleName() + " mPresenter is null";
            LogUtils.error(msg);
            ToastUtils.show(msg);
            hideLoading();
        }
        return hasPresenter;
    }

    public static VisitorRegisterFragment newInstance() {
        return new VisitorRegisterFragment();
    }

    /**
     * Captures rootLayout through its drawing cache and saves the image to the media store or to
     * external storage, depending on FileStorage.isQOrAbove(). The tips text is hidden first so it
     * stays out of the picture. It is shown again with a saved message only when saving succeeded.
     */
    private void saveScreenshot() {
        tipsText.setVisibility(View.GONE);
        rootLayout.setDrawingCacheEnabled(true);
        Bitmap cache = rootLayout.getDrawingCache();
        boolean isSuccess = false;
        // No drawing cache (view not drawn yet): nothing to save
        Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
        // The copy is made before the cache is turned off, so the saved bitmap does not depend on
        // the cache.
        rootLayout.setDrawingCacheEnabled(false);
        if (bitmap == null) {
            LogUtils.log("no drawing cache, screenshot skipped");
        } else if (FileStorage.isQOrAbove()) {
            isSuccess = ImageLoader.saveToMediaStore(bitmap);
        } else {
            isSuccess = ImageLoader.saveToExternalStorage(bitmap);
        }
        if (isSuccess) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(AppHelper.getString2(AppHelper.getResourceId("wy_account_info_saved", "string")));
        }
    }

    @Override
    public void showPassword(String pwd) {
        ThemeUtils.applyTextTheme(pwdText);
        pwdText.setText(pwd);
    }

    /**
     * Shows the progress bar and counts down three seconds in one-second ticks, then hands the
     * same account and body to dispatchLoginActions.
     */
    public void startCountDown(final UserInfo userInfo, final ResultLoginBody loginBody) {
        progressBar.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down; for example, 2980 ms left shows "2".
                countDownText.setText(AppHelper.getAppContext().getString(AppHelper.getResourceId("wy_entering_game", "string"), millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                dispatchLoginActions(userInfo, loginBody);

            }
        };
        countDownTimer.start();
    }

    @Override
    public void showAccount(String acc) {
        ThemeUtils.applyTextTheme(accountText);
        accountText.setText(acc);
    }

    /**
     * Hides the back button, then chooses the flow. If the arguments hold an account whose login
     * type equals the visitor type string, loginWithSavedAccount re-checks it while the layout
     * stays hidden. No arguments, no account or any other type starts a new visitor login.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            accountInfo = arguments.getParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")));
            String reLoginUID = arguments.getString(
                    "visitor_login_again_uid");
            String reLoginAccount = arguments.getString(
                    "visitor_login_again_account");
            String reLoginPwd = arguments.getString(
                    "visitor_login_again_pwd");
            String reLoginType = arguments.getString("visitor_login_again_type");
            if (accountInfo != null && accountInfo.getLoginType().equals(AppHelper.getString2(AppHelper.getResourceId("wy_login_type_visitor", "string")))) {
                if (checkPresenter()) {
                    rootLayout.setVisibility(View.GONE);
                    presenter.loginWithSavedAccount(accountInfo);
                }
            } else {
                if (checkPresenter()) {
                    presenter.loginAsVisitor();
                }

            }
        } else {
            if (checkPresenter()) {
                presenter.loginAsVisitor();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and view ids are looked up by name through AppHelper.getResourceId, so
        // resources with these exact names must exist.
        View view = inflater.inflate(AppHelper.getResourceId("wy_dialog_visitor_register", "layout"), container, false);
        view.setOnTouchListener(this);
        bindViews(view);
        return view;
    }

    /**
     * Handles the reply to the storage request that onLoginSuccess makes with code 1. The
     * screenshot is saved only when the first permission is granted; denial, cancellation (empty
     * results) or another request code skip it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0) {
            if (requestCode == 1) {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        saveScreenshot();
                    } else {
                        // permission denied
                        tipsText.setText(AppHelper.getResourceId("wy_authorization_permissions_fail", "string"));
                    }
                }
            }
        }
        // The countdown starts in every case, so login goes on whether or not the permission was
        // granted.
        startCountDown(loginUserInfo, loginBody);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps onFinish from dispatching actions after the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Consumes the release of the back key so it does nothing on this screen. Other keys, and
        // the key-down event, pass on as usual.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Makes the target fragment's view visible again when there is one, then leaves with goBack.
     */
    @Override
    public void hideLoading() {
        if (getTargetFragment() != null && getTargetFragment().getView() != null) {
            getTargetFragment().getView().setVisibility(View.VISIBLE);
        }
        goBack();
    }

    @Override
    public void showMsg(String message) {
        ToastUtils.show(message);
    }

    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_root_ll", "id"));
        accountText = (TextView) view.findViewById(AppHelper.getResourceId("xx_account_tv", "id"));
        pwdText = (TextView) view.findViewById(AppHelper.getResourceId("wy_pwd_tv", "id"));
        tipsText = (TextView) view.findViewById(AppHelper.getResourceId("wy_tips_tv", "id"));
        countDownText = (TextView) view.findViewById(AppHelper.getResourceId("wy_count_down_tv", "id"));
        progressBar = (ProgressBar) view.findViewById(AppHelper.getResourceId("wy_count_down_pb", "id"));
        ThemeUtils.applyBackgroundTheme(rootLayout);
    }


    /**
     * Keeps the account and body for the permission callback. When isQOrAbove is true the
     * screenshot needs no permission. Otherwise WRITE_EXTERNAL_STORAGE is checked, and if it is
     * missing it is requested with code 1 and the countdown waits for onRequestPermissionsResult.
     */
    @Override
    public void onLoginSuccess(UserInfo userInfo, ResultLoginBody resultLoginBody) {
        this.loginBody = resultLoginBody;
        this.loginUserInfo = userInfo;
        resultLoginBody.getUser().getId();
        resultLoginBody.getUser().getToken();
        if (FileStorage.isQOrAbove()) {
            saveScreenshot();
            startCountDown(loginUserInfo, resultLoginBody);
        } else {
            if (ActivityCompat.checkSelfPermission(AppHelper.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                saveScreenshot();
                startCountDown(loginUserInfo, resultLoginBody);
            }
        }
    }

    @Override
    public void setPresenter(VisitorLoginPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Opens the account switcher with the account in its arguments. The new presenter is not
     * stored here; it is built around the new fragment.
     */
    @Override
    public void showSwitchAccount(UserInfo info) {
        SwitchLoginAccountFragment instance = SwitchLoginAccountFragment.newInstance();
        Bundle arg = new Bundle();
        arg.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), info);
        instance.setArguments(arg);
        AccountRepositoryImpl accountRepository = new AccountRepositoryImpl();
        new SwitchLoginAccountPresenterImpl(instance, accountRepository);
        FragmentUtil.showFragment(getFragmentManager(), instance, AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    /**
     * bindType is the action key, such as "mobile" or "mobile_must&real_name", passed to the
     * phone-binding screen under the real-name action key.
     */
    public void openBindPhone(UserInfo accountInfo, String bindType) {
        Fragment askBindPhoneFragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), accountInfo);
        bundle.putString(AppHelper.getString2(AppHelper.getResourceId("wy_real_name_action", "string")), bindType);
        askBindPhoneFragment.setArguments(bundle);
        FragmentUtil.showFragment(getFragmentManager(), askBindPhoneFragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    /**
     * Saves the login info, records whether a "subscribe" action arrived, and passes the body and
     * action key to FusionLoginManager before routing.
     */
    @Override
    public void dispatchLoginActions(UserInfo newAccount, ResultLoginBody loginBody) {
        AppHelper.saveLoginInfo(loginBody, null);
        List<ResulLoginActions> actions = loginBody.getActions();
        boolean isSubscribe = false;
        String actionType = "";
        // Builds one key from the actions. A "mobile" action gives "mobile", or "mobile_must" when
        // its force is "1"; "real_name" works the same way. When both appear they are joined by
        // "&" with the phone part first, so a forced phone plus an optional real name gives
        // "mobile_must&real_name". A later action of the same type overwrites an earlier one.
        if (actions != null && actions.size() > 0) {
            String bindPhoneAction = "";
            String realNameAction = "";
            for (ResulLoginActions action : actions) {
                if (action.getType().equals("subscribe")) {
                    isSubscribe = true;
                }
                if (action.getType().equals("mobile")) {
                    if (action.getForce().equals("1")) {
                        bindPhoneAction = "mobile_must";
                    } else {
                        bindPhoneAction = "mobile";
                    }
                } else if (action.getType().equals("real_name")) {
                    if (action.getForce().equals("1")) {
                        realNameAction = "real_name_must";
                    } else {
                        realNameAction = "real_name";
                    }
                }
            }
            if (!bindPhoneAction.equals("") && !realNameAction.equals("")) {
                actionType = bindPhoneAction + "&" + realNameAction;
            } else if (!bindPhoneAction.equals("") || !realNameAction.equals("")) {
                actionType = bindPhoneAction + realNameAction;
            }
        }
        // Set on every login, so a body without a "subscribe" action clears the flag.
        SdkGlobals.subscribeConnect = isSubscribe;
        FusionLoginManager.getInstance().handleFacebookLoginBody(getActivity(), loginBody, actionType);
        if (!actionType.equals("")) {
            // Every key the loop can build has its own case; default catches only anything else.
            switch (actionType) {
                case "mobile":
                    // An optional phone prompt is skipped if the user chose not to be reminded
                    // less than a day ago. 3600 * 24 * 1000 is 86,400,000 ms, which fits in an
                    // int. When the prompt is skipped here, the login view closes.
                    if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long lastNoRemindAgainTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - lastNoRemindAgainTime >= 3600 * 24 * 1000) {
                            openBindPhone(newAccount, "mobile");
                        } else {
                            closeLoginView();
                        }
                    } else {
                        openBindPhone(newAccount, "mobile");
                    }
                    break;
                case "real_name":
                    openRealName(newAccount, false);
                    break;
                case "mobile_must":
                    openBindPhone(newAccount, "mobile_must");
                    break;
                case "mobile_must&real_name":
                    openBindPhone(newAccount, "mobile_must&real_name");
                    break;
                case "real_name_must":
                    openRealName(newAccount, true);
                    break;
                case "mobile&real_name":
                    // If the optional phone prompt was muted within the last day, the real-name
                    // screen opens directly and keeps its optional or forced flag.
                    if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long lastNoRemindAgainTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - lastNoRemindAgainTime >= 3600 * 24 * 1000) {
                            openBindPhone(newAccount, "mobile&real_name");
                        } else {
                            openRealName(newAccount, false);
                        }
                    } else {
                        openBindPhone(newAccount, "mobile&real_name");
                    }
                    break;
                case "mobile&real_name_must":
                    if (SpUtils.getInstance().getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long lastNoRemindAgainTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - lastNoRemindAgainTime >= 3600 * 24 * 1000) {
                            openBindPhone(newAccount, "mobile&real_name_must");
                        } else {
                            openRealName(newAccount, true);
                        }
                    } else {
                        openBindPhone(newAccount, "mobile&real_name_must");
                    }
                    break;
                // A forced phone binding ignores the no-remind setting, as in the other
                // "mobile_must" cases.
                case "mobile_must&real_name_must":
                    openBindPhone(newAccount, "mobile_must&real_name_must");
                    break;
                default:
                    closeLoginView();
                    break;
            }
        } else {
            closeLoginView();
        }
    }

    /**
     * coerce is stored under the is-coerce key; it is true only for a forced real-name action.
     */
    public void openRealName(UserInfo accountInfo, boolean coerce) {
        Fragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), accountInfo);
        bundle.putBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_is_coerce", "string")), coerce);
        realNameFragment.setArguments(bundle);
        FragmentUtil.showFragment(getFragmentManager(), realNameFragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    /**
     * Ends the login flow for every path that needs no further screen.
     */
    @Override
    public void closeLoginView() {
        SpUtils.getInstance().getBoolean("wy_user_privacy_is_show", false);
        WyMiddle.removeLoginView();
    }
}
