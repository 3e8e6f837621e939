/*
 * Shows a titled web page holding either the privacy policy or the user agreement, chosen by a
 * boolean argument. The title string and the SdkGlobals URL follow the same choice, and the theme
 * is then applied to the background and title.
 */
package com.lorlenix.sdk.user.login.wyaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.ThemeUtils;

/**
 * Privacy policy ("isUserPrivacy" true) or user agreement page, added on top; wy_back_iv pops it.
 */
public class UserAgreementFragment extends BaseFragment {

    public static UserAgreementFragment newInstance() {
        return new UserAgreementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppHelper.getResourceId("wy_dialog_user_agreement", "layout"), container, false);
        // Touches on the root view go to this fragment's BaseFragment listener.
        view.setOnTouchListener(this);
        // Missing arguments or a missing key read as false, so the user agreement is the default.
        boolean isUserPrivacy = getArguments() != null && getArguments().getBoolean("isUserPrivacy");
        TextView titleTv = (TextView) view.findViewById(AppHelper.getResourceId("wy_title_tv", "id"));
        titleTv.setText(AppHelper.getString2(AppHelper.getResourceId(isUserPrivacy ? "wy_user_privacy" : "wy_user_agreement", "string")));
        String url = isUserPrivacy ? SdkGlobals.privacyUrl : SdkGlobals.agreementUrl;
        // With no URL configured, the WebView stays blank but the page still opens.
        if (!TextUtils.isEmpty(url)) {
            ((WebView) view.findViewById(AppHelper.getResourceId("wy_agreement_wv", "id"))).loadUrl(url);
        }
        ThemeUtils.applyBackgroundTheme(view);
        ThemeUtils.applyTextTheme(titleTv);
        return view;
    }
}
