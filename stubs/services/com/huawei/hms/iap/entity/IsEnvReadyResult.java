// Stand-in for Huawei IAP IsEnvReadyResult (com.huawei.hms.iap.entity.IsEnvReadyResult): always ready.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    public int getReturnCode() {
        return 0;
    }
}
