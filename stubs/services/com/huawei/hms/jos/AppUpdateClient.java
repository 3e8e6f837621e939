// Stand-in for the Huawei app update client (com.huawei.hms.jos.AppUpdateClient): never finds an update.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import standin.Device;

public class AppUpdateClient {
    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        // Always answers that there is no update, where HMS asks the store.
        Device.post(() -> callback.onUpdateInfo(new Intent().putExtra("status", 3)));
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
    }
}
