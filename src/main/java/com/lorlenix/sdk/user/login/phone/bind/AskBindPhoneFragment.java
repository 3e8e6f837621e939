/*
 * Shows a prompt asking the account to bind a phone, then decides what happens next from the
 * bindPhoneType argument. The arguments read in onCreate drive two paths. In initViews a mandatory
 * type jumps straight to the bind screen. The continue button either closes the login view or
 * opens the real-name screen, with or without coercion. Both target screens go into the
 * wy_base_fragment container and receive the same account parcel under the same key. The no-remind
 * checkbox is only a local flag until onDestroy writes it, and a timestamp when it is set, through
 * SpUtils.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.FragmentUtil;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ThemeUtils;

/**
 * 手机号码全局提醒界面
 */
public class AskBindPhoneFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mRlBindPhone;
    private LinearLayout mLlNoRemindAgain;
    private TextView mTvBindPhone;
    private ImageView mIvNoRemindAgainImg;

    private TextView mTvContinueLogin;

    /**
     * Toggled only by the no-remind row, reset to false in onActivityCreated, and persisted in
     * onDestroy.
     */
    private boolean isSelectedNoRemindAgain = false;

    /**
     * Account parcel read from the arguments and forwarded unchanged to whichever screen opens
     * next; it stays null without arguments.
     */
    private UserInfo userInfo;
    /**
     * 绑定手机及实名制的方式
     */
    private String bindPhoneType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments userInfo and bindPhoneType stay null; a null bindPhoneType asks for nothing more.
        if (getArguments() != null) {
            userInfo = getArguments()
                    .getParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")));
            bindPhoneType = getArguments().getString(AppHelper.getString2(AppHelper.getResourceId("wy_real_name_action", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(AppHelper.getResourceId("wy_dialog_ask_bind_phone", "layout"),
                        container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mRlBindPhone = (RelativeLayout) view.findViewById(AppHelper.getResourceId("wy_bind_phone_rl", "id"));

        mIvNoRemindAgainImg = (ImageView) view.findViewById(AppHelper.getResourceId("wy_no_remind_again_iv", "id"));
        mTvBindPhone = (TextView) view.findViewById(AppHelper.getResourceId("wy_bind_phone_btn", "id"));
        mTvContinueLogin = (TextView) view.findViewById(AppHelper.getResourceId("wy_continue_login_btn", "id"));
        mLlNoRemindAgain = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_no_remind_again_ll", "id"));

        mTvBindPhone.setOnClickListener(this);
        mTvContinueLogin.setOnClickListener(this);
        mLlNoRemindAgain.setOnClickListener(this);

        // Any bindPhoneType containing "mobile_must", including the combined real-name values, skips this
        // prompt and opens the bind screen at once.
        if (bindPhoneType != null && bindPhoneType.contains("mobile_must")) {
            openBindPhone();
        }
        ThemeUtils.applyBackgroundTheme(mRlBindPhone);
        ThemeUtils.applyTextColorTheme(mTvContinueLogin);
        ThemeUtils.applyTextColorTheme(mTvBindPhone);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化数据
        isSelectedNoRemindAgain = false;
        mIvNoRemindAgainImg.setImageResource(
                AppHelper.getResourceId("wy_iv_select_false", "drawable"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is needed so the key listener below receives events from the root view.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed; the press itself and every other
                // key return false and pass on.
                if (event.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppHelper.getResourceId("wy_bind_phone_btn", "id")) {
            openBindPhone();
        } else if (v.getId() == AppHelper.getResourceId("wy_continue_login_btn", "id")) {
            onContinueLogin();
        } else if (v.getId() == AppHelper.getResourceId("wy_no_remind_again_ll", "id")) {
            toggleNoRemind();
        }
    }

    /**
     * Passes userInfo and bindPhoneType on unchanged, because the bind screen reads them with the same
     * keys.
     */
    private void openBindPhone() {
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable(
                AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")),
                userInfo);
        bundle.putString(
                AppHelper.getString2(AppHelper.getResourceId("wy_real_name_action", "string")),
                bindPhoneType);
        bindPhoneFragment.setArguments(bundle);
        // The presenter instance is not kept here. The bind screen only gets it if the constructor
        // passes it through setPresenter; otherwise the bind screen's checkPresenter reports it
        // missing on the first click.
        BindPhoneModelImpl model = new BindPhoneModelImpl();
        new BindPhonePresenterImpl(bindPhoneFragment, model);

        // The bind screen goes into the shared wy_base_fragment container; whether it replaces or
        // stacks over this prompt is left to FragmentUtil.
        FragmentUtil.showFragment(getFragmentManager(), bindPhoneFragment,
                AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    private void toggleNoRemind() {
        if (isSelectedNoRemindAgain) {
            isSelectedNoRemindAgain = false;
            mIvNoRemindAgainImg.setImageResource(
                    AppHelper.getResourceId("wy_iv_select_false", "drawable"));
        } else {
            isSelectedNoRemindAgain = true;
            mIvNoRemindAgainImg.setImageResource(
                    AppHelper.getResourceId("wy_iv_select_true", "drawable"));
        }
    }

    private void onContinueLogin() {
        // A null or empty type closes the login view, the same as "mobile". For example
        // "mobile&real_name" instead opens the real-name screen with isCoerce false.
        if (bindPhoneType == null || bindPhoneType.equals("")) {
            closeLoginView();
            return;
        }
        switch (bindPhoneType) {
            case "mobile":
                // 非强制，关闭登陆页面
                closeLoginView();
                break;
            case "mobile&real_name":
                // 非强制，跳转到实名制界面
                openRealNameFragment(userInfo, false);
                break;
            case "mobile&real_name_must":
                // 强制，跳转到实名制界面
                openRealNameFragment(userInfo, true);
                break;
            // Any other value, including the mobile_must combinations, closes the login view.
            default:
                closeLoginView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is saved on every destroy, so an unchecked box overwrites an earlier true. The
        // time is written only when the box is checked, so an older stored time is left as it is
        // otherwise.
        SpUtils.getInstance().putBoolean(
                AppHelper.getString2(AppHelper.getResourceId("wy_key_no_remind_again", "string")),
                isSelectedNoRemindAgain);
        if (isSelectedNoRemindAgain) {
            SpUtils.getInstance().put("key_no_remind_again_time", System.currentTimeMillis());
        }
    }

    /**
     * 启动【实名制】界面
     *
     * @param userInfo  当前账号
     * @param isCoerce 实名制是否强制
     */
    public void openRealNameFragment(UserInfo userInfo, boolean isCoerce) {
        // Only the account and the coercion flag are passed on; bindPhoneType does not reach the
        // real-name screen.
        android.app.Fragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), userInfo);
        bundle.putBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);

        FragmentUtil.showFragment(getFragmentManager(), realNameFragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    /**
     * 关闭登陆界面
     */
    public void closeLoginView() {
        // Unlike closeLoginView in BindPhoneFragment, this does not hide the user-center ball.
        WyMiddle.removeLoginView();
    }

}
