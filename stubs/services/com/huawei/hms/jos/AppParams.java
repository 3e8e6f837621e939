// Stand-in for Huawei JOS AppParams (com.huawei.hms.jos.AppParams).
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    /**
     * Keeps neither argument, so the callback never runs, where HMS calls onExit on its own.
     */
    public AppParams(AccountAuthParams params, AntiAddictionCallback callback) {
    }
}
