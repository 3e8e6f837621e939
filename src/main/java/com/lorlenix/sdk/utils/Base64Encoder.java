/*
 * Encodes a byte array as Base64 text using the standard 64-character alphabet. It turns each
 * three input bytes into four output characters, and pads one or two leftover bytes with "==" or
 * "=". A space is appended after every fifteenth full group.
 */
package com.lorlenix.sdk.utils;

/***
 * 这是将一串字节转换成base64的编码工具类实现
 */
public class Base64Encoder {

    /**
     * 定义转换字母数组
     */
    private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * 将字节数组转换成base64方法
     *
     * @param plain 需要转换的字节
     */
    public static String encode(byte[] plain) {
        int i = 0, len = plain.length;
        int b1, b2, b3, c1, c2, c3, c4;
        // The initial capacity of one and a half times the input only sizes the buffer, which
        // grows if the output is longer.
        StringBuffer rs = new StringBuffer(plain.length * 3 / 2);
        int currentLine = 0;
        for (; i <= len - 3; i += 3) {
            b1 = plain[i] & 0xFF;
            b2 = plain[i + 1] & 0xFF;
            b3 = plain[i + 2] & 0xFF;
            // Splits 24 bits into four 6-bit indexes, e.g. "Man" (0x4D 0x61 0x6E) gives 19, 22, 5,
            // 46, which is "TWFu".
            c1 = b1 >> 2;
            c2 = ((b1 & 0x3) << 4) | (b2 >> 4);
            c3 = ((b2 & 0xf) << 2) | (b3 >> 6);
            c4 = b3 & 0x3f;
            rs.append(ALPHABET[c1 & 0x3f]);
            rs.append(ALPHABET[c2 & 0x3f]);
            rs.append(ALPHABET[c3 & 0x3f]);
            rs.append(ALPHABET[c4 & 0x3f]);

            // insert a space after every 15 groups
            if (currentLine++ >= 14) {
                // The post-increment compares the old count, so the reset and space happen on the
                // fifteenth group, when the count read is 14.
                currentLine = 0;
                rs.append(" ");
            }
        }
        // If there are 1- or 2 characters left
        if (i <= len - 1) {
            // if there are 2 characters left
            if (i == len - 2) {
                b1 = plain[i] & 0xFF;
                b2 = plain[i + 1] & 0xFF;
                c1 = b1 >> 2;
                c2 = ((b1 & 0x3) << 4) | (b2 >> 4);
                c3 = ((b2 & 0xf) << 2) | (0 >> 6);

                rs.append(ALPHABET[c1 & 0x3f]);
                rs.append(ALPHABET[c2 & 0x3f]);
                rs.append(ALPHABET[c3 & 0x3f]);
                rs.append("=");
            }
            // ... only 1 character left
            else if (i == len - 1) {
                // The low two bits of the single byte fill the top of the second index, e.g. "M"
                // gives indexes 19 and 16, so "TQ==".
                b1 = plain[i] & 0xFF;
                c1 = b1 >> 2;
                c2 = (b1 & 0x3) << 4;

                rs.append(ALPHABET[c1 & 0x3f]);
                rs.append(ALPHABET[c2 & 0x3f]);
                rs.append("==");
            }
        }

        return rs.toString();
    }
}
