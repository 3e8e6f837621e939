/*
 * Base64-encodes a string's UTF-8 bytes without line breaks, and turns null into an empty string.
 */
package com.lorlenix.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    /**
     * Base64(UTF-8)
     */
    public static String encode(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
