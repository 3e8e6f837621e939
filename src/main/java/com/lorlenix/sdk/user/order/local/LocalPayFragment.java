/*
 * Shows a payment-method chooser for a created order, or skips the list and pays at once when the
 * arguments name a pay type. onCreate reads the pay info, order id, order body and chosen type
 * from the arguments. onCreateView then either matches that type against the order's pay methods
 * and calls payByMethod, or builds the list through initViews and waits for the continue button.
 * payByMethod routes by type: google and huawei go to their SDK managers or to the fusion pay
 * callback, and h5 opens a browser with a status page or a nested pay fragment. Results go out
 * through WyMiddle.sPayCallbackListener, and payHandled stops a second h5 page and later cancels.
 */
package com.lorlenix.sdk.user.order.local;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.BasePresenter;
import com.lorlenix.sdk.base.BaseView;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.fusion.FusionSdk;
import com.lorlenix.sdk.fusion.GooglePayManager;
import com.lorlenix.sdk.fusion.HuaweiFusion;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.sdk.user.order.spl.CheckPayStatusFragment;
import com.lorlenix.sdk.user.order.spl.SplPayFragment;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.FragmentUtil;
import com.lorlenix.sdk.utils.ThemeUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalPayFragment extends BaseFragment implements BaseView ,View.OnClickListener  {
    private LinearLayout payLayout;
    private ImageView closeButton;
    private Button continueButton;
    private WyPayInfo payInfo;
    /**
     * Set only when the nested h5 pay page is opened; from then on openPayPageOnce and cancelPay
     * both return at once.
     */
    private boolean payHandled = false;
    private ResultCreateOrderBody orderBody;
    /**
     * Order id from the arguments; payByMethod fails the payment when it is empty.
     */
    private String orderId = "";
    private ListView payListView;
    /**
     * One map per pay method, keyed by the view id names that MyAdapter reads back; built only on
     * the list path.
     */
    private ArrayList<Map<String, Object>> payItems;
    /**
     * Index into the order's pay method list; starts at 0 to match the adapter's first selected
     * row, then follows the list callback or the type match in onCreateView.
     */
    private int selectedPayIndex = 0;
    /**
     * When non-empty, the list is skipped and google or huawei payments go straight to the
     * platform managers instead of the fusion callback.
     */
    private String payType = "";
    private ProgressDialog progressDialog;

    private void setPayHandled() {
        payHandled=true;

    }

    public static LocalPayFragment newInstance() {
        return new LocalPayFragment();
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {

    }
    /**
     * Open the check pay status page
     */
    private void openCheckPayStatus() {
        CheckPayStatusFragment fragment = new CheckPayStatusFragment();
        // Pass parameters
        Bundle bundle = new Bundle();
        // The id comes from WyMiddle.wyOrderId, which payByMethod sets just before calling this on
        // the h5 popup path.
        bundle.putString(AppHelper.getString2(AppHelper.getResourceId("wy_order_id", "string")), WyMiddle.wyOrderId);
        fragment.setArguments(bundle);

        // Added to the same container id that openSplPay uses.
        FragmentUtil.addFragment(getFragmentManager(), fragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }
    /**
     * Open local pay page
     *
     * @param url Pay url
     * @param isShowWebPay Whether to display local browser payment
     * @param isShowBack Whether The payment page displays the return button
     */
    private void openPayPageOnce(String url, boolean isShowWebPay, boolean isShowBack) {
        // A repeated call, such as a second continue tap, does nothing, so only one SplPayFragment
        // is ever stacked.
        if (payHandled) {
            return;
        }
        setPayHandled();
        openSplPay(url, isShowWebPay, isShowBack);
    }

    /**
     * Hide loading dialog
     */
    private void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Display customer service phone number
     */
    private void showServicePhone() {
        if(customerServicePhoneView!=null){
            customerServicePhoneView.setText(SdkGlobals.customerServicePhone);
        }
    }

    /**
     * Pay fail
     */
    public void failPay(String msg) {
        // Reports the failure with the message after ",msg:" and then closes the pay activity;
        // with no listener set only the close happens.
        dismissProgressDialog();
        if (WyMiddle.sPayCallbackListener != null) {
            WyMiddle.sPayCallbackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string")) + ",msg:" + msg);
        }
        closePayActivity();
    }

    /**
     * Cancel pay action
     */
    private void cancelPay() {
        // Once the h5 page is open, closing this page no longer reports a cancel, so the nested
        // page alone decides the result.
        if (payHandled) {
            return;
        }
        if (WyMiddle.sPayCallbackListener != null) {
            WyMiddle.sPayCallbackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_already_cancel_pay", "string")));
        }
        //close loading dialog
        dismissProgressDialog();
        //close activity
        closePayActivity();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so a phone view found in initViews already exists; on the
        // direct path initViews is not run and the null check skips the text.
        showServicePhone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View v) {
        // Taps flagged by AppHelper.isRapidClick are dropped, so a quick double tap on continue
        // does not start two payments.
        if (AppHelper.isRapidClick()) {
        } else {
            // Close pay page
            if (v.getId() == AppHelper.getResourceId("wy_close_pay_iv", "id")) {
                cancelPay();
                // Continue to payment
            } else if (v.getId() == AppHelper.getResourceId("wy_continue_pay_btn", "id")) {
                // Uses the row last reported by the adapter, or 0 if no row was tapped.
                payByMethod(selectedPayIndex);

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The pay info is read under the literal key "paymentInfo", the same key openSplPay
            // writes for the nested page.
            payInfo = bundle.getParcelable("paymentInfo");
            orderId = bundle.getString(AppHelper.getString2(AppHelper.getResourceId("wy_order_id", "string")));
            orderBody = (ResultCreateOrderBody) bundle.getSerializable(AppHelper.getString2(AppHelper.getResourceId("wy_order_info", "string")));
            // A missing or empty type keeps the list flow in onCreateView.
            payType = bundle.getString("mChoosePayType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(AppHelper.getResourceId("wy_dialog_local_pay", "layout"), container, false);
        view.setOnTouchListener(this);
        // The direct path needs both a pay type and an order body; a type without an order body
        // still shows the list.
        if (!TextUtils.isEmpty(payType) && orderBody != null) {
            List<ResultCreateOrderPaymentMethod> payMethodList = orderBody.getOrder().getPay_method();
            boolean isEqualPayType = false;
            // Exact match on type, first hit wins: methods [h5_card, google] with payType "google"
            // give index 1, whereas payByMethod routes by substring.
            for (int i = 0; i < payMethodList.size(); i++) {
                if (payMethodList.get(i).getType().equals(payType)) {
                    isEqualPayType = true;
                    selectedPayIndex = i;
                    break;
                }
            }
            if (isEqualPayType) {
                // The payment starts while the view is still being created, before it is attached
                // to the screen.
                payByMethod(selectedPayIndex);
            } else {
                // No match reports failure and closes the activity; the inflated view is still
                // returned.
                failPay("the pay type is not exist");
            }
        } else {
            // Only this path finds the buttons, list and phone view and registers the click
            // listener.
            initViews(view);
        }
        return view;
    }
    private void initViews(View view) {
        payLayout = view.findViewById(AppHelper.getResourceId("wy_pay_ll", "id"));
        customerServicePhoneView = view.findViewById(AppHelper.getResourceId("wy_customer_service_phone_tv", "id"));
        closeButton = view.findViewById(AppHelper.getResourceId("wy_close_pay_iv", "id"));
        continueButton = view.findViewById(AppHelper.getResourceId("wy_continue_pay_btn", "id"));
        payListView = view.findViewById(AppHelper.getResourceId("wy_pay_list_view", "id"));
        closeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        // Pay Method
        if (orderBody != null && orderBody.getOrder().getPay_method() != null) {

            payItems = new ArrayList<>();
            List<ResultCreateOrderPaymentMethod> payMethodList = orderBody.getOrder().getPay_method();
            String name = "";

            String payIcon = "";


            for (int i = 0; i < payMethodList.size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                name = payMethodList.get(i).getName();
                map.put("wy_pay_info_type_title", name);
                // Whether it contains html field
                if (!TextUtils.isEmpty(payMethodList.get(i).getNote()) && payMethodList.get(i).getNote().contains("<b>")) {
                    try {
                        // Split the note into the text before, inside and after the bold tag
                        String prefix = payMethodList.get(i).getNote().substring(0, payMethodList.get(i).getNote().lastIndexOf("<b>"));
                        String boldText = payMethodList.get(i).getNote().substring(payMethodList.get(i).getNote().lastIndexOf("<b>") + 3, payMethodList.get(i).getNote().lastIndexOf("</b>"));
                        String suffix = payMethodList.get(i).getNote().substring(payMethodList.get(i).getNote().lastIndexOf("</b>") + 4);
                        map.put("wy_pay_info_type_extend1", prefix);
                        map.put("wy_pay_info_type_extend2", boldText);
                        map.put("wy_pay_info_type_extend3", suffix);
                    } catch (Exception e) {
                        // Tags that cannot be split: the note is shown whole, like a plain one.
                        map.put("wy_pay_info_type_extend1", payMethodList.get(i).getNote());
                    }
                } else if (!TextUtils.isEmpty(payMethodList.get(i).getNote())) {
                    // A plain note leaves parts 2 and 3 unset, so the adapter shows it alone and
                    // blanks the others.
                    map.put("wy_pay_info_type_extend1", payMethodList.get(i).getNote());
                } else {
                    // An empty note blanks all three parts, which makes the adapter hide the note
                    // row.
                    map.put("wy_pay_info_type_extend1", "");
                    map.put("wy_pay_info_type_extend2", "");
                    map.put("wy_pay_info_type_extend3", "");
                }
                payIcon = payMethodList.get(i).getLogo();
                map.put("wy_pay_left_icon", payIcon);
                int rightIcon;
                // The adapter draws the check mark from its own selected position and does not
                // read this entry; both start at row 0.
                if (i == 0) {
                    rightIcon = AppHelper.getResourceId("wy_iv_coupon_true", "drawable");
                } else {
                    rightIcon = AppHelper.getResourceId("wy_iv_pay_un_check", "drawable");
                }
                map.put("wy_pay_right_icon", rightIcon);
                payItems.add(map);
            }
            MyAdapter adapter = new MyAdapter(payItems, AppHelper.getAppContext(), AppHelper.getResourceId("wy_pay_list_item", "layout"));
            payListView.setAdapter(adapter);
            // Keeps selectedPayIndex in step with the tapped row; the adapter calls this on every
            // row click.
            adapter.setOnItemSelectListener(new MyAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelected(View v, int position, boolean isSelected) {
                    selectedPayIndex = position;
                }
            });
        }
        // Set background
        ThemeUtils.applyBackgroundTheme(payLayout);
        ThemeUtils.applyTextColorTheme(continueButton);
    }

    /**
     * Pay by method
     */
    private void payByMethod(int index) {
        // The index must be a valid position in the pay method list; both callers take it from
        // that list or from adapter rows built from it.
        if (orderBody != null) {
            List<ResultCreateOrderPaymentMethod> payMethodList = orderBody.getOrder().getPay_method();
            ResultCreateOrderPaymentMethod payItem;
            payItem = payMethodList.get(index);
            // A null item or a null type ends here with no callback and no close.
            if (payItem != null && payItem.getType() != null) {
                if (!TextUtils.isEmpty(orderId)) {
                    // Types are matched by substring in this order, so a type containing both
                    // "google" and "h5" takes the google branch.
                    if (payItem.getType().contains("google")) {
                        // With a pay type the Google manager is called directly; from the list the
                        // channel is recorded and the order id is handed to
                        // WySDK.sCallBackListenerFusionPay.
                        if (!TextUtils.isEmpty(payType)) {
                            GooglePayManager.getInstance().pay(getActivity(), payInfo, orderId);
                        } else {
                            FusionSdk.getInstance().payChannel = "google";
                            if (WySDK.sCallBackListenerFusionPay != null) {
                                WySDK.sCallBackListenerFusionPay.onSuccess(orderId);
                            } else {
                                failPay("sCallBackListenerFusionPay is null");
                            }
                        }
                        // Runs for every google outcome, also after failPay has already closed the
                        // activity.
                        closePayActivity();
                    } else if (payItem.getType().contains("huawei")) {
                        // Same split as the google branch: direct Huawei pay with a pay type,
                        // otherwise channel "huawei" and the fusion callback.
                        if (!TextUtils.isEmpty(payType)) {
                            //Huawei pay
                            HuaweiFusion.getInstance().pay(getActivity(), orderId, payInfo);
                        } else {
                            FusionSdk.getInstance().payChannel = "huawei";
                            if (WySDK.sCallBackListenerFusionPay != null) {
                                WySDK.sCallBackListenerFusionPay.onSuccess(orderId);
                            } else {
                                failPay("sCallBackListenerFusionPay is null");
                            }
                        }
                        closePayActivity();
                    } else if (payItem.getType().contains("h5") && !TextUtils.isEmpty(payItem.getOrder_url())) {
                        // Stored globally so that openCheckPayStatus can pass the id on.
                        WyMiddle.wyOrderId = orderId;
                        WyMiddle.isReturnGame = true;

                        // Popup "1" adds the status page first and then opens the external
                        // browser; any other value, null included, opens the nested page once.
                        if (payItem.getPopup() != null && payItem.getPopup().equals("1")) {
                            // Open the check pay status page
                            openCheckPayStatus();
                            AppHelper.openBrowser(payItem.getOrder_url());
                        } else {
                            if (payItem.getIs_show_back() != null) { // The payment page displays the return button
                                // Only "1" shows the back button; any other value hides it.
                                boolean isShowBackBtn = payItem.getIs_show_back().equals("1");
                                openPayPageOnce(payItem.getOrder_url(), true, isShowBackBtn);
                            } else {
                                // By default, the payment page does not display the return button
                                openPayPageOnce(payItem.getOrder_url(), true, false);
                            }
                        }
                    } else {
                        // An unknown type only shows a toast; the list stays open so another
                        // method can be picked. The direct path has no list, so the payment fails.
                        ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_pay_configuration_error", "string")));
                        if (!TextUtils.isEmpty(payType)) {
                            failPay("the pay type is not supported");
                        }
                    }
                } else {
                    // failPay already closes the activity, so closePayActivity runs twice here.
                    failPay("order id is null");
                    closePayActivity();
                }
            }
        } else {
            // Without an order body no method can be chosen, so the payment is failed straight
            // away.
            failPay("resultCreateOrderBody is null");
            closePayActivity();
        }
    }

    /**
     * Open local pay page
     *   @param url Pay url
     * @param isShowWebPay Whether to display local browser payment
     * @param isShowBack Whether The payment page displays the return button
     */
    public void openSplPay(String url, boolean isShowWebPay, boolean isShowBack) {
        // Passes the order id, url, both flags and the pay info, and adds the page over this one
        // in wy_base_fragment. It has no guard; openPayPageOnce is the guarded entry.
        Fragment fragment = SplPayFragment.newInstance();
        // Pass parameters
        Bundle bundle = new Bundle();
        bundle.putString(AppHelper.getString2(AppHelper.getResourceId("wy_order_id", "string")), orderId);
        bundle.putString(AppHelper.getString2(AppHelper.getResourceId("wy_key_pay_url", "string")), url);
        bundle.putBoolean("is_show_web_pay", isShowWebPay);
        bundle.putBoolean("is_show_back", isShowBack);
        bundle.putParcelable("paymentInfo", payInfo);
        fragment.setArguments(bundle);
        FragmentUtil.addFragment(getFragmentManager(), fragment, AppHelper.getResourceId("wy_base_fragment", "id"));
    }
    /**
     * close activity
     * */
    public void closePayActivity(){
        // Every exit path ends here; WyMiddle.removePayActivity does the actual closing.
        WyMiddle.removePayActivity();
    }
}
