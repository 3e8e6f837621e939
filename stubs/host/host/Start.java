// Stands in for the phone and the game's script: runs MainActivity under Robolectric with the backend stand-in, reads
// commands from standard input and prints every message the native side sends the game.
package host;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsalia.frsjz2.MainActivity;
import com.lorlenix.sdk.base.SdkGlobals;

import backend.Backend;
import backend.PushBroker;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Device;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final String EOF = "\u0000eof";
    private Activity activity;
    private long clock = System.currentTimeMillis();
    private int toasts;
    /** The app's own activities that the start launched for it, newest last. */
    private final List<Launched> launched = new ArrayList<>();

    private record Launched(ActivityController<? extends Activity> controller, Activity starter, ShadowActivity.IntentForResult started) {
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Start.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(18080);
        // every login asks the SDK to connect to the push server
        backend.loginActions = "[{\"type\":\"subscribe\",\"force\":\"0\"}]";
        PushBroker.get();
        // frames follow the clock, so animations run in real time
        ShadowChoreographer.setPaused(true);
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.put(line);
            } catch (Exception ignored) {
            }
            input.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every message the native side sends the game.
        EgretNativeAndroid.sentListener = (name, message) -> System.out.println(name + " " + message);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("ready: a JSON line is sent on sendToNative; tap|type|back|screen|shot|push|wait|quit");
        try {
            while (true) {
                settle();
                String line = null;
                while (line == null && !killed()) {
                    line = input.poll(20, TimeUnit.MILLISECONDS);
                    step();
                }
                if (killed() || EOF.equals(line) || "quit".equals(line.trim())) break;
                try {
                    command(line.trim());
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
            }
        } finally {
            backend.stop();
            PushBroker.stop();
        }
        System.out.println(killed() ? "process ended by the app" : "bye");
    }

    private void command(String line) throws Exception {
        String[] words = line.split(" ", 3);
        if (line.isEmpty()) {
            return;
        } else if (line.startsWith("{")) {
            if (!EgretNativeAndroid.current().deliver("sendToNative", line)) System.out.println("sendToNative not registered");
        } else if (words[0].equals("tap") && words.length > 1) {
            View view = find(words[1]);
            if (view != null && !view.isEnabled()) System.out.println(words[1] + " is disabled");
            else if (view != null && view.hasOnClickListeners()) view.performClick();
            else if (view != null) press(view);
        } else if (words[0].equals("type") && words.length > 1) {
            View view = find(words[1]);
            if (view instanceof TextView) ((TextView) view).setText(words.length > 2 ? words[2] : "");
            else if (view != null) System.out.println(words[1] + " is not a text field");
        } else if (words[0].equals("back")) {
            List<View> roots = windows();
            View root = roots.get(roots.size() - 1);
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (words[0].equals("screen")) {
            for (View root : windows()) {
                System.out.println("window " + root.getClass().getSimpleName() + " " + root.getWidth() + "x" + root.getHeight());
                dump(root, "  ");
            }
        } else if (words[0].equals("shot") && words.length > 1) {
            shot(words[1]);
        } else if (words[0].equals("push") && words.length > 1) {
            if (SdkGlobals.uid.isEmpty()) System.out.println("nobody is logged in");
            else PushBroker.get().publish(SdkGlobals.uid, line.substring(5).trim());
            // the message comes back through the MQTT client's own threads
            run(1000);
        } else if (words[0].equals("wait") && words.length > 1) {
            run(Long.parseLong(words[1]));
        } else {
            System.out.println("unknown: " + line);
        }
    }

    /** Runs the main looper, its clock following real time. */
    private void step() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Math.max(0, now - clock), TimeUnit.MILLISECONDS);
        clock = now;
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            launch(started);
        }
        // a finished activity hands its result back to the one that started it
        for (int i = launched.size() - 1; i >= 0; i--) {
            Launched entry = launched.get(i);
            Activity shown = entry.controller().get();
            if (!shown.isFinishing()) continue;
            launched.remove(i);
            if (entry.started().requestCode >= 0) {
                shadowOf(entry.starter()).receiveResult(entry.started().intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
            }
            entry.controller().pause().stop().destroy();
        }
    }

    /** Plays Android's part for an intent the app started: runs the app's own activity, or says which other app it opens. */
    private void launch(ShadowActivity.IntentForResult started) {
        Intent intent = started.intent;
        ComponentName component = intent.getComponent();
        if (component != null && component.getPackageName().equals(activity.getPackageName())) {
            Activity starter = launched.isEmpty() ? activity : launched.get(launched.size() - 1).controller().get();
            try {
                Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                launched.add(new Launched(Robolectric.buildActivity(type, intent).setup(), starter, started));
            } catch (ClassNotFoundException e) {
                System.out.println("no activity " + component.getClassName());
            }
        } else if (!Device.answers(intent)) {
            System.out.println("opens " + intent.getAction() + " " + (intent.getData() != null ? intent.getData() : intent.getExtras()));
        }
    }

    /** Touches the view's centre as a finger would: down, then up. */
    private void press(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the app run for the given time. */
    private void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!killed() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            step();
        }
    }

    /** Lets the app work until the main looper and the network have been quiet for 300 ms (at most 15 s). */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000, quietSince = System.currentTimeMillis();
        while (!killed() && System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
            Thread.sleep(10);
            step();
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            if (busyNetwork() || (next != 0 && next - android.os.SystemClock.uptimeMillis() < 500)) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private static boolean busyNetwork() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            if ((name.startsWith("OkHttp http") || name.startsWith("Rx")) && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
            // the push client connecting or subscribing
            if (name.equals("wy-mqtt") && Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().startsWith("org.eclipse.paho"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean killed() {
        return ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    /** The root views of the shown windows, bottom first. */
    private static List<View> windows() {
        List<View> shown = new ArrayList<>();
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        for (View root : ReflectionHelpers.<List<View>>getField(global, "mViews")) {
            if (root.getVisibility() == View.VISIBLE && root.getWindowVisibility() == View.VISIBLE) shown.add(root);
        }
        return shown;
    }

    private View find(String idName) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = find(roots.get(i), idName);
            if (view != null) return view;
        }
        System.out.println("no visible view " + idName);
        return null;
    }

    private View find(View view, String idName) {
        if (!view.isShown()) return null;
        if (idName.equals(idName(view))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), idName);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void dump(View view, String indent) {
        if (!view.isShown()) return;
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (id != null || (text != null && !text.isEmpty()) || view.hasOnClickListeners()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null ? " \"" + text.replace("\n", "\\n") + "\"" : "") + (view.hasOnClickListeners() ? " [tap]" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** Draws the shown windows over one another, each centred on the activity's window. */
    private void shot(String file) throws Exception {
        View base = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : windows()) {
            int save = canvas.save();
            canvas.translate((base.getWidth() - root.getWidth()) / 2f, (base.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
