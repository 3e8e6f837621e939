/*
 * Holds one Handler on the main looper and runs tasks on the UI thread: inline when already there,
 * otherwise posted.
 */
package com.lorlenix.sdk.ui.loading;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return sHandler;
    }

    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else sHandler.post(r);
    }
}
