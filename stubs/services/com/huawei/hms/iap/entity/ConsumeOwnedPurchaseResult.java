// Stand-in for Huawei IAP ConsumeOwnedPurchaseResult (com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult).
package com.huawei.hms.iap.entity;

/**
 * Holds nothing, where HMS's result carries a return code and the consumed purchase data.
 */
public class ConsumeOwnedPurchaseResult {
}
