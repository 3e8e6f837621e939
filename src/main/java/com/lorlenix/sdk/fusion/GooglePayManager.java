/*
 * Sells one-time in-app products through the Play Billing client and has each purchase checked by
 * the server before it is consumed. pay() connects if needed, looks up the product's details and
 * launches the billing flow with the account id and a price/currency JSON attached. Results arrive
 * at purchasesUpdatedListener, which reports to the pay callback through handler and passes each
 * purchased item to notifyServer, which calls FusionLoginManager.checkOrder. After connecting, and
 * from restorePurchases, checkGoogleOrder fetches owned purchases, and notifyServer walks them one
 * at a time using queryIndex. Retry counters are fields shared by all listeners, and each retry is
 * posted one second later.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.ui.loading.LoadingManager;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google 支付
 */
public class GooglePayManager {

    /**
     * Set true when a billing flow launches; restorePurchases reads it to skip one restore query
     * and then clears it.
     */
    private boolean queryRunning = false;//有没有支付回调
    /**
     * Raised on each disconnect by either listener type and reset when setup finishes; it only
     * appears in logs, so disconnect retries are not capped by it.
     */
    int reconnectCount = 0;// 断开连接后重试次数
    /**
     * Counts failed setups from ConnectionStateListener in a row; once it passes 3 it resets to 0
     * and no more retries are scheduled.
     */
    int setupRetryCount = 0;//异常后的重试次数

    /**
     * volatile so the unlocked first check in getInstance sees a fully built object.
     */
    private static volatile GooglePayManager instance;
    /**
     * Built lazily by createBillingClient from the first Activity that needs it, then reused for
     * every connection, query and consume.
     */
    private BillingClient billingClient;

    /**
     * Play Billing delivers the outcome of each launched billing flow here, because
     * createBillingClient registers this listener.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            LogUtils.debug("支付结果监听：" + result.getResponseCode());
            // Success is reported to the game before the server has checked anything; each item in
            // PURCHASED state is then checked with an empty accountId, and items in other states
            // such as PENDING are not sent.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
                sendSuccessMessage(AppHelper.getString2(AppHelper.getResourceId("wy_pay_success", "string")));
                for (Purchase p : purchases) {
                    if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        notifyServer(p, null, "");
                    }
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                sendFailureMessage(AppHelper.getString2(AppHelper.getResourceId("wy_already_cancel_pay", "string")));
            } else {
                LogUtils.debug(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string")) + ",PurchasesUpdatedListener，ResponseCode:" + result.getResponseCode() + ",msg:" + result.getDebugMessage());
                sendFailureMessage(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string")) + ",PurchasesUpdatedListener，ResponseCode:" + result.getResponseCode() + ",msg:" + result.getDebugMessage());
            }
        }
    };

    /**
     * what = 1 selects the onSuccess case in handler; the loading dialog is dismissed first so it
     * is closed before the callback runs.
     */
    private void sendSuccessMessage(String msg) {
        hideLoading();
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * what = 2 selects the onFail case in handler, after the loading dialog is dismissed.
     */
    private void sendFailureMessage(String msg) {
        hideLoading();
        Message message = new Message();
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Turns the messages from sendSuccessMessage and sendFailureMessage into calls on
     * WyMiddle.sPayCallbackListener, on the looper of the thread that constructed this manager.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    String msg1 = "";
                    // A missing or empty "msg" becomes "", so the listener never receives null.
                    if (!TextUtils.isEmpty(message.getData().getString("msg"))) {
                        msg1 = message.getData().getString("msg");
                    }
                    if (WyMiddle.sPayCallbackListener != null) {
                        WyMiddle.sPayCallbackListener.onSuccess(msg1);
                    }
                    break;
                case 2:
                    String msg2 = "";
                    if (!TextUtils.isEmpty(message.getData().getString("msg"))) {
                        msg2 = message.getData().getString("msg");
                    }
                    if (WyMiddle.sPayCallbackListener != null) {
                        WyMiddle.sPayCallbackListener.onFail(msg2);
                    }

                    break;
                default:
            }
            // Returning true marks every message as handled, including unknown what values.
            return true;
        }
    });

    /**
     * 单例模式
     * 双重校验锁式(懒汉式)
     *
     * @return 返回GooglePayManager对象
     */
    public static GooglePayManager getInstance() {
        // Double-checked locking: the lock is only taken while the instance is still null.
        if (instance == null) {
            // The lock is the FusionSdk class object, so it is shared with any other code that
            // synchronizes on that class.
            synchronized (FusionSdk.class) {
                if (instance == null) {
                    instance = new GooglePayManager();
                }
            }
        }

        return instance;
    }

    private void showLoading(Activity activity) {
        LoadingManager.getInstance().show(activity);
    }

    void hideLoading() {
        LoadingManager.getInstance().dismissDialog();
    }

    /**
     * Each call registers a new ConnectionStateListener bound to this activity, and the retries it
     * schedules reuse that same activity.
     */
    private void startConnection(Activity activity) {
        if (billingClient == null) {
            createBillingClient(activity);
        }
        billingClient.startConnection(new ConnectionStateListener(this, activity));
    }

    /**
     * Connection listener for background connections from onCreate and from its own retries: on
     * success it runs a restore check, and on failure or disconnect it schedules a reconnect.
     */
    class ConnectionStateListener implements BillingClientStateListener {

        final Activity activity;
        final GooglePayManager manager;

        ConnectionStateListener(GooglePayManager manager, Activity activity) {
            this.manager = manager;
            this.activity = activity;
        }

        @Override
        public void onBillingSetupFinished(BillingResult result) {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Both counters are cleared so a later failure streak starts from zero.
                setupRetryCount = 0;
                reconnectCount = 0;
                LogUtils.debug("Google 连接成功，code:" + result.getResponseCode());
                // Restore check with an empty account id, which is passed on to checkOrder.
                checkGoogleOrder("");
            } else {
                setupRetryCount++;
                LogUtils.debug("onBillingSetupFinished,code:" + result.getResponseCode() + ",重试" + setupRetryCount + "次");
                // Failures 1, 2 and 3 each schedule a reconnect after 1000 ms; the fourth failure
                // resets the count to 0 without retrying, so only the next outside startConnection
                // call starts a new streak.
                if (setupRetryCount <= 3) {
                    new Handler().postDelayed(new ConnectionStateListener.RetryConnectOnSetupFailed(this), 1000);
                } else {
                    setupRetryCount = 0;
                }
            }
        }

        /**
         * Holds the listener so the retry reconnects through the same manager and activity.
         */
        class RetryConnectOnSetupFailed implements Runnable {

            final ConnectionStateListener listener;
            RetryConnectOnSetupFailed(ConnectionStateListener connectionStateListener) {
                this.listener = connectionStateListener;
            }

            @Override
            public void run() {
                listener.manager.startConnection(listener.activity);
            }
        }

        @Override
        public void onBillingServiceDisconnected() {

            // Unlike setup failures, disconnects retry every second with no limit.
            reconnectCount++;
            LogUtils.debug("onBillingServiceDisconnected onError:重试" + reconnectCount + "次");
            new Handler().postDelayed(new ConnectionStateListener.RetryConnectOnDisconnect(this), 1000);
        }

        class RetryConnectOnDisconnect implements Runnable {

            final ConnectionStateListener listener;

            RetryConnectOnDisconnect(ConnectionStateListener connectionStateListener) {
                this.listener = connectionStateListener;
            }

            @Override
            public void run() {
                listener.manager.startConnection(listener.activity);
            }

        }
    }

    /**
     * Connects on demand: if the client is ready the purchase starts at once; otherwise a
     * PayConnectionListener holds the purchase arguments until setup finishes.
     */
    public void pay(Activity activity, WyPayInfo wyPayInfo, String accountId) {

        showLoading(activity);
        if (activity == null) {
            hideLoading();
            ToastUtils.show(AppHelper.getString2(AppHelper.getResourceId("wy_pay_parameter_error", "string")) );
            return;
        }
        if (billingClient == null) {
            createBillingClient(activity);
        }
        // isReady decides between launching now and waiting for a connection; a client that was
        // created just above is never ready yet.
        if (billingClient.isReady()) {
            launchPurchaseFlow(activity, wyPayInfo, accountId);
        } else {
            PayConnectionListener payConnectionListener = new PayConnectionListener(this, activity, wyPayInfo, accountId);
            billingClient.startConnection(payConnectionListener);
        }

    }
    /**
     * Connection listener for one pending purchase: on OK it launches the flow, on any other setup
     * result it reports failure, and on disconnect it reruns pay() after one second.
     */
    class PayConnectionListener implements BillingClientStateListener {


        final Activity activity;
        final WyPayInfo info;
        final String accountId;
        final GooglePayManager manager;

        PayConnectionListener(GooglePayManager googlePayManager, Activity activity, WyPayInfo info, String accountId) {
            this.manager = googlePayManager;
            this.activity = activity;
            this.info = info;
            this.accountId = accountId;
        }

        @Override
        public void onBillingSetupFinished(BillingResult result) {
            reconnectCount = 0;
            // The loading dialog closes as soon as setup ends, before the product query runs.
            hideLoading();
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                launchPurchaseFlow(activity, info, accountId);
            } else {
                LogUtils.debug("Failed to connect to Google service:" + result.getResponseCode() + ",msg:" + result.getDebugMessage());
                sendFailureMessage(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string")) + ",Failed to connect to Google service:" + result.getResponseCode() + ",msg:" + result.getDebugMessage());
            }
        }

        class RetryPayOnDisconnect implements Runnable {

            final PayConnectionListener listener;

            RetryPayOnDisconnect(PayConnectionListener payConnectionListener) {
                this.listener = payConnectionListener;
            }

            @Override
            public void run() {
                // Going back through pay() shows loading again and checks isReady again, so a
                // reconnected client launches directly.
                listener.manager.pay(listener.activity, listener.info, listener.accountId);
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            reconnectCount++;
            LogUtils.debug("onBillingServiceDisconnected onError:重试" + reconnectCount + "次");
            new Handler().postDelayed(new PayConnectionListener.RetryPayOnDisconnect(this), 1000);
        }
    }

    /**
     * Requires a connected billingClient. It asks for the details of the single INAPP product
     * named by wyPayInfo, then launches the billing flow for the first result.
     */
    final void launchPurchaseFlow(Activity activity, WyPayInfo wyPayInfo, String accountId) {
        List<QueryProductDetailsParams.Product> productQueryList = new ArrayList<>();
        productQueryList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(wyPayInfo.getItemId())
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams skuListParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productQueryList).build();

        billingClient.queryProductDetailsAsync(skuListParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                hideLoading();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // Only one product id was asked for, so only list.get(0) is used.
                    if (list.size() > 0) {
                        try {
                            if (null != list.get(0) && null != list.get(0).getOneTimePurchaseOfferDetails()) {
                                // This JSON goes in the profile id field and comes back on the
                                // Purchase's account identifiers, where notifyServer reads price
                                // and currency again.
                                String initPam = buildExtraInfo(list);
                                List<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<>();
                                productList.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(list.get(0))
                                                .build());

                                // accountId goes in the account id field; notifyServer later skips
                                // any purchase whose account id is empty.
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productList)
                                        .setObfuscatedAccountId(accountId)
                                        .setObfuscatedProfileId(initPam)
                                        .build();
                                BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
                                int responseCode = result.getResponseCode();
                                // OK only means the purchase screen opened; the outcome comes
                                // later at purchasesUpdatedListener.
                                if (responseCode == BillingClient.BillingResponseCode.OK) {
                                    setQueryRunning(true);
                                } else {
                                    LogUtils.debug("Failed to create Google order:" + responseCode);
                                    sendFailureMessage(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string")) + ",google failed to create order:" + responseCode);
                                }
                            } else {
                                LogUtils.debug("Failed to create Google order,ProductDetails.get(0) is null");
                                sendFailureMessage(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string")) + ",msg:ProductDetails.get(0) is null");
                            }
                        } catch (Exception e) {
                            LogUtils.debug("Failed to create Google order,msg:" + e);
                            sendFailureMessage(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string")) + "Failed to create Google order,msg:" + e);
                        }
                    } else {
                        LogUtils.debug("Failed to create order,The list is empty");
                        sendFailureMessage(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string")) + ",Failed to create order,The list is empty");
                    }
                } else {
                    LogUtils.debug("Failed to get the order list:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                    sendFailureMessage(AppHelper.getString2(AppHelper.getResourceId("wy_pay_fail", "string")) + ",Failed to get the order list:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                }
            }
        });


    }

    /**
     * Reads the first product's one-time offer, whose presence the caller has already checked. For
     * example, a formatted price "$0.99" and currency "USD" give
     * {"price":"$0.99","currency":"USD"}; a null value becomes "".
     */
    private String buildExtraInfo(List<ProductDetails> skuDetailsList) {
        String price = skuDetailsList.get(0).getOneTimePurchaseOfferDetails().getFormattedPrice() != null ? skuDetailsList.get(0).getOneTimePurchaseOfferDetails().getFormattedPrice() : "";
        String currency = skuDetailsList.get(0).getOneTimePurchaseOfferDetails().getPriceCurrencyCode() != null ? skuDetailsList.get(0).getOneTimePurchaseOfferDetails().getPriceCurrencyCode() : "";
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("price", price);
            jsonObject.addProperty("currency", currency);
            String profile_ids = new Gson().toJson(jsonObject);
            return profile_ids;
        } catch (Exception e) {
            LogUtils.debug("getExInfo JSONException :" + e);
            return "";
        }
    }

    /**
     * Consuming lets the same INAPP product be bought again; the result is only logged, and a
     * failed consume is not retried.
     */
    private void consumePurchase(String purchaseToken) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.debug("消耗成功");
                } else {
                    LogUtils.debug("消耗失败,code:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage() + ",purchaseToken:" + purchaseToken);
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Does nothing until a client exists. The response code is not checked; the size of the list
     * alone decides between walking the purchases and reporting failure to
     * WySDK.sCallBackListenerCheckGoogleOrder.
     */
    public void checkGoogleOrder(String accountId) {

        if (billingClient != null) {
            billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if (list.size() > 0) {
                        // The walk starts at the current queryIndex and goes on from callback to
                        // callback until notifyServer runs past the end.
                        notifyServer(null, list, accountId);
                    } else {
                        if (WySDK.sCallBackListenerCheckGoogleOrder != null) {
                            WySDK.sCallBackListenerCheckGoogleOrder.onFail("check google order fail");
                        }
                    }
                }
            });
        }
    }

    /**
     * Network retries for the single-purchase path; PurchaseNotifyCallback caps them at 5.
     */
    int notifyRetryCount = 0;

    /**
     * Runs in one of two modes: with a single purchase p from the billing flow, or with list,
     * where it handles the entry at queryIndex and the callback moves on to the next.
     */
    private void notifyServer(Purchase p, List<Purchase> list, String accountId) {
        if (p != null) {
            String extInfo = "";
            String currencyInfo = "";
            String stringUserId = "";
            if (null != p.getAccountIdentifiers()) {
                if (null != p.getAccountIdentifiers().getObfuscatedAccountId()) {
                    stringUserId = p.getAccountIdentifiers().getObfuscatedAccountId();
                }
                if (null != p.getAccountIdentifiers().getObfuscatedProfileId()) {
                    String profileStr = p.getAccountIdentifiers().getObfuscatedProfileId();
                    try {
                        // Parses the JSON written by buildExtraInfo; if "currency" is missing,
                        // price has already been read and currency stays "".
                        JSONObject resultJson = new JSONObject(profileStr);
                        extInfo = resultJson.getString("price");
                        currencyInfo = resultJson.getString("currency");
                    } catch (JSONException e) {
                        LogUtils.debug("notifyServer JSONException :" + e);
                    }
                }
            }

            // With no account id the purchase is neither checked nor consumed on this path.
            if (TextUtils.isEmpty(stringUserId)) {
                return;
            }
            // Only the first product id of the purchase is sent; the second argument is always "".
            FusionLoginManager.getInstance().checkOrder(
                    p.getPackageName(),
                    "",
                    p.getPurchaseToken(),
                    p.getProducts().get(0),
                    p.getOrderId(),
                    String.valueOf(p.getPurchaseTime()),
                    p.isAcknowledged(),
                    stringUserId, extInfo, currencyInfo, accountId,
                    new PurchaseNotifyCallback(this, p, stringUserId, accountId));

        } else if (list != null && queryIndex + 1 <= list.size()) {
            // queryIndex + 1 <= list.size() keeps the index in range: for a list of 3, indexes 0,
            // 1 and 2 are handled here and index 3 falls to the reset branch.
            String extInfo = "";
            String currencyInfo = "";
            String stringUserId = "";
            if (null != list.get(queryIndex).getAccountIdentifiers()) {
                if (null != list.get(queryIndex).getAccountIdentifiers().getObfuscatedAccountId()) {
                    stringUserId = list.get(queryIndex).getAccountIdentifiers().getObfuscatedAccountId();
                }
                if (null != list.get(queryIndex).getAccountIdentifiers().getObfuscatedProfileId()) {
                    String profileStr = list.get(queryIndex).getAccountIdentifiers().getObfuscatedProfileId();
                    try {
                        JSONObject resultJson = new JSONObject(profileStr);
                        extInfo = resultJson.getString("price");
                        currencyInfo = resultJson.getString("currency");
                    } catch (JSONException e) {
                        LogUtils.debug("notifyServer JSONException :" + e);
                    }
                }
            }

            if (TextUtils.isEmpty(stringUserId)) {
                // Not bought through this SDK: skip it so the rest of the list is still checked.
                queryIndex++;
                notifyServer(null, list, accountId);
                return;
            }
            // The next entry is handled only after this request's callback runs, so at most one
            // checkOrder from the walk is in flight at a time.
            FusionLoginManager.getInstance().checkOrder(
                    list.get(queryIndex).getPackageName(),
                    "",
                    list.get(queryIndex).getPurchaseToken(),
                    list.get(queryIndex).getSkus().get(0),
                    list.get(queryIndex).getOrderId(),
                    String.valueOf(list.get(queryIndex).getPurchaseTime()),
                    list.get(queryIndex).isAcknowledged(),
                    stringUserId, extInfo, currencyInfo, accountId,
                    new PurchaseListNotifyCallback(this, list, accountId));

        } else {
            // Once past the end the index goes back to 0, so the next checkGoogleOrder starts from
            // the first purchase.
            queryIndex = 0;
        }
    }

    /**
     * Callback for a single purchase from the flow: on success, or on any failure that is not a
     * network error, it consumes the purchase and reports the payment for its account id.
     */
    class PurchaseNotifyCallback implements CallBackListener<String> {

        final Purchase purchase;
        final String accountId;
        final String stringUserId;
        final GooglePayManager manager;
        PurchaseNotifyCallback(GooglePayManager googlePayManager, Purchase purchase, String stringUserId, String accountId) {
            this.manager = googlePayManager;
            this.purchase = purchase;
            this.stringUserId = stringUserId;
            this.accountId = accountId;
        }

        @Override
        public void onSuccess(String s) {
            consumePurchase(purchase.getPurchaseToken());
            FusionSdk.getInstance().reportPayment(stringUserId);
        }

        @Override
        public void onFail(String s) {
            // Only this exact text counts as a network error. Retries 1 to 5 each follow after one
            // second; a sixth network failure resets the counter and leaves the purchase
            // unconsumed.
            if (s.equals("net work on error")) {
                if (notifyRetryCount < 5) {
                    notifyRetryCount++;
                    new Handler().postDelayed(new RetryPurchaseNotify(this), 1000);
                } else {
                    notifyRetryCount = 0;
                }
            } else {
                consumePurchase(purchase.getPurchaseToken());
                //上报谷歌内购支付
            FusionSdk.getInstance().reportPayment(stringUserId);
            }
        }

        class RetryPurchaseNotify implements Runnable {

            final PurchaseNotifyCallback callback;

            RetryPurchaseNotify(PurchaseNotifyCallback purchaseNotifyCallback) {
                this.callback = purchaseNotifyCallback;
            }

            @Override
            public void run() {
                LogUtils.error("net work on error:重试" + callback.manager.notifyRetryCount + "次");
                // notifyServer rebuilds the request and a new callback; the counter lives on the
                // manager, so it carries over to the new callback.
                callback.manager.notifyServer(callback.purchase, null, callback.accountId);
            }
        }
    }

    /**
     * Network retries for the list walk; PurchaseListNotifyCallback caps them at 5.
     */
    int listNotifyRetryCount = 0;

    /**
     * Callback for one entry of the walk. It reads queryIndex when the answer arrives, so the
     * index must stay unchanged while a request is in flight.
     */
    class PurchaseListNotifyCallback implements CallBackListener<String> {
        final GooglePayManager manager;
        final List<Purchase> purchases;
        final String accountId;

        PurchaseListNotifyCallback(GooglePayManager googlePayManager, List<Purchase> list, String accountId) {
            this.manager = googlePayManager;
            this.purchases = list;
            this.accountId = accountId;
        }

        @Override
        public void onSuccess(String s) {
            // On success the current entry is consumed and reported, then the walk moves to the
            // next index.
            consumePurchase(purchases.get(GooglePayManager.this.queryIndex).getPurchaseToken());
            if (WySDK.sCallBackListenerCheckGoogleOrder != null) {
                WySDK.sCallBackListenerCheckGoogleOrder.onSuccess("check google order success");
            }
            GooglePayManager.this.queryIndex++;
            notifyServer(null, purchases, accountId);
        }

        @Override
        public void onFail(String s) {

            if (s.equals("net work on error")) {
                // After five network retries the entry is consumed and reported as failed anyway,
                // and the walk moves on.
                if (listNotifyRetryCount < 5) {
                    listNotifyRetryCount++;
                    new Handler().postDelayed(new RetryPurchaseListNotify(this), 1000);
                } else {
                    listNotifyRetryCount = 0;
                    consumePurchase(purchases.get(GooglePayManager.this.queryIndex).getPurchaseToken());
                    if (WySDK.sCallBackListenerCheckGoogleOrder != null) {
                        WySDK.sCallBackListenerCheckGoogleOrder.onFail("check google order fail");
                    }
                    GooglePayManager.this.queryIndex++;
                    notifyServer(null, purchases, accountId);
                }
            } else {
                // Any other failure also consumes the entry, reports failure and moves on, so a
                // single bad entry never stops the walk.
                consumePurchase(purchases.get(queryIndex).getPurchaseToken());
                if (WySDK.sCallBackListenerCheckGoogleOrder != null) {
                    WySDK.sCallBackListenerCheckGoogleOrder.onFail("check google order fail");
                }
                GooglePayManager.this.queryIndex++;
                notifyServer(null, purchases, accountId);
            }
        }

        class RetryPurchaseListNotify implements Runnable {

            final PurchaseListNotifyCallback callback;
            RetryPurchaseListNotify(PurchaseListNotifyCallback purchaseListNotifyCallback) {
                this.callback = purchaseListNotifyCallback;
            }

            @Override
            public void run() {
                LogUtils.error("net work on error:重试" + callback.manager.listNotifyRetryCount + "次");
                // queryIndex was not advanced, so the retry sends the same entry again.
                callback.manager.notifyServer(null, callback.purchases, callback.accountId);
            }
        }
    }

    /**
     * Position in the purchase list being walked; shared by notifyServer and
     * PurchaseListNotifyCallback, and reset to 0 when the walk passes the end.
     */
    int queryIndex = 0;


    /**
     * Registers purchasesUpdatedListener, so the results of every billing flow launched on this
     * client go there.
     */
    private void createBillingClient(Activity activity) {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Connects early so that a successful setup runs the restore check at once.
     */
    public void onCreate(Activity activity) {
        startConnection(activity);
    }

    /**
     * Right after a flow is launched this call only clears queryRunning; the call after that runs
     * the restore query with an empty account id.
     */
    public void restorePurchases() {
        if (!queryRunning) {
            checkGoogleOrder("");
        } else {
            setQueryRunning(false);
        }
    }

    private void setQueryRunning(boolean b) {
        queryRunning = b;
    }

}
