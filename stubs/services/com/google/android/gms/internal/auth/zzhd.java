// Stand-in for protobuf-lite's UTF-8 helpers inside play-services-auth (com.google.android.gms.internal.auth.zzhd):
// the state of a trailing incomplete UTF-8 sequence whose lead byte is bytes[index - 1].
package com.google.android.gms.internal.auth;

final class zzhd {
    static int zzg(byte[] bytes, int index, int limit) {
        int b1 = bytes[index - 1];
        switch (limit - index) {
            case 0:
                return b1 > -12 ? -1 : b1;
            case 1: {
                int b2 = bytes[index];
                return (b1 > -12 || b2 > -65) ? -1 : b1 ^ (b2 << 8);
            }
            case 2: {
                int b2 = bytes[index];
                int b3 = bytes[index + 1];
                return (b1 > -12 || b2 > -65 || b3 > -65) ? -1 : b1 ^ (b2 << 8) ^ (b3 << 16);
            }
            default:
                throw new AssertionError();
        }
    }
}
