/*
 * Checks whether a package is installed by asking the PackageManager for its info, and treats
 * NameNotFoundException as not installed.
 */
package com.lorlenix.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class AppInstallUtils {
    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
