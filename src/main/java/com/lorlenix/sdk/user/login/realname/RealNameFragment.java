/*
 * Shows a real-name verification form that collects a name and an ID card number and submits them
 * for the UserInfo passed in the fragment arguments. onCreateView reads the arguments before
 * bindViews, because bindViews hides the close button when the coerce flag is set. The finish
 * button validates the input and sends the request through HttpClient. An "ok" reply shows a
 * success toast and removes the login view through WyMiddle, the same path the close button uses.
 * Back-key releases are consumed while the fragment is resumed, so Back alone does not dismiss it.
 */
package com.lorlenix.sdk.user.login.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.net.result.ResultRealName.ResultRealNameBody;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.HttpClient;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.MarqueTextView;
import com.lorlenix.sdk.utils.ThemeUtils;
import com.lorlenix.sdk.utils.ToastUtils;

public class RealNameFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout realNameLayout;
    private EditText realNameEdit;
    private EditText idCardEdit;
    private Button finishButton;
    private ImageView closeButton;
    private UserInfo userInfo;
    /**
     * Set from the arguments before bindViews runs; when true the close button is removed from the
     * layout.
     */
    private boolean isCoerce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused for its OnKeyListener to receive key events;
        // this is redone on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            // Returns true only for the key-up of Back, consuming it; the key-down and every other
            // key return false and are handled normally.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //拦截返回键，不关闭框
                return event.ACTION_UP == event.getAction() && event.KEYCODE_BACK == keyCode;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppHelper.getResourceId("wy_dialog_real_name", "layout"), container, false);
        view.setOnTouchListener(this);
        // Without arguments userInfo stays null and isCoerce stays false; the null user is still
        // passed on to the request builder.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Argument keys are string resources, so callers must use the same resource values
            // when building the Bundle.
            userInfo = arguments.getParcelable(AppHelper.getString2(AppHelper.getResourceId("wy_key_account_info", "string")));
            isCoerce = arguments.getBoolean(AppHelper.getString2(AppHelper.getResourceId("wy_is_coerce", "string")));
        }
        bindViews(view);
        return view;
    }

    /**
     * Trimming makes whitespace-only input empty, so it fails the emptiness check in
     * submitRealName.
     */
    public String getIdCard() {
        return idCardEdit.getText().toString().trim();
    }
    public String getRealName() {
        return realNameEdit.getText().toString().trim();
    }

    private void bindViews(View view){
        realNameLayout = view.findViewById(AppHelper.getResourceId("wy_real_name_ll", "id"));
        realNameEdit = view.findViewById(AppHelper.getResourceId("wy_real_name_et", "id"));
        idCardEdit = view.findViewById(AppHelper.getResourceId("wy_real_id_card_et", "id"));
        finishButton = (Button) view.findViewById(AppHelper.getResourceId("wy_finish_btn", "id"));
        closeButton = view.findViewById(AppHelper.getResourceId("wy_close_real_name_btn", "id"));
        if(isCoerce){
            closeButton.setVisibility(View.GONE);
        }
        MarqueTextView.setup(idCardEdit);
        finishButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        ThemeUtils.applyBackgroundTheme(realNameLayout);
        ThemeUtils.applyTextColorTheme(finishButton);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on each click and compared with the clicked view's
        // id.
        if (v.getId() == AppHelper.getResourceId("wy_close_real_name_btn", "id")) {
            closeRealNameView();
        } else if (v.getId() == AppHelper.getResourceId("wy_finish_btn", "id")) {
            submitRealName(userInfo);
        }
    }

    private void submitRealName(final UserInfo userInfo) {
        String idCard = getIdCard();
        String realName = getRealName();

        // An empty field and an invalid ID card show the same message; isIdCardValid is only
        // reached when both fields are filled.
        if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(realName)){
            showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_correct_identification_info", "string")));
        }else {
            if (!AppHelper.isIdCardValid(idCard)) {
                showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_input_correct_identification_info", "string")));
            } else {
                requestRealName(idCard, realName, userInfo);
            }
        }
    }

    private void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Public, so it can be called without the local checks in submitRealName; the builder turns
     * the three values into the request that HttpClient sends.
     */
    public void requestRealName(String idCard, String realName, UserInfo userInfo) {
        HttpClient.getInstance().request(ApiRequestBuilder.getInstance()
                .buildRealNameRequest(idCard, realName, userInfo), new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                try {
                    ResultRealNameBody resultRealNameBody = getBody(ResultRealNameBody.class);
                    if (resultRealNameBody != null) {
                        if (resultRealNameBody.getStatus().equals("ok")) {
                            showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_real_name_success", "string")));
                            // The view is removed before the transition override; passing 0, 0
                            // asks for no enter or exit animation.
                            closeRealNameView();
                            getActivity().overridePendingTransition(0, 0);
                        } else {
                            LogUtils.error(resultRealNameBody.getErrmsg());
                            showMsg(resultRealNameBody.getErrmsg());
                        }
                    } else {
                        // Shows the network-error text with a suffix naming the null body.
                        showMsg(AppHelper.getString2(AppHelper.getResourceId("wy_net_work_error", "string")) + ",msg:resultRealNameBody is null");
                    }
                } catch (Exception e) {
                    // Unlike the other failures, an exception here, such as one from a null
                    // status, is only printed and the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.error("实名认证错误，请检查");
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    public void closeRealNameView(){
        WyMiddle.removeLoginView();
    }
}
