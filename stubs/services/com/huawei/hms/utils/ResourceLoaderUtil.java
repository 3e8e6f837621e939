// Stand-in for Huawei HMS ResourceLoaderUtil (com.huawei.hms.utils.ResourceLoaderUtil).
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    public static void setmContext(Context context) {
    }
}
