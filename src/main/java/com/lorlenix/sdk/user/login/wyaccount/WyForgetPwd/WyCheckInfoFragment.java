/*
 * Shows a read-only diagnostics page listing server, build, channel and SDK values taken from
 * SdkGlobals, together with the app package name and an encoded init-extend payload from
 * ApiRequestBuilder. initViews builds the text once when the view is created, so values that
 * change afterwards appear only after the view is recreated. Tapping the close text pops the
 * fragment back stack.
 */
package com.lorlenix.sdk.user.login.wyaccount.WyForgetPwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.StringUtils;
import com.lorlenix.sdk.utils.ThemeUtils;

public class WyCheckInfoFragment extends BaseFragment implements View.OnClickListener {

    private TextView infoTextView;
    private LinearLayout rootLayout;
    private TextView closeTextView;

    /**
     * Stays "" unless the environment is "test", so outside test the section only adds blank
     * lines.
     */
    private String testInfo = "";
    public static WyCheckInfoFragment newInstance() {
        return new WyCheckInfoFragment();
    }


    private void initViews(View view){

        rootLayout = (LinearLayout) view.findViewById(AppHelper.getResourceId("wy_root_ll","id"));
        infoTextView = (TextView) view.findViewById(AppHelper.getResourceId("wy_check_info_tv","id"));
        closeTextView = (TextView) view.findViewById(AppHelper.getResourceId("wy_close_check_info_tv","id"));

        closeTextView.setOnClickListener(this);

        ThemeUtils.applyBackgroundTheme(rootLayout);
        ThemeUtils.applyTextColorTheme(closeTextView);

        // Test environment details are added only when environment is "test". Otherwise that section
        // stays blank.
        if (SdkGlobals.environment.equals("test")){
            testInfo = SdkGlobals.testEnvInfo;
        }

        // Entries are separated by a newline, a space and another newline, and the last entry is
        // the init-extend payload run through StringUtils.encode.
        infoTextView.setText("server_version："+SdkGlobals.serverVersion
                +"\n \n run_env："+SdkGlobals.environment
                +"\n \ntimestamp："+SdkGlobals.serverTimestamp
                +"\n \nproduct_id："+SdkGlobals.productId
                +"\n \nversionId："+SdkGlobals.buildSubChannel
                +"\n \npackageId："+SdkGlobals.buildFlavor
                +"\n \ncampaignId："+SdkGlobals.buildChannel
                +"\n \nwySdkVersion："+SdkGlobals.sdkVersion
                +"\n \npackageId："+ AppHelper.getAppContext().getPackageName()
                +"\n \n"+testInfo
                +"\n \n"+StringUtils.encode(ApiRequestBuilder.getInstance().buildInitExtend().toString()));

        ThemeUtils.applyTextTheme(infoTextView);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Close only pops the back stack and does not clear any of the shown values.
        if (v.getId() == AppHelper.getResourceId("wy_close_check_info_tv","id")){
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view's touches go to the touch listener inherited from BaseFragment, as in
        // ForgetPwdFragment.
        View view = inflater.inflate(AppHelper.getResourceId("wy_dialog_check_info","layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

}
