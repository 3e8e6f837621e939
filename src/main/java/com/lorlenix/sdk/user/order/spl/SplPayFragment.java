/*
 * Shows a payment URL in an embedded WebView over the pay method list, with optional "pay in
 * browser" and back controls chosen by argument flags. The browser button and goBack() both route
 * to showPayStatus(). That method pushes a CheckPayStatusFragment for the same order onto the back
 * stack, at most once per page instance, guarded by statusShown.
 */
package com.lorlenix.sdk.user.order.spl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.FragmentUtil;

/**
 * In-app web pay page. It never ends the payment itself: back and "pay in browser" both lead to
 * CheckPayStatusFragment, which reports the result once and closes the pay dialog.
 */
public class SplPayFragment extends BaseFragment implements View.OnClickListener {

    private String orderId = "";
    private String payUrl = "";
    private boolean isShowWebPay;
    private boolean isShowBack;
    /**
     * Set on the first showPayStatus() call, so a second tap or back press does not stack another
     * status page.
     */
    private boolean statusShown;

    public static SplPayFragment newInstance() {
        return new SplPayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Bundle.getString returns null for a missing key, so the "" defaults of orderId and
        // payUrl only survive when there are no arguments at all.
        if (bundle != null) {
            orderId = bundle.getString(AppHelper.getString2(AppHelper.getResourceId("wy_order_id", "string")));
            payUrl = bundle.getString(AppHelper.getString2(AppHelper.getResourceId("wy_key_pay_url", "string")));
            isShowWebPay = bundle.getBoolean("is_show_web_pay");
            isShowBack = bundle.getBoolean("is_show_back");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppHelper.getResourceId("wy_fragment_spl_pay", "layout"), container, false);
        view.setOnTouchListener(this);
        // at least as tall as the method list underneath, which it covers
        view.setMinimumHeight(container.getHeight());
        View browser = view.findViewById(AppHelper.getResourceId("wy_spl_pay_browser_tv", "id"));
        browser.setVisibility(isShowWebPay ? View.VISIBLE : View.GONE);
        browser.setOnClickListener(this);
        view.findViewById(AppHelper.getResourceId("wy_back_iv", "id")).setVisibility(isShowBack ? View.VISIBLE : View.GONE);
        WebView webView = view.findViewById(AppHelper.getResourceId("wy_spl_pay_wv", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links and redirects load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(payUrl);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the browser view has this listener. So every click that is not debounced opens
        // payUrl outside the app and then switches to the status page.
        if (!AppHelper.isRapidClick()) {
            AppHelper.openBrowser(payUrl);
            showPayStatus();
        }
    }

    /**
     * Back does not reveal the method list (it ignores taps once this page opened): the player
     * confirms or cancels on the status page instead.
     */
    @Override
    public void goBack() {
        showPayStatus();
    }

    /**
     * The status page is added (not replaced) into wy_base_fragment with a back-stack entry, so
     * this page stays underneath it.
     */
    private void showPayStatus() {
        if (statusShown) {
            return;
        }
        statusShown = true;
        CheckPayStatusFragment fragment = new CheckPayStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppHelper.getString2(AppHelper.getResourceId("wy_order_id", "string")), orderId);
        fragment.setArguments(bundle);
        FragmentUtil.addFragment(getFragmentManager(), fragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }
}
