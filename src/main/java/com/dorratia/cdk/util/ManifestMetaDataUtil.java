/*
 * Reads one application meta-data entry from the manifest and returns it as a string, or an empty
 * string when there is nothing to return.
 */
package com.dorratia.cdk.util;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class ManifestMetaDataUtil {

    /** Returns "" when the key is absent. get() rather than getString(): an all-digit value is stored as a number. */
    public static String getMetaDataInApplicaiton(Application application, String key) {
        try {
            Bundle metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // String.valueOf renders any stored type, so an Integer 12345 becomes "12345" and a
            // Boolean becomes "true". A null bundle or an absent key falls through to "".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; the method then returns "" like an absent key.
            Log.e("[ManifestMetaDataUtil]", "meta-data " + key + ": " + e.getMessage());
        }
        return "";
    }
}
