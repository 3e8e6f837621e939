/*
 * Exercises the SDK's payment paths under Robolectric against the test backend, the Google billing
 * client and the Huawei IAP client. It covers the game's pay message, WySDK.pay with a method tag,
 * the method list, web pay with its status page and order polling, and settling store purchases
 * left owned while the backend was unreachable. Each test starts the game, waits for init and the
 * channel login, then logs in through channel 1 while forwarding to the channel's listener.
 * Results come to cb as "ok:" or "fail:" strings, and result() takes the oldest. Backend calls are
 * checked by counting lines in backend.log.
 */
package com.lorlenix.sdk.user.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.belsalia.frsjz2.MainActivity;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.lorlenix.sdk.AppTestCase;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.sdk.net.result.ResultCreateOrder.WyOrderInfo;
import com.lorlenix.sdk.user.order.local.MyAdapter;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.HttpClient;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Pay jobs from the game and WySDK, against the backend and billing stand-ins. */
public class PayJobsTest extends AppTestCase {
    // PKCS#8 key matching res string wy_hw_public_key
    private static final String HW_KEY = "MIICdKDDGJGVYylbpwfR6g1ORKJAEIRSFs1gxjLxHfKBHeXIENoy/yuCLGRyzzA/9Mc4h7ncyD8jk+ESERqcF65NZj8QI6UmKoIG"
            + "6cRwSDSJ45oCehKmqp7f1fxDpsO/dutIY2Cd/H0mBXMzCOkVILFnsnuW9bl6ugsRuWxwcLm06aYdvegVw+yMaueo2QZ9BLcENjh60kG161I3tz917QdHgjtVOdVQ"
            + "AAECgYCfEFkfHSb98vhepk1nll6t0xd5StYhvsWgsFBpI0ctXFTxFYLK5b9p16B/kodND6yS5swHAFvIo13TfO9q0pbSDfb+J/sz9Kws+k+v3DS5zxQdUXvGaZER"
            + "DlHNUUGyFkCykyC+RK/6i54BYQ4Wxvru+iRogU4vEqto4AyjubxnKOSUVSR00RFV27A/NLIBpPo4pbzR5GoILkf04lFm2ZiEfvpbZKHfdOildZ+oQFc4pYZeifWK"
            + "mJwAysFmUCFl7U5cgbAVVDKF5Of8NXEiIjcjXIl19tSiYAhaKU9FtdVN8FpKe0INUCKTt4I+SWr3gW86ejd0Ti9/hG6OruPxpyMz7b9wRr0uVlXtKSjwbht2PLzk"
            + "iOeyB7dEldbk7ZsCJIwuuu0Jw59BV2gxJXIKHbKCDgA0hvr6SmpVtkKk3cDMq05EZdMXg+O1BpJnb4RyvqKr8ePq25UMBR8TvEYF952i+p45Dw2Y4vupCBCt5cL7"
            + "vFCqjGy1ZitIQn1vT1vIrJTI4Ab49gCGtz3cGsXbEk3aHWQoWLr9IuYRB8oWZeSx3IH74BXLy5Pgj3wWSL7QmBVBAfaqOoZ/fpvBAu1K2mS+N9AuwC96FB38/EJr";
    private static final String HW_NOTIFY = "kds/v1/pay/huawei/notify", VERIFY = "kds/v1/pay/google/verify";
    /**
     * The exact strings cb records for a store or web payment that succeeds or is cancelled.
     */
    private static final String OK = "ok:Payment successful", CANCEL = "fail:Payment cancelled";
    /**
     * Callbacks add to these lists while the test thread reads them and removes entries;
     * copy-on-write lists allow that without a ConcurrentModificationException.
     */
    private final List<String> toGame = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final CallBackListener<String> cb = new CallBackListener<String>() {
        public void onSuccess(String s) {
            results.add("ok:" + s);
        }

        public void onFail(String s) {
            results.add("fail:" + s);
        }
    };
    private ActivityController<MainActivity> game;

    @Before
    public void startGameAndLogIn() {
        EgretNativeAndroid.sentListener = (name, msg) -> toGame.add(msg);
        // Startup replaces this static listener with the channel's own, and the identity check
        // below detects that the channel login happened.
        Object before = WySDK.sCallBackListenerLoginInfo;
        startGame();
        waitFor("channel login", () -> WySDK.sCallBackListenerLoginInfo != before);
        // the channel's own login listener, so the game hears of the login as usual
        CallBackListener<WyUserInfo> channel = WySDK.sCallBackListenerLoginInfo;
        List<WyUserInfo> users = new ArrayList<>();
        // Logs in again on channel 1 and forwards each result to the channel's listener, so the
        // game is still told of the login; users shows when it is done.
        WySDK.login(game.get(), "1", "", "", "", new CallBackListener<WyUserInfo>() {
            public void onSuccess(WyUserInfo u) {
                channel.onSuccess(u);
                users.add(u);
            }

            public void onFail(String s) {
                channel.onFail(s);
            }
        });
        waitFor("login", () -> !users.isEmpty());
    }

    private void startGame() {
        game = Robolectric.buildActivity(MainActivity.class).setup();
        // Every pay call needs init finished, so the game is only handed over once WyMiddle
        // reports state 2.
        waitFor("init", () -> WyMiddle.getInitState() == 2);
    }

    private static void pause() {
        try {
            // Sleeps in real time, unlike looper idling, so background network threads make
            // progress and taps are over a second apart.
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the clock on by seconds, giving replies from the network time to arrive. */
    private static void run(int seconds) {
        // Each round sleeps in real time, then moves the main looper clock on by one second, so
        // timers and posted replies both run.
        for (int i = 0; i < seconds; i++) {
            pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private View view(String id) {
        // Null unless the pay dialog is found by its tag and its dialog is showing, so callers can
        // assert the dialog closed.
        DialogFragment f = (DialogFragment) game.get().getFragmentManager().findFragmentByTag("PayDialogFrame");
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null
                : f.getDialog().getWindow().getDecorView().findViewById(AppHelper.getResourceId(id, "id"));
    }

    private View waitView(String id) {
        // isShown is checked too because views of pages under the current one stay in the tree.
        waitFor(id, () -> view(id) != null && view(id).isShown());
        return view(id);
    }

    private void tap(String id) {
        pause();
        waitView(id).performClick();
    }

    private WyPayInfo info(String amount) {
        WyPayInfo i = new WyPayInfo();
        i.setUid(SdkGlobals.uid);
        // nanoTime gives each call its own game order number, so repeated pays are not the same
        // order.
        i.setCpBillNo("cp-" + System.nanoTime());
        i.setItemId("gem_60");
        i.setItem("60 gems");
        i.setOrderAmount(amount);
        i.setRoleId("r1");
        i.setServerId("1");
        i.setServerName("S1");
        return i;
    }

    private void pay(String tag) {
        pause();
        // The tag picks the path: "0" opens the method list, while "google" or "huawei" go
        // straight to that store.
        WySDK.pay(game.get(), info("6"), tag, cb);
    }

    private String result() {
        waitFor("pay result", () -> !results.isEmpty());
        // Removes the oldest result, so results arrive one per call in order.
        return results.remove(0);
    }

    private long count(String path, String text) {
        // Copies the log first because the backend can append while the stream runs.
        return new ArrayList<>(backend.log).stream().filter(l -> l.startsWith(path) && l.contains(text)).count();
    }

    private void choose(int row) {
        ListView list = (ListView) waitView("wy_pay_list_view");
        // Rows outside the visible part are not laid out yet, so such a row is built from the
        // adapter instead.
        View r = list.getChildAt(row) != null ? list.getChildAt(row) : list.getAdapter().getView(row, null, list);
        r.findViewById(AppHelper.getResourceId("wy_pay_main_ry", "id")).performClick();
        tap("wy_continue_pay_btn");
    }

    /** Chooses web pay in the list and returns the order id of the page it opens. */
    private String openWebPay() {
        pay("0");
        // Row 2 is web pay, the third method in the order getPayConfigListsTheMethods asserts.
        choose(2);
        String url = shadowOf((WebView) waitView("wy_spl_pay_wv")).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.baseUrl() + "pay/h5?id=WY"));
        // The order id follows "id=", e.g. ".../pay/h5?id=WY123" gives "WY123".
        return url.substring(url.indexOf("id=") + 3);
    }

    /** Keeps what a listener is told: the value, or "fail:" and the message. */
    private static <T> CallBackListener<T> into(List<Object> got) {
        return new CallBackListener<T>() {
            public void onSuccess(T t) {
                got.add(t);
            }

            public void onFail(String s) {
                got.add("fail:" + s);
            }
        };
    }

    private static PrivateKey hwKey() throws Exception {
        // Decodes HW_KEY from Base64 and builds an RSA private key, which IapClient.queuePurchase
        // receives.
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(HW_KEY)));
    }

    private boolean googleOwnsNothing() {
        List<Integer> n = new ArrayList<>();
        // True once no in-app purchase is owned, meaning every purchase has been consumed.
        BillingClient.newBuilder(game.get()).build().queryPurchasesAsync("inapp", (r, l) -> n.add(l.size()));
        waitFor("owned", () -> !n.isEmpty());
        return n.get(0) == 0;
    }

    private boolean huaweiOwnsNothing() {
        List<Integer> n = new ArrayList<>();
        // Counts owned purchases from the Huawei client's reply; zero means all were consumed.
        Iap.getIapClient(game.get()).obtainOwnedPurchases(new OwnedPurchasesReq()).addOnSuccessListener(r -> n.add(r.getInAppPurchaseDataList().size()));
        waitFor("owned", () -> !n.isEmpty());
        return n.get(0) == 0;
    }

    /** Buys with the backend out of reach, so the store purchase stays unsettled. */
    private void buyWhileOffline(String type) throws Exception {
        pause();
        List<Object> config = new ArrayList<>();
        // getPayConfig creates the pending order that continuePay then pays.
        WySDK.getPayConfig(game.get(), info("6"), into(config));
        waitFor("pay config", () -> !config.isEmpty());
        // Points the SDK at an address where no backend answers, so every backend call made after
        // the store purchase fails.
        HttpClient.setBaseUrl("http://127.0.0.1:1/");
        if (type.equals("google")) BillingClient.queuePurchase();
        else IapClient.queuePurchase(hwKey());
        pause();
        WySDK.continuePay(game.get(), type, cb);
        // The store purchase itself succeeds, so cb still gets OK while the backend cannot be
        // reached.
        assertEquals(OK, result());
        // Lets the failing backend calls finish before the real address is restored, so none of
        // them reaches the backend afterwards.
        run(8);
        HttpClient.setBaseUrl(backend.baseUrl());
    }

    @Test
    public void gamePaysThroughMethodListAndClosingCancels() {
        pause();
        // The game's pay message comes through the shell, the same way the game sends it.
        EgretNativeAndroid.current().deliver("sendToNative", "{\"key\":\"pay\",\"data\":{\"areaId\":\"1\",\"areaName\":\"S1\","
                + "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3,\"vipGrade\":\"0\",\"productId\":\"gem_60\",\"productName\":"
                + "\"60 gems\",\"productDescribe\":\"gems\",\"gameOrderNo\":\"cp-9\",\"amount\":6,\"extension\":\"x\",\"timestamp\":1,\"sign\":\"s\"}}");
        ListView list = (ListView) waitView("wy_pay_list_view");
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Web pay", ((TextView) row.findViewById(AppHelper.getResourceId("wy_pay_info_type_title", "id"))).getText().toString());
        assertEquals("6", ((TextView) row.findViewById(AppHelper.getResourceId("wy_pay_info_type_extend2", "id"))).getText().toString());
        // Opening the list created exactly one order carrying the game's order number.
        assertEquals(1, count("kds/v1/pay/order/create", "\"cp_order_id\":\"cp-9\""));
        tap("wy_close_pay_iv");
        // Closing the list tells the game resCode 0 and gives cb no result.
        waitFor("game told", () -> toGame.contains("{\"key\":\"pay\",\"data\":{\"resCode\":0}}"));
        assertNull(view("wy_pay_list_view"));
    }

    @Test
    public void chosenMethodIsPaid() throws Exception {
        long notified = count(HW_NOTIFY, "");
        // Without a queued purchase the store call ends in CANCEL, as the first pay in the next
        // two tests shows.
        IapClient.queuePurchase(hwKey());
        pay("0");
        choose(1);
        assertEquals(OK, result());
        assertNull(view("wy_pay_list_view"));
        waitFor("huawei notify", () -> count(HW_NOTIFY, "") == notified + 1);
    }

    @Test
    public void googlePurchaseCancelledUnlessBoughtThenVerifiedConsumedReported() {
        pay("google");
        assertEquals(CANCEL, result());
        // Baselines taken after the cancelled attempt, so only the successful purchase raises
        // them.
        long verified = count(VERIFY, "\"orderId\":\"WY"), reported = AppsFlyerLib.events.stream().filter(e -> e.startsWith("af_purchase")).count();
        BillingClient.queuePurchase();
        pay("google");
        assertEquals(OK, result());
        waitFor("verify", () -> count(VERIFY, "\"orderId\":\"WY") == verified + 1);
        waitFor("consumed", this::googleOwnsNothing);
        // The reported purchase event must carry af_price=6, the amount info("6") asked for.
        waitFor("reported", () -> AppsFlyerLib.events.stream().filter(e -> e.startsWith("af_purchase") && e.contains("af_price=6")).count() > reported);
    }

    @Test
    public void huaweiPurchaseCancelledUnlessBoughtThenNotifiedConsumed() throws Exception {
        pay("huawei");
        assertEquals(CANCEL, result());
        long notified = count(HW_NOTIFY, "\"orderId\":\"WY");
        IapClient.queuePurchase(hwKey());
        pay("huawei");
        assertEquals(OK, result());
        waitFor("notify", () -> count(HW_NOTIFY, "\"orderId\":\"WY") == notified + 1);
        waitFor("consumed", this::huaweiOwnsNothing);
    }

    @Test
    public void webPayPageLeadsToStatusPageWhereCancelEndsIt() {
        openWebPay();
        tap("wy_spl_pay_browser_tv");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(browser.getDataString().contains("pay/h5?id=WY"));
        tap("wy_already_cancel_pay_tv");
        assertEquals(CANCEL, result());
        // A cancelled web payment leaves isReturnGame false.
        assertFalse(WyMiddle.isReturnGame);
        assertNull(view("wy_already_cancel_pay_tv"));
    }

    @Test
    public void iHavePaidPollsTheOrderUntilPaidOrTimeOut() {
        String order = openWebPay();
        tap("wy_back_iv");
        tap("wy_already_complete_pay_tv");
        waitFor("poll", () -> count("kds/v1/pay/order/check", order) > 0);
        // Moving the main looper 31 seconds on runs the polling out of time, which gives "Payment
        // failed".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("fail:Payment failed", result());
        assertFalse(WyMiddle.isReturnGame);
        String paid = openWebPay();
        // The order is marked paid before the status page is used, so the first check already
        // finds it paid.
        backend.setOrderPaid(paid);
        tap("wy_back_iv");
        tap("wy_already_complete_pay_tv");
        assertEquals(OK, result());
        assertNull(view("wy_already_complete_pay_tv"));
    }

    @Test
    public void leavingByTheServiceLinkStopsPollingForTheNextPayment() {
        openWebPay();
        tap("wy_back_iv");
        tap("wy_already_complete_pay_tv");
        // Leaving by the service link must stop the first order's polling; otherwise its timeout
        // failure could come first in results, ahead of OK.
        tap("wy_please_call_customer_q_tv");
        String paid = openWebPay();
        backend.setOrderPaid(paid);
        tap("wy_back_iv");
        tap("wy_already_complete_pay_tv");
        assertEquals(OK, result());
    }

    @Test
    public void getPayConfigListsTheMethods() {
        List<Object> got = new ArrayList<>();
        pause();
        WySDK.getPayConfig(game.get(), info("6"), into(got));
        waitFor("config", () -> !got.isEmpty());
        StringBuilder methods = new StringBuilder();
        for (WyOrderInfo o : (List<WyOrderInfo>) got.get(0)) methods.append(o.getType()).append('/').append(o.getName()).append(' ');
        assertEquals("google/Google Pay huawei/Huawei Pay h5/Web pay ", methods.toString());
        // The order create that getPayConfig makes carries pay_config "99".
        assertTrue(count("kds/v1/pay/order/create", "\"pay_config\":\"99\"") > 0);
    }

    @Test
    public void continuePayPaysTheChosenTypeOfThePendingOrder() {
        List<Object> config = new ArrayList<>();
        CallBackListener<List<WyOrderInfo>> l = into(config);
        pause();
        WySDK.getPayConfig(game.get(), info("6"), l);
        waitFor("config", () -> config.size() == 1);
        pause();
        WySDK.continuePay(game.get(), "h5", cb);
        assertTrue(shadowOf((WebView) waitView("wy_spl_pay_wv")).getLastLoadedUrl().contains("pay/h5?id=WY"));
        // continuePay opens the web page directly, so the list never gets an adapter.
        assertNull(((ListView) view("wy_pay_list_view")).getAdapter());
        tap("wy_back_iv");
        tap("wy_already_cancel_pay_tv");
        assertEquals(CANCEL, result());
        pause();
        WySDK.getPayConfig(game.get(), info("6"), l);
        waitFor("config", () -> config.size() == 2);
        pause();
        WySDK.continuePay(game.get(), "card", cb);
        // A type that the pending order does not offer fails with this message.
        assertEquals("fail:Payment failed,msg:the pay type is not exist", result());
    }

    @Test
    public void webPayWithoutAnOrderUrlFailsAndRecycledRowsDropOldNotes() {
        List<Object> config = new ArrayList<>();
        pause();
        WySDK.getPayConfig(game.get(), info("6"), into(config));
        waitFor("config", () -> !config.isEmpty());
        // Clears order_url on every method of the stored order result, so web pay has no page to
        // load.
        for (ResultCreateOrderPaymentMethod m : SdkGlobals.createOrderResult.getOrder().getPay_method()) ReflectionHelpers.setField(m, "order_url", null);
        pause();
        WySDK.continuePay(game.get(), "h5", cb);
        assertEquals("fail:Payment failed,msg:the pay type is not supported", result());
        List<Map<String, Object>> rows = List.of(
                Map.of("wy_pay_info_type_title", "A", "wy_pay_left_icon", "", "wy_pay_info_type_extend1", "Pay ", "wy_pay_info_type_extend2", "6", "wy_pay_info_type_extend3", "!"),
                Map.of("wy_pay_info_type_title", "B", "wy_pay_left_icon", "", "wy_pay_info_type_extend1", "Plain"));
        MyAdapter adapter = new MyAdapter(rows, game.get(), AppHelper.getResourceId("wy_pay_list_item", "layout"));
        // Row 0's view is reused for row B. B has no extend2 entry, so the field must be cleared
        // rather than keep A's "6".
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) row.findViewById(AppHelper.getResourceId("wy_pay_info_type_extend2", "id"))).getText().toString());
    }

    @Test
    public void fusionSdkPayInitCreatesTheOrderForTheGamesStore() {
        List<Object> got = new ArrayList<>();
        CallBackListener<String> l = into(got);
        WySDK.fusionSdkPayInit(game.get(), info("6"), "google", l);
        waitFor("order", () -> !got.isEmpty());
        assertTrue(got.toString(), got.get(0).toString().startsWith("WY"));
        // Tag "0" opens the method list and reports an empty order id; the tap then closes the
        // list.
        WySDK.fusionSdkPayInit(game.get(), info("6"), "0", l);
        waitFor("order", () -> got.size() == 2);
        assertEquals("", got.get(1));
        tap("wy_close_pay_iv");
    }

    @Test
    public void checkGoogleOrderSettlesOwnedPurchases() throws Exception {
        List<Object> got = new ArrayList<>();
        CallBackListener<String> l = into(got);
        WySDK.checkGoogleOrder(l);
        waitFor("check", () -> !got.isEmpty());
        // With nothing owned, the check reports failure.
        assertEquals("fail:check google order fail", got.remove(0));
        buyWhileOffline("google");
        // The purchase made while offline is still owned, since it could not be verified and
        // consumed.
        assertFalse(googleOwnsNothing());
        long verified = count(VERIFY, "");
        got.clear();
        WySDK.checkGoogleOrder(l);
        waitFor("check", () -> got.contains("check google order success"));
        assertEquals(verified + 1, count(VERIFY, ""));
        assertTrue(googleOwnsNothing());
    }

    @Test
    public void ownedHuaweiPurchaseIsSettledWhenHmsStarts() throws Exception {
        buyWhileOffline("huawei");
        assertFalse(huaweiOwnsNothing());
        long notified = count(HW_NOTIFY, "");
        // Starting the game again starts HMS, which notifies the backend of the owned purchase and
        // consumes it.
        startGame();
        waitFor("notify", () -> count(HW_NOTIFY, "") > notified);
        waitFor("consumed", this::huaweiOwnsNothing);
    }

    @Test
    public void backFromTheBrowserReopensTheStatusPage() {
        String order = openWebPay();
        // Leaving for the browser and coming back must show the status page again, where "already
        // paid" still polls the order.
        game.pause().stop();
        game.restart().start().resume();
        backend.setOrderPaid(order);
        tap("wy_already_complete_pay_tv");
        assertEquals(OK, result());
        assertTrue(count("kds/v1/pay/order/check", order) > 0);
    }

    @Test
    public void billingStartsWithTheGameAndSettlesOwnedPurchases() throws Exception {
        buyWhileOffline("google");
        long verified = count(VERIFY, "");
        startGame();
        waitFor("verify", () -> count(VERIFY, "") > verified);
        waitFor("consumed", this::googleOwnsNothing);
    }

    @Test
    public void payChecksRejectBadInput() {
        long orders = count("kds/v1/pay/order/create", "");
        pay("google");
        // A second call with no pause after the first is dropped, so only one order is created and
        // one CANCEL arrives.
        WySDK.pay(game.get(), info("6"), "google", cb);
        assertEquals(CANCEL, result());
        assertEquals(orders + 1, count("kds/v1/pay/order/create", ""));
        pause();
        // An empty amount is refused before any order is created.
        WySDK.pay(game.get(), info(""), "google", cb);
        assertEquals("fail:Please provide complete payment information", result());
        WyPayInfo other = info("6");
        other.setUid("someone-else");
        pause();
        // A uid other than the logged-in one only raises a toast: cb gets nothing and no order is
        // created.
        WySDK.pay(game.get(), other, "google", cb);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付参数错误", ShadowToast.getTextOfLatestToast());
        run(1);
        assertTrue(results.isEmpty());
        assertEquals(orders + 1, count("kds/v1/pay/order/create", ""));
    }
}
