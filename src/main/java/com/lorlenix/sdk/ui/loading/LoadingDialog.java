/*
 * Loading dialog that shows a rotating SpinnerDrawable with optional tip text and message text.
 * The setters only store values. onCreate reads them once, when the dialog is first built, so
 * setter calls after the first show do not reach the views. cancel reports through the
 * DismissListener that LoadingManager installs, letting the manager drop its single shared
 * instance. stopSpinner halts the animation when the dialog is torn down.
 */
package com.lorlenix.sdk.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorlenix.sdk.utils.AppHelper;

public class LoadingDialog extends Dialog {
    private LoadingManager.DismissListener dismissListener;
    private SpinnerDrawable spinner;
    private ImageView spinnerView;
    private String message;
    private String tips;
    private boolean hideMessage;
    /**
     * Integer.MIN_VALUE is a sentinel meaning no custom color; the tip text color is changed only
     * when this field holds another value.
     */
    private int textColor = Integer.MIN_VALUE;

    public LoadingDialog(Context context) {
        // The default theme is looked up by the style name "wy_loading_theme" at runtime.
        this(context, AppHelper.getStyleId("wy_loading_theme"));
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHideMessage(boolean hideMessage) {
        this.hideMessage = hideMessage;
    }

    public void setTipsText(String tips) {
        this.tips = tips;
    }

    public void setDismissListener(LoadingManager.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void cancel() {
        // Only cancellation (the back key, or an outside touch when enabled) reaches the listener;
        // a direct dismiss() call does not.
        super.cancel();
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppHelper.getResourceId("wy_loading_layout", "layout"));
        TextView tipText = findViewById(AppHelper.getResourceId("wy_loading_tips_tx", "id"));
        TextView messageView = findViewById(AppHelper.getResourceId("wy_loading_tx", "id"));
        spinnerView = findViewById(AppHelper.getResourceId("wy_loading_circle_iv", "id"));

        spinner = new SpinnerDrawable();
        // The spinner is tinted with the "wy_white" color resource, replacing the drawable's
        // built-in default.
        spinner.setColor(ContextCompat.getColor(getContext(), AppHelper.getResourceId("wy_white", "color")));

        spinnerView.setImageDrawable(spinner);
        if (spinner != null) {
            spinner.start();
        } else {
            Drawable d = spinnerView.getDrawable();
            if (d instanceof Animatable) {
                ((Animatable) d).start();
            } else {
                spinnerView.animate().rotation(36000).setDuration(100000L);
            }
        }

        // 设置要显示的提示信息
        if (hideMessage) {
            // Hides the message view even if a message was set, which is how the full-transparent
            // style suppresses text.
            messageView.setVisibility(View.GONE);
        }

        // Null or empty tips collapse the tip view with GONE, so it takes no layout space.
        if (TextUtils.isEmpty(tips)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(tips);
        }

        // An empty message leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        // 设置文本的颜色
        if (textColor != Integer.MIN_VALUE) {
            tipText.setTextColor(textColor);
        }
    }

    public void stopSpinner() {
        // Both fields are set in onCreate. If the dialog was never shown, both are null and this
        // call does nothing.
        if (spinner != null) {
            spinner.stop();
        } else if (spinnerView != null) {
            Drawable d = spinnerView.getDrawable();
            if (d instanceof Animatable) {
                ((Animatable) d).stop();
            } else {
                spinnerView.animate().rotation(0).setDuration(300L);
            }
        }
    }
}
