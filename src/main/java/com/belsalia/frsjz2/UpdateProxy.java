package com.belsalia.frsjz2;

import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The game's local cache: settings and save data are kept as files under rootPath. */
class UpdateProxy {
    private static final String TAG = "[UpdateProxy]";
    /** The engine's preload directory; MainActivity sets it. */
    public static String rootPath;

    public static void cacheSetup(JSONObject data) {
        write("cache_setup.json", String.valueOf(data));
    }

    /** No resource server is known here, so the request is only logged. */
    public static void updateRes(JSONObject data) {
        Log.d(TAG, "updateRes: " + data);
    }

    public static void saveCacheData(String message) {
        write("cache_data.json", message);
    }

    private static synchronized void write(String name, String text) {
        File dir = new File(rootPath);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, name + ": " + e.getMessage());
        }
    }
}
