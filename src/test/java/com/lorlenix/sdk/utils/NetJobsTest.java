/*
 * Sends each kind of SDK request to the local test server, through the repositories, models,
 * HttpClient and ApiRequestBuilder, and checks the parsed reply. A Reply is passed as the
 * observer, and the test blocks in await until onNext or onError has fired. The Reply then holds
 * the parsed body, or the error, and whether the callback ran on the main looper. Before each test
 * the session in SdkGlobals is cleared, so calls start logged out. Tests that need an account get
 * one through guest(), and order creation also saves it with AppHelper.saveLoginInfo. Steps inside
 * a test depend on earlier ones, for example on an SMS code or an order id the server created.
 */
package com.lorlenix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lorlenix.sdk.AppTestCase;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.net.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.net.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.sdk.user.login.phone.LoginRepository;
import com.lorlenix.sdk.user.login.visitor.VisitorRepositoryImpl;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountModel;

import org.junit.Before;
import org.junit.Test;

import java.net.ServerSocket;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/** Each request family: builder -> HttpClient -> backend stand-in -> observer on the main thread -> parsed result. */
public class NetJobsTest extends AppTestCase {

    /** Keeps what reached the observer: the parsed reply, or the transport error. */
    static class Reply<R> extends WyObserver<ResponseBody> {
        /**
         * getBody parses the response into this class.
         */
        final Class<R> type;
        /**
         * Volatile because the callback writes it and the waitFor poll reads it, which may happen
         * on different threads.
         */
        volatile boolean done;
        /**
         * Only onNext sets this, so it stays false when onError fired.
         */
        boolean onMain;
        R body;
        Throwable error;

        Reply(Class<R> type) {
            super("");
            this.type = type;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody value) {
            super.onNext(value);
            onMain = Looper.myLooper() == Looper.getMainLooper();
            body = getBody(type);
            // Set last, so await never sees done before body and onMain are filled in.
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            error = e;
            // Set after error, for the same reason as in onNext.
            done = true;
        }

        /**
         * Blocks through waitFor until a callback has fired, using the type name as the label. It
         * returns null when the request failed, since onError leaves body unset.
         */
        R await() {
            waitFor(type.getSimpleName(), () -> done);
            // The main-thread check is skipped on error, because onError never sets onMain.
            assertTrue("observer runs on the main thread", onMain || error != null);
            return body;
        }
    }

    @Before
    public void loggedOut() {
        // Clearing the session makes requests carry no user, which is what the anonymous order
        // creation expects.
        SdkGlobals.userId = "";
        SdkGlobals.userToken = "";
    }

    /**
     * Each call registers a fresh guest account, with its own id and generated password.
     */
    private ResultLoginBody guest() {
        Reply<ResultLoginBody> r = new Reply<>(ResultLoginBody.class);
        new VisitorRepositoryImpl().requestVisitorLogin(r);
        return r.await();
    }

    @Test
    public void guestLoginCreatesAUserAndCheckTokenLogsItInAgain() {
        ResultLoginBody g = guest();
        assertEquals("ok", g.getStatus());
        // "1" marks a newly created account; logging in to an existing one gives "0", as checked
        // after checkToken below.
        assertEquals("1", g.getUser().getCreated());
        assertTrue(g.getUser().getName().startsWith("guest"));
        assertTrue(g.getUser().getPassword().length() > 0);

        Reply<ResultLoginBody> r = new Reply<>(ResultLoginBody.class);
        // The guest reply carries the plain password, and the server stores that password
        // encrypted with EncryptUtils. Encrypting it again here therefore gives a match.
        new VisitorRepositoryImpl().checkToken(g.getUser().getId(), g.getUser().getName(), EncryptUtils.encrypt(g.getUser().getPassword()), r);
        assertEquals("ok", r.await().getStatus());
        assertEquals(g.getUser().getId(), r.body.getUser().getId());
        assertEquals("0", r.body.getUser().getCreated());
    }

    @Test
    public void failuresReachTheObserver() throws Exception {
        // stored password no longer valid and no session token: the check-token call answers "relogin"
        ResultLoginBody g = guest();
        Reply<ResultLoginBody> r = new Reply<>(ResultLoginBody.class);
        new VisitorRepositoryImpl().checkToken(g.getUser().getId(), g.getUser().getName(), EncryptUtils.encrypt("stale"), r);
        assertEquals("relogin", r.await().getStatus());
        assertTrue(r.body.getErrmsg().length() > 0);

        // no server: onError, no body
        int port;
        // Binding port 0 picks a free port and closing the socket frees it again, so nothing
        // listens there and the connection fails.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Every later request in this test goes to the closed port.
        HttpClient.setBaseUrl("http://127.0.0.1:" + port + "/");
        Reply<ResultLoginBody> down = new Reply<>(ResultLoginBody.class);
        new VisitorRepositoryImpl().requestVisitorLogin(down);
        assertNull(down.await());
        assertNotNull(down.error);
    }

    @Test
    public void accountRegisterThenLoginChecksThePassword() {
        String name = "player_01";
        Reply<ResultLoginBody> reg = new Reply<>(ResultLoginBody.class);
        // The password is sent already encrypted, and encryption is deterministic, so the later
        // login compares equal strings.
        new WyAccountModel().register(name, EncryptUtils.encrypt("secret1"), reg);
        assertEquals("ok", reg.await().getStatus());
        assertEquals("1", reg.body.getUser().getCreated());

        Reply<ResultLoginBody> ok = new Reply<>(ResultLoginBody.class);
        new WyAccountModel().login(name, EncryptUtils.encrypt("secret1"), ok);
        assertEquals("ok", ok.await().getStatus());
        assertEquals(reg.body.getUser().getId(), ok.body.getUser().getId());
        assertEquals(name, ok.body.getUser().getName());

        Reply<ResultLoginBody> bad = new Reply<>(ResultLoginBody.class);
        new WyAccountModel().login(name, EncryptUtils.encrypt("secret2"), bad);
        assertEquals("fail", bad.await().getStatus());
        assertEquals("wrong password", bad.body.getErrmsg());
        // A failed login carries no user object.
        assertNull(bad.body.getUser());
    }

    @Test
    public void smsCodeThenPhoneLogin() {
        String mobile = "+8613812345678";
        LoginRepository repo = new LoginRepository();
        Reply<ResultSmsCodeBody> sms = new Reply<>(ResultSmsCodeBody.class);
        repo.requestSmsCode("+86", mobile, sms);
        assertEquals("ok", sms.await().getStatus());
        // The code is random for each send, so the test reads the one the server last stored for
        // this number.
        String code = backend.smsCode(mobile);
        assertNotNull(code);

        Reply<ResultSmsCodeBody> badPhone = new Reply<>(ResultSmsCodeBody.class);
        // "123" has fewer than six digits, so the server rejects it before storing any code.
        repo.requestSmsCode("+86", "123", badPhone);
        assertEquals("invalid phone number", badPhone.await().getErrmsg());

        Reply<ResultLoginBody> wrong = new Reply<>(ResultLoginBody.class);
        // Sends six digits that surely differ from the real code: "111111" if the code is
        // "000000", otherwise "000000". A wrong code does not remove the stored one, so the next
        // login can still use it.
        repo.loginWithSmsCode(null, "+86", mobile, code.equals("000000") ? "111111" : "000000", wrong);
        assertEquals("wrong verification code", wrong.await().getErrmsg());

        Reply<ResultLoginBody> r = new Reply<>(ResultLoginBody.class);
        repo.loginWithSmsCode(null, "+86", mobile, code, r);
        assertEquals("ok", r.await().getStatus());
        assertEquals("1", r.body.getUser().getCreated());
        // The account was created with this mobile, so the reply marks it as bound.
        assertEquals("1", r.body.getUser().getMobile_bind());
        // The server generated a password for this phone-created account and returned it in plain
        // form.
        assertTrue(r.body.getUser().getPassword().length() > 0);
    }

    @Test
    public void orderCreateAndStatusPoll() {
        WyPayInfo pay = new WyPayInfo();
        pay.setItem("gems");
        pay.setItemId("gems_60");
        pay.setOrderAmount("0.99");
        pay.setCpBillNo("cp1");
        pay.setRoleId("r1");
        pay.setServerId("s1");

        Reply<ResultCreateOrderBody> anon = new Reply<>(ResultCreateOrderBody.class);
        HttpClient.getInstance().createOrder(ApiRequestBuilder.getInstance().buildCreateOrder(pay, "h5"), anon);
        // No session is set yet, so the server refuses to create the order.
        assertEquals("fail", anon.await().getStatus());

        // Stores the guest session in SdkGlobals; uid and the request's user credentials come from
        // it.
        AppHelper.saveLoginInfo(guest(), null);
        pay.setUid(SdkGlobals.userId);
        Reply<ResultCreateOrderBody> c = new Reply<>(ResultCreateOrderBody.class);
        HttpClient.getInstance().createOrder(ApiRequestBuilder.getInstance().buildCreateOrder(pay, "h5"), c);
        assertEquals("ok", c.await().getStatus());
        String id = c.body.getOrder().getId();
        assertEquals("0.99", c.body.getOrder().getPrice());
        ResultCreateOrderPaymentMethod m = c.body.getOrder().getPay_method().get(0);
        assertEquals("h5", m.getType());
        // Only the h5 method gets a payment page URL, and that URL carries the order id.
        assertTrue(m.getOrder_url().contains(id));

        // A new order starts unpaid (status "2") until setOrderPaid marks it "1".
        assertTrue(!"1".equals(status(id).getOrder().getPay_status()));
        backend.setOrderPaid(id);
        ResultCheckOrderBody paid = status(id);
        assertEquals(id, paid.getOrder().getId());
        assertEquals("1", paid.getOrder().getPay_status());
        // An unknown id gives a failure reply with this message rather than a transport error.
        assertEquals("order not found", status("nope").getErrmsg());
    }

    /**
     * Polls the server once for the order's payment status and returns the parsed reply.
     */
    private ResultCheckOrderBody status(String orderId) {
        Reply<ResultCheckOrderBody> r = new Reply<>(ResultCheckOrderBody.class);
        HttpClient.getInstance().checkOrder(ApiRequestBuilder.getInstance().buildCheckOrderParams(orderId), r);
        return r.await();
    }
}
