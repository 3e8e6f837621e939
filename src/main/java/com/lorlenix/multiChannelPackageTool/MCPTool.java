/*
 * Returns the comment of the installed APK's zip file as channel info. When there is no comment,
 * or the file cannot be read, it returns defValue.
 */
package com.lorlenix.multiChannelPackageTool;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * 多渠道打包工具：渠道信息写在APK(zip)的注释里
 */
public class MCPTool {
    public static String readChannelInfo(Context context, String password, String defValue) {
        // try-with-resources closes the zip on every path, including the early returns.
        try (ZipFile apk = new ZipFile(context.getPackageCodePath())) {
            String comment = apk.getComment();
            return comment == null || comment.isEmpty() ? defValue : comment;
        } catch (Exception e) {
            return defValue;
        }
    }
}
