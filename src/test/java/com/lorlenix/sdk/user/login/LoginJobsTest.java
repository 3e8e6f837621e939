/*
 * Drives the SDK's login dialog end to end under Robolectric, as a player would. Each test builds
 * the game activity, and on a fresh install that activity logs in a new guest. The tests then find
 * views by resource-id name, type into them and tap them. They check toasts, the saved-account
 * database and what reaches the game shell. Every shell message is gathered in toGame, and gameUid
 * asks the shell for the current login, then checks its uid and token against the backend's login
 * endpoint through issued.
 */
package com.lorlenix.sdk.user.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsalia.frsjz2.MainActivity;
import com.lorlenix.sdk.AppTestCase;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.db.AccountDao;
import com.lorlenix.sdk.user.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.sdk.user.login.phone.bind.BindPhoneFragment;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.EncryptUtils;
import com.lorlenix.sdk.utils.FragmentUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Login screens: each job driven by view ids from the game's start, ending in what the game is sent. */
public class LoginJobsTest extends AppTestCase {
    /**
     * Every message sent to the game shell, in arrival order; gameUid reads only the part added
     * after its own request.
     */
    private final List<String> toGame = new ArrayList<>();
    private Activity act;
    /**
     * Filled in startAsGuest from the account the dialog shows and the uid the game receives;
     * later tests compare against them.
     */
    private String guestName, guestUid;

    @Before
    public void startAsGuest() throws Exception {
        // Set before the activity is built so that the guest login sent during setup is also
        // recorded.
        EgretNativeAndroid.sentListener = (n, m) -> toGame.add(m);
        // statics outlive a test: the auto-login switch, the server's actions
        WyMiddle.saveAutoLoginState(false);
        backend.loginActions = "[]";
        // Login counter taken before setup; gameUid(n) waits until it rises past this value, so
        // only the login started here is counted.
        int n = WySDK.sLoginSuccessTimes;
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a fresh install opens the dialog and logs in a new guest, showing its account
        waitFor("login dialog open", () -> root() != null);
        // The password view fills only once the guest login reply has arrived, so waiting just for
        // the dialog could read an empty password.
        waitFor("guest account shown", () -> v("wy_pwd_tv") != null && text("wy_pwd_tv").length() > 0);
        guestName = text("xx_account_tv");
        String pwd = text("wy_pwd_tv");
        guestUid = gameUid(n);
        // Logging in with the shown name and the encrypted shown password must return the uid the
        // game got, which ties the displayed credentials to the backend account.
        assertEquals(guestUid, issued("{\"username\":\"" + guestName + "\",\"password\":\"" + EncryptUtils.encrypt(pwd) + "\"}"));
    }

    @After
    public void closeDialog() {
        // The login view is static SDK state, so a dialog left open by one test would otherwise
        // still be up in the next.
        WyMiddle.removeLoginView();
    }

    @Test
    public void guestFirstStartThenSilentAutoLogin() throws Exception {
        assertTrue(guestName.startsWith("guest"));
        // The guest login page closes itself after a countdown, which has run out by the time
        // setup returns.
        assertNull("dialog closed after the countdown", root());
        assertTrue(toGame.stream().anyMatch(m -> m.contains("\"openId\":\"" + guestUid + "\"")));
        // next start logs the saved account in without any page
        int n = WySDK.sLoginSuccessTimes, requests = backend.log.size();
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(guestUid, gameUid(n));
        assertTrue(backend.log.subList(requests, backend.log.size()).stream()
                .anyMatch(r -> r.startsWith("kds/v1/user/login") && r.contains("\"username\":\"" + guestName + "\"")));
        assertNull(root());
    }

    @Test
    public void switchAccountFirstPageInfoPagesAndReturningGuest() throws Exception {
        int n = WySDK.sLoginSuccessTimes;
        // Reopens the first page, which shows the saved guest account.
        WySDK.switchAccount();
        waitPage("wy_other_login_way_iv");
        assertEquals(guestName, text("xx_account_tv"));
        tap("wy_other_login_way_iv");
        waitPage("wy_visitor_login_iv");
        tap("wy_user_agreement_select_tv");
        waitPage("wy_agreement_wv");
        assertEquals(str("wy_user_agreement"), text("wy_title_tv"));
        tap("wy_back_iv");
        tap("wy_user_privacy_select_tv");
        waitPage("wy_agreement_wv");
        assertEquals(str("wy_user_privacy"), text("wy_title_tv"));
        tap("wy_back_iv");
        tap("wy_contact_customer_tv");
        waitPage("wy_please_call_customer_phone_tv");
        assertEquals(str("wy_contact_customer_service") + "10000", text("wy_please_call_customer_phone_tv"));
        // Three taps on the customer icon open the check-info page that the next lines assert and
        // close.
        for (int i = 0; i < 3; i++) tap("wy_wy_customer_icon_iv");
        waitPage("wy_check_info_tv");
        assertFalse(text("wy_check_info_tv").isEmpty());
        tap("wy_close_check_info_tv");
        tap("wy_back_login_btn");
        waitPage("wy_visitor_login_iv");
        tap("wy_user_privacy_select_iv"); // untick the agreement
        // pick waits past the one-second guard; with the agreement unticked the tap only raises a
        // toast and the channel page stays.
        pick("wy_visitor_login_iv");
        assertEquals(str("wy_please_check_agreement"), ShadowToast.getTextOfLatestToast());
        assertNotNull(v("wy_visitor_login_iv"));
        tap("wy_user_privacy_select_iv");
        pick("wy_visitor_login_iv"); // returning guest
        assertEquals(guestUid, gameUid(n));
        waitFor("dialog closed", () -> root() == null);
    }

    @Test
    public void accountOnlyRegisterChangePasswordAndSavedAccounts() throws Exception {
        CallBackListener<com.lorlenix.sdk.api.info.WyUserInfo> game = WySDK.sCallBackListenerLoginInfo;
        // Channel "4" with empty arguments, passed the game's own listener, so a login from here
        // still reaches the game.
        WySDK.login(act, "4", "", "", "", game);
        waitPage("wy_close_btn");
        tap("wy_close_btn");
        assertNull(root());
        WySDK.login(act, "4", "", "", "", game);
        waitPage("wy_other_login_way_iv");
        tap("wy_other_login_way_iv");
        waitPage("wy_account_et");
        // "ab" is refused as an account before the password is checked, so the account toast
        // appears.
        type("wy_account_et", "ab");
        type("wy_pwd_et", "secret1");
        tap("wy_submit_btn");
        assertEquals(str("wy_input_right_account"), ShadowToast.getTextOfLatestToast());
        type("wy_account_et", "player01");
        // A valid account with a three-character password gets the length toast instead.
        type("wy_pwd_et", "123");
        tap("wy_submit_btn");
        assertEquals(str("wy_pwd_length"), ShadowToast.getTextOfLatestToast());
        // Switches the form to register mode; the fields keep player01, so the submit creates a
        // new account, whose uid must differ from the guest's.
        tap("wy_switch_mode_tv");
        type("wy_pwd_et", "secret1");
        int n = WySDK.sLoginSuccessTimes;
        tap("wy_submit_btn");
        String uid = gameUid(n);
        assertNotEquals(guestUid, uid);
        waitFor("dialog closed", () -> root() == null);
        WyMiddle.showChangePwdFragment();
        waitPage("wy_old_pwd_et");
        type("wy_old_pwd_et", "secret1");
        // A two-character new password fails the same length rule as registration.
        type("wy_new_pwd_et", "12");
        tap("wy_finish_btn");
        assertEquals(str("wy_pwd_length"), ShadowToast.getTextOfLatestToast());
        type("wy_new_pwd_et", "secret2");
        tap("wy_finish_btn");
        waitFor("password changed", () -> root() == null);
        assertEquals(str("wy_change_pwd_success"), ShadowToast.getTextOfLatestToast());
        // the saved account logs in with the new password kept for it
        n = WySDK.sLoginSuccessTimes;
        WySDK.switchAccount();
        waitPage("wy_login_btn");
        // The first page shows the account logged in most recently, here the registered one.
        assertEquals("player01", text("xx_account_tv"));
        tap("wy_login_btn");
        assertEquals(uid, gameUid(n));
        waitFor("dialog closed", () -> root() == null);
        WySDK.switchAccount();
        waitPage("wy_switch_account_ll");
        tap("wy_switch_account_ll");
        // The saved-account list opens in a PopupWindow outside the dialog's view tree, so it is
        // reached through the application shadow, not v().
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor("two saved accounts", () -> find(popup.getContentView(), "wy_clear_btn").size() == 2);
        // Row 0 is player01, the newer account; clearing it makes the guest the shown account and
        // leaves one row in AccountDao.
        find(popup.getContentView(), "wy_clear_btn").get(0).performClick(); // remove player01
        idle();
        assertEquals(guestName, text("xx_account_tv"));
        android.database.Cursor rows = AccountDao.queryAll();
        assertEquals(1, rows.getCount());
        rows.close();
        n = WySDK.sLoginSuccessTimes;
        tap("wy_login_btn");
        assertEquals(guestUid, gameUid(n));
    }

    @Test
    public void phoneLoginRoutingBindRealNameAndRecoverPassword() throws Exception {
        WySDK.switchAccount();
        waitPage("wy_other_login_way_iv");
        tap("wy_other_login_way_iv");
        waitPage("wy_mobile_login_iv");
        pick("wy_mobile_login_iv");
        waitPage("wy_phone_num_et");
        type("wy_phone_num_et", "12");
        tap("wy_get_verification_code_btn");
        assertEquals(str("wy_input_correct_phone_number"), ShadowToast.getTextOfLatestToast());
        // Uses a valid 11-digit number; smsCode waits for the countdown and types the code the
        // backend recorded.
        smsCode("13800000001");
        // the server asks for a phone and a forced real name
        backend.loginActions = "[{\"type\":\"mobile\",\"force\":\"0\"},{\"type\":\"real_name\",\"force\":\"1\"}]";
        int n = WySDK.sLoginSuccessTimes;
        tap("wy_login_btn");
        String uid = gameUid(n);
        // Cleared once the login reply is in, so later logins in this test get no bind or
        // real-name pages.
        backend.loginActions = "[]";
        waitPage("wy_bind_phone_btn");
        tap("wy_bind_phone_btn");
        waitPage("wy_finish_btn");
        type("wy_phone_num_et", "12");
        tap("wy_get_verification_code_btn");
        assertEquals(str("wy_input_correct_phone_number"), ShadowToast.getTextOfLatestToast());
        smsCode("13800000002");
        tap("wy_finish_btn");
        waitPage("wy_real_id_card_et"); // forced: no close
        assertEquals(str("wy_bind_phone_success"), ShadowToast.getTextOfLatestToast());
        assertNull(v("wy_close_real_name_btn"));
        type("wy_real_name_et", "张三");
        // A three-digit id number is refused with a toast; the 18-character value that follows
        // passes.
        type("wy_real_id_card_et", "123");
        tap("wy_finish_btn");
        assertEquals(str("wy_input_correct_identification_info"), ShadowToast.getTextOfLatestToast());
        type("wy_real_id_card_et", "11010519491231002X");
        tap("wy_finish_btn");
        waitFor("real name done", () -> root() == null);
        assertEquals(str("wy_real_name_success"), ShadowToast.getTextOfLatestToast());
        // the game asks for a bind; "continue" closes without an answer, binding answers
        List<String> bound = new ArrayList<>();
        CallBackListener<String> cb = new CallBackListener<String>() {
            public void onSuccess(String s) { bound.add(s); }
            public void onFail(String s) { bound.add("fail " + s); }
        };
        // The game asks for a bind; onSuccess and onFail both record into bound, so an empty list
        // proves neither was called.
        WySDK.mobileBind(act, "mobile", cb);
        waitPage("wy_continue_login_btn");
        tap("wy_continue_login_btn");
        assertNull(root());
        assertTrue(bound.isEmpty());
        WySDK.mobileBind(act, "mobile", cb);
        waitPage("wy_bind_phone_btn");
        tap("wy_bind_phone_btn");
        waitPage("wy_phone_num_et");
        smsCode("13800000003");
        tap("wy_finish_btn");
        waitFor("bind answered", () -> !bound.isEmpty());
        // A finished bind reports the bind-success string itself to the game's listener.
        assertEquals(str("wy_bind_phone_success"), bound.get(0));
        // reset the phone account's password, then log in with it
        WySDK.login(act, "4", "", "", "", WySDK.sCallBackListenerLoginInfo);
        waitPage("wy_other_login_way_iv");
        tap("wy_other_login_way_iv");
        waitPage("wy_forget_pwd_tv");
        tap("wy_forget_pwd_tv");
        waitPage("wy_iv_psd_un_look");
        smsCode("13800000003"); // the phone bound last
        type("wy_pwd_et", "12");
        tap("wy_finish_btn");
        assertEquals(str("wy_pwd_length"), ShadowToast.getTextOfLatestToast());
        type("wy_pwd_et", "newpass1");
        tap("wy_finish_btn");
        waitPage("wy_return_login_btn");
        String account = text("wy_account_tv");
        // The result page shows the account and the new password in clear; returning pre-fills the
        // account field with it.
        assertEquals("newpass1", text("wy_password_tv"));
        tap("wy_return_login_btn");
        waitPage("wy_submit_btn");
        assertEquals(account, text("wy_account_et"));
        type("wy_pwd_et", "newpass1");
        n = WySDK.sLoginSuccessTimes;
        tap("wy_submit_btn");
        // The same uid as the phone login proves the reset changed that account's password.
        assertEquals(uid, gameUid(n));
    }

    @Test
    public void bindPagesOpenWithoutArguments() {
        WySDK.switchAccount();
        waitPage("wy_other_login_way_iv");
        // Pages are placed in the dialog's own child manager at the wy_base_fragment container.
        android.app.FragmentManager pages = LoginViewDialogFrame.getInstance().getChildFragmentManager();
        // AskBindPhoneFragment and BindPhoneFragment.newInstance get no arguments here, and each
        // must still show its page.
        FragmentUtil.showFragment(pages, new AskBindPhoneFragment(), AppHelper.getResourceId("wy_base_fragment", "id"));
        waitPage("wy_continue_login_btn");
        FragmentUtil.showFragment(pages, BindPhoneFragment.newInstance(), AppHelper.getResourceId("wy_base_fragment", "id"));
        waitPage("wy_close_bing_phone_iv");
        tap("wy_close_bing_phone_iv");
        assertNull(root());
    }

    /** Types the number, asks for a code and types the code the backend sent. */
    private void smsCode(String phone) {
        type("wy_phone_num_et", phone);
        tap("wy_get_verification_code_btn");
        // The button disables itself when a code request succeeds and its countdown starts, so
        // after this the backend holds a code for the number.
        waitFor("code sent, countdown on", () -> !v("wy_get_verification_code_btn").isEnabled());
        // The backend stores codes under the number with a "+86" prefix, e.g. "13800000001" is
        // looked up as "+8613800000001".
        type("wy_verification_code_et", backend.smsCode("+86" + phone));
    }

    /** Waits until a login reached the game, asks the game shell for it, checks the backend issued it; returns the uid. */
    private String gameUid(int before) throws Exception {
        waitFor("login reaches the game", () -> WySDK.sLoginSuccessTimes > before);
        int from = toGame.size();
        // Asking the shell for "login" makes the SDK send the current user back; if no such reply
        // is in the new slice, get() throws and the test fails.
        EgretNativeAndroid.current().deliver("sendToNative", "{\"key\":\"login\"}");
        String m = toGame.subList(from, toGame.size()).stream().filter(s -> s.contains("\"key\":\"login\"")).findFirst().get();
        // snUserInfoJson is a JSON string nested in data, so it is parsed a second time.
        JSONObject u = new JSONObject(new JSONObject(m).getJSONObject("data").getString("snUserInfoJson"));
        // Logging in with the returned token must give the same uid, so the game's token is live
        // for that account.
        assertEquals(u.getString("uid"), issued("{\"token\":\"" + u.getString("token") + "\"}"));
        return u.getString("uid");
    }

    /** The uid the backend logs in for this request body. */
    private static String issued(String body) throws Exception {
        // setDoOutput turns the request into a POST with the body as given. A non-success reply
        // makes getInputStream throw, failing the calling test.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "kds/v1/user/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(reply).getJSONObject("user").getString("id");
    }

    private View root() {
        // Decor view of the first LoginViewDialogFrame that still has a dialog; null means no
        // login dialog is up, which tests assert to prove it closed.
        for (Fragment f : act.getFragmentManager().getFragments())
            if (f instanceof LoginViewDialogFrame && ((LoginViewDialogFrame) f).getDialog() != null)
                return ((LoginViewDialogFrame) f).getDialog().getWindow().getDecorView();
        return null;
    }

    /** The top shown view with this id in the login dialog. */
    private View v(String id) {
        List<View> l = root() == null ? new ArrayList<>() : find(root(), id);
        // Matches are searched from the end because pages added later come later in the tree walk;
        // hidden views of pages underneath are skipped.
        for (int i = l.size() - 1; i >= 0; i--) if (l.get(i).isShown()) return l.get(i);
        return null;
    }

    private static List<View> find(View v, String id) {
        List<View> out = new ArrayList<>();
        // Pre-order walk comparing each view's id with the id looked up by resource name, so one
        // id can match on several stacked pages.
        if (v.getId() == AppHelper.getResourceId(id, "id")) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), id));
        return out;
    }

    private String text(String id) {
        return ((TextView) v(id)).getText().toString();
    }

    private static String str(String name) {
        return AppHelper.getString2(AppHelper.getResourceId(name, "string"));
    }

    private void waitPage(String id) {
        waitFor(id, () -> v(id) != null);
    }

    /**
     * Sets the text directly, with no key events, so only listeners on the text itself see the
     * change.
     */
    private void type(String id, String s) {
        ((TextView) v(id)).setText(s);
    }

    private void tap(String id) {
        View x = v(id);
        // Fails naming the id when no shown view has it, rather than a NullPointerException.
        assertNotNull(id, x);
        x.performClick();
        // Runs the work the click posted, so the next lookup sees the new page.
        idle();
    }

    /** A login channel icon: taps less than a second apart are ignored. */
    private void pick(String id) {
        // 1100 ms is just over the one-second guard, so the tap always counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        tap(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
