// Stand-in for Huawei IAP OwnedPurchasesResult (com.huawei.hms.iap.entity.OwnedPurchasesResult).
package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * Lacks Huawei's continuation token and return code.
 */
public class OwnedPurchasesResult {
    private final List<String> data;
    private final List<String> signatures;

    public OwnedPurchasesResult(List<String> data, List<String> signatures) {
        this.data = data;
        this.signatures = signatures;
    }

    public List<String> getInAppPurchaseDataList() {
        return data;
    }

    public List<String> getInAppSignature() {
        return signatures;
    }
}
