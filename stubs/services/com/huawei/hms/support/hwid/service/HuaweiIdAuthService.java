// Stand-in for the Huawei ID auth service (com.huawei.hms.support.hwid.service.HuaweiIdAuthService): the sign-in
// screen answers at once with the stand-in's Huawei ID.
package com.huawei.hms.support.hwid.service;

import android.app.Activity;
import android.content.Intent;

import standin.Device;

public class HuaweiIdAuthService {
    public Intent getSignInIntent() {
        // No user step: every sign-in succeeds at once with the same open id.
        return Device.screen("com.huawei.hms.account.SIGN_IN", started -> Device.result(Activity.RESULT_OK,
                new Intent().putExtra("hwOpenId", "hw-open-id-10001")));
    }
}
