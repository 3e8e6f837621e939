/*
 * Hosts the payment flow in one shared, frameless, non-cancelable dialog whose child page depends
 * on what the caller passed. show() stores the pay info, order id, order body and pay type on the
 * shared instance before showing it. onCreate then reads those fields to choose the status page or
 * the local pay page, and commits that page into the wy_base_fragment container. onRemove()
 * dismisses the instance and drops it, so the next getInstance() starts with empty fields.
 */
package com.lorlenix.sdk.user.order;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.base.BaseDialogFragment;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.sdk.user.order.local.LocalPayFragment;
import com.lorlenix.sdk.user.order.spl.CheckPayStatusFragment;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * Singleton pay dialog. Without an order it shows the status page of WyMiddle.wyOrderId (back from
 * the browser), otherwise the pay method list.
 */
public class PayDialogFrame extends BaseDialogFragment {

    /**
     * Volatile is needed for the double-checked locking below, so no thread sees a half-built
     * dialog through this field.
     */
    private static volatile PayDialogFrame sInstance;

    private WyPayInfo payInfo;
    private String orderId = "";
    private ResultCreateOrderBody orderBody;
    private String payType = "";

    public static PayDialogFrame getInstance() {
        if (sInstance == null) {
            synchronized (PayDialogFrame.class) {
                if (sInstance == null) {
                    sInstance = new PayDialogFrame();
                }
            }
        }
        return sInstance;
    }

    /**
     * The fields are set before show() because onCreate reads them when the fragment manager
     * creates the dialog. A null activity leaves the dialog unshown and only produces a toast and
     * a log line.
     */
    public void show(Activity activity, WyPayInfo payInfo, String orderId, ResultCreateOrderBody body, String purchaseInfo) {
        this.payInfo = payInfo;
        this.orderId = orderId;
        this.orderBody = body;
        this.payType = purchaseInfo;
        if (activity != null) {
            show(activity.getFragmentManager(), "PayDialogFrame");
            // The back key and outside taps will not dismiss the dialog.
            setCancelable(false);
        } else {
            ToastUtils.showToast(AppHelper.getString2(AppHelper.getResourceId("wy_create_order_parameter_error", "string")));
            LogUtils.log("支付参数异常：activity is null.");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_FRAME, AppHelper.getResourceId("wy_transparent_theme", "style"));

        Fragment page;
        Bundle args = new Bundle();
        String orderKey = AppHelper.getString2(AppHelper.getResourceId("wy_order_id", "string"));
        // Either value is enough to pick the pay page. With orderBody null and orderId null or "",
        // the status page opens for WyMiddle.wyOrderId. With orderBody null but orderId "A1",
        // LocalPayFragment still opens.
        if (orderBody == null && TextUtils.isEmpty(orderId)) {
            page = new CheckPayStatusFragment();
            args.putString(orderKey, WyMiddle.wyOrderId);
        } else {
            page = LocalPayFragment.newInstance();
            args.putParcelable("paymentInfo", payInfo);
            args.putString(orderKey, orderId);
            args.putSerializable(AppHelper.getString2(AppHelper.getResourceId("wy_order_info", "string")), orderBody);
            args.putString("mChoosePayType", payType);
        }
        page.setArguments(args);
        // commitAllowingStateLoss commits the page even after the activity state is saved, but the
        // page can then be lost on restore. The wy_dialog_pay layout inflated below must contain
        // the wy_base_fragment container.
        getChildFragmentManager().beginTransaction()
                .replace(AppHelper.getResourceId("wy_base_fragment", "id"), page)
                .commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppHelper.getResourceId("wy_dialog_pay", "layout"), container, false);
    }

    /**
     * Clearing the shared instance after dismissing gives a later payment a fresh dialog with no
     * leftover order fields. A second call does nothing, because it sees null.
     */
    public void onRemove() {
        if (sInstance != null) {
            sInstance.dismissAllowingStateLoss();
            sInstance = null;
        }
    }
}
