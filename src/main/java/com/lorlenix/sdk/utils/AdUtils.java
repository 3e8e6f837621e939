/*
 * Gathers device, screen, system and app identifiers and sends report calls through HttpClient.
 * The device id is cached in SdkGlobals and SharedPreferences, and the OAID in SharedPreferences,
 * so values read later survive process restarts. All telephony lookups go through one selector
 * method that turns any failure into an empty string. Screen values come either from the real
 * display or from resource metrics. Each report posts JSON built by ApiRequestBuilder with a fresh
 * WyObserver.
 */
package com.lorlenix.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.base.SdkGlobals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 设备信息、屏幕与上报工具
 */
public class AdUtils {

    /**
     * Every lookup uses the application context from AppHelper rather than an Activity.
     */
    private static Context ctx() {
        return AppHelper.getAppContext();
    }

    /**
     * 设备id：首次生成后存入SP，之后不变
     */
    public static String getDeviceId() {
        // Lookup order is the in-memory SdkGlobals.deviceId, then the "wy_device_id" preference,
        // then ANDROID_ID, then a random UUID. A value taken from the system is saved at once, so
        // a UUID is only generated while the preference is empty.
        if (TextUtils.isEmpty(SdkGlobals.deviceId)) {
            String id = SpUtils.getInstance().getString("wy_device_id");
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(id)) id = UUID.randomUUID().toString();
                SpUtils.getInstance().putString("wy_device_id", id);
            }
            SdkGlobals.deviceId = id;
        }
        return SdkGlobals.deviceId;
    }

    public static String getAdid() {
        // Null is returned as "", never null.
        return SdkGlobals.googleAdid == null ? "" : SdkGlobals.googleAdid;
    }

    // ---------- IMEI / MEID（需 READ_PHONE_STATE，失败返回 ""） ----------

    private static String tel(int what, int slot) {
        // The value of what picks the call: 0 getDeviceId(), 1 getDeviceId(slot), 2 getImei(slot),
        // 3 getImei(), 4 getMeid(), any other value getMeid(slot). The slot is ignored for 0, 3
        // and 4.
        try {
            TelephonyManager tm = (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);
            String v;
            switch (what) {
                case 0: v = tm.getDeviceId(); break;
                case 1: v = tm.getDeviceId(slot); break;
                case 2: v = tm.getImei(slot); break;
                case 3: v = tm.getImei(); break;
                case 4: v = tm.getMeid(); break;
                default: v = tm.getMeid(slot); break;
            }
            return v == null ? "" : v;
        } catch (Throwable e) {
            // Catching Throwable covers a missing READ_PHONE_STATE permission (SecurityException),
            // a null TelephonyManager, and NoSuchMethodError where the running API level lacks the
            // chosen method.
            return "";
        }
    }

    public static String getImeiOrMeid() {
        return tel(0, 0);
    }

    /**
     * imei1 and imei2 come from getDeviceId(slot) for slots 0 and 1, and any value that cannot be
     * read is stored as "".
     */
    public static Map<String, String> getImeiMap() {
        Map<String, String> map = new HashMap<>();
        map.put("meid", getMeid());
        map.put("imei1", getSlotValue(0));
        map.put("imei2", getSlotValue(1));
        return map;
    }

    public static String getSlotValue(int slot) {
        return tel(1, slot);
    }

    public static String getImeiBySlot(int slot) {
        return tel(2, slot);
    }

    public static String getPrimaryImei() {
        return tel(3, 0);
    }

    public static String getSecondaryImei() {
        return getImeiBySlot(1);
    }

    public static String getMeid() {
        return tel(4, 0);
    }

    public static String getMeidBySlot(int slot) {
        return tel(5, slot);
    }

    // ---------- OAID ----------

    public static String getOaid() {
        // Only a non-empty OAID is stored, so getOaidCached keeps the last good value when a later
        // lookup comes back empty.
        String oaid = OaidHelper.getOaid();
        if (TextUtils.isEmpty(oaid)) return "";
        SpUtils.getInstance().putString("wy_oaid", oaid);
        return oaid;
    }

    /**
     * 上次取得的oaid（本次进程尚未回调时使用）
     */
    public static String getOaidCached() {
        return SpUtils.getInstance().getString("wy_oaid");
    }

    // ---------- 屏幕 ----------

    private static DisplayMetrics realMetrics() {
        // getRealMetrics includes system areas such as the navigation bar, so
        // getScreenWidth/Height can exceed getDisplayWidth/Height, which use the app's resource
        // metrics.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static int getScreenWidth() {
        return realMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return realMetrics().heightPixels;
    }

    public static int getDisplayWidth() {
        return ctx().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return ctx().getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity() {
        return ctx().getResources().getDisplayMetrics().density;
    }

    public static String getDpiX() {
        return String.valueOf(realMetrics().xdpi);
    }

    public static String getDpiY() {
        return String.valueOf(realMetrics().ydpi);
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static void hideNavigationBar(View decorView) {
        // OR-ing into the current flags keeps any flags already set on the decor view.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static void setImmersiveMode(View decorView) {
        // IMMERSIVE_STICKY lets bars revealed by a swipe hide again on their own. LAYOUT_STABLE
        // and LAYOUT_FULLSCREEN lay content out as if the bars were hidden.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    // ---------- 设备/系统 ----------

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getCpuArch() {
        // The first supported ABI is the preferred one, and an empty list gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static boolean isSimulator(Context context) {
        // Matches known emulator strings in the build fingerprint, hardware name and model.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK");
    }

    // ---------- 应用 ----------

    public static String getAppName() {
        return ctx().getApplicationInfo().loadLabel(ctx().getPackageManager()).toString();
    }

    private static List<String> packages(boolean system) {
        List<String> list = new ArrayList<>();
        for (PackageInfo pi : ctx().getPackageManager().getInstalledPackages(0)) {
            // A package with no applicationInfo counts as non-system, so it lands in getAppList.
            boolean sys = pi.applicationInfo != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (sys == system) list.add(pi.packageName);
        }
        return list;
    }

    public static List<String> getAppList() {
        return packages(false);
    }

    public static List<String> getSysList() {
        return packages(true);
    }

    // ---------- 上报 ----------

    private static WyObserver<ResponseBody> observer() {
        // A new observer is made for each report. Only onSubscribe is overridden here; the other
        // callbacks come from WyObserver.
        return new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
        };
    }

    /**
     * 上报应用打开/关闭时间(毫秒)，另一项传 ""
     */
    public static void recordSessionTime(String open, String close) {
        HttpClient.getInstance().reportSession(ApiRequestBuilder.getInstance().buildOpenCloseAppRequest(open, close), observer());
    }

    public static void reportInstallReferrer(String referrer, String clickTime, String installBeginTime,
                                             String clickTimeServer, String installBeginTimeServer,
                                             String installVersion, String instant) {
        HttpClient.getInstance().reportInstallReferrer(ApiRequestBuilder.getInstance().buildInstallReferrerRequest(referrer,
                clickTime, installBeginTime, clickTimeServer, installBeginTimeServer, installVersion, instant), observer());
    }

    /**
     * 广告展示上报
     */
    public static void reportAdView(String uid, String type, String count, String time, String remark) {
        HttpClient.getInstance().reportAdView(ApiRequestBuilder.getInstance().buildAdViewRequest(uid, type, count, time, remark), observer());
    }
}
