/*
 * Lets the user pick a country calling code, request an SMS code and submit a phone binding,
 * acting as the view side of a presenter pair. Clicks become presenter calls (loadAreaList,
 * sendVerificationCode, bindPhone). The presenter answers through the BindPhoneView methods to
 * start the resend countdown, show the area popup, messages and error dialogs, or report success.
 * Success and the close icon both leave through finishBinding. It uses bindPhoneType and the
 * static user-center flag to either close the login view or open the real-name screen. No button
 * that needs the presenter does anything until setPresenter has run; checkPresenter reports the
 * gap instead.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.lorlenix.sdk.ui.usercenter.CenterMagnetView;
import com.lorlenix.sdk.ui.usercenter.UserCenterSidebarFrameLayout;
import com.lorlenix.sdk.user.login.phone.AreaAdapter;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.AreaCodes;
import com.lorlenix.sdk.utils.FragmentUtil;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.MarqueTextView;
import com.lorlenix.sdk.utils.ThemeUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * 绑定手机界面
 */
public class BindPhoneFragment extends BaseFragment implements BindPhoneView, View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtCode;
    private Button mBtnGetCode;
    private Button mBtnFinish;
    private ImageView mIvQuit;
    private TextView mTvTitle;

    /**
     * 倒计时的秒数
     */
    private int countDown = 60;
    private View mViewSplitLine;
    private LinearLayout mLlRoot;
    /**
     * Set only through setPresenter and null until then, which checkPresenter guards against.
     */
    private BindPhonePresenter mPresenter;
    private ImageView mIvBackIcon;
    private UserInfo userInfo;
    /**
     * 绑定手机及实名制的方式
     */
    private String bindPhoneType;

    private AreaAdapter areaAdapter;

    /**
     * Same array as AreaCodes.AREA_LIST, used here only to preselect the code shown at start.
     */
    private String[] areaArray;
    private TextView mAreaCodeTextView;
    private ImageView mIvAreaCode;
    private RecyclerView areaRecyclerView;
    /**
     * Created by showAreaList on the first open and reused by toggleAreaList after that; dismissed
     * in onDestroyView.
     */
    private PopupWindow areaPopupWindow;
    /**
     * Kept so onDestroyView can cancel a running countdown before its callbacks touch released
     * views.
     */
    private CountDownTimer timer;

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userInfo = getArguments()
                    .getParcelable(
                            AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")));
            bindPhoneType = getArguments().getString(AppHelper.getString2(AppHelper.getResourceId("wy_real_name_action", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(AppHelper.getResourceId("wy_dialog_bind_phone", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mTvTitle = (TextView) view.findViewById(AppHelper.getResourceId("wy_title_tv", "id"));
        mBtnGetCode =
                (Button) view.findViewById(AppHelper.getResourceId("wy_get_verification_code_btn", "id"));
        mBtnFinish = (Button) view.findViewById(AppHelper.getResourceId("wy_finish_btn", "id"));
        mViewSplitLine = view.findViewById(AppHelper.getResourceId("wy_split_line_view", "id"));
        mIvQuit = (ImageView) view.findViewById(AppHelper.getResourceId("wy_close_bing_phone_iv", "id"));
        mEtPhone = (EditText) view.findViewById(AppHelper.getResourceId("wy_phone_num_et", "id"));
        mEtCode = (EditText) view.findViewById(AppHelper.getResourceId("wy_verification_code_et", "id"));
        mLlRoot = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_fragment_bind_phone_ly", "id"));
        final ImageView logoImageView = (ImageView) view.findViewById(AppHelper.getResourceId("wy_logo_iv", "id"));

        mAreaCodeTextView = (TextView) view.findViewById(AppHelper.getResourceId("wy_area_list_tv", "id"));
        mIvAreaCode = (ImageView) view.findViewById(AppHelper.getResourceId("wy_area_list_iv", "id"));

        areaArray = AreaCodes.AREA_LIST;

        // There is no break, so each entry containing SdkGlobals.countryCode overwrites the label
        // and the last match wins. A code that appears inside another entry matches it too. With
        // no country code, the label keeps its layout text.
        if (!TextUtils.isEmpty(SdkGlobals.countryCode)) {
            for (String area : areaArray) {
                if (area.contains(SdkGlobals.countryCode))
                    mAreaCodeTextView.setText(area);
            }
        }

        mAreaCodeTextView.setOnClickListener(this);
        mIvAreaCode.setOnClickListener(this);

        mBtnFinish.setOnClickListener(this);
        mBtnGetCode.setOnClickListener(this);
        mIvQuit.setOnClickListener(this);
        MarqueTextView.setup(mEtCode);
        // For mandatory binding the close icon is hidden, so this screen cannot be left through
        // it.
        if (bindPhoneType != null && bindPhoneType.contains("mobile_must")) {
            mIvQuit.setVisibility(View.GONE);
        }
        mIvBackIcon = (ImageView) view.findViewById(AppHelper.getResourceId("wy_back_iv", "id"));
        ThemeUtils.applyBackgroundTheme(mLlRoot);
        ThemeUtils.applyTextColorTheme(mBtnGetCode);
        ThemeUtils.applyTextColorTheme(mBtnFinish);
    }

    @Override
    public void setPresenter(BindPhonePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The int overload of setText takes a string resource id.
        mTvTitle.setText(AppHelper.getResourceId("wy_bind_phone", "string"));
        // 隐藏返回按钮
        if (mIvBackIcon != null) {
            mIvBackIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Consumes only the release of the back key; the press and every other key return false.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppHelper.getResourceId("wy_area_list_tv", "id")
                || v.getId() == AppHelper.getResourceId("wy_area_list_iv", "id")) {
            toggleAreaList();
        } else if (v.getId() == AppHelper.getResourceId("wy_finish_btn", "id")) {
            // 绑定手机
            String uid = "";
            // The uid comes from the passed account first, then from SdkGlobals.userId. If
            // both are empty, no request is sent and a parameter error is shown.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
                uid = userInfo.getUid();
            } else if (!TextUtils.isEmpty(SdkGlobals.userId)) {
                uid = SdkGlobals.userId;
            }
            if (!TextUtils.isEmpty(uid)) {
                if (checkPresenter()) {
                    // The phone number and verification code are not passed here; BindPhoneView
                    // exposes them through getPhoneNumber and getVerificationCode.
                    mPresenter.bindPhone(getAreaCode(), uid);
                }
            } else {
                showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_parameter_error", "string")));
            }
        } else if (v.getId() == AppHelper.getResourceId("wy_get_verification_code_btn", "id")) {
            if (checkPresenter()) {
                mPresenter.sendVerificationCode();
            }
        } else if (v.getId() == AppHelper.getResourceId("wy_close_bing_phone_iv", "id")) {
            // Closing goes through the same route as a successful bind, so for the real_name types
            // the real-name screen still opens without a bind.
            finishBinding();
        } else if (v.getId() == AppHelper.getResourceId("wy_area_list_tv", "id")) {
            finishBinding();
        }
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showToast(msg);
    }


    /**
     * 绑定手机号成功
     */
    public void onBindSuccess() {
        // 取消已绑定手机提示
        UserCenterSidebarFrameLayout.isPhoneBound = true;

        // After marking the phone as bound, success leaves by the same route as the close icon.
        finishBinding();
    }

    /**
     * 完成绑定
     */
    private void finishBinding() {
        // When opened from the user center, the real-name flow is skipped regardless of bindPhoneType.
        if (UserCenterSidebarFrameLayout.isFromUserCenter) {
            closeLoginView();
            return;
        }

        // Types are matched exactly; "mobile" and unknown values fall to the default and close the
        // login view. Coercion follows only the real_name part. For example
        // "mobile_must&real_name" opens the real-name screen with false, and
        // "mobile&real_name_must" opens it with true.
        if (bindPhoneType == null || bindPhoneType.equals("")) {
            closeLoginView();
            return;
        }
        switch (bindPhoneType) {
            case "mobile&real_name":
                // 非强制，跳转到实名制界面
                openRealNameFragment(userInfo, false);
                break;
            case "mobile&real_name_must":
                // 强制，跳转到实名制界面
                openRealNameFragment(userInfo, true);
                break;
            case "mobile_must&real_name":
                openRealNameFragment(userInfo, false);
                break;
            case "mobile_must&real_name_must":
                openRealNameFragment(userInfo, true);
                break;
            default:
                closeLoginView();
        }
    }

    /**
     * 验证 presenter，并提示错误原因
     * @return 布尔值，true：检查正常，false： mPresenter 有问题
     */
    private boolean checkPresenter() {
        boolean isNormal;
        if (mPresenter == null) {
            isNormal = false;
            // The message joins the parameter-error text with the class name and is both logged
            // and shown as a toast.
            String errorMsg = AppHelper.getString2(AppHelper.getResourceId("wy_parameter_error",
                    "string"))
                    + ",msg :" + BindPhoneFragment.class.getSimpleName()
                    + " mPresenter is null";
            LogUtils.log(errorMsg);
            ToastUtils.showToast(errorMsg);
        } else {
            isNormal = true;
        }
        return isNormal;
    }

    @Override
    public void startCountdown() {
        // The button is disabled, recoloured and narrowed to wy_count_down_width while counting.
        // Its original width is captured in originalW so resetCountdownButton can restore it. With
        // countDown at 60 the timer runs 60000 ms and ticks every 1000 ms. A tick with 59990 ms
        // left shows 59, because the division truncates.
        mViewSplitLine.setVisibility(View.VISIBLE);
        mBtnGetCode.setEnabled(false);
        mBtnGetCode.setTextColor(Color.BLACK);
        mBtnGetCode.setBackgroundColor(Color.WHITE);
        mBtnGetCode.setText(countDown + "");
        final LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) mBtnGetCode.getLayoutParams();
        final int originalW = params.width;
        params.width = (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_count_down_width", "dimen"));
        mBtnGetCode.requestLayout();
        timer = new CountDownTimer(countDown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnGetCode.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                resetCountdownButton(originalW);
            }
        };
        timer.start();
    }

    @Override
    public String getAreaCode() {
        String text = mAreaCodeTextView.getText().toString();
        // Keeps everything from the last "+", so the label must contain one. For example "China
        // +86" gives "+86".
        return text.substring(text.lastIndexOf("+"));
    }

    @Override
    public String getPhoneNumber() {
        String text = mAreaCodeTextView.getText().toString();
        // Prefixes the same area code to the trimmed input. For example "+86" with " 123456 "
        // gives "+86123456".
        String regionCode = text.substring(text.lastIndexOf("+"));
        return regionCode + mEtPhone.getText().toString().trim();
    }

    @Override
    public String getVerificationCode() {
        return mEtCode.getText().toString().trim();
    }

    private void resetCountdownButton(int originalW) {
        mBtnGetCode.setEnabled(true);
        final LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) mBtnGetCode.getLayoutParams();
        // Restores the width saved in startCountdown before the layout pass requested below.
        params.width = originalW;
        Drawable drawable =
                AppHelper.getAppContext().getResources()
                        .getDrawable(AppHelper.getResourceId("wy_shape_btn_blue_bg", "drawable"));
        mBtnGetCode.setBackground(drawable);
        ThemeUtils.applyTextColorTheme(mBtnGetCode);
        // Set after the theme call, so the final text colour is white whatever the theme applied.
        mBtnGetCode.setTextColor(Color.WHITE);
        mBtnGetCode.requestLayout();
        mBtnGetCode.setText(AppHelper.getString2(
                AppHelper.getResourceId("wy_re_send_verification_code", "string")));
        // Hides the split line that startCountdown made visible.
        mViewSplitLine.setVisibility(View.GONE);
    }

    /**
     * 启动【实名制】界面
     *
     * @param userInfo  当前账号
     * @param isCoerce 实名制是否强制
     */
    public void openRealNameFragment(UserInfo userInfo, boolean isCoerce) {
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
        WyMiddle.removeLoginView();
        // Only when this screen was opened from the user center is the floating ball hidden as
        // well.
        if (UserCenterSidebarFrameLayout.isFromUserCenter) {
            CenterMagnetView.hideBall();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup and the countdown are stopped here so neither outlives the view whose widgets
        // they update.
        dismissAreaListDialog();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 显示选择国家区号的弹窗
     */
    @Override
    public void showAreaList(final String[] areaArray) {
        // Each call builds a new adapter, RecyclerView and popup and replaces the stored popup.
        // The areaArray parameter shadows the field. Picking a row puts that entry in the label,
        // so getAreaCode then reads the part after its last "+".
        areaAdapter = new AreaAdapter(areaArray, new AreaAdapter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(int index) {
                mAreaCodeTextView.setText(areaArray[index]);
                dismissAreaListDialog();
            }
        });
        areaRecyclerView = new RecyclerView(AppHelper.getAppContext());
        areaRecyclerView.setBackgroundResource(AppHelper.getResourceId("wy_shape_popup_window",
                "drawable"));
        areaRecyclerView.setPadding(
                (int) AppHelper.getDimension2(AppHelper.getResourceId(
                        "wy_switch_account_down_padding",
                        "dimen")),
                (int) AppHelper.getDimension2(AppHelper.getResourceId(
                        "wy_switch_account_down_padding",
                        "dimen")),
                (int) AppHelper.getDimension2(AppHelper.getResourceId(
                        "wy_switch_account_down_padding",
                        "dimen")),
                (int) AppHelper.getDimension2(AppHelper.getResourceId(
                        "wy_switch_account_down_padding",
                        "dimen")));

        areaRecyclerView
                .setLayoutManager(new LinearLayoutManager(AppHelper.getAppContext()));
        areaRecyclerView.setAdapter(areaAdapter);
        DefaultItemAnimator animation =
                new DefaultItemAnimator();
        areaRecyclerView.setItemAnimator(animation);
        // A light grey divider of size 1 is drawn between rows.
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(1);
        dividerDecoration.setDividerSize(1);
        dividerDecoration.setColor(0xFFDDDDDD);
        areaRecyclerView.addItemDecoration(dividerDecoration);
        // Width comes from the wy_area_list_default_width dimension; height wraps the list.
        areaPopupWindow =
                new PopupWindow(areaRecyclerView, (int) AppHelper.getDimension2(AppHelper.getResourceId(
                        "wy_area_list_default_width",
                        "dimen")),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Drops down below the area label, offset vertically by wy_switch_account_down_interval.
        areaPopupWindow.showAsDropDown(mAreaCodeTextView, 0,
                (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_interval",
                        "dimen")));
    }

    /**
     * 切换展示区域代码的选择栏
     */
    private void toggleAreaList() {
        // Once the popup exists it is only shown or hidden. Before that, the first open asks the
        // presenter to load the list, and showAreaList creates the popup.
        if (areaPopupWindow != null) {
            if (areaPopupWindow.isShowing()) {
                areaPopupWindow.dismiss();
            } else {
                areaPopupWindow.showAsDropDown(mAreaCodeTextView, 0,
                        (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_interval",
                                "dimen")));
            }
        } else {
            if (checkPresenter()) {
                mPresenter.loadAreaList();
            }
        }
    }

    public void dismissAreaListDialog() {
        // A no-op when the popup was never created or is already hidden.
        if (areaPopupWindow != null && areaPopupWindow.isShowing()) {
            areaPopupWindow.dismiss();
        }
    }

    @Override
    public void showErrorDialog(String errorMsg) {
        Activity activity = getActivity();
        boolean isDialogError = true;
        // The close listener dismisses the dialog on either button; the confirm flag is not looked
        // at.
        new CommonDialog(activity, isDialogError,
                AppHelper.getResourceId("wy_my_dialog", "style"),
                errorMsg, new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
            }
        })
                .setConfirmText(AppHelper.getString2(AppHelper.getResourceId("wy_game_confirm", "string")))
                .setTitleText(AppHelper.getString2(AppHelper.getResourceId("wy_warm_prompt", "string")))
                .show();
    }
}
