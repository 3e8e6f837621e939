/*
 * Robolectric tests of the SDK core, driven through MainActivity. They cover init against the
 * local backend, guest login, role reports, logout, account switching and removal, and the exit
 * dialog. They also cover the float ball, the user centre web page, the mini game and the WySDK
 * getters. Game messages go in as JSON through EgretNativeAndroid, and the raw answers are
 * collected in toGame. Because the backend is shared between tests, backend requests are read only
 * past mark, the log size taken when the test began. Tests that need a session call startAndLogIn
 * first, and every started activity is paused, stopped and destroyed afterwards.
 */
package com.lorlenix.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.belsalia.frsjz2.MainActivity;
import com.lorlenix.sdk.AppTestCase;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.db.AccountDao;
import com.lorlenix.sdk.ui.JsBridge;
import com.lorlenix.sdk.ui.usercenter.UserCenterSidebarFrameLayout;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.SpUtils;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** The SDK core: init, session, role reports, exit, float ball and user centre, mini game, getters. */
public class CoreJobsTest extends AppTestCase {
    /**
     * Raw JSON strings sent to the game. Copy-on-write because answers may be added from other
     * threads while a test reads the list.
     */
    private final List<String> toGame = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity act;
    /**
     * Size of backend.log when this test began; requests only looks at entries after it.
     */
    private int mark;

    @Before
    public void reset() {
        // Removes init reply overrides that a previous test added, so init answers with the
        // backend's defaults unless this test sets fields.
        backend.initReply.clear();
        mark = backend.log.size();
        EgretNativeAndroid.sentListener = (name, msg) -> toGame.add(msg);
    }

    @After
    public void closeGame() {
        // controller stays null when a test never started the game.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        act = controller.get();
    }

    /** The app's start: init, then the game asks to log in and the login dialog logs the guest in. */
    private String startAndLogIn() throws Exception {
        startGame();
        game("{\"key\":\"login\"}");
        // The tests treat init state 2 as init done; a failed init leaves state 0.
        waitFor("init", () -> WyMiddle.getInitState() == 2);
        waitFor("guest login sent", () -> !requests("kds/v1/user/login").isEmpty());
        // Login counts as finished once the float ball menu exists and the login dialog is no
        // longer showing.
        waitFor("guest logged in", () -> find("wy_center_menu_main_ly") != null && !LoginViewDialogFrame.sIsShowing);
        // Clears earlier answers, so the answer to the second login request is the only login
        // message left to check.
        toGame.clear();
        game("{\"key\":\"login\"}");
        assertEquals(SdkGlobals.uid, new JSONObject(sent("login")).getJSONObject("data").getString("openId"));
        return SdkGlobals.uid;
    }

    private void game(String json) {
        EgretNativeAndroid.current().deliver("sendToNative", json);
    }

    private String sent(String key) {
        // Substring match on the key that returns the last matching message, or null if none
        // matches; e.g. with two login answers it returns the newer one.
        return toGame.stream().filter(m -> m.contains("\"key\":\"" + key + "\"")).reduce((a, b) -> b).orElse(null);
    }

    private List<String> requests(String path) {
        // Log entries start with the path followed by a space. The space keeps a path from also
        // matching a longer path that begins with it.
        return new ArrayList<>(backend.log).subList(mark, backend.log.size()).stream().filter(r -> r.startsWith(path + " ")).collect(Collectors.toList());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(String name) {
        // Looks up a string resource by name, for comparing it with toast and dialog text.
        return AppHelper.getString2(AppHelper.getResourceId(name, "string"));
    }

    private static String toast() {
        // Runs the main looper first, because ToastUtils only posts each toast to the main thread.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private <T extends View> T find(String id) {
        return act.getWindow().getDecorView().findViewById(AppHelper.getResourceId(id, "id"));
    }

    private View ball() {
        // The ball is the grandparent of the menu layout; its visibility is what logout and the
        // user centre switch.
        return (View) find("wy_center_menu_main_ly").getParent().getParent();
    }

    private void tapBall() {
        View menu = find("wy_center_menu_main_ly");
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point form a tap, not a drag.
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        idle();
    }

    private void drag(int fromX, int toX) {
        View menu = find("wy_center_menu_main_ly");
        long t = SystemClock.uptimeMillis();
        // A single MOVE carries the ball horizontally from fromX to toX, e.g. from 20 to the
        // screen width minus 20.
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 20, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 20, 0));
        idle();
    }

    private JsBridge userCentreBridge() {
        tapBall();
        assertTrue(UserCenterSidebarFrameLayout.isShowing);
        // The user centre WebView exposes its JsBridge to page scripts under the name WyJsBridge,
        // and the shadow returns that same object.
        return (JsBridge) shadowOf((WebView) find("wy_uc_web_view")).getJavascriptInterface("WyJsBridge");
    }

    private static String report(int type) {
        // areaName is URL-encoded, and roleLevel 12 lets a test tell the role's real level apart
        // from level 1.
        return "{\"key\":\"gamereport\",\"data\":{\"type\":" + type + ",\"paramData\":{\"areaId\":\"s1\",\"areaName\":\"East%20Zone\","
                + "\"roleId\":\"r9\",\"roleName\":\"Hero\",\"roleLevel\":12,\"vipGrade\":0,\"moneyNum\":5,\"rolePower\":100}}}";
    }

    private static boolean saved(String uid) {
        // Scans every saved account for this uid; try-with-resources closes the cursor on every
        // path.
        try (Cursor c = AccountDao.queryAll()) {
            while (c.moveToNext()) if (uid.equals(c.getString(c.getColumnIndex("uid")))) return true;
        }
        return false;
    }

    @Test
    public void failedInitIsRetriedByTheNextLoginAndFillsTheSettings() throws Exception {
        // A fail status makes init fail. The backend's errmsg is shown as a toast, and no login is
        // attempted.
        backend.initReply.put("status", "fail");
        backend.initReply.put("errmsg", "server busy");
        startGame();
        waitFor("init failed", () -> WyMiddle.getInitState() == 0);
        assertTrue(toast().contains("server busy"));
        assertTrue(requests("kds/v1/user/login").isEmpty());

        backend.initReply.clear();
        // relogin from the game retries the failed init, which then goes on to log the guest in.
        game("{\"key\":\"relogin\"}");
        waitFor("init retried", () -> WyMiddle.getInitState() == 2);
        waitFor("guest login sent", () -> !requests("kds/v1/user/login").isEmpty());
        waitFor("logged in", () -> find("wy_center_menu_main_ly") != null);
        assertEquals(2, requests("kds/v1/init").size());
        assertEquals(2, WyMiddle.getInitState());
        // After a successful init, apiUrl and the customer service phone hold the values from the
        // backend's default reply.
        assertEquals(backend.baseUrl(), SdkGlobals.apiUrl);
        assertEquals("10000", SdkGlobals.customerServicePhone);
        // The retried init request carries the app id as "id".
        assertTrue(requests("kds/v1/init").get(1).contains("\"id\":\"" + SdkGlobals.wyAppId + "\""));

        // empty appId: refused before any request
        WySDK.init("", "secret", act, null);
        assertEquals(text("wy_init_parameter_error"), toast());
        assertEquals(2, requests("kds/v1/init").size());
    }

    @Test
    public void roleReportsOfTheGameReachTheBackend() throws Exception {
        String uid = startAndLogIn();
        for (int type = 1; type <= 4; type++) game(report(type));
        // The four report types together yield three role reports on the backend.
        waitFor("create, enter and commit reported", () -> requests("kds/v1/role/report").size() == 3);
        List<String> sentRoles = requests("kds/v1/role/report");
        for (String r : sentRoles) {
            assertTrue(r, r.contains("\"name\":\"Hero\"") && r.contains("\"server\":\"s1\"") && r.contains("\"id\":\"" + uid + "\""));
        }
        // create reports level 1, enter and commit the role's level
        assertEquals(1, sentRoles.stream().filter(r -> r.contains("\"level\":\"1\"")).count());
        assertEquals(2, sentRoles.stream().filter(r -> r.contains("\"level\":\"12\"")).count());
    }

    @Test
    public void logoutFromTheUserCentreEndsTheSessionAndLaterCallsAskToLogIn() throws Exception {
        startAndLogIn();
        userCentreBridge();
        find("wy_uc_logout_bt").performClick();
        // Logout shows a toast, tells the game switchAccount, clears uid and userId, hides the
        // ball and closes the user centre.
        assertEquals(text("wy_logged_out"), toast());
        assertNotNull("the game is told", sent("switchAccount"));
        assertEquals("", SdkGlobals.uid);
        assertEquals("", SdkGlobals.userId);
        assertEquals(View.GONE, ball().getVisibility());
        assertFalse(UserCenterSidebarFrameLayout.isShowing);

        // not logged in: no role report is sent, the mini game finishes at once
        game(report(4));
        // Without a session a role report is refused with a toast.
        assertEquals(text("wy_please_login_first"), toast());
        List<String> finished = new ArrayList<>();
        // Without a session the mini game finishes synchronously with type 0 and false.
        WySDK.showWyMiniGame(act, "7", (type, ok) -> finished.add(type + ":" + ok));
        assertEquals("[0:false]", finished.toString());
        // Waits 300 ms so that a report sent from another thread would already be logged before
        // checking that none was.
        Thread.sleep(300);
        assertTrue(requests("kds/v1/role/report").isEmpty());
    }

    @Test
    public void switchAccountOffersTheSavedAccountAndLogsBackIn() throws Exception {
        String uid = startAndLogIn();
        // Called off the main thread, switchAccount only shows the main-thread toast and leaves
        // the session untouched.
        Thread t = new Thread(WySDK::switchAccount);
        t.start();
        t.join();
        assertEquals("未在主线程调用接口", toast());
        assertEquals(uid, SdkGlobals.uid);

        userCentreBridge();
        find("wy_uc_switch_account_bt").performClick();
        assertEquals("", SdkGlobals.uid);
        assertNotNull("the game is told", sent("switchAccount"));
        waitFor("switch account page", () -> loginView("wy_login_btn") != null);
        // Login count before the click. Logging back in with the saved account must add exactly
        // one login request.
        int logins = requests("kds/v1/user/login").size();
        Thread.sleep(1100); // past the rapid-click guard
        loginView("wy_login_btn").performClick();
        waitFor("logged in again", () -> uid.equals(SdkGlobals.uid) && !LoginViewDialogFrame.sIsShowing);
        assertEquals(logins + 1, requests("kds/v1/user/login").size());
    }

    private View loginView(String id) {
        LoginViewDialogFrame f = LoginViewDialogFrame.getInstance();
        // Returns null unless the login dialog is showing and the view itself is shown, so waitFor
        // can poll this method.
        if (f.getDialog() == null || !f.getDialog().isShowing()) return null;
        View v = f.getDialog().getWindow().getDecorView().findViewById(AppHelper.getResourceId(id, "id"));
        return v != null && v.isShown() ? v : null;
    }

    @Test
    public void removalFromTheUserCentreRemovesTheAccountOnTheServerAndTellsTheGame() throws Exception {
        String uid = startAndLogIn();
        userCentreBridge();
        find("wy_uc_remove_account_bt").performClick();
        waitFor("switchAccount", () -> sent("switchAccount") != null);
        // Removal calls kds/v1/user/remove exactly once, deletes the locally saved account and
        // ends the session.
        assertEquals(1, requests("kds/v1/user/remove").size());
        assertFalse(saved(uid));
        assertEquals("", SdkGlobals.uid);
    }

    @Test
    public void accountRemovalDeletesTheSavedAccountAndEndsTheSession() throws Exception {
        String uid = startAndLogIn();
        assertTrue(saved(uid));
        // Removing by uid directly, without the user centre, also toasts logout and hides the
        // ball.
        WySDK.accountRemove(uid);
        assertEquals(text("wy_logged_out"), toast());
        assertFalse(saved(uid));
        assertEquals("", SdkGlobals.uid);
        assertEquals(View.GONE, ball().getVisibility());
    }

    @Test
    public void backKeyAsksToQuitAndOnlyConfirmEndsTheGame() throws Exception {
        startAndLogIn();
        // On the first back press, cancel closes the dialog and the game keeps running. On the
        // second, confirm finishes the activity, removes the float ball and kills the process.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text("wy_sure_quit_game"), ((TextView) dialog.findViewById(AppHelper.getResourceId("wy_dialog_content_tv", "id"))).getText().toString());
        dialog.findViewById(AppHelper.getResourceId("wy_dialog_cancel_bt", "id")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(act.isFinishing());

        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(AppHelper.getResourceId("wy_dialog_confirm_bt", "id")).performClick();
        idle();
        assertTrue(act.isFinishing());
        assertNull(find("wy_center_menu_main_ly"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void floatBallShowsNotificationsAndItsTapOpensTheUserCentre() throws Exception {
        startAndLogIn();
        assertEquals(View.VISIBLE, ball().getVisibility());
        // "show" displays the red dot, and its URL is the one the next user centre opening loads;
        // "message" shows its text beside the ball.
        WySDK.floatBallNotification("show", backend.baseUrl() + "uc/news");
        assertEquals(View.VISIBLE, find("wy_read_right_view").getVisibility());
        WySDK.floatBallNotification("message", "2 gifts");
        TextView message = find("wy_center_menu_right_tv");
        assertEquals("2 gifts", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());

        // the red dot follows the ball to the right edge and back, across a hide and show
        int right = act.getResources().getDisplayMetrics().widthPixels - 20;
        drag(20, right);
        WySDK.floatBallNotification("hide", "");
        drag(right, 20);
        WySDK.floatBallNotification("show", "");
        assertEquals(View.VISIBLE, find("wy_read_right_view").getVisibility());

        assertNotNull(userCentreBridge());
        assertEquals(backend.baseUrl() + "uc/news", shadowOf((WebView) find("wy_uc_web_view")).getLastLoadedUrl());
        // While the user centre is open the ball is hidden; closing the user centre shows it
        // again.
        assertEquals(View.GONE, ball().getVisibility());
        find("wy_uc_close_bt").performClick();
        idle();
        assertFalse(UserCenterSidebarFrameLayout.isShowing);
        assertEquals(View.VISIBLE, ball().getVisibility());

        // a second popup dialog replaces the first, and removing it leaves none
        for (String page : new String[] {"a", "b"}) {
            WyMiddle.initPopupDialogFrame(act, 300, 300, backend.baseUrl() + page, false, false, true, "", "", null);
            idle();
        }
        WyMiddle.removePopupDialog();
        idle();
        assertNull(act.getFragmentManager().findFragmentByTag("popup_dialog"));
    }

    @Test
    public void userCentrePageReadsTheSessionAndOpensLinksThroughTheJsBridge() throws Exception {
        String uid = startAndLogIn();
        JsBridge js = userCentreBridge();
        // The bridge's getters answer from the session and from init: uid, token, API URL,
        // version, an information string and the mini game config JSON.
        assertEquals(uid, js.getUid());
        assertEquals(SdkGlobals.token, js.getToken());
        assertFalse(js.getToken().isEmpty());
        assertEquals(backend.baseUrl(), js.getApiUrl());
        assertEquals(WySDK.getWySdkVersion(), js.getVersionCode());
        assertTrue(js.getInformation().contains("run_env：release"));
        assertTrue(new JSONObject(js.getMiniGameCurrentConfig()).has("level"));

        // getServices opens the backend base URL followed by "service", and sendSms starts an SMS
        // compose intent whose text is in sms_body.
        js.getServices();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(backend.baseUrl() + "service", open.getDataString());
        js.sendSms("10086", "hello");
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        find("wy_uc_close_bt").performClick();
    }

    @Test
    public void miniGameShowsFinishesAndHidesThroughTheJsBridge() throws Exception {
        // With h5GameUrl set, the mini game loads that URL with "?id=" and the game id appended,
        // e.g. "mini?id=7".
        backend.initReply.put("h5GameUrl", backend.baseUrl() + "mini");
        startAndLogIn();
        List<String> finished = new ArrayList<>();
        WySDK.showWyMiniGame(act, "7", (type, ok) -> finished.add(type + ":" + ok));
        assertTrue(SdkGlobals.miniGameShowing);
        ViewGroup content = act.findViewById(android.R.id.content);
        WebView web = null;
        // The mini game WebView is added directly to the content view; the last WebView child
        // found is used.
        for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i) instanceof WebView) web = (WebView) content.getChildAt(i);
        assertEquals(backend.baseUrl() + "mini?id=7", shadowOf(web).getLastLoadedUrl());

        JsBridge js = (JsBridge) shadowOf(web).getJavascriptInterface("WyJsBridge");
        // lose reports "type:false" and completion reports "type:true" to the listener. Completion
        // also stores the level in SpUtils under mMiniGameCurrentLevel.
        js.miniGameLose("2");
        js.miniGameCompletion("3");
        assertEquals("[2:false, 3:true]", finished.toString());
        assertEquals("3", SpUtils.getInstance().getString("mMiniGameCurrentLevel"));
        WySDK.showWyMiniGame(act, "8", null); // no listener: the level is still kept
        js.miniGameCompletion("4");
        assertEquals("4", SpUtils.getInstance().getString("mMiniGameCurrentLevel"));
        // hideMiniGame clears the showing flag and detaches the WebView once the main looper has
        // run.
        js.hideMiniGame();
        idle();
        assertFalse(SdkGlobals.miniGameShowing);
        assertNull(web.getParent());
    }

    @Test
    public void gettersAnswerFromInitAndTheDevice() throws Exception {
        startAndLogIn();
        // Country code, package id and H5 game URL come from the backend's default init reply.
        assertEquals("+86", WySDK.getCountryCode());
        assertEquals(AppHelper.SDK_VERSION, WySDK.getWySdkVersion());
        assertEquals("1", WySDK.getWyPackageId());
        assertEquals("", WySDK.getH5GameUrl());
        assertEquals("a0000000-0000-4000-8000-000000000001", WySDK.getWyOaid());
        // The device id and the Google advertising id must both be non-empty, and both must have
        // been sent in the first init request.
        String deviceId = WySDK.getWyDeviceId();
        assertFalse(deviceId.isEmpty());
        assertTrue(requests("kds/v1/init").get(0).contains("\"id\":\"" + deviceId + "\""));
        String googleAdid = WySDK.getGoogleAdid();
        assertFalse(googleAdid.isEmpty());
        assertTrue(requests("kds/v1/init").get(0).contains("\"adid\":\"" + googleAdid + "\""));
    }

    @Test
    public void setScreenFullHidesTheSystemBars() throws Exception {
        startAndLogIn();
        WySDK.setScreenFull(act);
        // setScreenFull sets FLAG_FULLSCREEN on the window and hides both the navigation and the
        // status bars through system UI flags. Other flags are masked out before the comparison.
        assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int ui = act.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
                ui & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
    }

    @Test
    public void testEnvironmentShowsTheOverlayUntilTappedSevenTimes() throws Exception {
        // A test environment in the init reply adds the wy_test_env_ll overlay, and the seventh
        // click on it removes the overlay.
        backend.initReply.put("environment", "test");
        startAndLogIn();
        View overlay = find("wy_test_env_ll");
        assertTrue(overlay.isShown());
        for (int i = 0; i < 7; i++) overlay.performClick();
        idle();
        assertNull(find("wy_test_env_ll"));
    }
}
