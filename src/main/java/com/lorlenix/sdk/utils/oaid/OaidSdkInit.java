/*
 * Offers an init entry point that takes the Application; its body does no work.
 */
package com.lorlenix.sdk.utils.oaid;

import android.app.Application;

/**
 * 第二个OAID初始化入口；OaidHelper已通过MdidSdkHelper取得OAID，这里无需再做
 */
public class OaidSdkInit {
    public static void init(Application application) {
    }
}
