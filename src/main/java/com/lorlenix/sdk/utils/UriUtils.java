/*
 * Reads one query parameter from a Uri. It logs and swallows any exception, and maps both a
 * missing parameter and a failure to an empty string.
 */
package com.lorlenix.sdk.utils;

import android.net.Uri;

public class UriUtils {
    /**
     * 取不到时返回 ""，不返回 null
     */
    public static String getQueryParameter(Uri uri, String key) {
        String v = null;
        try {
            // Android throws UnsupportedOperationException here for a non-hierarchical Uri, and a
            // null uri throws NullPointerException; both are logged, not rethrown.
            v = uri.getQueryParameter(key);
        } catch (Exception e) {
            LogUtils.error("getQueryParameter error:" + e);
        }
        return v == null ? "" : v;
    }
}
