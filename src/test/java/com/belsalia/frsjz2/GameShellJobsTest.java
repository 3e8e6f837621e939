/*
 * Robolectric tests that start MainActivity and feed it JSON messages the way the game does,
 * through EgretNativeAndroid.deliver. They check the JSON answers sent back to the game, the SDK
 * dialogs shown, and what reaches the local backend and the analytics trackers. Every outgoing
 * answer is parsed into sent, and helper methods filter that list by its "key" field. Before each
 * test the static GameSdkUtils flags and the cached login data are reset, because they outlive the
 * activity from one test to the next. Views are searched across all windows, so dialogs are found
 * as well as the activity.
 */
package com.belsalia.frsjz2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlenix.sdk.AppTestCase;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.fusion.FusionLoginManager;
import com.lorlenix.sdk.utils.AppHelper;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** The game shell from MainActivity's start: game messages in through the Egret stand-in, answers out to the game. */
public class GameShellJobsTest extends AppTestCase {
    /**
     * Pay message template. The first %s completes the game order number after "G". The second %s
     * is inserted inside data right after sign, so a test can add fields there. For example,
     * String.format(PAY, "2", "") gives gameOrderNo "G2" and nothing extra.
     */
    private static final String PAY = "{\"key\":\"pay\",\"data\":{\"areaId\":\"1\",\"areaName\":\"S1\",\"roleId\":\"r1\",\"roleName\":"
            + "\"Hero\",\"roleLevel\":3,\"vipGrade\":\"0\",\"productId\":\"gem_60\",\"productName\":\"60 gems\",\"productDescribe\":"
            + "\"gems\",\"gameOrderNo\":\"G%s\",\"amount\":6,\"extension\":\"x\",\"timestamp\":1,\"sign\":\"s\"%s}}";
    /**
     * Copy-on-write because answers may be added from background threads while the test thread
     * streams over the list.
     */
    private final List<JSONObject> sent = new CopyOnWriteArrayList<>();
    private MainActivity act;

    @Before
    public void reset() {
        // Every outgoing message must parse as JSON; a non-JSON answer fails the test by throwing
        // from inside the listener.
        EgretNativeAndroid.sentListener = (name, m) -> {
            try {
                sent.add(new JSONObject(m));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        // These statics would otherwise carry the previous test's init, login request and
        // save-sent state into this test. sendLoginData is cleared through reflection so the first
        // login sends fresh data instead of a cached copy.
        GameSdkUtils.htOpenSDK_Inited = false;
        GameSdkUtils.reqLogin = false;
        GameSdkUtils.isSentMemory = false;
        ReflectionHelpers.setStaticField(GameSdkUtils.class, "sendLoginData", null);
    }

    @After
    public void closeDialogs() {
        // Removes any login view a test left open, so it cannot be matched by the window search in
        // a later test.
        WyMiddle.removeLoginView();
    }

    private MainActivity start() {
        // setup drives the activity through create, start and resume. The instance is kept in act
        // so tests can inspect its started intents and send it key events.
        return act = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void game(String json) {
        // Uses the sendToNative channel, the same one the game uses for its requests.
        EgretNativeAndroid.current().deliver("sendToNative", json);
    }

    private List<JSONObject> sent(String key) {
        // Matches on the top-level key, e.g. sent("pay") keeps messages of the form
        // {"key":"pay",...}. Messages without a key are dropped, because optString returns "" for
        // them.
        return sent.stream().filter(m -> m.optString("key").equals(key)).collect(Collectors.toList());
    }

    /** Starts, lets the game ask for login and returns the login data it is sent. */
    private JSONObject login() {
        start();
        game("{\"key\":\"login\"}");
        // The login answer arrives asynchronously, so waitFor keeps running the main looper until
        // it appears.
        waitFor("login sent", () -> !sent("login").isEmpty());
        return sent("login").get(0).optJSONObject("data");
    }

    /** The shown view with this id name in any window, topmost first. */
    private static View view(String id) {
        // WindowManagerGlobal keeps every attached root view, dialog windows included, in mViews.
        // Reading that list by reflection lets one search cover the activity and all of its
        // dialogs.
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        // Walks from the most recently added root, so a dialog above the activity wins when both
        // contain this id. Views that are not shown are skipped.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(AppHelper.getResourceId(id, "id"));
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private static View waitView(String id) {
        waitFor(id, () -> view(id) != null);
        return view(id);
    }

    private static void pause() throws InterruptedException {
        // Waits 1050 ms of real time so that the following click or pay message is not taken as a
        // rapid repeat.
        Thread.sleep(1050);
    }

    @Test
    public void startInitsChannelAndSdkThenShowsLoginDialog() {
        start();
        // channel_loading is visible right after setup. The login dialog's wy_base_fragment
        // appears only once init has completed.
        assertNotNull(view("channel_loading"));
        waitView("wy_base_fragment");
        assertTrue(GameSdkUtils.htOpenSDK_Inited);
    }

    @Test
    public void loginDataSentOnceOnArrivalThenFromCache() throws Exception {
        JSONObject data = login();
        // Both openId and the uid inside snUserInfoJson carry the SDK session uid.
        assertEquals(SdkGlobals.uid, data.getString("openId"));
        assertEquals(SdkGlobals.uid, new JSONObject(data.getString("snUserInfoJson")).getString("uid"));
        assertEquals("1", data.getString("is_native"));
        assertNull(view("channel_loading"));
        assertEquals(1, sent("login").size());
        // A second login request is answered immediately, with no waitFor needed, and its data is
        // identical to the first answer: the cached login data.
        game("{\"key\":\"login\"}");
        assertEquals(2, sent("login").size());
        assertEquals(data.toString(), sent("login").get(1).getJSONObject("data").toString());
    }

    @Test
    public void sdkLogoutTellsGameSwitchAccount() {
        login();
        // Records how many Firebase events exist before logout, so only events logged afterwards
        // are searched.
        int events = FirebaseAnalytics.events.size();
        FusionLoginManager.getInstance().removeAccount();
        waitFor("switchAccount", () -> !sent("switchAccount").isEmpty());
        assertFalse(sent("switchAccount").get(0).has("data"));
        // The logout must log an event whose name starts with Tutorial14.
        assertTrue(new ArrayList<>(FirebaseAnalytics.events).stream().skip(events).anyMatch(e -> e.startsWith("Tutorial14")));
        game("{\"key\":\"login\"}");
        // Once switchAccount has been sent, the old login data is not sent again, so the count
        // stays at 1.
        assertEquals("old login data is not sent again", 1, sent("login").size());
    }

    /**
     * Sends a pay message for order "G" plus the given suffix. It then clicks the first row of the
     * payment list and confirms with the continue button. The pauses before the pay message and
     * before the confirmation keep each action apart from the previous one.
     */
    private void payWithGoogle(String order) throws Exception {
        pause();
        game(String.format(PAY, order, ""));
        ListView list = (ListView) waitView("wy_pay_list_view");
        // getChildAt(0) is null until the ListView has laid out its rows. In that case the row is
        // built directly from the adapter, so its wy_pay_main_ry child can still be clicked.
        View google = list.getChildAt(0) != null ? list.getChildAt(0) : list.getAdapter().getView(0, null, list);
        google.findViewById(AppHelper.getResourceId("wy_pay_main_ry", "id")).performClick();
        pause();
        view("wy_continue_pay_btn").performClick();
    }

    @Test
    public void payAnswersResCodeAndIncompleteOrderSendsNothing() throws Exception {
        login();
        pause();
        // Renaming sign to nosign makes the order incomplete. The shell must then show no pay list
        // and send no pay answer.
        game(String.format(PAY, "1", "").replace("\"sign\":\"s\"", "\"nosign\":\"s\""));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(view("wy_pay_list_view"));
        payWithGoogle("2");
        waitFor("pay cancelled", () -> !sent("pay").isEmpty());
        // Without a queued purchase the flow ends cancelled and is answered with resCode 0.
        assertEquals(0, sent("pay").get(0).getJSONObject("data").getInt("resCode"));
        // Queues a purchase so that the next billing flow completes and is answered with resCode
        // 1.
        BillingClient.queuePurchase();
        payWithGoogle("3");
        waitFor("pay done", () -> sent("pay").size() == 2);
        assertEquals(1, sent("pay").get(1).getJSONObject("data").getInt("resCode"));
        // Exactly one answer for each finished flow, and none for the incomplete order.
        assertEquals(2, sent("pay").size());
    }

    @Test
    public void chargeOpenAndBadMessagesIgnored() throws Exception {
        start();
        // A message without a key, a chargeopen whose data is a number, and text that is not JSON
        // all produce no answer. A chargeopen without data is answered with isGamePay 1.
        game("{\"data\":{}}");
        game("{\"key\":\"chargeopen\",\"data\":1}");
        game("not json");
        assertTrue(sent.isEmpty());
        game("{\"key\":\"chargeopen\"}");
        assertEquals(1, sent.size());
        assertEquals(1, sent("chargeopen").get(0).getJSONObject("data").getInt("isGamePay"));
    }

    @Test
    public void gameReportTypesOneToFourReachBackendTypeSixDropped() {
        // Sends report types 1, 2, 3, 4 and 6 with identical role fields, except that roleId is
        // "r" followed by the type. The backend must log exactly three role reports, all carrying
        // the logged-in uid. r2 must be reported with level 1 instead of its roleLevel of 9, r3
        // with level 9, and r6 not at all.
        String uid = login().optString("openId");
        int before = backend.log.size();
        for (int type : new int[]{1, 2, 3, 4, 6}) {
            game("{\"key\":\"gamereport\",\"data\":{\"type\":" + type + ",\"paramData\":{\"areaId\":\"7\",\"areaName\":\"East%20Zone\","
                    + "\"roleId\":\"r" + type + "\",\"roleName\":\"Hero\",\"roleLevel\":9,\"vipGrade\":1,\"moneyNum\":5,\"rolePower\":99}}}");
        }
        waitFor("role reports", () -> roleReports(before).size() >= 3);
        List<String> reports = roleReports(before);
        assertEquals(3, reports.size());
        assertTrue(reports.stream().allMatch(r -> r.contains("\"user\":{\"id\":\"" + uid + "\"")));
        assertTrue(reports.stream().anyMatch(r -> r.contains("\"r2\",\"server\":\"7\",\"level\":\"1\"")));
        assertTrue(reports.stream().anyMatch(r -> r.contains("\"r3\",\"server\":\"7\",\"level\":\"9\"")));
        assertTrue(reports.stream().noneMatch(r -> r.contains("r6")));
    }

    private List<String> roleReports(int from) {
        // Copies the log and keeps only entries after the count recorded before the messages were
        // sent, because the backend log also holds earlier tests' requests.
        List<String> log = new ArrayList<>(backend.log);
        return log.subList(from, log.size()).stream().filter(l -> l.startsWith("kds/v1/role/report"))
                .collect(Collectors.toList());
    }

    @Test
    public void eventReportReachesTrackers() {
        login();
        // fbPointName goes to Firebase and pointName to AppsFlyer; the wait passes only when both
        // trackers have logged their event.
        game("{\"key\":\"eventreport\",\"data\":{\"pointType\":\"ry\",\"pointName\":\"lv_up\",\"fbPointName\":\"fb_lv_up\","
                + "\"params\":{\"roleId\":\"r1\",\"roleLevel\":2}}}");
        waitFor("events", () -> new ArrayList<>(FirebaseAnalytics.events).stream().anyMatch(e -> e.startsWith("fb_lv_up"))
                && new ArrayList<>(AppsFlyerLib.events).stream().anyMatch(e -> e.startsWith("lv_up")));
    }

    @Test
    public void panelsAndPromptsFollowTheirSwitches() throws Exception {
        login();
        // The first platform_switch answer must have every panel switch turned off.
        JSONObject snapshot = sent("platform_switch").get(0).getJSONObject("data");
        assertFalse(snapshot.getBoolean("personalCenterSwitch") || snapshot.getBoolean("questSwitch")
                || snapshot.getBoolean("serviceSwitch") || snapshot.getBoolean("perfectInfoSwitch"));
        // The whole login must produce exactly 9 platform_switch answers.
        assertEquals(9, sent("platform_switch").size());
        int n = sent.size();
        // With all switches off, each of these keys is ignored: no new answer is sent and no
        // activity is started.
        for (String key : new String[]{"personal_center", "platform_questionnaire", "platform_sevice", "complete_info_gift",
                "openFbShare", "openDianzan", "openGooglePlayInappReview"}) {
            game("{\"key\":\"" + key + "\"}");
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(n, sent.size());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void openLinkOpensBrowser() {
        start();
        game("{\"key\":\"open_links\",\"data\":{\"url\":\"https://example.com/forum\"}}");
        // The link is opened with an ACTION_VIEW intent whose data is the given URL.
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/forum", intent.getDataString());
    }

    @Test
    public void checkWordAnswersKeyedBySource() throws Exception {
        start();
        game("{\"key\":\"check_word\",\"data\":{\"checkWord\":\"hello\"}}");
        // The answer comes synchronously. Besides sourceStr, it holds the checked word under a key
        // equal to the word itself, e.g. {"sourceStr":"hello","hello":"hello"}.
        JSONObject data = sent("check_word").get(0).getJSONObject("data");
        assertEquals("hello", data.getString("sourceStr"));
        assertEquals("hello", data.getString("hello"));
    }

    @Test
    public void cacheSaveUpdateAndClean() throws Exception {
        start();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Until a save exists, starting the game sends no memoryToGame.
        assertTrue("no save, no memoryToGame", sent("memoryToGame").isEmpty());
        File root = new File(UpdateProxy.rootPath);
        game("{\"key\":\"cache_setup\",\"data\":{\"version\":3}}");
        // cache_setup writes its data to cache_setup.json under UpdateProxy.rootPath.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(root, "cache_setup.json").toPath())).contains("\"version\":3"));
        // sendToSave is a separate channel from sendToNative. Its payload is written to
        // cache_data.json asynchronously, so the test waits until that file is non-empty.
        EgretNativeAndroid.current().deliver("sendToSave", "{\"slot\":1}");
        waitFor("save written", () -> new File(root, "cache_data.json").length() > 0);
        // the next run, a new process on the same files: the game gets its save back once
        GameSdkUtils.isSentMemory = false;
        start();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The @onState running message makes the shell send the saved payload back to the game
        // exactly once as memoryToGame, here with data {"slot":1}.
        EgretNativeAndroid.current().deliver("@onState", "{\"state\":\"running\"}");
        assertEquals(1, sent("memoryToGame").size());
        assertEquals(1, sent("memoryToGame").get(0).getJSONObject("data").getInt("slot"));
        sent.clear();
        // res_update with a version sends no answer.
        game("{\"key\":\"res_update\",\"data\":{\"version\":4}}");
        assertTrue(sent.isEmpty());
        // clean deletes the whole root directory and answers with clean set to "OK!".
        game("{\"key\":\"clean\"}");
        assertFalse(root.exists());
        assertEquals("OK!", sent("clean").get(0).getJSONObject("data").getString("clean"));
    }

    @Test
    public void playVideoShowsVideo() {
        start();
        // The video view is added to the activity once the main looper has run.
        game("{\"key\":\"play_video\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(act.findViewById(R.id.channel_video_view) instanceof VideoView);
    }

    @Test
    public void backKeyAsksThenExitsGame() {
        start();
        waitView("wy_base_fragment");
        // Back is delivered straight to onKeyDown. Confirming the dialog finishes the activity and
        // kills the process, which ShadowProcess records.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitView("wy_dialog_confirm_bt").performClick();
        assertTrue(act.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void permissionAnswerReachesSdkInit() {
        // Overrides the grant made in the base setup. Start then requests storage permission and
        // holds back the login dialog. Even a denied answer passed to onRequestPermissionsResult
        // lets init go on to show the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(view("wy_base_fragment"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        act.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        waitView("wy_base_fragment");
    }
}
