/*
 * Reads a channel string stored as a ZIP entry inside the running app's own APK, which is opened
 * from the package code path. The entry is copied fully into memory in 1 KB reads and decoded as
 * UTF-8. The given default is returned when the entry is absent, when it is empty after trimming,
 * or when anything throws.
 */
package com.lorlenix.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道信息写在APK的 META-INF/wy_channel 文件里
 */
public class WyMcpTool {
    public static String readChannelInfo(Context context, String password, String defValue) {
        try (ZipFile apk = new ZipFile(context.getPackageCodePath())) {
            ZipEntry entry = apk.getEntry("META-INF/wy_channel");
            if (entry == null) return defValue;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = apk.getInputStream(entry)) {
                byte[] buf = new byte[1024];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            String info = out.toString("UTF-8").trim();
            // Whitespace-only content, e.g. " \n", trims to empty and counts the same as a missing
            // entry.
            return info.isEmpty() ? defValue : info;
        } catch (Exception e) {
            return defValue;
        }
    }
}
