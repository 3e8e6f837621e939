// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper): reports a fixed OAID at once.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(true, () -> "a0000000-0000-4000-8000-000000000001");
        return 0;
    }
}
