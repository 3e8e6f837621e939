/*
 * Validates UTF-8 using Java's signed bytes, where every continuation byte (0x80 to 0xBF) is at
 * most -65. ASCII is skipped in a fast loop. Then each lead byte picks a two-, three- or four-byte
 * branch, which checks its continuation bytes and rules out overlong forms and surrogates.
 */
package com.google.android.gms.internal.auth;

final class zzhc extends zzhb {
    /**
     * Checks the UTF-8 bytes in [index, limit): returns 0 when well-formed, -1 when malformed,
     * otherwise the state of a trailing incomplete sequence.
     */
    @Override
    final int zza(int state, byte[] bytes, int index, int limit) {
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        if (index >= limit) {
            return 0;
        }
        while (index < limit) {
            int next = index + 1;
            byte first = bytes[index];
            if (first < 0) {
                if (first < -32) {
                    if (next >= limit) {
                        // When the input ends right after a byte below -32 (0xE0), that byte
                        // itself is returned as the state.
                        return first;
                    }
                    if (first >= -62) {
                        index = next + 1;
                        if (bytes[next] > -65) {
                            return -1;
                        }
                        continue;
                    }
                    return -1;
                } else if (first < -16) {
                    if (next >= limit - 1) {
                        return zzhd.zzg(bytes, next, limit);
                    }
                    int third = next + 1;
                    byte second = bytes[next];
                    // After a 0xE0 lead the second byte must be at least 0xA0 (-96) to exclude
                    // overlong forms; after 0xED it must stay below 0xA0 to exclude surrogates.
                    if (second <= -65 && ((first != -32 || second >= -96) && (first != -19 || second < -96))) {
                        index = third + 1;
                        if (bytes[third] > -65) {
                            return -1;
                        }
                        continue;
                    }
                    return -1;
                } else if (next >= limit - 2) {
                    return zzhd.zzg(bytes, next, limit);
                } else {
                    int third = next + 1;
                    byte second = bytes[next];
                    // The lead's low nibble shifted to the top bits, plus second+112, must land in
                    // [0, 2^30). For 0xF0 that needs second >= 0x90, for 0xF4 it needs second <
                    // 0x90, and leads above 0xF4 always fail.
                    if (second <= -65 && (((first << 28) + (second + 112)) >> 30) == 0) {
                        int fourth = third + 1;
                        if (bytes[third] <= -65) {
                            next = fourth + 1;
                            if (bytes[fourth] > -65) {
                                return -1;
                            }
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                }
            }
            index = next;
        }
        return 0;
    }
}
