/*
 * Obtains the device OAID through MdidSdkHelper and keeps it in a static field shared by all
 * instances. initOaid registers this object as the identifier listener through InitSdk, logs the
 * return code, then starts OaidSdkInit. The SDK later calls OnSupport, whose OAID goes to the
 * callback that stores it and forwards a non-empty value to FusionSdk. getOaid returns the empty
 * string until a value has arrived.
 */
package com.lorlenix.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.lorlenix.sdk.fusion.FusionSdk;
import com.lorlenix.sdk.utils.oaid.OaidSdkInit;

public class OaidHelper implements IIdentifierListener {
    private final OaidCallback oaidCallback = new OaidCallback() {
        @Override
        public void onOaidResult(String oaid) {
            LogUtils.log("oaid: " + oaid);
            if (!TextUtils.isEmpty(oaid)) {
                OaidHelper.oaid = oaid;
                FusionSdk.getInstance().setOaid(OaidHelper.oaid);
            } else {
                OaidHelper.oaid = "";
            }
        }
    };
    private static String oaid = "";

    private int initOaidSdk(Context context) {
        int ret = 0;

        try {
            // A NullPointerException from InitSdk is logged and reported as return value 0.
            ret = MdidSdkHelper.InitSdk(context, true, this);
        } catch (NullPointerException e) {
            LogUtils.log("oaid init error:" + e);
        }

        return ret;
    }

    public void initOaid(final Application context) {
        // 仅在 API 级别高于 21 时初始化
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Runs only on API 22 and above, because the check is strictly greater than LOLLIPOP
            // (21).
            logInitResult(context);
            try {
                OaidSdkInit.init(context);
            } catch (Exception e) {
                LogUtils.log("第三方oaid初始化异常：" + e);
            }
        }
    }

    public interface OaidCallback {
        void onOaidResult(String oaid);
    }

    public static String getOaid() {
        return oaid;
    }

    public void logInitResult(Context context) {
        LogUtils.logDebug("oaid return value: " + initOaidSdk(context));
    }

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        // A null supplier leaves the stored OAID unchanged.
        if (idSupplier == null) {
            return;
        }

        String oaid = idSupplier.getOAID();

        if (oaidCallback != null) {
            oaidCallback.onOaidResult(oaid);
        }
    }
}
