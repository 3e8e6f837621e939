/*
 * Shows the customer-service contact options for a forgotten password and hides a hidden
 * diagnostics page behind a tap gesture. onCreateView inflates the layout and initViews finds and
 * themes every widget, so the fields exist before onActivityCreated fills or hides rows from
 * SdkGlobals. In onClick, back pops the back stack, the phone row opens the dialer, and the
 * contact button opens a browser with SdkGlobals.gameName. Three taps on the customer icon within
 * two seconds replace the content with WyCheckInfoFragment.
 */
package com.lorlenix.sdk.user.login.wyaccount.WyForgetPwd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.FragmentUtil;
import com.lorlenix.sdk.utils.ThemeUtils;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the uptime stamps of the last tapCount icon taps, oldest first, and tapWindowMillis is
     * the span in which all of them must fall.
     */
    private int tapCount = 3;
    private long[] tapTimes = new long[tapCount];
    private long tapWindowMillis = 2000L;

    private LinearLayout qLayout;
    private LinearLayout phoneLayout;

    private LinearLayout rootLayout;

    private TextView serviceTextView;
    private TextView qTextView;
    private TextView phoneTextView;

    private ImageView customerIcon;
    private ImageView serviceIcon;
    private ImageView qIcon;
    private ImageView phoneIcon;

    private Button contactButton;

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }


    /**
     * Every widget is looked up by resource name through AppHelper.getResourceId, so a layout
     * without one of these ids leaves that field null.
     */
    private void initViews(View view){

        rootLayout = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_root_ll","id"));

        qLayout = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_please_call_customer_q_ll","id"));
        phoneLayout = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_please_call_customer_phone_ll","id"));

        serviceTextView = (TextView) view.findViewById(AppHelper.getResourceId("wy_please_call_customer_service_tv","id"));
        qTextView = (TextView) view.findViewById(AppHelper.getResourceId("wy_please_call_customer_q_tv","id"));
        phoneTextView = (TextView) view.findViewById(AppHelper.getResourceId("wy_please_call_customer_phone_tv","id"));

        customerIcon = (ImageView) view.findViewById(AppHelper.getResourceId("wy_wy_customer_icon_iv","id"));
        contactButton = (Button) view.findViewById(AppHelper.getResourceId("wy_contact_customer","id"));
        serviceIcon = (ImageView) view.findViewById(AppHelper.getResourceId("wy_please_call_customer_service_iv","id"));
        qIcon = (ImageView) view.findViewById(AppHelper.getResourceId("wy_please_call_customer_q_iv","id"));
        phoneIcon = (ImageView) view.findViewById(AppHelper.getResourceId("wy_please_call_customer_phone_iv","id"));

        contactButton.setOnClickListener(this);
        qTextView.setOnClickListener(this);
        phoneTextView.setOnClickListener(this);
        customerIcon.setOnClickListener(this);
        // The back button is not kept in a field, and onClick matches it by id.
        view.findViewById(AppHelper.getResourceId("wy_back_login_btn","id")).setOnClickListener(this);

        ThemeUtils.applyBackgroundTheme(rootLayout);

        ThemeUtils.applyTextColorTheme(contactButton);
        ThemeUtils.applyTextColorTheme(customerIcon);
        ThemeUtils.applyTextColorTheme(serviceIcon);
        ThemeUtils.applyTextColorTheme(qIcon);
        ThemeUtils.applyTextColorTheme(phoneIcon);
        ThemeUtils.applyTextTheme(serviceTextView);
        ThemeUtils.applyTextTheme(qTextView);
        ThemeUtils.applyTextTheme(phoneTextView);

    }

    /**
     * Swaps WyCheckInfoFragment into the wy_base_fragment container through FragmentUtil.
     */
    private void showCheckInfoFragment(){
        WyCheckInfoFragment wyCheckInfoFragment = WyCheckInfoFragment.newInstance();
        FragmentUtil.replaceFragment(getFragmentManager(),wyCheckInfoFragment, AppHelper.getResourceId("wy_base_fragment","id"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The contact button is hidden when there is no game name, which matches the check onClick
        // repeats before opening the browser.
        if(TextUtils.isEmpty(SdkGlobals.gameName))
            contactButton.setVisibility(View.GONE);
        // A non-empty email is appended to its label, and an empty one hides the whole row layout
        // rather than just the text.
        if(!TextUtils.isEmpty(SdkGlobals.customerServiceEmail)){
            String label = AppHelper.getString2(AppHelper.getResourceId("wy_contact_customer_q","string"));
            qTextView.setText(label + SdkGlobals.customerServiceEmail);
        }else qLayout.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(SdkGlobals.customerServicePhone)) {
            String label = AppHelper.getString2(AppHelper.getResourceId("wy_contact_customer_service","string"));
            phoneTextView.setText(label + SdkGlobals.customerServicePhone);
        } else phoneLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Each click resolves the ids again by name and compares them to the clicked view's id.
        if (v.getId() == AppHelper.getResourceId("wy_back_login_btn","id")){
            getFragmentManager().popBackStack();
        }else if (v.getId() == AppHelper.getResourceId("wy_please_call_customer_q_tv","id")){
        }else if (v.getId() == AppHelper.getResourceId("wy_please_call_customer_phone_tv","id")){
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call
            // itself.
            Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + SdkGlobals.customerServicePhone));
            startActivity(phoneIntent);
        }else if (v.getId() == AppHelper.getResourceId("wy_wy_customer_icon_iv","id")){
            // several quick taps within the time window open the check info page
            System.arraycopy(tapTimes,1,tapTimes,0,tapTimes.length-1);
            // After the shift, the newest tap sits last and tapTimes[0] is the oldest of the last
            // three. Taps at 10,000, 10,600 and 11,500 ms pass because 10,000 >= 11,500 - 2,000 =
            // 9,500, while a first tap at 9,000 would fail.
            tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
            if(tapTimes[0] >= (SystemClock.uptimeMillis() - tapWindowMillis)){
                showCheckInfoFragment();
                // Clearing the stamps means three fresh taps are needed before the page opens
                // again.
                tapTimes = new long[tapCount];
            }

        }else if (v.getId() == AppHelper.getResourceId("wy_contact_customer","id")){

            // The game name is handed to AppHelper.openBrowser as it is.
            if(!TextUtils.isEmpty(SdkGlobals.gameName))
                AppHelper.openBrowser(SdkGlobals.gameName);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, and touch events on the root go to the
        // fragment's inherited touch listener.
        View view = inflater.inflate(AppHelper.getResourceId("wy_dialog_forget_pwd","layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

}
