/*
 * Reads and writes whole text files in a wysdkdata directory. On Android 10 (Q) and above the
 * directory is under the app's external files directory. Below that it is on the shared external
 * storage root, and access there is also gated by SdkGlobals.externalStorageEnabled. Both methods
 * require external storage to be mounted and the directory to exist or be creatable, and they
 * swallow every exception.
 */
package com.lorlenix.sdk.utils;

import android.os.Build;
import android.os.Environment;

import com.lorlenix.sdk.base.SdkGlobals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * desc：数据目录下的文件读写。
 */

public class FileStorage {
    public static final String EXTERNAL_DIR = Environment.getExternalStorageDirectory() + "/wysdkdata";
    /**
     * Evaluated when the class loads, so touching FileStorage before AppHelper.setAppContext
     * throws during class initialisation.
     */
    public static final String INTERNAL_DIR = AppHelper.getAppContext().getExternalFilesDir(null) + "/wysdkdata";

    public static void writeFile(String fileName, String content) {
        try {
            if (FileStorage.isExternalStorageMounted() && ensureDirExists()) {
                File file = null;
                if (isQOrAbove()) {
                    file = new File(INTERNAL_DIR, fileName);
                } else {
                    if (!SdkGlobals.externalStorageEnabled) return;
                    file = new File(EXTERNAL_DIR, fileName);
                }

                // Overwrites any existing file. Text is encoded with the platform default charset,
                // which readFile decodes with the same default.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(content.getBytes());
                }
            }
        } catch (Exception e) {

        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static boolean ensureDirExists() {
        File file;
        if (isQOrAbove()) {
            file = new File(INTERNAL_DIR);
        } else {
            file = new File(EXTERNAL_DIR);
        }

        if (!file.exists()) {
            // mkdir creates only the last path element, so it fails when the parent is missing.
            return file.mkdir();
        }
        return true;
    }

    public static String readFile(String fileName) {
        String content = "";
        try {
            if (FileStorage.isExternalStorageMounted() && ensureDirExists()) {
                File file = null;
                if (isQOrAbove()) {
                    file = new File(INTERNAL_DIR, fileName);
                } else {
                    if (!SdkGlobals.externalStorageEnabled) return "";
                    file = new File(EXTERNAL_DIR, fileName);
                }

                try (FileInputStream fis = new FileInputStream(file)) {
                    // The buffer is sized from available() and filled by a single read call. Any
                    // failure leaves content as the empty string.
                    byte[] buf = new byte[fis.available()];
                    fis.read(buf);
                    content = new String(buf);
                }
            }
        } catch (Exception e) {

        }

        return content;
    }

    public static boolean isQOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
