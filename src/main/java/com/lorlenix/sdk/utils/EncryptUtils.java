/*
 * Hashes text with MD5 over its UTF-8 bytes and returns 32 lowercase hex characters, and null
 * input gives "".
 */
package com.lorlenix.sdk.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 密码摘要：MD5(UTF-8) 小写hex，服务端用同一算法
 */
public class EncryptUtils {
    public static String encrypt(String text) {
        if (text == null) return "";
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros that BigInteger drops, so a digest starting with a
            // zero byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return text;
        }
    }
}
