/*
 * Shows the quick-login dialog for a remembered account. onCreate reads the preselected UserInfo
 * and the isApiAccountLogin value from the arguments, onCreateView inflates and themes the views,
 * and onActivityCreated shows the current account. Tapping the switch row asks the presenter for
 * the stored accounts, which come back through showAccountList and open in a dropdown PopupWindow;
 * selecting or deleting a row there changes mCurrentUserInfo. The login button hides this fragment
 * and hands the chosen account to the presenter. The presenter then calls resetLogin to show the
 * fragment again, and on success also calls openBindPhone, openRealName or closeLoginView.
 * setPresenter must be called before any click, otherwise checkPresenter shows an error toast.
 */
package com.lorlenix.sdk.user.login.second.select;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.user.login.first.FirstLoginFragment;
import com.lorlenix.sdk.user.login.first.FirstLoginModelImpl;
import com.lorlenix.sdk.user.login.first.FirstLoginPresenterImpl;
import com.lorlenix.sdk.user.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.user.login.wyaccount.AccountLoginPresenter;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountModel;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.sdk.ui.ListDividerDecoration;
import com.lorlenix.sdk.utils.AdUtils;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.FragmentUtil;
import com.lorlenix.sdk.utils.ImageLoader;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ThemeUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.util.List;

public class SwitchLoginAccountFragment extends BaseFragment implements SwitchLoginAccountView, View.OnClickListener {


    /**
     * Set only through setPresenter. Click paths check it with checkPresenter first, and
     * loginRunnable relies on onLoginClick having done that check before posting it.
     */
    private SwitchLoginAccountPresenter mPresenter;
    private LinearLayout mSwitchLayout;
    private TextView mAccountText;
    private ImageView mAccountTypeIcon;
    private TextView mOtherLoginWayTextView;
    private Button mLoginButton;
    /**
     * The account the login button will use. It starts from the arguments and changes when a row
     * is selected or deleted in the dropdown. It stays null when no arguments were given.
     */
    private UserInfo mCurrentUserInfo;
    private AccountAdapter mAccountAdapter;
    private RecyclerView mAccountRecyclerView;
    /**
     * Created by the first showAccountList call. Later taps on the switch row only show or dismiss
     * this same window, so the list is not read from storage again.
     */
    private PopupWindow mPopupWindow;
    private LinearLayout layout;
    private ImageView logoIv;
    private TextView title_tv;
    private ImageView close;
    public static SwitchLoginAccountFragment newInstance() {
        return new SwitchLoginAccountFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onCreate has read mCurrentUserInfo and onCreateView has bound the views,
        // so both are available.
        updateAccountIcon();

    }

    /**
     * Leaves the text and icon unchanged when mCurrentUserInfo is null. If the type matches none
     * of the strings, only the icon stays unchanged. Unlike the dropdown rows, there is no
     * fallback icon here, and phone verification code logins are matched explicitly.
     */
    private void updateAccountIcon() {
        if (mCurrentUserInfo != null) {
            mAccountText.setText(mCurrentUserInfo.getAccount());
            String loginType = mCurrentUserInfo.getLoginType();
            if (AppHelper.getString2(AppHelper.getResourceId("wy_login_type_visitor", "string")).equals(loginType)) {
                mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_visitor_login", "drawable"));
            } else if (AppHelper.getString2(AppHelper.getResourceId("wy_login_type_wk_account", "string")).equals(loginType)) {
                mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_account_login", "drawable"));
            } else if (AppHelper.getString2(AppHelper.getResourceId("wy_login_type_fb", "string")).equals(loginType)) {
                mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_os_facebook", "drawable"));
            } else if (AppHelper.getString2(AppHelper.getResourceId("wy_login_type_phone_verification_code", "string")).equals(loginType)) {
                mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_phone_login", "drawable"));
            } else if (AppHelper.getString2(AppHelper.getResourceId("wy_login_type_google", "string")).equals(loginType)) {
                mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_os_google", "drawable"));
            } else if (AppHelper.getString2(AppHelper.getResourceId("wy_login_type_hw", "string")).equals(loginType)) {
                mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_os_hw", "drawable"));
            } else if (AppHelper.getString2(AppHelper.getResourceId("wy_login_type_vk","string")).equals(loginType)) {
                mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_os_vk", "drawable"));
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Views are told apart by resolving each id name and comparing it with the clicked view's
        // id. A click on any other view does nothing.
        if (v.getId() == AppHelper.getResourceId("wy_switch_account_ll", "id")) {
            togglePopup();
        } else if (v.getId() == AppHelper.getResourceId("wy_other_login_way_iv", "id")) {
                   // When isApiAccountLogin is "5", the other-login link opens the account login
                   // screen with an empty account. Otherwise it opens the first-login screen in
                   // switch-account mode.
                   if(!TextUtils.isEmpty(isApiAccountLogin)&&isApiAccountLogin.equals("5")){
                       openWyAccountLogin("");
                   }else{
                       openFirstLogin();
                   }
        }else if(v.getId()==AppHelper.getResourceId("wy_login_btn", "id")){
            onLoginClick();
        }else if(v.getId()==AppHelper.getResourceId("wy_close_btn", "id")){
            WyMiddle.removeLoginView();
        }
    }

    private void togglePopup() {
        // With no window yet, the presenter loads the accounts and showAccountList creates and
        // shows the popup. With a window, a tap toggles its visibility.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                mPopupWindow.showAsDropDown(mSwitchLayout, 0, (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_interval", "dimen")));
            }
        } else if (checkPresenter()) {
            mPresenter.showAccountList();
        }
    }

    private void onLoginClick() {
        if (checkPresenter()) {
            // The fragment is hidden before the request starts, and resetLogin shows it again.
            // postDelayed with zero delay queues the login on the handler's message queue instead
            // of running it inside the click callback.
            hideFragment();
            handler.postDelayed(loginRunnable,0 );
        }
    }

    private Runnable loginRunnable =new Runnable() {
        @Override
        public void run() {
            // getActivity can return null if the fragment was detached before the queued runnable
            // ran. The failure toast then reports which of the two checks failed, and resetLogin
            // makes the fragment visible again.
            if (getActivity() == null || mCurrentUserInfo == null) {
                showMsg(new StringBuilder().append(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")))
                        .append(",getActivity():").append(getActivity() != null)
                        .append(",mCurrentUserInfo:").append(mCurrentUserInfo != null).toString());
                resetLogin();
                return;
            }
            mPresenter.login(getActivity(), mCurrentUserInfo);
        }
    };
    /**
     * Returns false and shows the same message both in the log and as a toast when setPresenter
     * was never called.
     */
    private boolean checkPresenter() {
        if(mPresenter == null) {
            String msg = AppHelper.getString2(AppHelper.getResourceId("wy_parameter_error", "string")) + ",msg :" + SwitchLoginAccountFragment.class.getSimpleName() + " mPresenter is null";
            LogUtils.logError(msg);
            ToastUtils.show(msg);
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppHelper.getResourceId("wy_dialog_switch_account", "layout"), container, false);
        //设置dialog不会被点击穿透
        view.setOnTouchListener(this);
        bindViews(view);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is anchored to mSwitchLayout, so it is dismissed together with the view it
        // drops down from.
        dismissPopup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mCurrentUserInfo stays null and isApiAccountLogin keeps its initial
        // empty string. The close button is then hidden and a login attempt ends in the failure
        // toast.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The key is the resolved wy_key_account_info string, the same key openBindPhone and
            // openRealName use for the arguments of the screens they open.
            mCurrentUserInfo = arguments.getParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")));
        // Bundle.getString returns null for a missing key. The later TextUtils.isEmpty checks
        // treat null the same as empty.
        isApiAccountLogin=arguments.getString("isApiAccountLogin");

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        /**设置dialog的焦点*/
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
				/*return false不拦截事件，true拦截事件*/
                if( KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode ) {
                    return true; //拦截事件
                } else {
                    return false; //不拦截事件
                }
            }
        } );

    }
    public void openFirstLogin() {


        // The screen is added over this one in the wy_base_fragment container with isSwitchAccount
        // set. The FirstLoginPresenterImpl is constructed but not kept here.
        FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance();
        Bundle args = new Bundle();
        args.putBoolean("isSwitchAccount",true);
        firstLoginFragment.setArguments(args);
        FirstLoginModelImpl firstLoginModel = new FirstLoginModelImpl();
        new FirstLoginPresenterImpl(firstLoginFragment, firstLoginModel);

        // Added on top without removing this fragment, so it stays in the same manager underneath.
        FragmentUtil.addFragment(getFragmentManager(), firstLoginFragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }
    @Override
    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    public void dismissPopup() {
        // Does nothing when no popup exists yet or when it is already hidden.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 重置登录到之前的状态
     */
    @Override
    public void resetLogin() {
        // Both the failure paths and the first step of a successful login end here, so the hidden
        // dialog is visible again before any follow-up screen is added on top.
        showFragment();
    }



    public void openWyAccountLogin(String account) {

        WyAccountRegisterOrLoginFragment wyAccountRegisterOrLoginFragment =
                WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_is_login_view", "string")), true);
        bundle.putString(AppHelper.getString2(AppHelper.getResourceId("wy_key_wk_account", "string")), account);
        // The isApiAccountLogin value and the isSwitchAccount flag are forwarded only when the
        // value is "5". Otherwise the account screen receives just the login-view flag and the
        // account.
        if(!TextUtils.isEmpty(isApiAccountLogin)&&isApiAccountLogin.equals("5")){
            bundle.putString("isApiAccountLogin",isApiAccountLogin);
            bundle.putBoolean("isSwitchAccount",true);
        }
        wyAccountRegisterOrLoginFragment.setArguments(bundle);
        WyAccountModel wyAccountModel = new WyAccountModel();
        new AccountLoginPresenter(wyAccountRegisterOrLoginFragment, wyAccountModel);

        FragmentUtil.addFragment(getFragmentManager(), wyAccountRegisterOrLoginFragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }
    @Override
    public void setPresenter(SwitchLoginAccountPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Returns setting when it is non-empty. Otherwise it returns the preference stored under key,
     * with a null or missing value turned into "". Example: an empty SdkGlobals.logoImUrl together
     * with a stored wyLogoImUrl value gives the stored value.
     */
    private  String resolve(String key,String setting){
        if(TextUtils.isEmpty(setting)){
            setting=TextUtils.isEmpty(SpUtils.getInstance().getString(key))?"":SpUtils.getInstance().getString(key);
        }
        return setting;

    }

    private void bindViews(View view) {
        mSwitchLayout = view.findViewById(AppHelper.getResourceId("wy_switch_account_ll", "id"));

        mAccountText = view.findViewById(AppHelper.getResourceId("xx_account_tv", "id"));
        mAccountTypeIcon = view.findViewById(AppHelper.getResourceId("wy_account_type_icon_iv", "id"));

        mOtherLoginWayTextView = view.findViewById(AppHelper.getResourceId("wy_other_login_way_iv", "id"));
        mLoginButton = view.findViewById(AppHelper.getResourceId("wy_login_btn", "id"));
        layout=view.findViewById(AppHelper.getResourceId("wy_fragment_switch_existing_account_ly", "id"));
        logoIv = view.findViewById(AppHelper.getResourceId("wy_logo_iv", "id"));
        title_tv = view.findViewById(AppHelper.getResourceId("wy_title_tv", "id"));
        close = view.findViewById(AppHelper.getResourceId("wy_close_btn", "id"));

        // All four clickable views share this fragment's onClick, which tells them apart by id.
        mSwitchLayout.setOnClickListener(this);
        ///找到之前的第一次登录窗口
        mOtherLoginWayTextView.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        close.setOnClickListener(this);

        title_tv.setText(AdUtils.getAppName());
        // A non-empty logo hides the title and loads the image into logoIv. Otherwise the app name
        // is shown as themed text.
        String logo = resolve("wyLogoImUrl", SdkGlobals.logoImUrl);


        if (!TextUtils.isEmpty(logo)) {

            logoIv.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.GONE);
            ImageLoader.loadImage(logo, logoIv);
        } else {
            logoIv.setVisibility(View.GONE);
            title_tv.setVisibility(View.VISIBLE);
            ThemeUtils.applyTextColorTheme(title_tv);
        }
        ThemeUtils.applyBackgroundTheme(layout);
        ThemeUtils.applyTextColorTheme(mAccountTypeIcon);
        ThemeUtils.applyTextColorTheme(mLoginButton);
        ThemeUtils.applyTextColorTheme(mOtherLoginWayTextView);
        // bindViews runs from onCreateView, after onCreate has set isApiAccountLogin, so the close
        // button's visibility follows the arguments.
        if(!TextUtils.isEmpty(isApiAccountLogin)&&isApiAccountLogin.equals("5")){
            close.setVisibility(View.VISIBLE);
        }else{
            close.setVisibility(View.GONE);
        }


    }
/**
 * Starts as "" and is replaced in onCreate. It becomes null when the arguments lack the key.
 */
private String isApiAccountLogin="";
    @Override
    public void showAccountList(final List<UserInfo> accounts) {
        mAccountAdapter = new AccountAdapter(accounts, new AccountAdapter.OnAccountActionListener() {
            @Override
            public void onSelect(int position) {
                // position indexes the list the adapter was given, so selecting and deleting both
                // read from and change that one list.
                mCurrentUserInfo = accounts.get(position);
                updateAccountIcon();
                dismissPopup();
            }

            @Override
            public void onDelete(int position) {
                if (!checkPresenter()) {
                    return;
                }
                UserInfo userInfo = accounts.get(position);
                // The entry is removed from the list and the adapter refreshed before anything
                // else. If the deleted entry was the current account, or none was chosen, the
                // first remaining entry becomes current. Example: deleting the current account at
                // index 0 of three leaves two and selects the new index 0. When the list becomes
                // empty, mCurrentUserInfo keeps pointing to the deleted account.
                accounts.remove(position);
                mAccountAdapter.refreshList();
                if (accounts.size() > 0 && (mCurrentUserInfo == null || TextUtils.equals(userInfo.getUid(), mCurrentUserInfo.getUid()))) {
                    mCurrentUserInfo = accounts.get(0);
                    updateAccountIcon();
                }
                // Storage is updated last, by uid, after the list and the header already reflect
                // the deletion.
                mPresenter.removeAccount(userInfo.getUid());

            }
        });

        // Built from the application context in code instead of being inflated from a layout, and
        // padded equally on all four sides with wy_switch_account_down_padding.
        mAccountRecyclerView = new RecyclerView(AppHelper.getAppContext());
        mAccountRecyclerView.setBackgroundResource(AppHelper.getResourceId("wy_shape_popup_window", "drawable"));
        mAccountRecyclerView.setPadding(
                (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_padding", "dimen")),
                (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_padding", "dimen")),
                (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_padding", "dimen")),
                (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_padding", "dimen"))
        );

        mAccountRecyclerView.setLayoutManager(new LinearLayoutManager(AppHelper.getAppContext()));
        mAccountRecyclerView.setAdapter(mAccountAdapter);
        mAccountRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerSize(1);
        // An ARGB value with full alpha, drawn as one-pixel dividers between rows.
        decoration.setColor(0xFFDDDDDD);
        mAccountRecyclerView.addItemDecoration(decoration);

        // The width comes from wy_dialog_inside_width, and the height wraps the list, so it grows
        // with the number of accounts.
        mPopupWindow = new PopupWindow(mAccountRecyclerView,
                (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_dialog_inside_width", "dimen"))
                , WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.showAsDropDown(mSwitchLayout, 0, (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_interval", "dimen")));
    }

    @Override
    public void openBindPhone(UserInfo userInfo,String action) {
        Fragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), userInfo);
        // action is one of the combined strings the presenter builds, such as
        // "mobile_must&real_name".
        bundle.putString(AppHelper.getString2(AppHelper.getResourceId("wy_real_name_action", "string")), action);
        fragment.setArguments(bundle);
        FragmentUtil.addFragment(getFragmentManager(), fragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }


    @Override
    public void openRealName(UserInfo userInfo, boolean isCoerce) {

        Fragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), userInfo);
        // isCoerce is true when the server marked the real-name action as forced.
        bundle.putBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_is_coerce", "string")), isCoerce);
        fragment.setArguments(bundle);
        FragmentUtil.addFragment(getFragmentManager(), fragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    @Override
    public void closeLoginView() {
        WyMiddle.removeLoginView();
    }


}
