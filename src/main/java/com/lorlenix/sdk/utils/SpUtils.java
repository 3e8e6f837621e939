/*
 * Wraps one private SharedPreferences store behind a lazily created singleton shared by the whole
 * process. It offers string, boolean and long reads with fixed defaults, and writes that are
 * applied asynchronously. The store is opened from AppHelper's application context on the first
 * getInstance call, so that context must already be set by then.
 */
package com.lorlenix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具
 */
public class SpUtils {
    private static final String SP_NAME = "wy_sdk_sp";
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SpUtils sInstance;
    private final SharedPreferences sp;

    private SpUtils() {
        sp = AppHelper.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance() {
        if (sInstance == null) {
            synchronized (SpUtils.class) {
                if (sInstance == null) sInstance = new SpUtils();
            }
        }
        return sInstance;
    }

    public String getString(String key) {
        // A key that was never written reads as an empty string rather than null.
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public long getLong(String key) {
        // A key that was never written reads as 0.
        return sp.getLong(key, 0L);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getString right after this call already sees the value.
        sp.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Longs are stored as longs and booleans as booleans. Any other value, e.g. the Integer 5, is
     * stored as the string "5" and must be read back with getString. A null value is passed on to
     * putString as null.
     */
    public void put(String key, Object value) {
        if (value instanceof Long) sp.edit().putLong(key, (Long) value).apply();
        else if (value instanceof Boolean) putBoolean(key, (Boolean) value);
        else putString(key, value == null ? null : String.valueOf(value));
    }
}
