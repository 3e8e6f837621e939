/*
 * Shows the after-payment screen and settles the pay result for the game. Pressing the complete
 * button starts a countdown. When an order id was passed in, it also starts a daemon Timer whose
 * messages reach a PollHandler, which calls queryOrderStatus on the Handler's thread. PollCallback
 * turns each reply into success or into a shared failure count. Whichever comes first (a paid
 * reply, the last allowed failed reply, or the end of the countdown) goes through finishPayment,
 * which reports to WyMiddle.sPayCallbackListener. dismissPage then closes the pay activity. Cancel
 * reports a failure, and the customer-service link only closes the page.
 */
package com.lorlenix.sdk.user.order.spl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.fusion.FusionManager;
import com.lorlenix.sdk.net.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.ThemeUtils;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.HttpClient;
import com.lorlenix.sdk.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CheckPayStatusFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set by queryOrderStatus on each poll and read when a reply arrives, so every reply goes to
     * whichever callback was set last.
     */
    private CallBackListener<String> callBackListener;
    private RelativeLayout payStatusLayout;
    private LinearLayout payAdLayout;
    // 进度条等待布局
    private LinearLayout countDownProgressLayout;
    private TextView cancelPayText, completePayText, countDownText, callCustomerText;
    /**
     * Read from the arguments in onCreateView. It stays empty without arguments and may become
     * null if the key is missing; in either case waitForPayment runs the countdown without
     * polling.
     */
    private String orderId = "";
    /**
     * Package-private so PollCallback can set it on a paid reply; finishPayment reads it to choose
     * between success and failure.
     */
    boolean paySuccess = false;
    /**
     * Polling state is static, so all instances share one timer; startPolling does nothing while
     * pollTimer is set, and finishPayment and dismissPage clear it.
     */
    private static Timer pollTimer;
    private static TimerTask pollTask;
    private CountDownTimer countDownTimer;
    /**
     * Count of failed replies shared by all instances and bumped by PollCallback. It is reset to 0
     * when it reaches the limit and when the countdown ends, but not on a paid reply.
     */
    static int failCount;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by ids resolved from resource names at runtime, the same names
        // bindViews uses.
        if (view.getId() == AppHelper.getResourceId("wy_already_cancel_pay_tv", "id")) {
            notifyCancelled();
        } else if (view.getId() == AppHelper.getResourceId("wy_already_complete_pay_tv", "id")) {
            // Allows six failed status replies before the flow ends as a failure; see
            // PollCallback.
            waitForPayment(6);
        } else if (view.getId() == AppHelper.getResourceId("wy_please_call_customer_q_tv", "id")) {
            try {
                // Builds a chat URI for the contact in SdkGlobals.customerServiceEmail; bindViews
                // hides this link when that value is empty.
                String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + SdkGlobals.customerServiceEmail + "&version=1";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                // Leaving for chat closes the page without sending any result to
                // sPayCallbackListener.
                dismissPage();
            } catch (ActivityNotFoundException e) {
                /**
                 * 跳转到QQ失败
                 */
                ToastUtils.show(AppHelper.getString2(AppHelper.getResourceId("wy_check_client_install", "string")));
                // No installed app handles the URI, so a toast says so and the page still closes.
                dismissPage();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppHelper.getResourceId("wy_dialog_check_order", "layout"), container, false);
        view.setOnTouchListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument key is itself read from a string resource. The global
            // WyMiddle.wyOrderId is cleared as soon as arguments are present.
            orderId = bundle.getString(AppHelper.getString2(AppHelper.getResourceId("wy_order_id", "string")));
            WyMiddle.wyOrderId = "";
        }
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view must be focusable and focused to receive key events. The listener consumes the
        // back key's release, so back does not close the page while the view has focus.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Swaps the ad panel for the countdown panel and starts a countdown whose end reports failure
     * unless a paid reply finishes first. Polling starts only when orderId is non-empty.
     */
    private void waitForPayment(int maxFailCount) {
        payAdLayout.setVisibility(View.GONE);
        countDownProgressLayout.setVisibility(View.VISIBLE);

        // The duration is the integer resource in seconds times 1000, with 1-second ticks. For
        // example, a value of 30 gives 30000 ms, and since onTick truncates l / 1000, 29400 ms
        // left shows 29.
        countDownTimer = new CountDownTimer(AppHelper.getInteger2(AppHelper.getResourceId("wy_check_order_refresh", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long l) {
                countDownText.setText(l / 1000 + "");
            }

            @Override
            public void onFinish() {
                // Clears the shared count so a later poll starts from zero; unless a paid reply
                // already set paySuccess, finishPayment reports failure.
                failCount = 0;
                finishPayment();
            }
        }.start();
        if (orderId != null && !orderId.equals("")) {
            startPolling(orderId, maxFailCount);
        }
    }

    /**
     * Ends the flow with a result: it stops the countdown and the shared poll timer and task so no
     * further messages are posted, reports paySuccess to sPayCallbackListener, then closes the
     * page.
     */
    final void finishPayment() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        if (paySuccess) {
            if (WyMiddle.sPayCallbackListener != null) {
                WyMiddle.sPayCallbackListener.onSuccess(AppHelper.getString2(AppHelper.getResourceId("wy_pay_success", "string")));
            }
        } else {
            if (WyMiddle.sPayCallbackListener != null) {
                WyMiddle.sPayCallbackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string")));
            }
        }
        // The fields are already null here, so dismissPage skips its own cancels.
        dismissPage();
    }

    /**
     * Looks up each view by resource name and wires the three buttons to onClick. It shows the
     * contact text, or hides the link when no contact is set, then applies the theme backgrounds
     * and text colours.
     */
    private void bindViews(View view) {
        payStatusLayout = view.findViewById(AppHelper.getResourceId("wy_pay_status_ly", "id"));
        payAdLayout = view.findViewById(AppHelper.getResourceId("wy_adk_pay_ly", "id"));
        countDownProgressLayout = view.findViewById(AppHelper.getResourceId("wy_count_down_pb_ly", "id"));
        cancelPayText = view.findViewById(AppHelper.getResourceId("wy_already_cancel_pay_tv", "id"));
        completePayText = view.findViewById(AppHelper.getResourceId("wy_already_complete_pay_tv", "id"));
        countDownText = view.findViewById(AppHelper.getResourceId("wy_count_down_tv", "id"));
        callCustomerText = view.findViewById(AppHelper.getResourceId("wy_please_call_customer_q_tv", "id"));
        callCustomerText.setOnClickListener(this);
        cancelPayText.setOnClickListener(this);
        completePayText.setOnClickListener(this);
        if (!TextUtils.isEmpty(SdkGlobals.customerServiceEmail)) {
            String contactText = AppHelper.getString2(AppHelper.getResourceId("wy_contact_customer_q", "string"));
            String qqText = contactText + SdkGlobals.customerServiceEmail;
            callCustomerText.setText(qqText);
        }else {
            callCustomerText.setVisibility(View.GONE);
        }

        ThemeUtils.applyBackgroundTheme(payStatusLayout);
        ThemeUtils.applyBackgroundTheme(payAdLayout);
        ThemeUtils.applyBackgroundTheme(countDownProgressLayout);
        ThemeUtils.applyTextColorTheme(completePayText);
        ThemeUtils.applyTextColorTheme(cancelPayText);
        ThemeUtils.applyTextTheme(callCustomerText);
    }

    /**
     * Sends one check-order request and maps the reply to the callback. Status "ok" with
     * pay_status "1" is success, "0" is failure, and any other pay_status calls nothing. A non-ok
     * status, a null body, a thrown exception or a request error all count as failure.
     */
    public void queryOrderStatus(String orderId, CallBackListener<String> callBackListener) {
        this.callBackListener = callBackListener;
        HttpClient.getInstance().checkOrder(ApiRequestBuilder.getInstance().buildCheckOrderParams(orderId), new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);

                try {
                    ResultCheckOrderBody resultCheckOrderBody = getBody(ResultCheckOrderBody.class);
                    if (resultCheckOrderBody != null) {
                        // A null status or order throws here, and the catch turns that into a
                        // failure.
                        if (resultCheckOrderBody.getStatus().equals("ok")) {
                            resultCheckOrderBody.getOrder().getId();
                            String payStatus = resultCheckOrderBody.getOrder().getPay_status();

                            if (payStatus.equals("1") && CheckPayStatusFragment.this.callBackListener != null) {
                                CheckPayStatusFragment.this.callBackListener.onSuccess("success");
                            } else if (payStatus.equals("0") && CheckPayStatusFragment.this.callBackListener != null) {
                                CheckPayStatusFragment.this.callBackListener.onFail("fail");
                            }
                        } else {
                            if (CheckPayStatusFragment.this.callBackListener != null) {
                                CheckPayStatusFragment.this.callBackListener.onFail("fail");
                            }
                            LogUtils.log(resultCheckOrderBody.getErrmsg());
                        }
                    } else {
                        if (CheckPayStatusFragment.this.callBackListener != null) {
                            CheckPayStatusFragment.this.callBackListener.onFail("fail");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (CheckPayStatusFragment.this.callBackListener != null) {
                        CheckPayStatusFragment.this.callBackListener.onFail("fail");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.log("订单查询错误，请检查");
                if (CheckPayStatusFragment.this.callBackListener != null) {
                    CheckPayStatusFragment.this.callBackListener.onFail("fail");
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * Reports the cancel message through onFail, so the game sees a cancel as a failed payment,
     * then closes the page.
     */
    private void notifyCancelled() {
        if (WyMiddle.sPayCallbackListener != null) {
            WyMiddle.sPayCallbackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_already_cancel_pay", "string")));
        }
        dismissPage();
    }

    private void startPolling(String orderId, int maxFailCount) {
        // 轮询进行订单状态查询,连续 maxFailCount 次查询都失败的话，通知失败
        Handler handler = new Handler(new PollHandler(this, orderId, maxFailCount));
        // If a timer is already running, this new handler is dropped and messages keep going to
        // the handler that timer was built with.
        if (pollTimer == null) {
            // Daemon timer, so it does not keep the process alive.
            pollTimer = new Timer(true);
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
            // The first poll fires after 500 ms, then every 2000 ms. With six failures allowed,
            // the sixth failed reply answers the query sent at 10.5 s, unless the countdown ends
            // first.
            pollTimer.schedule(pollTask, 500, 2000);
        }
    }

    /**
     * Stops the countdown and the shared poll timer (cancel and the customer-service link come
     * here without finishPayment), clears isReturnGame, closes the pay activity and tells
     * FusionManager that this order's payment flow is over.
     */
    private void dismissPage() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        WyMiddle.isReturnGame = false;
        WyMiddle.removePayActivity();
        // orderId is passed as read from the arguments, so it may be empty or null.
        FusionManager.getInstance().onPayFinish(orderId);
    }
}
