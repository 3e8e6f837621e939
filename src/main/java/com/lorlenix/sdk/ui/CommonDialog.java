/*
 * Builds a confirm/cancel dialog whose texts are gathered by chained setters and applied only in
 * onCreate, so setters called after the first show have no effect. onCreate sets the layout and
 * content, then apply sets the title and the two button texts and visibility. Both buttons report
 * to onClick, which tells the listener which one was pressed, or dismisses the dialog when there
 * is no listener.
 */
package com.lorlenix.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.sdk.utils.AppHelper;

/**
 * 通用提示框：标题、内容、确定/取消。空字符串隐藏标题或取消按钮，null保留默认文字。
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final String content;
    private final OnCloseListener listener;
    private String title;
    private String confirmText;
    private String cancelText;

    public CommonDialog(Context context, boolean flag, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommonDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    /**
     * An overload taking a String, so a String argument is stored as the layout title rather than
     * the window title; a CharSequence argument still reaches Dialog's own setTitle.
     */
    public CommonDialog setTitle(String title) {
        return setTitleText(title);
    }

    public CommonDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CommonDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppHelper.getResourceId("wy_common_dialog", "layout"));
        ((TextView) findViewById(AppHelper.getResourceId("wy_dialog_content_tv", "id"))).setText(content);
        apply("wy_dialog_title_tv", title);
        apply("wy_dialog_confirm_bt", confirmText).setOnClickListener(this);
        apply("wy_dialog_cancel_bt", cancelText).setOnClickListener(this);
    }

    private TextView apply(String id, String text) {
        TextView view = findViewById(AppHelper.getResourceId(id, "id"));
        if (text != null) {
            view.setText(text);
            view.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button counts as confirm; any other click is reported as cancel.
        boolean confirm = v.getId() == AppHelper.getResourceId("wy_dialog_confirm_bt", "id");
        // With a listener set, the listener must dismiss the dialog itself.
        if (listener != null) {
            listener.onClick(this, confirm);
        } else {
            dismiss();
        }
    }
}
