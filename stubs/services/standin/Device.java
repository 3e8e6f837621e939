// Shared part of the service stand-ins (no vendor counterpart): runs their callbacks on the main looper and answers
// the sign-in and payment screens they open, so startActivityForResult comes back to onActivityResult under Robolectric.
package standin;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class Device {
    public interface Screen {
        Instrumentation.ActivityResult answer(Intent started);
    }

    private static final Map<String, Screen> screens = new HashMap<>();
    private static Instrumentation hooked;

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static Intent screen(String action, Screen screen) {
        screens.put(action, screen);
        try {
            Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            Instrumentation ins = (Instrumentation) thread.getClass().getMethod("getInstrumentation").invoke(thread);
            if (ins != hooked) {
                hooked = ins;
                ins.addMonitor(new Instrumentation.ActivityMonitor() {
                    @Override
                    public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                        Screen s = intent.getAction() == null ? null : screens.get(intent.getAction());
                        return s == null ? null : s.answer(intent);
                    }
                });
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return new Intent(action);
    }

    /** Whether a stand-in screen answers this intent. */
    public static boolean answers(Intent intent) {
        return intent.getAction() != null && screens.containsKey(intent.getAction());
    }

    public static Instrumentation.ActivityResult result(int resultCode, Intent data) {
        return new Instrumentation.ActivityResult(resultCode, data);
    }

    public static String text(String name, Bundle params) {
        Map<String, Object> m = new TreeMap<>();
        if (params != null) {
            for (String k : params.keySet()) {
                m.put(k, params.get(k));
            }
        }
        return name + " " + m;
    }
}
