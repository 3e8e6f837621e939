// Stand-in for protobuf-lite's UTF-8 processor base inside play-services-auth (com.google.android.gms.internal.auth.zzhb).
package com.google.android.gms.internal.auth;

abstract class zzhb {
    abstract int zza(int state, byte[] bytes, int index, int limit);
}
