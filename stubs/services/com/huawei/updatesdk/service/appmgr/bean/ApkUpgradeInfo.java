// Stand-in for Huawei update SDK ApkUpgradeInfo (com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
