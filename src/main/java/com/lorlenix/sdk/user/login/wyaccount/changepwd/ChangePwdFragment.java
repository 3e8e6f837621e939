/*
 * Form for changing the signed-in account's password, with old and new password fields plus finish
 * and close buttons. A finish click hands the work to ChangePwdPresenter. The presenter reads both
 * fields through the getters, reports through showMsg and calls close on success.
 */
package com.lorlenix.sdk.user.login.wyaccount.changepwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.BaseView;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.ThemeUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * Change password of the logged-in account (login dialog type "2").
 */
public class ChangePwdFragment extends BaseFragment implements BaseView<ChangePwdPresenter>, View.OnClickListener {

    /**
     * Set by ChangePwdPresenter's constructor, which has to run before the finish button is
     * clicked.
     */
    private ChangePwdPresenter presenter;
    private EditText oldPwdEt;
    private EditText newPwdEt;

    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppHelper.getResourceId("wy_dialog_change_pwd", "layout"), container, false);
        view.setOnTouchListener(this);
        oldPwdEt = (EditText) view.findViewById(AppHelper.getResourceId("wy_old_pwd_et", "id"));
        newPwdEt = (EditText) view.findViewById(AppHelper.getResourceId("wy_new_pwd_et", "id"));
        Button finishBtn = (Button) view.findViewById(AppHelper.getResourceId("wy_finish_btn", "id"));
        finishBtn.setOnClickListener(this);
        view.findViewById(AppHelper.getResourceId("wy_close_btn", "id")).setOnClickListener(this);
        ThemeUtils.applyBackgroundTheme(view);
        ThemeUtils.applyTextColorTheme(finishBtn);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppHelper.getResourceId("wy_finish_btn", "id")) {
            // Validation and the request both live in the presenter; this only forwards the click.
            presenter.submit();
        } else if (v.getId() == AppHelper.getResourceId("wy_close_btn", "id")) {
            close();
        }
    }

    @Override
    public void setPresenter(ChangePwdPresenter presenter) {
        this.presenter = presenter;
    }

    public String getOldPwd() {
        // Both fields are trimmed before the presenter checks them for emptiness and length.
        return oldPwdEt.getText().toString().trim();
    }

    public String getNewPwd() {
        return newPwdEt.getText().toString().trim();
    }

    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Used both by the close button and by the presenter after a successful change.
     */
    public void close() {
        WyMiddle.removeLoginView();
    }
}
