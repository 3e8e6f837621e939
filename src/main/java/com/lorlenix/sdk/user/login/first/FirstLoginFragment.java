/*
 * Shows the first login screen, where the user picks guest, account, phone, Google, Facebook, VK
 * or HW sign-in. Each channel is shown or hidden by an SdkGlobals flag, and its icon, label and
 * color come from configured or stored values. Every login tap must first pass an agreement
 * checkbox and a rapid-click guard. Guest, account and phone taps then go through the presenter,
 * which calls back into openVisitorLogin, openAccountLogin or openPhoneLogin to push the next
 * fragment; the third-party channels start their own flow directly. The presenter must be attached
 * via setPresenter before the view is built, because initViews can start a guest login at once
 * after SDK init.
 */
package com.lorlenix.sdk.user.login.first;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.fusion.FacebookUtil;
import com.lorlenix.sdk.fusion.GoogleLoginActivity;
import com.lorlenix.sdk.fusion.HuaweiFusion;
import com.lorlenix.sdk.fusion.FusionVkLogin;
import com.lorlenix.sdk.user.login.phone.LoginPresenterImpl;
import com.lorlenix.sdk.user.login.phone.LoginRepository;
import com.lorlenix.sdk.user.login.phone.PhoneLoginFragment;
import com.lorlenix.sdk.user.login.visitor.VisitorLoginPresenterImpl;
import com.lorlenix.sdk.user.login.visitor.VisitorRegisterFragment;
import com.lorlenix.sdk.user.login.visitor.VisitorRepositoryImpl;
import com.lorlenix.sdk.user.login.wyaccount.AccountLoginPresenter;
import com.lorlenix.sdk.user.login.wyaccount.UserAgreementFragment;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountModel;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.sdk.user.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.sdk.utils.AdUtils;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.FragmentUtil;
import com.lorlenix.sdk.utils.ImageLoader;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ThemeUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.util.List;

/**
 * Serves both as the View the presenter drives and as the click listener for every login icon and
 * agreement control.
 */
public class FirstLoginFragment extends BaseFragment implements View.OnClickListener, FirstLoginView {
    //游客登錄
    private LinearLayout visitorLoginLayout;
    /**
     * Each channel has three views: a layout toggled by its SdkGlobals flag, an icon that receives
     * the click, and a label.
     */
    private ImageView visitorLoginIcon;
    private TextView guestLoginText;

    //賬號注冊
    private LinearLayout accountRegisterLayout;
    private ImageView accountLoginIcon;
    private TextView accountRegisterText;

    //手機登錄
    private LinearLayout mobileLoginLayout;
    private ImageView mobileLoginIcon;
    private TextView mobileLoginText;

    //google登錄
    private LinearLayout googleLoginLayout;
    private ImageView googleIcon;
    private TextView googleLoginText;
    //Facebook登錄
    private LinearLayout facebookLoginLayout;
    private ImageView facebookIcon;
    private TextView facebookLoginText;
    //vk登錄
    private LinearLayout vkLoginLayout;
    private ImageView vkIcon;
    private TextView vkLoginText;
    //hw登錄
    private LinearLayout hwLoginLayout;
    private ImageView hwLoginIcon;
    private TextView hwLoginText;

    // 根布局
    private RelativeLayout rootLayout;
    //logo視圖
    private ImageView logoImage;
    //標題
    private TextView titleText;
    //忘記密碼
    private TextView contactCustomerText;
    //是否切換賬號
    private boolean switchAccount = false;

    // 同意隱私協議按鈕
    private LinearLayout agreementLayout;
    /**
     * The privacy and agreement links, the checkbox icon and its hint text; the icon and the hint
     * both toggle isCheckBox.
     */
    private TextView userPrivacyText;
    private TextView userAgreementText;
    private ImageView userPrivacyCheckIcon;
    private TextView userAgreementHitText;
    /**
     * True when the agreement is accepted. It is loaded from preferences with a default of true,
     * and every login tap is refused while it is false.
     */
    private boolean isCheckBox = true;

    /**
     * Set by the FirstLoginPresenterImpl constructor through setPresenter; isPresenterAttached
     * checks it before most uses.
     */
    private FirstLoginPresenter presenter;

    //是否由API直接登錄賬號
    private String isApiAccountLogin = "";

    /**
     * Returns whether a presenter is set. When it is not, the error is logged, shown as a toast
     * and reported to the global login callback if one is registered, so callers only need to skip
     * their action.
     */
    private boolean isPresenterAttached() {
        if (presenter == null) {
            String error = AppHelper.getString2(AppHelper.getResourceId("wy_parameter_error", "string"))
                    + ",msg :" + FirstLoginFragment.class.getSimpleName() + " mPresenter is null";
            LogUtils.logError(error);
            ToastUtils.showToast(error);
            if (WyMiddle.sLoginCallbackListener != null) {
                WyMiddle.sLoginCallbackListener.onFail(error);
            }
            return false;
        }
        return true;
    }

    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    /**
     * Pushes the password recovery page into the shared wy_base_fragment container and registers
     * this fragment as its target with request code 1.
     */
    private void openForgetPassword() {
        Fragment fragment = ForgetPwdFragment.newInstance();
        fragment.setTargetFragment(this, 1);
        FragmentUtil.addFragment(getFragmentManager(), fragment,
                AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    /**
     * Binds every view, styles the agreement links, restores the checkbox state, configures each
     * login channel from SdkGlobals and may then start a login automatically. It relies on
     * isApiAccountLogin having already been read from the arguments.
     */
    private void initViews(View view) {
        // 游客登錄
        visitorLoginLayout = (LinearLayout) view.findViewById(
                AppHelper.getResourceId("wy_visitor_login_ll", "id"));
        visitorLoginIcon = (ImageView) view.findViewById(
                AppHelper.getResourceId("wy_visitor_login_iv", "id"));
        guestLoginText = (TextView) view.findViewById(
                AppHelper.getResourceId("wy_guest_login_tv", "id"));
        // 注冊登錄
        accountRegisterLayout = (LinearLayout) view.findViewById(
                AppHelper.getResourceId("wy_account_register_ll", "id"));
        accountLoginIcon = (ImageView) view.findViewById(
                AppHelper.getResourceId("wy_account_login_iv", "id"));
        accountRegisterText = (TextView) view.findViewById(
                AppHelper.getResourceId("wy_account_register_tv", "id"));
        // 手機登錄
        mobileLoginLayout = (LinearLayout) view.findViewById(
                AppHelper.getResourceId("wy_mobile_login_ll", "id"));
        mobileLoginIcon = (ImageView) view.findViewById(
                AppHelper.getResourceId("wy_mobile_login_iv", "id"));
        mobileLoginText = (TextView) view.findViewById(
                AppHelper.getResourceId("wy_mobile_login_tv", "id"));
        //google登錄
        googleLoginLayout = (LinearLayout) view.findViewById(
                AppHelper.getResourceId("wy_google_login_ll", "id"));
        googleIcon = (ImageView) view.findViewById(
                AppHelper.getResourceId("wy_google_iv", "id"));
        googleLoginText = (TextView) view.findViewById(
                AppHelper.getResourceId("wy_google_login_tv", "id"));
        //Facebook登錄
        facebookLoginLayout = (LinearLayout) view.findViewById(
                AppHelper.getResourceId("wy_facebook_login_ll", "id"));
        facebookIcon = (ImageView) view.findViewById(
                AppHelper.getResourceId("wy_facebook_iv", "id"));
        facebookLoginText = (TextView) view.findViewById(
                AppHelper.getResourceId("wy_facebook_login_tv", "id"));
        //vk登錄
        vkLoginLayout = (LinearLayout) view.findViewById(
                AppHelper.getResourceId("wy_vk_login_ll", "id"));
        vkIcon = (ImageView) view.findViewById(
                AppHelper.getResourceId("wy_vk_iv", "id"));
        vkLoginText = (TextView) view.findViewById(
                AppHelper.getResourceId("wy_vk_login_tv", "id"));
        // hw登錄
        hwLoginLayout = (LinearLayout) view.findViewById(
                AppHelper.getResourceId("wy_hw_login_ll", "id"));
        hwLoginIcon = (ImageView) view.findViewById(
                AppHelper.getResourceId("wy_hw_login_iv", "id"));
        hwLoginText = (TextView) view.findViewById(
                AppHelper.getResourceId("wy_hw_login_tv", "id"));

        // 忘記密碼
        LinearLayout contactCustomerLayout = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_contact_customer_ll", "id"));

        // 根布局
        rootLayout = (RelativeLayout) view.findViewById(
                AppHelper.getResourceId("wy_fragment_fist_login_ly", "id"));
        //logo視圖
        logoImage = (ImageView) view.findViewById(
                AppHelper.getResourceId("wy_logo_iv", "id"));
        //標題
        titleText = (TextView) view.findViewById(
                AppHelper.getResourceId("wy_title_tv", "id"));
        // 忘記密碼
        contactCustomerText = (TextView) view.findViewById(
                AppHelper.getResourceId("wy_contact_customer_tv", "id"));

        LoginButton btnFBLogin = (LoginButton) view.findViewById(AppHelper.getResourceId("wy_facebook_btn", "id"));

        agreementLayout = (LinearLayout) view.findViewById(
                AppHelper.getResourceId("wy_user_privacy_select_ll", "id"));
        userPrivacyText = (TextView) view.findViewById(
                AppHelper.getResourceId("wy_user_privacy_select_tv", "id"));
        userAgreementText = (TextView) view.findViewById(
                AppHelper.getResourceId("wy_user_agreement_select_tv", "id"));
        userPrivacyCheckIcon = (ImageView) view.findViewById(
                AppHelper.getResourceId("wy_user_privacy_select_iv", "id"));
        userAgreementHitText = (TextView) view.findViewById(
                AppHelper.getResourceId("wy_user_agreement_select_hit_tv", "id"));

        // Both agreement links are underlined over their full length. The privacy text gets a
        // trailing space before the span is applied, so the underline covers that space too.
        SpannableString content = new SpannableString(
                AppHelper.getString2(AppHelper.getResourceId("wy_user_agreement", "string")));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        userAgreementText.setText(content);
        content = new SpannableString(
                AppHelper.getString2(AppHelper.getResourceId("wy_user_privacy", "string")) + " ");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        userPrivacyText.setText(content);
        // 同意隱私条款是否選中
        isCheckBox = SpUtils.getInstance().getBoolean("isSelectUserPrivacy", true);
        // Only the checked drawable is set here; when the stored value is false, the icon keeps
        // whatever the layout provides.
        if (isCheckBox) {
            userPrivacyCheckIcon.setImageResource(
                    AppHelper.getResourceId("wy_iv_select_true", "drawable"));
        }
        // Clicks are taken on the icons and text views, not on the surrounding layouts; onClick
        // tells them apart by resource id.
        visitorLoginIcon.setOnClickListener(this);
        accountLoginIcon.setOnClickListener(this);
        mobileLoginIcon.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        googleIcon.setOnClickListener(this);
        vkIcon.setOnClickListener(this);
        hwLoginIcon.setOnClickListener(this);
        contactCustomerText.setOnClickListener(this);
        userPrivacyText.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        userPrivacyCheckIcon.setOnClickListener(this);
        userAgreementHitText.setOnClickListener(this);

        // The app name is the fallback title, visible only when no logo URL is found below.
        titleText.setText(AdUtils.getAppName());

        // 設置logo
        String logoUrl = getStoredValue("wyLogoImUrl",
                SdkGlobals.logoImUrl);
        // A non-empty logo URL replaces the text title with the loaded image; otherwise the title
        // stays visible and takes the theme text color.
        if (!TextUtils.isEmpty(logoUrl)) {
            logoImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            ImageLoader.loadImage(logoUrl, logoImage);
        } else {
            logoImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            ThemeUtils.applyTextColorTheme(titleText);
        }

        /** 根據開關設置是否顯示--賬號注冊 */
        if (SdkGlobals.SDK_RELEASE_VERSION) {
            // Every channel block below follows one pattern. When the flag is on, the layout is
            // shown, the icon comes from a configured or stored URL via getStoredValue or else
            // from a bundled drawable, the label comes from SdkGlobals or is blanked, and the
            // label color is parsed from SdkGlobals or taken from the theme. When the flag is off,
            // the whole layout is gone.
            if (accountRegisterLayout.getVisibility() != View.VISIBLE) {
                accountRegisterLayout.setVisibility(View.VISIBLE);
            }
            String registerIconUrl = getStoredValue("wyRegisterLoginImUrl",
                    SdkGlobals.accountRegisterImUrl);
            // A URL that is empty in both SdkGlobals and preferences falls back to the bundled
            // drawable.
            if (!TextUtils.isEmpty(registerIconUrl)) {
                ImageLoader.loadImage(registerIconUrl, accountLoginIcon);
            } else {
                // The bundled fallback icons for account, guest and phone are tinted by the theme;
                // the Google, Facebook, VK and HW fallbacks are not.
                accountLoginIcon.setImageResource(AppHelper.getResourceId("wy_iv_account_register", "drawable"));
                ThemeUtils.applyTextColorTheme(accountLoginIcon);
            }
            if (!TextUtils.isEmpty(SdkGlobals.accountRegisterText)) {
                accountRegisterText.setText(SdkGlobals.accountRegisterText);
            } else {
                // Setting an empty string clears any text the layout supplied.
                accountRegisterText.setText("");
            }
            if (!TextUtils.isEmpty(SdkGlobals.accountRegisterTextColor)) {
                accountRegisterText.setTextColor(AppHelper.parseColor(SdkGlobals.accountRegisterTextColor));
            } else {
                ThemeUtils.applyTextColorTheme(accountRegisterText);
            }
        } else {
            accountRegisterLayout.setVisibility(View.GONE);
        }

        /** 根據開關設置是否顯示--游客登錄 */
        if (SdkGlobals.SDK_GUEST_REGISTER_VERSION) {
            if (visitorLoginLayout.getVisibility() != View.VISIBLE) {
                visitorLoginLayout.setVisibility(View.VISIBLE);
            }
            String guestIconUrl = getStoredValue("wyGuestLoginImUrl",
                    SdkGlobals.guestLoginImUrl);
            if (!TextUtils.isEmpty(guestIconUrl)) ImageLoader.loadImage(guestIconUrl, visitorLoginIcon);
            else {
                visitorLoginIcon.setImageResource(AppHelper.getResourceId("wy_iv_visitor_login", "drawable"));
                ThemeUtils.applyTextColorTheme(visitorLoginIcon);
            }
            if (!TextUtils.isEmpty(SdkGlobals.guestLoginText)) {
                guestLoginText.setText(SdkGlobals.guestLoginText);
            } else {
                guestLoginText.setText("");
            }
            if (!TextUtils.isEmpty(SdkGlobals.guestLoginTextColor)) {
                guestLoginText.setTextColor(AppHelper.parseColor(SdkGlobals.guestLoginTextColor));
            } else {

                ThemeUtils.applyTextColorTheme(guestLoginText);
            }
        } else {
            // A disabled channel hides its whole layout, so its icon cannot be tapped.
            visitorLoginLayout.setVisibility(View.GONE);
        }

        /** 根據開關設置是否顯示--手機登錄 */
        if (SdkGlobals.SDK_PHONE_REGISTER_VERSION) {
            if (mobileLoginLayout.getVisibility() != View.VISIBLE) {
                mobileLoginLayout.setVisibility(View.VISIBLE);
            }
            String mobileIconUrl = getStoredValue("wyMobileLoginImUrl",
                    SdkGlobals.mobileLoginImUrl);
            if (!TextUtils.isEmpty(mobileIconUrl)) ImageLoader.loadImage(mobileIconUrl, mobileLoginIcon);
            else {
                mobileLoginIcon.setImageResource(AppHelper.getResourceId("wy_iv_phone_login", "drawable"));
                ThemeUtils.applyTextColorTheme(mobileLoginIcon);
            }
            if (!TextUtils.isEmpty(SdkGlobals.mobileLoginText)) {
                mobileLoginText.setText(SdkGlobals.mobileLoginText);
            } else {
                mobileLoginText.setText("");
            }

            if (!TextUtils.isEmpty(SdkGlobals.mobileLoginTextColor)) {
                mobileLoginText.setTextColor(AppHelper.parseColor(SdkGlobals.mobileLoginTextColor));
            } else {

                ThemeUtils.applyTextColorTheme(mobileLoginText);
            }
        } else {
            mobileLoginLayout.setVisibility(View.GONE);
        }
        /** 根據開關設置是否顯示--Google登錄 */
        if (SdkGlobals.SDK_GOOGLE_REGISTER_VERSION) {
            if (googleLoginLayout.getVisibility() != View.VISIBLE) {
                googleLoginLayout.setVisibility(View.VISIBLE);
            }
            String googleIconUrl = getStoredValue("wyGoogleLoginImUrl",
                    SdkGlobals.googleLoginImUrl);
            // Without a URL the Google icon uses its bundled drawable with no theme tint, as do
            // the Facebook, VK and HW icons below.
            if (!TextUtils.isEmpty(googleIconUrl))
                ImageLoader.loadImage(googleIconUrl, googleIcon);
            else
                googleIcon.setImageResource(AppHelper.getResourceId("wy_iv_os_google", "drawable"));
            if (!TextUtils.isEmpty(SdkGlobals.googleLoginText)) {
                googleLoginText.setText(SdkGlobals.googleLoginText);
            } else {
                googleLoginText.setText("");
            }
            if (!TextUtils.isEmpty(SdkGlobals.googleLoginTextColor)) {
                googleLoginText.setTextColor(AppHelper.parseColor(SdkGlobals.googleLoginTextColor));
            } else {

                ThemeUtils.applyTextColorTheme(googleLoginText);
            }
        } else {
            googleLoginLayout.setVisibility(View.GONE);
        }

        /** 根據開關設置是否顯示--Facebook登錄 */
        if (SdkGlobals.SDK_FACEBOOK_REGISTER_VERSION) {
            if (facebookLoginLayout.getVisibility() != View.VISIBLE) {
                facebookLoginLayout.setVisibility(View.VISIBLE);
            }
            String facebookIconUrl = getStoredValue("wyFacebookLoginImUrl",
                    SdkGlobals.facebookLoginImUrl);
            if (!TextUtils.isEmpty(facebookIconUrl))
                ImageLoader.loadImage(facebookIconUrl, facebookIcon);
            else
                facebookIcon.setImageResource(AppHelper.getResourceId("wy_iv_os_facebook", "drawable"));
            if (!TextUtils.isEmpty(SdkGlobals.facebookLoginText)) {
                facebookLoginText.setText(SdkGlobals.facebookLoginText);
            } else {
                facebookLoginText.setText("");
            }
            if (!TextUtils.isEmpty(SdkGlobals.facebookLoginTextColor)) {
                facebookLoginText.setTextColor(AppHelper.parseColor(SdkGlobals.facebookLoginTextColor));
            } else {
                ThemeUtils.applyTextColorTheme(facebookLoginText);
            }
        } else {
            facebookLoginLayout.setVisibility(View.GONE);
        }

        /** 根據開關設置是否顯示--VK登錄 */
        if (SdkGlobals.SDK_VK_REGISTER_VERSION) {
            if (vkLoginLayout.getVisibility() != View.VISIBLE) {
                vkLoginLayout.setVisibility(View.VISIBLE);
            }
            String vkIconUrl = getStoredValue("wyVkLoginImUrl",
                    SdkGlobals.vkLoginImUrl);
            if (!TextUtils.isEmpty(vkIconUrl))
                ImageLoader.loadImage(vkIconUrl, vkIcon);
            else
                vkIcon.setImageResource(AppHelper.getResourceId("wy_iv_os_vk", "drawable"));
            if (!TextUtils.isEmpty(SdkGlobals.vkLoginText)) {
                vkLoginText.setText(SdkGlobals.vkLoginText);
            } else {
                vkLoginText.setText("");
            }
            if (!TextUtils.isEmpty(SdkGlobals.vkLoginTextColor)) {
                vkLoginText.setTextColor(AppHelper.parseColor(SdkGlobals.vkLoginTextColor));
            } else {

                ThemeUtils.applyTextColorTheme(vkLoginText);
            }
        } else {
            vkLoginLayout.setVisibility(View.GONE);
        }

        /** 根據開關設置是否顯示--HW登錄 */
        if (SdkGlobals.SDK_HW_REGISTER_VERSION) {
            if (hwLoginLayout.getVisibility() != View.VISIBLE) {
                hwLoginLayout.setVisibility(View.VISIBLE);
            }
            String hwIconUrl = getStoredValue("wyHwLoginImUrl",
                    SdkGlobals.hwLoginImUrl);
            if (!TextUtils.isEmpty(hwIconUrl))
                ImageLoader.loadImage(hwIconUrl, hwLoginIcon);
            else
                hwLoginIcon.setImageResource(AppHelper.getResourceId("wy_iv_os_hw", "drawable"));
            if (!TextUtils.isEmpty(SdkGlobals.hwLoginText)) {
                hwLoginText.setText(SdkGlobals.hwLoginText);
            } else {
                hwLoginText.setText("");
            }
            if (!TextUtils.isEmpty(SdkGlobals.hwLoginTextColor)) {
                hwLoginText.setTextColor(AppHelper.parseColor(SdkGlobals.hwLoginTextColor));
            } else {

                ThemeUtils.applyTextColorTheme(hwLoginText);
            }
        } else {
            hwLoginLayout.setVisibility(View.GONE);
        }
        // The root background and the three link texts always take the theme, whichever channel
        // flags are set.
        ThemeUtils.applyBackgroundTheme(rootLayout);
        ThemeUtils.applyTextColorTheme(userPrivacyText);
        ThemeUtils.applyTextColorTheme(userAgreementText);
        ThemeUtils.applyTextColorTheme(contactCustomerText);

        // 默認登錄渠道
        if (SdkGlobals.SDK_GUEST_REGISTER_VERSION && SdkGlobals.isSdkInitSuccess) {
            // Automatic guest login runs only when guest login is enabled and the SDK init flag is
            // still set. Clearing the flag limits it to once per successful init, and hiding the
            // root keeps the choice screen from showing behind the guest page. Without a
            // presenter, the whole login view is removed instead.
            if (isPresenterAttached()) {
                rootLayout.setVisibility(View.GONE);
                SdkGlobals.isSdkInitSuccess = false;
                presenter.openVisitorLogin();
            } else {
                WyMiddle.removeLoginView();
            }
        }
        // A null argument is handled by isEmpty. A value of "5" acts as a tap on the account icon,
        // so it still passes the agreement check and the rapid-click guard before account login
        // opens.
        if (!TextUtils.isEmpty(isApiAccountLogin)) {
            if (isApiAccountLogin.equals("5")) {
                handleLoginClick("wy_account_login_iv");
            }
        }
    }

    /**
     * Prefers the given value. Only when that value is null or empty does it fall back to the
     * string stored in preferences under key, and to an empty string when that is empty too.
     * Example: a default of "" with "a.png" stored gives "a.png"; a default of "b.png" gives
     * "b.png" whatever is stored.
     */
    private String getStoredValue(String key, String defaultValue) {
        if (TextUtils.isEmpty(defaultValue)) {
            if (!TextUtils.isEmpty(SpUtils.getInstance().getString(key))) {
                defaultValue = SpUtils.getInstance().getString(key);
            } else {
                defaultValue = "";
            }
        }
        return defaultValue;
    }

    @Override
    public void setPresenter(FirstLoginPresenter presenter) {
        // Called from the FirstLoginPresenterImpl constructor; it must run before onCreateView so
        // initViews can use the presenter.
        this.presenter = presenter;
    }

    /**
     * Pushes the agreement page with isUserPrivacy in its arguments: true from the privacy link,
     * false from the agreement link.
     */
    private void openUserAgreement(boolean isUserPrivacy) {
        Fragment fragment = UserAgreementFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUserPrivacy", isUserPrivacy);
        fragment.setArguments(bundle);
        FragmentUtil.addFragment(getFragmentManager(), fragment,
                AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    /**
     * 跳轉到賬號注冊或登錄界面
     */
    @Override
    public void openAccountLogin(boolean isRegister) {
        WyAccountRegisterOrLoginFragment fragment = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        // The flag is stored under a key read from string resources, with isRegister as its value;
        // FirstLoginPresenterImpl always passes true.
        bundle.putBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_key_is_login_view", "string")), isRegister);
        // The API-login marker is forwarded only when it equals "5"; any other value is not passed
        // on.
        if (!TextUtils.isEmpty(isApiAccountLogin)) {
            if (isApiAccountLogin.equals("5")) {
                bundle.putString("isApiAccountLogin", isApiAccountLogin);
            }
        }
        fragment.setArguments(bundle);
        // The new presenter is given the fragment and a fresh model; no reference to it is kept
        // here.
        WyAccountModel model = new WyAccountModel();
        new AccountLoginPresenter(fragment, model);
        FragmentUtil.addFragment(getFragmentManager(), fragment,
                AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    /**
     * Builds a horizontal shake. CycleInterpolator turns the 0-to-10 pixel move into a sine swing
     * of up to 10 pixels either side, repeated num times over 1000 ms, so num 5 gives five swings
     * of 200 ms each.
     */
    private Animation createShakeAnimation(int num) {
        Animation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(num));
        animation.setDuration(1000);
        return animation;
    }

    /**
     * Gatekeeper for all seven login icons. It refuses with a shake and a toast while the
     * agreement is unchecked, ignores taps that AppHelper.isRapidClick flags, then maps the
     * resource name to a channel code and dispatches.
     */
    private void handleLoginClick(String id) {
        if (!isCheckBox) {
            agreementLayout.startAnimation(createShakeAnimation(5));
            ToastUtils.showToast(AppHelper.getString2(
                    AppHelper.getResourceId("wy_please_check_agreement", "string")));
            return;
        }

        if (!AppHelper.isRapidClick()) {
            // Codes: 0 guest, 1 account, 2 phone, 3 Google, 4 Facebook, 5 VK, 6 HW; an unknown
            // name becomes -1 and does nothing. The initial 5 is always overwritten by the switch.
            int loginType = 5;
            switch (id) {
                case "wy_visitor_login_iv":// 游客登錄
                    loginType = 0;
                    break;
                case "wy_account_login_iv":// 賬號登錄
                    loginType = 1;
                    break;
                case "wy_mobile_login_iv":// 手機登錄
                    loginType = 2;
                    break;
                case "wy_google_iv":// Google登錄
                    loginType = 3;
                    break;
                case "wy_facebook_iv":// Facebook登錄
                    loginType = 4;
                    break;
                case "wy_vk_iv":// VK登錄
                    loginType = 5;
                    break;
                case "wy_hw_login_iv":// HW登錄
                    loginType = 6;
                    break;
                default:
                    loginType = -1;
                    break;
            }
            // Guest, account and phone go through the presenter, which calls back into the
            // matching open method of this fragment; the other codes start third-party sign-in
            // directly.
            switch (loginType) {
                case 0:
                    if (isPresenterAttached()) {
                        presenter.openVisitorLogin();
                    }
                    break;
                case 1:
                    if (isPresenterAttached()) {
                        presenter.openAccountLogin();
                    }
                    break;
                case 2:
                    if (isPresenterAttached()) {
                        presenter.openPhoneLogin();
                    }
                    break;
                case 3:
                    startGoogleLogin();
                    break;
                case 4:
                    // FacebookUtil receives this fragment; onActivityResult passes every activity
                    // result back to FacebookUtil.
                    FacebookUtil.getInstance().login(getActivity(), this);
                    break;
                case 5:
                    startVkLogin();
                    break;
                case 6:
                    startHwLogin();
                    break;
                default:
                    break;
            }
            // This is reached only after the agreement check, so isCheckBox is true here and the
            // stored choice becomes true; toggling the checkbox alone never saves it.
            SpUtils.getInstance().putBoolean("isSelectUserPrivacy", isCheckBox);
        }

    }

    /**
     * Opens the guest page after looking for a saved guest account among all stored accounts; if
     * several match, the last one in query order wins. A found account is saved as the last login
     * and handed to the page as a parcelable argument; otherwise the page gets no arguments.
     */
    @Override
    public void openVisitorLogin() {
        VisitorRegisterFragment fragment = VisitorRegisterFragment.newInstance();
        // Reached through the presenter's openVisitorLogin, so presenter is set on that path.
        List<UserInfo> accountList = presenter.loadAccounts();
        UserInfo visitorAccountInfo = null;//除去顯示游客賬號，進行特殊處理
        for (UserInfo visitorAccount : accountList) {
            if (visitorAccount.getLoginType().equals(
                    AppHelper.getString2(AppHelper.getResourceId("wy_login_type_visitor", "string")))) {
                visitorAccountInfo = visitorAccount;
            }
        }
        if (visitorAccountInfo != null &&
                visitorAccountInfo.getLoginType().equals(
                        AppHelper.getString2(AppHelper.getResourceId("wy_login_type_visitor", "string")))) {
            // 將進入界面的游客賬號保存成上次登錄賬號
            AppHelper.saveLoginInfo(null, visitorAccountInfo);
            Bundle bundle = new Bundle();
            bundle.putParcelable(AppHelper.getString2(
                    AppHelper.getResourceId("wy_key_account_info", "string")), visitorAccountInfo);
            fragment.setArguments(bundle);
        }
        // The new presenter receives the fragment and the repository; no reference to it is kept
        // here.
        VisitorRepositoryImpl repository = new VisitorRepositoryImpl();
        new VisitorLoginPresenterImpl(fragment, repository);
        // The guest page shows this (maybe hidden) page again when it fails.
        fragment.setTargetFragment(this, 2);
        FragmentUtil.addFragment(getFragmentManager(), fragment,
                AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    /**
     * Pushes the phone login page into the shared container with a new presenter and repository,
     * following the same pattern as the other open methods.
     */
    @Override
    public void openPhoneLogin() {
        PhoneLoginFragment fragment = PhoneLoginFragment.newInstance();
        LoginRepository loginRepository = new LoginRepository();
        new LoginPresenterImpl(fragment, loginRepository);
        FragmentUtil.addFragment(getFragmentManager(), fragment,
                AppHelper.getResourceId("wy_base_fragment", "id"));
    }

    /**
     * When opened with isSwitchAccount true, shows the base class's back button if it exists. The
     * flag is cleared once the button is shown and otherwise keeps the argument value.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            switchAccount = bundle.getBoolean("isSwitchAccount");
            if (switchAccount && backButton != null) {
                backButton.setVisibility(View.VISIBLE);
                switchAccount = false;
            }
        }
    }

    /**
     * Every result, including any from the Google login activity, is logged and passed to
     * FacebookUtil; nothing here filters by requestCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.info("requestCode is " + requestCode + " resultCode is " + resultCode +
                "data is " + intent);
        // SSO授权回调
        FacebookUtil.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Dispatches by comparing the view id with ids looked up by name on each click. The seven
     * login icons go through handleLoginClick, the checkbox icon and its hint toggle the
     * agreement, and the link texts open the agreement pages or password recovery.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AppHelper.getResourceId("wy_visitor_login_iv", "id")) {// 游客登錄
            handleLoginClick("wy_visitor_login_iv");
        } else if (v.getId() == AppHelper.getResourceId("wy_account_login_iv", "id")) {// 賬號登錄

            handleLoginClick("wy_account_login_iv");
        } else if (v.getId() == AppHelper.getResourceId("wy_mobile_login_iv", "id")) {// 手機登錄

            handleLoginClick("wy_mobile_login_iv");
        } else if (v.getId() == AppHelper.getResourceId("wy_google_iv", "id")) {// Google登錄

            handleLoginClick("wy_google_iv");
        } else if (v.getId() == AppHelper.getResourceId("wy_facebook_iv", "id")) {// Facebook登錄

            handleLoginClick("wy_facebook_iv");
        } else if (v.getId() == AppHelper.getResourceId("wy_vk_iv", "id")) {// vk登錄

            handleLoginClick("wy_vk_iv");
        } else if (v.getId() == AppHelper.getResourceId("wy_hw_login_iv", "id")) {// hw登錄

            handleLoginClick("wy_hw_login_iv");
        } else if (v.getId() == AppHelper.getResourceId("wy_user_privacy_select_iv", "id")
                || v.getId() == AppHelper.getResourceId("wy_user_agreement_select_hit_tv", "id")) {

            // The icon is swapped before the flag flips. The new state lives only in memory until
            // a login tap that passes the checks stores it.
            if (!isCheckBox) {
                userPrivacyCheckIcon.setImageResource(
                        AppHelper.getResourceId("wy_iv_select_true", "drawable"));
            } else {
                userPrivacyCheckIcon.setImageResource(
                        AppHelper.getResourceId("wy_iv_select_false", "drawable"));
            }
            isCheckBox = !isCheckBox;
        } else if (v.getId() == AppHelper.getResourceId("wy_user_privacy_select_tv", "id")) {

            openUserAgreement(true);

        } else if (v.getId() == AppHelper.getResourceId("wy_user_agreement_select_tv", "id")) {
            openUserAgreement(false);

        } else if (v.getId() == AppHelper.getResourceId("wy_contact_customer_tv", "id")) {
            openForgetPassword();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(AppHelper.getResourceId("wy_dialog_main_login", "layout"),
                container, false);
        // The fragment itself, through its base class, acts as the touch listener of the root
        // view.
        view.setOnTouchListener(this);
        // Arguments are read before initViews because initViews checks isApiAccountLogin.
        // getString yields null when the key is absent, which the isEmpty checks tolerate.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isApiAccountLogin = bundle.getString("isApiAccountLogin");
        }

        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 攔截返回鍵
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Returns true only for the release of the back key, consuming it; the press and all other
        // keys fall through. Focus is requested first because key events reach only the focused
        // view.
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
    }


    /**
     * Google Account登錄
     */
    public void startGoogleLogin() {

        // GoogleLoginActivity is started for a result with its account request code, which is also
        // placed in the intent as the requestCode extra.
        Intent intent = new Intent(getActivity(), GoogleLoginActivity.class);
        intent.putExtra("requestCode", GoogleLoginActivity.REQUEST_CODE_ACCOUNT);
        startActivityForResult(intent, GoogleLoginActivity.REQUEST_CODE_ACCOUNT);

    }
    public void startHwLogin() {
        // Starts HW sign-in through HuaweiFusion with the hosting activity and a true flag.
        HuaweiFusion.getInstance().login(this.getActivity(), true);
    }
    /**
     * VK
     */
    public void startVkLogin() {
        // VK sign-in is started through FusionVkLogin with the hosting activity only.
        FusionVkLogin.getInstance().login(getActivity());
    }

}
