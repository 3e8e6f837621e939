// Stand-in for Huawei JOS AntiAddictionCallback (com.huawei.hms.jos.AntiAddictionCallback).
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
