// Stand-in for the Huawei ID auth manager (com.huawei.hms.support.hwid.HuaweiIdAuthManager).
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        // The params are ignored; HMS sign-in uses them to choose scopes.
        return new HuaweiIdAuthService();
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra("hwOpenId")) {
            return new Task<>(null, new ApiException(new Status(2012)));
        }
        return new Task<>(new AuthHuaweiId(), null);
    }
}
