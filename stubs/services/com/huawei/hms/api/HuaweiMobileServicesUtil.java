// Stand-in for Huawei HMS HuaweiMobileServicesUtil (com.huawei.hms.api); its presence tells the code HMS is there.
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    /**
     * Does nothing here, unlike HMS, which keeps the application.
     */
    public static void setApplication(Application application) {
    }
}
