/*
 * Checks push delivery end to end: the backend's login answer carries a subscribe action, so the
 * launch's guest login connects to PushBroker and subscribes the user's topics, and messages
 * published to that uid change the game screen. start() sets the action, records how many broker
 * events exist, launches MainActivity and polls until a login request appears and a per-user
 * subscribe is seen, taking the uid from its topic. Every helper reads only broker events after
 * mark, so those of earlier tests are ignored. stop() logs out, removes the login view and
 * destroys the activity so the next test starts with no session.
 */
package com.lorlenix.sdk.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DialogFragment;
import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belsalia.frsjz2.MainActivity;
import com.lorlenix.sdk.AppTestCase;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.utils.AppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.PushBroker;

/** Push: the start logs a guest in with the "subscribe" action, the backend publishes, the game screen shows it. */
public class PushJobsTest extends AppTestCase {
    private ActivityController<MainActivity> app;
    private String uid;
    private int mark;

    @Before
    public void start() {
        // Every login answer from now on asks the client to subscribe.
        backend.loginActions = "[{\"type\":\"subscribe\",\"force\":\"0\"}]";
        // The log size before launch limits the search to requests this launch made.
        int requests = backend.log.size();
        mark = PushBroker.get().events.size();
        // channel init -> SDK init -> the channel's login, which logs a new guest in
        app = Robolectric.buildActivity(MainActivity.class).setup();
        // The trailing space in the prefix keeps longer paths that begin the same way from
        // matching.
        waitFor("login request", () -> new ArrayList<>(backend.log).subList(requests, backend.log.size()).stream()
                .anyMatch(l -> l.startsWith("kds/v1/user/login ")));
        waitFor("subscribed", () -> subscribed() != null);
        uid = subscribed();
    }

    @After
    public void stop() {
        WySDK.logout();
        WyMiddle.removeLoginView();
        app.pause().stop().destroy();
    }

    /**
     * Returns the uid from the first event since mark of the form subscribe wy_ digits wy/user/
     * digits, taking what follows the last slash, or null when none has arrived.
     */
    private String subscribed() {
        for (String e : events()) {
            if (e.matches("subscribe wy_\\d+ wy/user/\\d+")) return e.substring(e.lastIndexOf('/') + 1);
        }
        return null;
    }

    private List<String> events() {
        List<String> all = PushBroker.get().events;
        // Copies the slice after mark while holding the list's lock, so callers search a snapshot
        // that no add can change under them.
        synchronized (all) {
            return new ArrayList<>(all.subList(mark, all.size()));
        }
    }

    private int count(String event) {
        return Collections.frequency(events(), event);
    }

    private <T extends View> T view(String idName) {
        return app.get().findViewById(AppHelper.getResourceId(idName, "id"));
    }

    /**
     * Publishes raw text to the current uid; it need not be valid JSON.
     */
    private void push(String json) {
        PushBroker.get().publish(uid, json);
    }

    private TextView marquee(String text) {
        // frames only as the test's clock moves, so the scrolling band stays up while we look
        ShadowChoreographer.setPaused(true);
        push("{\"type\":\"marquee\",\"content\":\"" + text + "\",\"textColor\":\"#ffffff\",\"bgColor\":\"#80000000\"}");
        // Waits until the band exists and shows exactly this text, since an earlier marquee may
        // still be on screen.
        waitFor("marquee " + text, () -> view("push_marquee_text") != null
                && text.equals(((TextView) view("push_marquee_text")).getText().toString()));
        return view("push_marquee_text");
    }

    @Test
    public void loginWithSubscribeActionConnectsAndSubscribesTheUsersTopics() {
        // The backend subscribe request carries the uid, and the broker saw a connect as client
        // wy_ plus uid and a subscribe to the broadcast topic.
        assertTrue(backend.log.stream().anyMatch(l -> l.startsWith("kds/v1/subscribe ") && l.contains("\"id\":\"" + uid + "\"")));
        assertTrue(events().contains("connect wy_" + uid));
        assertTrue(events().contains("subscribe wy_" + uid + " wy/all"));
    }

    @Test
    public void marqueeMessageShowsItsTextOverTheGame() {
        TextView text = marquee("Server maintenance at 22:00");
        assertEquals(View.VISIBLE, ((View) text.getParent()).getVisibility());
        // 0xffffffff is opaque white, matching the textColor sent in the message.
        assertEquals(0xffffffff, text.getCurrentTextColor());
    }

    @Test
    public void popupMessageOpensTheWebPopupAndCloseRemovesIt() {
        String page = backend.baseUrl() + "notice";
        push("{\"type\":\"popup\",\"url\":\"wy://popup?url=" + Uri.encode(page) + "&width=300&height=200&close_button=1\"}");
        waitFor("popup", () -> view("push_popup_web") != null);
        WebView web = view("push_popup_web");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view("push_popup_close").getVisibility());
        // A second popup message with action=close removes the web view.
        push("{\"type\":\"popup\",\"url\":\"wy://popup?action=close\"}");
        waitFor("popup closed", () -> view("push_popup_web") == null);
    }

    @Test
    public void popupDialogMessageOpensTheDialog() {
        String page = backend.baseUrl() + "gift";
        // urlParameter is appended to the page as its query string, giving page?from=push.
        push("{\"type\":\"popup_dialog\",\"url\":\"" + page + "\",\"urlParameter\":\"from=push\",\"width\":300,\"height\":200,\"isShowCloseBt\":true}");
        waitFor("dialog", () -> app.get().getFragmentManager().findFragmentByTag("popup_dialog") != null);
        DialogFragment dialog = (DialogFragment) app.get().getFragmentManager().findFragmentByTag("popup_dialog");
        // The fragment is found before its dialog exists or shows, so showing is polled
        // separately.
        waitFor("dialog shown", () -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        WebView web = dialog.getDialog().findViewById(AppHelper.getResourceId("push_dialog_web", "id"));
        assertEquals(page + "?from=push", shadowOf(web).getLastLoadedUrl());
        push("{\"type\":\"popup_dialog\",\"action\":\"close\"}");
        waitFor("dialog closed", () -> app.get().getFragmentManager().findFragmentByTag("popup_dialog") == null);
    }

    @Test
    public void redDotMessageMarksTheFloatBall() {
        waitFor("float ball", () -> view("wy_center_icon_iv") != null);
        // The dot may appear on either side, so neither view may be visible before the message and
        // either one counts after it.
        assertFalse(view("wy_read_left_view").getVisibility() == View.VISIBLE || view("wy_read_right_view").getVisibility() == View.VISIBLE);
        push("{\"type\":\"red_dot\",\"mode\":\"show\",\"url\":\"" + backend.baseUrl() + "center\"}");
        waitFor("red dot", () -> view("wy_read_left_view").getVisibility() == View.VISIBLE
                || view("wy_read_right_view").getVisibility() == View.VISIBLE);
    }

    @Test
    public void backgroundUnsubscribesAndForegroundResubscribes() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.get().getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Reporting the app's own process as cached makes the stop count as going to the
        // background.
        shadowOf((ActivityManager) app.get().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        app.pause().stop();
        waitFor("unsubscribed", () -> events().contains("unsubscribe wy_" + uid + " wy/user/" + uid));
        app.restart().start().resume();
        // A count of 2 means the launch's subscribe plus the one after resume, both since mark.
        waitFor("resubscribed", () -> count("subscribe wy_" + uid + " wy/user/" + uid) == 2);
        // A marquee arriving after resume shows the new subscription delivers.
        marquee("welcome back");
    }

    @Test
    public void switchAndLogoutDisconnect() {
        WySDK.switchAccount();
        waitFor("switch disconnects", () -> count("disconnect wy_" + uid) == 1);
        // mark moves past the switch so subscribed() and count see only what the new login causes.
        mark = PushBroker.get().events.size();
        String[] got = new String[1];
        WySDK.login(app.get(), "1", "", "", "", new CallBackListener<WyUserInfo>() {
            public void onSuccess(WyUserInfo r) {
                got[0] = r.getUid();
            }

            public void onFail(String msg) {
            }
        });
        // The new login must succeed and be the uid the broker subscribed.
        waitFor("login again", () -> got[0] != null && got[0].equals(subscribed()));
        uid = got[0];
        WySDK.logout();
        // count only sees events since the moved mark, so 1 means this logout's disconnect.
        waitFor("logout disconnects", () -> count("disconnect wy_" + uid) == 1);
    }

    @Test
    public void badMessagesAreDropped() {
        push("not json");
        push("{\"type\":\"fireworks\",\"content\":\"x\"}");
        push("{\"content\":\"no type\"}");
        // A marquee shown after three bad messages proves they were dropped without breaking
        // delivery, and a single connect shows no reconnect took place.
        marquee("still here");
        assertNull(view("push_popup_web"));
        assertEquals(1, count("connect wy_" + uid));
    }
}
