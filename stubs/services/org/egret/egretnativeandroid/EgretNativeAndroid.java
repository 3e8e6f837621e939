// Stand-in for the Egret Native runtime (org.egret.egretnativeandroid.EgretNativeAndroid): no engine. The start
// delivers the game's messages with deliver(name, message) and sees what the game is sent through sentListener.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import standin.Device;

public class EgretNativeAndroid {
    public static BiConsumer<String, String> sentListener;
    private static EgretNativeAndroid current;
    public final Config config = new Config();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final FrameLayout root;

    public EgretNativeAndroid(Context context) {
        root = new FrameLayout(context);
        current = this;
    }

    public static EgretNativeAndroid current() {
        return current;
    }

    public boolean checkGlEsVersion() {
        // Always true; the Egret runtime checks the device's OpenGL ES version.
        return true;
    }

    public boolean initialize(String gameUrl) {
        // Loads nothing from gameUrl; it only reports the starting and then running states through
        // @onState, if that interface is set by then.
        Device.post(() -> deliver("@onState", "{\"state\":\"starting\"}"));
        Device.post(() -> deliver("@onState", "{\"state\":\"running\"}"));
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    /**
     * pause, resume and exitGame do nothing, as there is no engine.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void exitGame() {
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        BiConsumer<String, String> l = sentListener;
        if (l != null) {
            // Goes to sentListener, not to the game's JavaScript as in Egret.
            l.accept(name, message);
        }
    }

    public boolean deliver(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }
}
