/*
 * Drives the SDK's third-party logins, sharing, rewarded ads, order checks, analytics reports and
 * activity-result routing from a freshly launched game activity under Robolectric. Before each
 * test, start() clears the recorded analytics event lists and the backend request log, resets the
 * session uid, launches MainActivity and idles the main looper until init and a guest login are
 * done. Calls go out through WySDK with a Cb that records the first success or failure, and await
 * polls that Cb. Results are checked against the backend log through lastLogin and sent, against
 * the recorded event lists, and against intents the activity started. later() sleeps past the
 * SDK's tap guard before calls that would otherwise count as repeats.
 */
package com.lorlenix.sdk.fusion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.belsalia.frsjz2.MainActivity;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlenix.sdk.AppTestCase;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.FbUserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.ui.JsBridge;
import com.lorlenix.sdk.user.login.LoginViewDialogFrame;
import com.lorlenix.sdk.utils.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Third-party logins, share, ads, analytics and device ids, from the app's start. */
public class FusionJobsTest extends AppTestCase {
    /**
     * Records the outcome of one SDK callback; done() turns true once either side is set, so a
     * success delivered with a null value leaves done() false and await keeps waiting.
     */
    static class Cb<T> implements CallBackListener<T> {
        T ok;
        String fail;

        public void onSuccess(T t) {
            ok = t;
        }

        public void onFail(String m) {
            fail = m;
        }

        boolean done() {
            return ok != null || fail != null;
        }
    }

    private ActivityController<MainActivity> app;
    private Activity act;
    private String guest;

    @Before
    public void start() {
        // The four event lists are reached through the library classes, so they are static and
        // outlive each test; clearing them and the backend log means assertions only see what this
        // launch produced.
        for (List<String> l : List.of(Adjust.events, AppsFlyerLib.events, FirebaseAnalytics.events, AppEventsLogger.events)) l.clear();
        backend.log.clear();
        // as in a fresh process: no session yet, no login view up
        SdkGlobals.uid = "";
        LoginViewDialogFrame.sIsShowing = false;
        app = Robolectric.buildActivity(MainActivity.class).setup();
        act = app.get();
        // the guest page counts 3 s down before it enters the game
        waitFor("init and the start's guest login", () -> {
            // Each poll advances the looper clock by 200 ms, so the guest page's 3 s countdown
            // passes after about 15 polls; init state 2 together with a non-empty uid is taken as
            // both init and the guest login being done.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return WyMiddle.getInitState() == 2 && !SdkGlobals.uid.isEmpty();
        });
        // Kept as the guest uid that later logins are expected to reproduce.
        guest = SdkGlobals.uid;
    }

    /**
     * Polls until the callback answers, fails the test with the SDK's message when onFail was
     * called, and otherwise returns the success value.
     */
    private static <T> T await(String what, Cb<T> cb) {
        waitFor(what, cb::done);
        assertNull(what + " failed: " + cb.fail, cb.fail);
        return cb.ok;
    }

    /**
     * Logs in by type code with empty area, account and code; the tests use 1 for auto, 2
     * facebook, 3 token, 6 google, 7 huawei and 8 vk, while 9 is rejected.
     */
    private Cb<WyUserInfo> login(String type) {
        Cb<WyUserInfo> cb = new Cb<>();
        WySDK.login(act, type, "", "", "", cb);
        return cb;
    }

    /** The player deletes the account and logs in again: the first login page, then a tap on one of its buttons. */
    private Cb<WyUserInfo> loginPageTap(String button) {
        WySDK.accountRemove(guest);
        Cb<WyUserInfo> cb = new Cb<>();
        WySDK.login(act, cb);
        // The page appears asynchronously, so the button is polled for until view finds it shown,
        // and only then clicked.
        waitFor("login page", () -> view(button) != null);
        view(button).performClick();
        return cb;
    }

    /**
     * Resolves the id by resource name and searches every window root from the newest down, so a
     * dialog on top wins over the activity behind it; only views that are shown count. The root
     * list is read by reflection from the private mViews field of WindowManagerGlobal.
     */
    private static View view(String idName) {
        int id = AppHelper.getResourceId(idName, "id");
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /**
     * Scans a copy of the backend log from the end and returns the most recent login request line,
     * or an empty string when there is none.
     */
    private static String lastLogin() {
        List<String> log = new ArrayList<>(backend.log);
        for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).startsWith("kds/v1/user/login")) return log.get(i);
        return "";
    }

    /**
     * True when any logged request starts with the path and contains the text anywhere in the
     * line, body included.
     */
    private static boolean sent(String path, String text) {
        return new ArrayList<>(backend.log).stream().anyMatch(l -> l.startsWith(path) && l.contains(text));
    }

    /** Past the SDK's one-second guard against repeated taps. */
    private static void later() {
        try {
            // Sleeps in real time, 50 ms beyond one second.
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private Intent started() {
        // Idles the main looper so posted activity starts run, then pops the next started intent,
        // or null when none is left.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void googleLoginFromLoginPageAndByCode() {
        Cb<WyUserInfo> page = loginPageTap("wy_google_iv");
        // The Google button starts GoogleLoginActivity; building that activity from the captured
        // intent runs the sign-in that answers the page's callback.
        Robolectric.buildActivity(GoogleLoginActivity.class, started()).setup();
        String uid = await("google login from the login page", page).getUid();
        // The backend login body must name the google platform and carry an id token.
        assertTrue(lastLogin(), lastLogin().contains("\"platform\":\"google\"") && lastLogin().contains("google-id-token-"));
        Cb<WyUserInfo> code = login("6");
        Robolectric.buildActivity(GoogleLoginActivity.class, started()).setup();
        assertEquals(uid, await("google login by type 6", code).getUid());
        // the sign-in screen stays open while its activity is recreated: one sign-in, one login
        while (started() != null) ;
        Cb<WyUserInfo> turned = login("6");
        // recreate() tears the sign-in activity down and builds it again; exactly one
        // GOOGLE_SIGN_IN intent must follow and then none, and the login still resolves to the
        // same uid.
        Robolectric.buildActivity(GoogleLoginActivity.class, started()).setup().recreate();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started().getAction());
        assertNull("a second sign-in screen", started());
        assertEquals(uid, await("google login across a recreation", turned).getUid());
    }

    @Test
    public void huaweiLoginAfterHmsInit() {
        WyUserInfo first = await("first huawei login", login("7"));
        assertTrue(lastLogin(), lastLogin().contains("\"platform\":\"huawei\"") && lastLogin().contains("hw-player-10001"));
        assertEquals("hw-player-10001", WySDK.getHwUserId());
        assertEquals(first.getUid(), await("second huawei login", login("7")).getUid());
        // Clearing sdkInitialized by reflection makes the next type 7 login find HMS not ready; it
        // must still resolve to the first uid once init completes.
        ReflectionHelpers.setField(HuaweiFusion.getInstance(), "sdkInitialized", false);
        assertEquals(first.getUid(), await("huawei login that waits for the HMS init", login("7")).getUid());
    }

    @Test
    public void vkLoginFromLoginPageAndByCode() {
        WyUserInfo page = await("vk login from the login page", loginPageTap("wy_vk_iv"));
        assertTrue(lastLogin(), lastLogin().contains("\"platform\":\"vk\"") && lastLogin().contains("\"id\":\"1000001\""));
        assertEquals("10001", WySDK.getVkUserInfo().getId());
        assertEquals(page.getUid(), await("vk login by type 8", login("8")).getUid());
    }

    @Test
    public void autoAndTokenLogin() {
        // Type 1 with the stored guest logs that same uid in again and sends the guest id inside
        // the user object of the body.
        assertEquals(guest, await("auto login", login("1")).getUid());
        assertTrue(lastLogin(), lastLogin().contains("\"user\":{\"id\":\"" + guest + "\""));
        assertEquals(guest, await("token login", login("3")).getUid());
        Cb<WyUserInfo> bad = login("9");
        // Type 9 fails synchronously: fail is read straight away without await, so a delayed
        // answer would leave it null here.
        assertTrue(bad.fail, bad.fail.contains("loginType is error"));
    }

    @Test
    public void phoneCodeLogin() {
        // Waits out the tap guard so this request is not taken for a repeat of the start's calls.
        later();
        Cb<String> sms = new Cb<>();
        WySDK.getVerificationCode("13812345678", "CN", sms);
        assertEquals(AppHelper.getString2(AppHelper.getResourceId("wy_sms_code_send", "string")), await("sms code", sms));
        Cb<WyUserInfo> cb = new Cb<>();
        // backend.smsCode gives the code issued for that number, so the login presents a valid
        // code; a new uid is expected because the phone account is not the guest.
        WySDK.login(act, "5", "CN", "13812345678", backend.smsCode("13812345678"), cb);
        assertNotEquals(guest, await("phone login", cb).getUid());
        assertTrue(lastLogin(), lastLogin().contains("\"mobile\":\"13812345678\""));
    }

    @Test
    public void facebookBindBoundAccountAndFacebookLogin() {
        Cb<FbUserInfo> bind = new Cb<>();
        WySDK.fbBind(act, bind);
        assertEquals("100000000000001", await("facebook bind", bind).getUid());
        assertTrue(sent("kds/v1/user/bind_facebook", "\"id\":\"" + guest + "\""));
        // With the Facebook token still active, an auto login returns fb_bind 1 and the bound
        // Facebook uid.
        WyUserInfo withToken = await("bound account, facebook token active", login("1"));
        assertEquals("1", withToken.getFb_bind());
        assertEquals("100000000000001", withToken.getFb_uid());
        // After logout the auto login must obtain a fresh Facebook token, yet still resolve to the
        // guest uid with the binding kept.
        WySDK.logout();
        WyUserInfo noToken = await("bound account, facebook login again", login("1"));
        assertEquals(guest, noToken.getUid());
        assertEquals("1", noToken.getFb_bind());
        assertTrue(noToken.getFb_token().startsWith("fb-token-"));
        assertEquals(guest, await("facebook login by type 2", login("2")).getUid());
        assertTrue(lastLogin(), lastLogin().contains("\"platform\":\"facebook\"") && lastLogin().contains("\"id\":\"100000000000001\""));
        // Cleared so lastLogin below can only match the request made from the login page.
        backend.log.clear();
        assertEquals(guest, await("facebook login from the login page", loginPageTap("wy_facebook_iv")).getUid());
        assertTrue(lastLogin(), lastLogin().contains("\"platform\":\"facebook\""));
        WySDK.logout();
        Cb<FbUserInfo> noSession = new Cb<>();
        WySDK.fbBind(act, noSession);
        // Without a session the bind fails at once with the please-login-first text, read without
        // await.
        assertEquals(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")), noSession.fail);
    }

    @Test
    public void facebookShareInviteAndPage() throws Exception {
        String shared = AppHelper.getString2(AppHelper.getResourceId("wy_fb_share_success", "string"));
        Cb<String> link = new Cb<>();
        WySDK.facebookShare(act, "https://game.example/share", link);
        assertEquals(shared, await("link share", link));
        Cb<String> prize = new Cb<>();
        WySDK.facebookShare(act, "https://game.example/share", "Come and play", prize);
        assertEquals(shared, await("link share with text", prize));
        File png = new File(act.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Cb<String> photo = new Cb<>();
        // JsBridge.facebookShare reports through the static share listener rather than a
        // parameter, so the Cb is installed there first.
        WySDK.sCallBackListenerFbShare = photo;
        new JsBridge(act).facebookShare("", png.getPath(), "My hero");
        assertEquals(shared, await("photo share from the user centre page", photo));
        Cb<String> invite = new Cb<>();
        WySDK.facebookInvite(act, invite);
        assertEquals(shared, await("friend invite", invite));
        WySDK.facebookPage(act);
        // Without a URL argument, facebookPage opens SdkGlobals.facebookPageUrl as the started
        // intent's data.
        assertEquals(SdkGlobals.facebookPageUrl, started().getData().toString());
        WySDK.logout();
        Cb<String> noSession = new Cb<>();
        WySDK.facebookShare(act, "https://game.example/share", noSession);
        assertEquals(AppHelper.getString2(AppHelper.getResourceId("wy_please_login_first", "string")), noSession.fail);
    }

    @Test
    public void systemShareAndSmsComposer() {
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.versionCode = 3002850;
        // Registers the Facebook app package so sendSystem with platform 0 targets it and
        // facebookPage can hand URLs to it.
        shadowOf(act.getPackageManager()).installPackage(fb);
        WySDK.sendSystem(act, "0", "Join me");
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("Join me", share.getStringExtra(Intent.EXTRA_TEXT));
        WySDK.facebookPage(act, "https://facebook.com/game");
        // With that app installed, the page URL is wrapped into the app's facewebmodal scheme
        // instead of being opened as given.
        assertEquals("fb://facewebmodal/f?href=https://facebook.com/game", started().getData().toString());
        WySDK.sendSms(act, "+8613812345678", "Code 42");
        Intent sms = started();
        assertEquals("smsto:+8613812345678", sms.getData().toString());
        assertEquals("Code 42", sms.getStringExtra("sms_body"));
        // Platform 9 is unknown: no intent starts and a toast asks the user to check that the
        // client is installed.
        WySDK.sendSystem(act, "9", "unknown platform");
        assertNull(started());
        assertEquals(AppHelper.getString2(AppHelper.getResourceId("wy_check_client_install", "string")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardedAds() {
        String reward = AppHelper.getString2(AppHelper.getResourceId("wy_ad_success", "string"));
        // Type 0 sets up AdMob with a unit id and type 1 sets up Audience Network; later() follows
        // each setup because ad calls within one second are refused.
        WySDK.adsInit("0", "ca-app-pub-0000000000000000/0000000001");
        later();
        Cb<String> admob = new Cb<>();
        WySDK.wyShowAds(act, guest, "0", "0", "USD", "100", admob);
        assertEquals(reward, await("admob reward", admob));
        later();
        Cb<String> noActivity = new Cb<>();
        // A null activity falls back to the activity the SDK kept, so the reward still arrives.
        WySDK.wyShowAds(null, guest, "0", "0", "USD", "100", noActivity);
        assertEquals(reward, await("admob reward over the stored activity", noActivity));
        WySDK.adsInit("1", "unused");
        later();
        Cb<String> fan = new Cb<>();
        WySDK.wyShowAds(act, guest, "1", "0", "USD", "100", fan);
        assertEquals(reward, await("audience network reward", fan));
        assertTrue(Adjust.events.toString(), Adjust.events.toString().contains("adj_uid"));
        later();
        Cb<String> bad = new Cb<>();
        // A value of 7 in the fourth argument fails at once with the ad-failure text, read without
        // await.
        WySDK.wyShowAds(act, guest, "0", "7", "USD", "100", bad);
        assertEquals(AppHelper.getString2(AppHelper.getResourceId("wy_ad_fail", "string")), bad.fail);
        WySDK.adView(guest, "1", "placement-1", "0", "level-end");
        // The ad-view report goes out in the background, so the log is polled until it shows the
        // placement.
        waitFor("ad view report", () -> sent("kds/v1/report/ad_view", "placement-1"));
    }

    @Test
    public void orderChecksAnswerEachCaller() {
        Cb<String> first = new Cb<>(), second = new Cb<>();
        // Two checks run together with different tokens; each failure message echoes its own
        // token, showing each reply reached its own caller and neither was overwritten.
        FusionLoginManager.getInstance().checkOrder("com.belsalia.frsjz2", "", "tok-1", "gem60", "GPA.1", "0", false, guest, "", "", "", first);
        FusionLoginManager.getInstance().checkOrder("com.belsalia.frsjz2", "", "tok-2", "gem60", "GPA.2", "0", false, guest, "", "", "", second);
        waitFor("both replies", () -> first.done() && second.done());
        assertEquals("tok-1", first.fail);
        assertEquals("tok-2", second.fail);
    }

    @Test
    public void analyticsDeviceIdsAndPushToken() {
        // Device ids and the install referrer are reported in the background after launch, so the
        // log is polled for all three.
        waitFor("ids reported", () -> sent("kds/v1/report/id", "a0000000000000000000000000000001")
                && sent("kds/v1/report/id", "firebase-app-instance-1") && sent("kds/v1/report/install_referrer", "organic"));
        assertTrue(Adjust.events.toString(), Adjust.events.toString().contains("adj_launch") && Adjust.events.toString().contains("adj_register"));
        assertTrue(FirebaseAnalytics.events.toString(), FirebaseAnalytics.events.toString().contains("sign_up") && FirebaseAnalytics.events.toString().contains("login {uid=" + guest));
        assertTrue(AppsFlyerLib.events.toString(), AppsFlyerLib.events.toString().contains(guest));
        assertTrue(AppEventsLogger.events.toString(), AppEventsLogger.events.toString().contains("fb_mobile_complete_registration"));
        // The first request of the launch is init, which carries the oaid and the afid.
        String init = backend.log.get(0);
        assertTrue(init, init.contains("\"oaid\":\"a0000000-0000-4000-8000-000000000001\"") && init.contains("\"afid\":\"1700000000000-1000000000000000001\""));
        assertEquals("a0000000-0000-4000-8000-000000000001", WySDK.getWyOaid());
        waitFor("huawei oaid", () -> WySDK.getHwOaid().equals("b0000000-0000-4000-8000-000000000001"));
        later();
        WyPayInfo pay = new WyPayInfo();
        pay.setUid(guest);
        pay.setCpBillNo("cp-1");
        pay.setOrderAmount("6");
        pay.setItem("60 gems");
        pay.setItemId("gem60");
        pay.setServerId("1");
        pay.setServerName("S1");
        WySDK.pay(act, pay, new Cb<>());
        // The events are checked straight after pay returns, so they are recorded during the call
        // itself.
        assertTrue(AppsFlyerLib.events.toString(), AppsFlyerLib.events.toString().contains("af_add_to_cart"));
        assertTrue(FirebaseAnalytics.events.toString(), FirebaseAnalytics.events.toString().contains("fb_user"));
        // logEvent takes one event name per library in the order Adjust, Facebook, Firebase,
        // AppsFlyer, followed by a value.
        WySDK.logEvent("adj_custom", "fb_custom", "fire_custom", "af_custom", "9.99");
        assertTrue(Adjust.events.toString().contains("adj_custom") && AppEventsLogger.events.toString().contains("fb_custom")
                && FirebaseAnalytics.events.toString().contains("fire_custom") && AppsFlyerLib.events.toString().contains("af_custom"));
        assertTrue(ShadowLog.getLogsForTag("WySDK").stream().anyMatch(l -> l.msg.equals("firebase token:fcm-token-1")));
        // A freshly created service instance receives a new token and must log it under the WySDK
        // tag.
        Robolectric.buildService(WyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-2");
        assertTrue(ShadowLog.getLogsForTag("WySDK").stream().anyMatch(l -> l.msg.equals("firebase onNewToken:fcm-token-2")));
    }

    @Test
    public void lifecycleAndActivityResultRouting() {
        // Runs a background and foreground cycle and a focus change so the lifecycle hooks run
        // before the activity is destroyed.
        app.pause().stop().restart().start().resume();
        app.get().onWindowFocusChanged(true);
        WySDK.adsInit("1", "unused");
        app.pause().stop().destroy();
        later();
        Cb<String> ad = new Cb<>();
        // After destroy an Audience Network ad must fail rather than show.
        WySDK.wyShowAds(act, guest, "1", "0", "USD", "0", ad);
        waitFor("ad after destroy", ad::done);
        assertEquals(AppHelper.getString2(AppHelper.getResourceId("wy_ad_fail", "string")), ad.fail);
        Cb<WyUserInfo> vk = new Cb<>();
        WySDK.sCallBackListenerLoginInfo = vk;
        // Request code 282 with a cancelled result and null data is routed to the VK login
        // listener, which must fail with data is null.
        ReflectionHelpers.callInstanceMethod(act, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 282),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_CANCELED), ReflectionHelpers.ClassParameter.from(Intent.class, null));
        assertTrue(vk.fail, vk.fail.contains("data is null"));
    }
}
