/*
 * Recovers a password by phone in an Android fragment. The user picks a dialing area, enters a
 * number, requests an SMS code, then enters the code and a new password; showAccountInfo later
 * swaps the form for an account and password display. Clicks are matched against ids resolved at
 * runtime and forwarded to a RecoverPwdPresenter set through setPresenter, each call guarded by
 * checkPresenter. The presenter drives the screen back through the RecoverPwdView methods: getters
 * read the form, startCountDown locks the send button, and showAreaList builds the area popup. The
 * popup and the timer are torn down in onDestroyView.
 */
package com.lorlenix.sdk.user.login.phone.recover;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.ui.CommonDialog;
import com.lorlenix.sdk.ui.ListDividerDecoration;
import com.lorlenix.sdk.user.login.phone.AreaAdapter;
import com.lorlenix.sdk.user.login.wyaccount.AccountLoginPresenter;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountModel;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.AreaCodes;
import com.lorlenix.sdk.utils.FragmentUtil;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.MarqueTextView;
import com.lorlenix.sdk.utils.ThemeUtils;
import com.lorlenix.sdk.utils.ToastUtils;

public class RecoverPwdFragment extends BaseFragment implements RecoverPwdView, View.OnClickListener {

    private LinearLayout recoverLayout;
    private TextView areaListTextView;
    private EditText phoneEditText;
    private EditText codeEditText;
    private EditText pwdEditText;
    private ImageView pwdToggleIcon;
    private Button sendCodeButton;
    private View splitLine;
    private LinearLayout enterPhoneLayout;
    private LinearLayout enterCodeLayout;
    private LinearLayout enterPwdLayout;
    private LinearLayout accountLayout;
    private LinearLayout passwordLayout;
    private TextView accountTextView;
    private TextView passwordTextView;
    private Button returnLoginButton;
    private Button finishButton;

    private RecoverPwdPresenter presenter;

    /**
     * Prefill value read from the arguments in onCreate and written to the phone field in
     * onActivityCreated, once the views exist.
     */
    private String phoneNumber;
    /**
     * Null until showAccountInfo stores it; goToLogin then passes it to the login screen.
     */
    private String account;

    /**
     * True while the password field shows plain text; flipped on every toggle click.
     */
    private boolean pwdVisible = false;
    /**
     * Serves as both the first button label and the timer length: 60 gives a 60,000 ms timer
     * ticking every 1,000 ms.
     */
    private int countdownSeconds = 60;
    /**
     * Kept so onDestroyView can cancel a running countdown.
     */
    private CountDownTimer countDownTimer;


    public RecoverPwdFragment() {
    }

    public static RecoverPwdFragment newInstance() {
        return new RecoverPwdFragment();
    }

    /**
     * Opens the login form with the recovered account filled in, using bundle keys that come from
     * string resources rather than literals.
     */
    private void goToLogin(){
        WyAccountRegisterOrLoginFragment fragment = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_is_login_view", "string")), true);
        bundle.putString(AppHelper.getString2(AppHelper.getResourceId("wy_key_wk_account", "string")), account);
        fragment.setArguments(bundle);
        WyAccountModel model = new WyAccountModel();
        // The new presenter is not stored here, so any link to the fragment must come from its
        // constructor.
        new AccountLoginPresenter(fragment, model);
        FragmentUtil.addFragment(getFragmentManager(), fragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    /**
     * When no presenter is set, returns false after logging a warning and showing the same text as
     * a toast; callers then skip the presenter call.
     */
    private boolean checkPresenter(){
        if(null == presenter){
            String errorMsg = AppHelper.getString2(AppHelper.getResourceId("wy_parameter_error", "string")) + ",msg :" + RecoverPwdFragment.class.getSimpleName() + " mPresenter is null";
            LogUtils.warn(errorMsg);
            ToastUtils.showToast(errorMsg);
            return false;
        }
        return true;
    }

    /**
     * Area popup state; all of it stays null until showAreaList first runs.
     */
    private AreaAdapter areaAdapter;
    private RecyclerView areaRecyclerView;
    private PopupWindow areaPopup;
    private String[] areaNames;
    private ImageView areaListIcon;

    /**
     * The popup is built lazily: with none yet, the click goes to the presenter, and showAreaList
     * is the view method that creates and shows areaPopup; later clicks only show or hide it.
     */
    private void toggleAreaList() {
        if(null != areaPopup){
            if(areaPopup.isShowing()){
                areaPopup.dismiss();
            }else {
                areaPopup.showAsDropDown(areaListTextView, 0, (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_interval", "dimen")));
            }
        }else {
            if(checkPresenter()){
                presenter.onAreaListClick();
            }
        }
    }

    @Override
    public void startCountDown() {
        // Locks the button into a numeric countdown: it is disabled, recolored black on white and
        // widened to wy_count_down_width.
        splitLine.setVisibility(View.VISIBLE);
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextColor(Color.BLACK);
        sendCodeButton.setBackgroundColor(Color.WHITE);
        sendCodeButton.setText(countdownSeconds + "");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sendCodeButton.getLayoutParams();
        // The width before widening is captured so onFinish can restore it.
        int frontWidth = layoutParams.width;
        layoutParams.width = (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_count_down_width", "dimen"));
        sendCodeButton.requestLayout();
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 4,500 ms left shows "4".
                sendCodeButton.setText((millisUntilFinished / 1000) + "");
            }

            @Override
            public void onFinish() {
                // When time runs out the button is re-enabled with its captured width and a
                // "re-send" label.
                resetSendCodeButton(frontWidth);
            }
        }.start();
    }

    @Override
    public String getAreaCode() {
        // Area entries end with the dialing code, which starts at the last '+'
        String areaCode = areaListTextView.getText().toString();
        // Expects the text to contain a '+'; with none, lastIndexOf gives -1 and substring throws.
        areaCode = areaCode.substring(areaCode.lastIndexOf("+"));
        return areaCode;
    }

    @Override
    public String getPhoneNumber() {
        String areaCode = areaListTextView.getText().toString();
        areaCode = areaCode.substring(areaCode.lastIndexOf("+"));
        // Prefixes the dialing code: an area text "X +44" and an input " 7700 " give "+447700".
        return areaCode + phoneEditText.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return codeEditText.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return pwdEditText.getText().toString().trim();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the phone field exists; an absent or empty argument leaves
        // the field as inflated.
        if(!TextUtils.isEmpty(phoneNumber)){
            phoneEditText.setText(phoneNumber);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up at runtime rather than being compile-time constants, so an if/else
        // chain is used where a switch cannot be.
        if(v.getId() == AppHelper.getResourceId("wy_finish_btn", "id")) {
            if(checkPresenter()){
                presenter.submit();
            }
        }else if(v.getId() == AppHelper.getResourceId("wy_area_list_tv", "id") || v.getId() == AppHelper.getResourceId("wy_area_list_iv", "id")){
            toggleAreaList();
        }else if(v.getId() == AppHelper.getResourceId("wy_return_login_btn", "id")){
            goToLogin();
        }else if(v.getId() == AppHelper.getResourceId("wy_get_verification_code_btn", "id")){
            if(checkPresenter()){
                presenter.sendVerificationCode();
            }
        }else if(v.getId() == AppHelper.getResourceId("wy_iv_psd_un_look", "id")){
            // HideReturnsTransformationMethod shows the text and PasswordTransformationMethod
            // masks it; the icon changes to match before the flag flips.
            if(!pwdVisible){
                pwdToggleIcon.setImageResource(AppHelper.getResourceId("wy_iv_psd_look", "drawable"));
                pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                pwdToggleIcon.setImageResource(AppHelper.getResourceId("wy_iv_psd_unlook", "drawable"));
                pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            pwdVisible = !pwdVisible;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment comes from newInstance without setArguments,
        // leaving phoneNumber null.
        if(null != getArguments()){
            phoneNumber = getArguments().getString(AppHelper.getString2(AppHelper.getResourceId("wy_key_phone_num", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppHelper.getResourceId("wy_dialog_recover_pwd", "layout"), container, false);
        // The fragment itself, through a supertype, listens for touches on the root view.
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the popup and stops the timer, whose onTick and onFinish write to sendCodeButton,
        // once the view is gone.
        dismissAreaList();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root must be focusable and focused to receive key events for the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Consume the back key so it does not leave this page
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP of the back key returns true; its ACTION_DOWN and all other keys
                // return false and are handled normally.
                return event.getAction() == KeyEvent.ACTION_UP
                        && KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void goBack() {
        // Leaves the screen by popping the fragment back stack.
        getFragmentManager().popBackStack();
    }

    /**
     * Does nothing when no popup exists or it is already hidden.
     */
    public void dismissAreaList() {
        if(null != areaPopup && areaPopup.isShowing()){
            areaPopup.dismiss();
        }
    }

    private void initViews(View view) {
        recoverLayout = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_recover_pwd_ll", "id"));
        TextView titleTextView = (TextView) view.findViewById(AppHelper.getResourceId("wy_title_tv", "id"));
        enterPhoneLayout = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_enter_phone_num_ll", "id"));
        enterPwdLayout = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_enter_pwd_ll", "id"));
        enterCodeLayout = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_enter_verification_code_ll", "id"));
        accountLayout = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_account_ll", "id"));
        passwordLayout = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_password_ll", "id"));
        pwdToggleIcon = (ImageView) view.findViewById(AppHelper.getResourceId("wy_iv_psd_un_look", "id"));
        pwdEditText = (EditText) view.findViewById(AppHelper.getResourceId("wy_pwd_et", "id"));
        returnLoginButton = (Button) view.findViewById(AppHelper.getResourceId("wy_return_login_btn", "id"));
        finishButton = (Button) view.findViewById(AppHelper.getResourceId("wy_finish_btn", "id"));
        phoneEditText = (EditText) view.findViewById(AppHelper.getResourceId("wy_phone_num_et", "id"));
        codeEditText = (EditText) view.findViewById(AppHelper.getResourceId("wy_verification_code_et", "id"));
        sendCodeButton = (Button) view.findViewById(AppHelper.getResourceId("wy_get_verification_code_btn", "id"));
        splitLine = view.findViewById(AppHelper.getResourceId("wy_split_line_view", "id"));
        accountTextView = (TextView) view.findViewById(AppHelper.getResourceId("wy_account_tv", "id"));
        passwordTextView = (TextView) view.findViewById(AppHelper.getResourceId("wy_password_tv", "id"));
        areaListTextView = (TextView) view.findViewById(AppHelper.getResourceId("wy_area_list_tv", "id"));
        areaListIcon = (ImageView) view.findViewById(AppHelper.getResourceId("wy_area_list_iv", "id"));

        // The preselect below scans the same AreaCodes.AREA_LIST array that
        // RecoverPwdModelImpl.getAreaList returns.
        areaNames = AreaCodes.AREA_LIST;
        // Preselect the area entry that contains the configured area code
        String areaCodeTemp = SdkGlobals.countryCode;
        if (!TextUtils.isEmpty(areaCodeTemp)) {
            for (int i = 0; i < areaNames.length; i++) {
                // The loop does not stop at a match, so when several entries contain the code the
                // last one wins; with no match the text view keeps its inflated text.
                if (areaNames[i].contains(areaCodeTemp)) {
                    areaListTextView.setText(areaNames[i]);
                }
            }
        }

        // The text view and its icon both open the area list; every click is routed through
        // onClick.
        areaListTextView.setOnClickListener(this);
        areaListIcon.setOnClickListener(this);
        returnLoginButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        pwdToggleIcon.setOnClickListener(this);
        MarqueTextView.setup(pwdEditText);
        MarqueTextView.setup(codeEditText);
        // Theme colors are applied once here; resetSendCodeButton reapplies the text theme after
        // the countdown changes the button.
        ThemeUtils.applyBackgroundTheme(recoverLayout);
        ThemeUtils.applyTextTheme(sendCodeButton);
        ThemeUtils.applyTextTheme(finishButton);
        ThemeUtils.applyTextTheme(returnLoginButton);
    }

    /**
     * Restores the send button after the countdown, using the width captured in startCountDown.
     */
    private void resetSendCodeButton(int width) {
        sendCodeButton.setEnabled(true);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sendCodeButton.getLayoutParams();
        layoutParams.width = width;
        sendCodeButton.setBackground(AppHelper.getAppContext().getResources().getDrawable(AppHelper.getResourceId("wy_shape_btn_blue_bg", "drawable")));
        ThemeUtils.applyTextTheme(sendCodeButton);
        // Set after applyTextTheme, so white is the color that remains even if the theme set one.
        sendCodeButton.setTextColor(Color.WHITE);
        sendCodeButton.requestLayout();
        sendCodeButton.setText(AppHelper.getString2(AppHelper.getResourceId("wy_re_send_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(RecoverPwdPresenter presenter) {
        // Called from the presenter side; until it runs, checkPresenter blocks every action.
        this.presenter = presenter;
    }

    @Override
    public void showAccountInfo(String account, String pwd) {
        // Switches the layout from the input form to a result display: inputs and finish are
        // hidden, account, password and the return-to-login button are shown.
        this.account = account;
        finishButton.setVisibility(View.GONE);
        enterPhoneLayout.setVisibility(View.GONE);
        enterPwdLayout.setVisibility(View.GONE);
        enterCodeLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        returnLoginButton.setVisibility(View.VISIBLE);
        accountTextView.setText(account);
        passwordTextView.setText(pwd);
    }

    @Override
    public void showAreaList(String[] areaList) {
        // Choosing an entry writes it into the area text view, where getAreaCode and
        // getPhoneNumber read it, and closes the popup.
        areaAdapter = new AreaAdapter(areaList, new AreaAdapter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(int position) {
                areaListTextView.setText(areaList[position]);
                dismissAreaList();
            }
        });
        // Built with the application context, and given the same padding on all four sides.
        areaRecyclerView = new RecyclerView(AppHelper.getAppContext());
        areaRecyclerView.setBackgroundResource(AppHelper.getResourceId("wy_shape_popup_window", "drawable"));
        areaRecyclerView.setPadding((int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_padding", "dimen")),
                (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_padding", "dimen")),
                (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_padding", "dimen")),
                (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_padding", "dimen")));
        areaRecyclerView.setLayoutManager(new LinearLayoutManager(AppHelper.getAppContext()));
        areaRecyclerView.setAdapter(areaAdapter);
        areaRecyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerSize(1);
        // ARGB color int: fully opaque light gray.
        decoration.setColor(0xFFDDDDDD);
        areaRecyclerView.addItemDecoration(decoration);
        // The width comes from wy_area_list_default_width and the height wraps the list; the popup
        // is shown at once with the same drop-down offset that toggleAreaList uses.
        areaPopup = new PopupWindow(areaRecyclerView, (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_area_list_default_width", "dimen")), ViewGroup.LayoutParams.WRAP_CONTENT);
        areaPopup.showAsDropDown(areaListTextView, 0, (int) AppHelper.getDimension2(AppHelper.getResourceId("wy_switch_account_down_interval", "dimen")));
    }

    @Override
    public void showDialog(String content) {
        // The close listener dismisses the dialog whether or not confirm was pressed.
        CommonDialog commonDialog = new CommonDialog(getActivity(), true, AppHelper.getResourceId("wy_my_dialog", "style"), content, new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
            }
        }).setConfirmText(AppHelper.getString2(AppHelper.getResourceId("wy_game_confirm", "string"))).setTitleText(AppHelper.getString2(AppHelper.getResourceId("wy_warm_prompt", "string")));
        commonDialog.show();
    }

}
