/*
 * Phone-number login screen. It reads the area label, number and SMS code, forwards button taps to
 * a LoginPresenter and shows whatever the presenter asks for. A presenter must be attached through
 * setPresenter, and checkPresenter guards every call to it. Sending a code runs a 60-second
 * countdown on the resend button. The area list is a popup built on the first tap through the
 * presenter and reused afterwards. Bind-phone and real-name screens replace this fragment in the
 * wy_base_fragment container, and onDestroyView cancels the timer and dismisses the popup.
 */
package com.lorlenix.sdk.user.login.phone;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.ui.CommonDialog;
import com.lorlenix.sdk.ui.ListDividerDecoration;
import com.lorlenix.sdk.user.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.AreaCodes;
import com.lorlenix.sdk.utils.FragmentUtil;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.MarqueTextView;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ThemeUtils;
import com.lorlenix.sdk.utils.ToastUtils;

public class PhoneLoginFragment extends BaseFragment implements LoginView, View.OnClickListener {

    private LoginPresenter presenter;
    private EditText phoneNumEt;
    private EditText verificationCodeEt;
    private Button loginBtn;
    private LinearLayout ly;
    private Button getVerificationCodeBtn;
    //默认倒计时60秒
    private int intervalTime = 60;
    private View splitLine;

    /**
     * Number passed in the arguments. onCreate reads it, and onActivityCreated copies it into the
     * input once the views exist.
     */
    private String phoneNum;
    private ImageView areaListIv;
    //区域号码
    private TextView areaListTv;

    //弹框用
    private PopupWindow areaPopup;
    private RecyclerView areaListRvl;
    private AreaAdapter areaAdapter;
    //地址展示用数据源
    private String[] areaData;
    /**
     * Kept so onDestroyView can cancel it; each startCountdown replaces it.
     */
    private CountDownTimer countDownTimer;

    /**
     * A missing presenter is logged and toasted, and the caller skips its action.
     */
    private boolean checkPresenter() {
        if (presenter == null) {
            String msg = AppHelper.getString2(AppHelper.getResourceId("wy_parameter_error", "string")) + ",msg :" + PhoneLoginFragment.class.getSimpleName() + " mPresenter is null";
            LogUtils.error(msg);
            ToastUtils.show(msg);
            return false;
        }
        return true;
    }

    public PhoneLoginFragment() {
    }

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }


    //设置倒计时
    @Override
    public void startCountdown() {
        // The split line shows only while counting; resetCountdownButton hides it again.
        splitLine.setVisibility(View.VISIBLE);
        getVerificationCodeBtn.setEnabled(false);
        getVerificationCodeBtn.setTextColor(Color.BLACK);
        getVerificationCodeBtn.setBackgroundColor(Color.WHITE);
        getVerificationCodeBtn.setText(intervalTime + "");

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getVerificationCodeBtn.getLayoutParams();
        // The width before widening is kept in a final local so onFinish can restore it. The
        // button is then set to the wy_count_down_width dimension.
        final int defWidth = layoutParams.width;
        layoutParams.width = (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_count_down_width", "dimen"));
        getVerificationCodeBtn.requestLayout();

        // 60 × 1000 = 60,000 ms in total, with a tick every 1,000 ms. onTick shows whole seconds
        // by integer division, so 59,400 ms left shows 59.
        countDownTimer = new CountDownTimer(intervalTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                getVerificationCodeBtn.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                // Cancelling in onDestroyView stops this callback from touching destroyed views.
                resetCountdownButton(defWidth);
            }
        }.start();
    }

    private void resetCountdownButton(int defWidth) {

        getVerificationCodeBtn.setEnabled(true);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getVerificationCodeBtn.getLayoutParams();

        params.width = defWidth;
        // Background, theme and white text are applied in this order, so the white set last is the
        // final text colour.
        getVerificationCodeBtn.setBackground(AppHelper.getAppContext().getResources().getDrawable(AppHelper.getResourceId("wy_shape_btn_blue_bg", "drawable")));
        ThemeUtils.applyTextColorTheme(getVerificationCodeBtn);
        getVerificationCodeBtn.setTextColor(Color.WHITE);
        getVerificationCodeBtn.requestLayout();
        getVerificationCodeBtn.setText(AppHelper.getString2(AppHelper.getResourceId("wy_re_send_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    @Override
    public String getAreaCode() {
        String str = areaListTv.getText().toString();
        // Takes everything from the last '+' to the end, so "Name +44" gives "+44". The label must
        // contain '+', because lastIndexOf returns -1 otherwise and substring(-1) throws.
        return str.substring(str.lastIndexOf("+"));
    }

    @Override
    public String getFullPhoneNumber() {
        String str = areaListTv.getText().toString();
        String areaCode = str.substring(str.lastIndexOf("+"));
        // Area code plus trimmed digits, with no separator. An empty input still yields the bare
        // area code, so the presenter's empty check passes and only isPhoneNumberValid can reject
        // it.
        return areaCode + phoneNumEt.getText().toString().trim();
    }


    @Override
    public String getSmsCode() {
        return verificationCodeEt.getText().toString().trim();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView has bound phoneNumEt, so the prefill can
        // happen here.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNumEt.setText(phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at run time, so they can't be switch case labels and are
        // compared one by one.
        if (v.getId() == AppHelper.getResourceId("wy_area_list_tv", "id") || v.getId() == AppHelper.getResourceId("wy_area_list_iv", "id")) {
            toggleAreaList();

        } else if (v.getId() == AppHelper.getResourceId("wy_login_btn", "id")) {
            if (checkPresenter()) {
                presenter.login(getActivity());
            }
        } else if (v.getId() == AppHelper.getResourceId("wy_get_verification_code_btn", "id")) {
            if (checkPresenter()) {
                LogUtils.info("area:" + this.getAreaCode() + ",phone：" + this.getFullPhoneNumber());
                presenter.sendSmsCode();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            phoneNum = bundle.getString(AppHelper.getString2(AppHelper.getResourceId("wy_key_phone_num", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(AppHelper.getResourceId("wy_dialog_phone_login", "layout"), container, false);
        v.setOnTouchListener(this);
        bindViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissAreaList();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void bindViews(View v) {

        phoneNumEt = v.findViewById(AppHelper.getResourceId("wy_phone_num_et", "id"));
        verificationCodeEt = v.findViewById(AppHelper.getResourceId("wy_verification_code_et", "id"));
        loginBtn = v.findViewById(AppHelper.getResourceId("wy_login_btn", "id"));
        ly = v.findViewById(AppHelper.getResourceId("wy_fragment_phone_login_ly", "id"));
        getVerificationCodeBtn = v.findViewById(AppHelper.getResourceId("wy_get_verification_code_btn", "id"));
        splitLine = v.findViewById(AppHelper.getResourceId("wy_split_line_view", "id"));
        areaListTv = v.findViewById(AppHelper.getResourceId("wy_area_list_tv", "id"));
        areaListIv = v.findViewById(AppHelper.getResourceId("wy_area_list_iv", "id"));

        MarqueTextView.setup(verificationCodeEt);

        // The initial label is the last entry containing SdkGlobals.countryCode as a substring,
        // since the loop does not stop at the first match. With no country code, the label keeps
        // its layout text, which must still contain '+' for getAreaCode.
        areaData = AreaCodes.AREA_LIST;
        String countryCode = SdkGlobals.countryCode;
        if (!TextUtils.isEmpty(countryCode)) {
            for (String str : areaData) {
                if (str.contains(countryCode)) {
                    areaListTv.setText(str);
                }
            }
        }

        // The label and the arrow both toggle the popup.
        areaListTv.setOnClickListener(this);
        areaListIv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);

        ThemeUtils.applyBackgroundTheme(ly);
        ThemeUtils.applyTextColorTheme(getVerificationCodeBtn);
        ThemeUtils.applyTextColorTheme(loginBtn);
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBindPhoneView(UserInfo userInfo, String type) {
        // Both follow-up screens get the UserInfo as a Parcelable under the wy_key_account_info
        // key and replace this fragment in the wy_base_fragment container.
        Fragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), userInfo);
        // The presenter's action string, such as "mobile_must&real_name", goes under the
        // wy_real_name_action key.
        bundle.putString(AppHelper.getString2(AppHelper.getResourceId("wy_real_name_action", "string")), type);
        fragment.setArguments(bundle);
        FragmentUtil.replaceFragment(getFragmentManager(), fragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    @Override
    public void showRealNameView(UserInfo userInfo, boolean isCoerce) {
        Fragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")), userInfo);
        bundle.putBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_is_coerce", "string")), isCoerce);
        fragment.setArguments(bundle);
        FragmentUtil.replaceFragment(getFragmentManager(), fragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    @Override
    public void showTipDialog(String tip) {
        CommonDialog wyDialog = new CommonDialog(getActivity(), true, AppHelper.getResourceId("wy_my_dialog", "style"), tip, new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
            }
        });
        // Either dialog button just dismisses it; the confirm text and title come from string
        // resources.
        wyDialog.setConfirmText(AppHelper.getString2(AppHelper.getResourceId("wy_game_confirm", "string"))).setTitleText(AppHelper.getString2(AppHelper.getResourceId("wy_warm_prompt", "string"))).show();
    }

    @Override
    public void closeLoginView() {
        SpUtils.getInstance().getBoolean("wy_user_privacy_is_show", false);
        WyMiddle.removeLoginView();
    }


    public void dismissAreaList() {
        if (areaPopup != null) {
            //关闭popup
            if (areaPopup.isShowing()) {
                areaPopup.dismiss();
            }
        }
    }

    //用户选择区域号码
    private void toggleAreaList() {
        // The first tap asks the presenter, which calls back showAreaList to build and show the
        // popup. Later taps only show or hide that same popup.
        if (areaPopup == null) {
            if (checkPresenter()) {
                presenter.showAreaList();
            }
        } else {
            if (areaPopup.isShowing()) {
                areaPopup.dismiss();
            } else {
                areaPopup.showAsDropDown(areaListTv, 0, (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_interval", "dimen")));
            }
        }
    }


    @Override
    public void showAreaList(final String[] areaData) {
        // Selecting a row writes that entry into the label, which is where getAreaCode and
        // getFullPhoneNumber read from, then closes the popup.
        areaAdapter = new AreaAdapter(areaData, new AreaAdapter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(int position) {
                areaListTv.setText(areaData[position]);
                dismissAreaList();
            }
        });

        // The list is built in code: padding from a dimension, a divider of size 1 in colour
        // 0xffdddddd, width from wy_area_list_default_width and height wrapping its rows.
        int padding = (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_padding", "dimen"));
        areaListRvl = new RecyclerView(AppHelper.getAppContext());
        areaListRvl.setBackgroundResource(AppHelper.getResourceId("wy_shape_popup_window", "drawable"));
        areaListRvl.setPadding(padding, padding, padding, padding);
        areaListRvl.setLayoutManager(new LinearLayoutManager(AppHelper.getAppContext()));
        areaListRvl.setAdapter(areaAdapter);
        areaListRvl.setItemAnimator(new DefaultItemAnimator());
        ListDividerDecoration divider = new ListDividerDecoration(1);
        divider.setDividerSize(1);
        divider.setColor(0xffdddddd);
        areaListRvl.addItemDecoration(divider);
        areaPopup = new PopupWindow(areaListRvl, (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_area_list_default_width", "dimen")),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shown right away below the label, with the same vertical offset toggleAreaList uses on
        // later taps.
        areaPopup.showAsDropDown(areaListTv, 0, (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_interval", "dimen")));

    }
}
