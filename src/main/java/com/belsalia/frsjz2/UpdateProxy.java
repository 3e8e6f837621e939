/*
 * Keeps the game's cache as UTF-8 text files under rootPath. cacheSetup and saveCacheData each
 * overwrite one fixed file name, readCacheData returns the saved data, and updateRes only logs.
 * Reads and writes are synchronized on the class, so a read never overlaps a write in progress.
 */
package com.belsalia.frsjz2;

import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** The game's local cache: settings and save data are kept as files under rootPath. */
class UpdateProxy {
    private static final String TAG = "[UpdateProxy]";
    /** The engine's preload directory; MainActivity sets it. */
    public static String rootPath;

    public static void cacheSetup(JSONObject data) {
        // String.valueOf turns a null data into the text "null" rather than throwing.
        write("cache_setup.json", String.valueOf(data));
    }

    /** No resource server is known here, so the request is only logged. */
    public static void updateRes(JSONObject data) {
        Log.d(TAG, "updateRes: " + data);
    }

    public static void saveCacheData(String message) {
        write("cache_data.json", message);
    }

    /** The save data that saveCacheData wrote, or null when there is none. */
    public static synchronized String readCacheData() {
        // rootPath must already be set by MainActivity.onCreate; the file name is resolved against
        // it.
        File file = new File(rootPath, "cache_data.json");
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : null;
        } catch (IOException e) {
            Log.e(TAG, "cache_data.json: " + e.getMessage());
            return null;
        }
    }

    private static synchronized void write(String name, String text) {
        File dir = new File(rootPath);
        // mkdirs creates the directory on the first write, and its result is ignored. If the
        // directory still cannot be used, the FileOutputStream constructor throws, and that is
        // only logged.
        dir.mkdirs();
        // FileOutputStream without append truncates the file, so each write replaces the whole
        // previous content.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, name + ": " + e.getMessage());
        }
    }
}
