/*
 * Static pass-throughs to android.os.Build for model, SDK level, release string and manufacturer,
 * with no caching or formatting.
 */
package com.belsalia.frsjz2;

import android.os.Build;

class DeviceUtils {
    public static String getDeviceModel() { return Build.MODEL; }
    public static int getDeviceSDK() { return Build.VERSION.SDK_INT; }
    public static String getDeviceAndroidVersion() { return Build.VERSION.RELEASE; }
    public static String getDeviceManufacturer() { return Build.MANUFACTURER; }
}
