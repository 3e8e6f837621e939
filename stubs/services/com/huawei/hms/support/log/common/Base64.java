// Stand-in for Huawei HMS Base64 (com.huawei.hms.support.log.common.Base64).
package com.huawei.hms.support.log.common;

public final class Base64 {
    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
