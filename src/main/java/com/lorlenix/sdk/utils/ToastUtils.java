/*
 * Shows toasts from any thread by posting each one to the main thread through MainHandler, always
 * built with the application context. Every short variant funnels into show, and showLong differs
 * only by passing LENGTH_LONG.
 */
package com.lorlenix.sdk.utils;

import android.widget.Toast;

import com.lorlenix.sdk.ui.loading.MainHandler;

/**
 * Toast工具，可在子线程调用
 */
public class ToastUtils {

    private static void toast(final String msg, final int duration) {
        // Both the Toast's creation and its show happen inside the posted Runnable, so neither
        // runs on the caller's thread.
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppHelper.getAppContext(), msg, duration).show();
            }
        });
    }

    public static void show(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(String msg) {
        show(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showMessage(String msg) {
        show(msg);
    }

    public static void showError(String msg) {
        show(msg);
    }

    public static void showLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }
}
