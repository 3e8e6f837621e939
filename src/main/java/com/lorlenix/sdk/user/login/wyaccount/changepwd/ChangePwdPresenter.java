/*
 * Validates the change-password form and sends the request; the constructor attaches the presenter
 * to the fragment. Both passwords are encrypted before sending. Once the server answers ok, the
 * same encrypted new password is saved for the session user.
 */
package com.lorlenix.sdk.user.login.wyaccount.changepwd;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.base.BasePresenter;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.EncryptUtils;

public class ChangePwdPresenter implements BasePresenter {

    private ChangePwdFragment view;
    private ChangePwdModel model;

    public ChangePwdPresenter(ChangePwdFragment view, ChangePwdModel model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    public void submit() {
        String oldPwd = view.getOldPwd();
        String newPwd = view.getNewPwd();
        // The checks run on trimmed text, so an all-space password counts as empty.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_pwd", "string")));
            return;
        }
        // Only the new password's length is checked, against an integer resource: if that resource
        // were 6, "abc12" (length 5) would be rejected without any request.
        if (newPwd.length() < AppHelper.getInteger2(AppHelper.getResourceId("wy_pwd_min_length", "integer"))) {
            view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_pwd_length", "string")));
            return;
        }
        // Held in a final local so the callback saves exactly what was sent.
        final String encNewPwd = EncryptUtils.encrypt(newPwd);
        model.changePwd(EncryptUtils.encrypt(oldPwd), encNewPwd, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                String fail = AppHelper.getString2(AppHelper.getResourceId("wy_change_pwd_fail", "string"));
                try {
                    ResultPublicBody body = getBody(ResultPublicBody.class);
                    // A null body, a parsing exception or a non-ok status each shows a message and
                    // leaves the form open.
                    if (body == null) {
                        view.showMsg(fail);
                    } else if ("ok".equals(body.getStatus())) {
                        // The uid comes from the session in SdkGlobals, not from the response.
                        model.savePwd(SdkGlobals.userId, encNewPwd);
                        view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_change_pwd_success", "string")));
                        view.close();
                    } else {
                        view.showMsg(body.getErrmsg());
                    }
                } catch (Exception e) {
                    view.showMsg(fail + ",msg:" + e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The exception's string is appended straight after the network error text.
                view.showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_net_work_error", "string")) + e);
            }
        });
    }
}
