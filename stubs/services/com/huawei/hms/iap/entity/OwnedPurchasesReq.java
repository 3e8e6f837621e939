// Stand-in for Huawei IAP OwnedPurchasesReq (com.huawei.hms.iap.entity.OwnedPurchasesReq).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    /**
     * The price type is dropped, unlike HMS.
     */
    public void setPriceType(int priceType) {
    }
}
