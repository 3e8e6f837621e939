// Stand-in for a signed-in Huawei ID (com.huawei.hms.support.hwid.result.AuthHuaweiId).
package com.huawei.hms.support.hwid.result;

/**
 * Empty: none of HMS's account fields, such as the open id.
 */
public class AuthHuaweiId {
}
