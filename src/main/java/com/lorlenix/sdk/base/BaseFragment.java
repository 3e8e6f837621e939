/*
 * Base class for the SDK's full-page fragments: it wires an optional back button and a
 * customer-service phone line, both found by resource name, and reports when the soft keyboard
 * closes. The keyboard check samples the visible window frame on every global layout while the
 * fragment is resumed, because onResume adds the listener and onPause removes it. Subclasses
 * override onKeyboardHidden and use goBack, hideFragment and showFragment to move through the
 * fragment manager.
 */
package com.lorlenix.sdk.base;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.sdk.utils.AppHelper;

public class BaseFragment extends Fragment implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 返回按钮
     */
    public ImageView backButton;

    /**
     * 客服電話
     */
    public TextView customerServicePhoneView;

    /**
     * Bottom edge in pixels of the visible window frame at the last layout; 0 means no sample yet.
     * Neither value is reset on pause, so the comparison carries across resumes.
     */
    private int previousBottom = 0;
    private int currentBottom = 0;

    /**
     * Bound to the Looper of the thread that constructs the fragment.
     */
    protected Handler handler = new Handler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found by resource name through AppHelper, so a layout without these ids leaves
        // the fields null and the blocks below are skipped.
        backButton = getView().findViewById(AppHelper.getResourceId("wy_back_iv", "id"));
        customerServicePhoneView = getView().findViewById(AppHelper.getResourceId("wy_customer_service_phone_tv", "id"));

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        if (customerServicePhoneView != null) {
            String str;
            // A null or empty phone shows blank text; otherwise the number is the single argument
            // of the wy_customer_service_phone format.
            if (TextUtils.isEmpty(SdkGlobals.customerServicePhone)) {
                str = "";
                customerServicePhoneView.setText(str);
            } else {
                str = AppHelper.getFormattedString(AppHelper.getResourceId("wy_customer_service_phone", "string"), new Object[]{SdkGlobals.customerServicePhone});
                customerServicePhoneView.setText(str);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    //onCreate 在fragment第一次附加到activity时调用。每实例化一个fragment，只调用fragment的一次 onAttach 和 onCreate方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        getView().getWindowVisibleDisplayFrame(r);
        currentBottom = r.bottom;
        // Example: the first layout gives a bottom of 1920, which is only recorded. When the
        // keyboard opens the bottom drops to 1100, so nothing fires. When it closes the bottom
        // returns to 1920, which is larger than 1100, so onKeyboardHidden runs.
        if (previousBottom == 0) {
            previousBottom = currentBottom;
            return;
        }
        if (currentBottom > previousBottom) {
            onKeyboardHidden();
        }
        previousBottom = currentBottom;
    }

    @Override
    public void onPause() {
        super.onPause();
        // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN); older versions need
        // the earlier method name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 增加键盘变化监听
        getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 回退前一页的Fragment
     */
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * 隱藏当前Fragment
     */
    public void hideFragment() {
        // The isHidden checks skip a transaction that would change nothing;
        // commitAllowingStateLoss keeps the commit from throwing after the activity has saved its
        // state.
        if (!isHidden()) {
            getFragmentManager().beginTransaction()
                    .hide(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 显示当前的Fragment
     */
    public void showFragment() {
        if (isHidden()) {
            getFragmentManager().beginTransaction()
                    .show(this)
                    .commitAllowingStateLoss();
        }
    }

    //--------------------------------touch事件--------------------
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on any view this listener is registered with, so the
        // touch does not reach the views behind it.
        return true;
    }

    protected void onKeyboardHidden() {
    }

}
