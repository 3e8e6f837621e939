// Stand-in for Huawei ID auth params (com.huawei.hms.support.hwid.request.HuaweiIdAuthParams).
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams();
}
