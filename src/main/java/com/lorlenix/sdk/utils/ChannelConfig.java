/*
 * Holds channel identifiers for the app package, read once when the lazily created singleton is
 * built. Campaign, version, package and SDK-version values come first from the channel info string
 * read by MCPTool, or by WyMcpTool when that is empty. If that lookup yields the configured
 * default, they come from a properties file in assets instead; country and base URL come only from
 * that assets file. Key names, the default, the file name and separators all come from string
 * resources through AppHelper, so AppHelper.setAppContext must run before the first getInstance
 * call.
 */
package com.lorlenix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lorlenix.multiChannelPackageTool.MCPTool;

import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Properties;

/*
 * 渠道信息配置类
 */
public class ChannelConfig {

    private String campaignId;                               // 下载渠道（cps）
    private String countryId;                                // 国家码（cps）
    private String packageId;                                // 包体ID（cps）
    private String versionId;                                   // 版本ID（cps）
    private String sdkVersionConfig;                         // SDK版本配置（cps）
    private String baseUrl;                                  // SDK域名配置(cps)
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile ChannelConfig instance;

    private ChannelConfig() {
        initConfig();
    }

    public static ChannelConfig getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances.
            synchronized (ChannelConfig.class) {
                if (instance == null) {
                    instance = new ChannelConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化默认配置信息
     */
    private void initConfig() {

        campaignId = findChannelValue(AppHelper.getString2(AppHelper.getResourceId("wy_key_campaign_id", "string")),
                AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")));
        // The assets file is consulted only when the channel lookup returned the default string,
        // so a channel value wins even if the file also has the key.
        if (campaignId.equals(AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")))) {
            if (hasChannelInfoFile()) {
                campaignId = readChannelProperty(AppHelper.getString2(AppHelper.getResourceId("wy_key_campaign_id", "string")),
                        AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")));
            }
        }

        // 版本Id
        versionId = findChannelValue(AppHelper.getString2(AppHelper.getResourceId("wy_key_version_id", "string")),
                AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")));
        if (versionId.equals(AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")))) {
            if (hasChannelInfoFile()) {
                versionId = readChannelProperty(AppHelper.getString2(AppHelper.getResourceId("wy_key_version_id", "string")),
                        AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")));
            }
        }

        // 包体id
        packageId = findChannelValue(AppHelper.getString2(AppHelper.getResourceId("wy_key_package_id", "string")),
                AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")));
        if (packageId.equals(AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")))) {
            if (hasChannelInfoFile()) {
                packageId = readChannelProperty(AppHelper.getString2(AppHelper.getResourceId("wy_key_package_id", "string")),
                        AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")));
            }
        }
        // SDK版本配置
        sdkVersionConfig = findChannelValue(AppHelper.getString2(AppHelper.getResourceId("wy_key_sdk_version", "string")),
                AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")));
        if (sdkVersionConfig.equals(AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")))) {
            if (hasChannelInfoFile()) {
                sdkVersionConfig = readChannelProperty(AppHelper.getString2(AppHelper.getResourceId("wy_key_sdk_version", "string")),
                        AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")));
            }
        }

        // Country and base URL have no channel-string source, so without the assets file they stay
        // null rather than the default value.
        if (hasChannelInfoFile()) {
            countryId = readChannelProperty(AppHelper.getString2(AppHelper.getResourceId("wy_key_country_id", "string")),
                    AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")));
        }

        if (hasChannelInfoFile()) {
            baseUrl = readChannelProperty(AppHelper.getString2(AppHelper.getResourceId("wy_key_base_url", "string")),
                    AppHelper.getString2(AppHelper.getResourceId("wy_config_default_value", "string")));
        }
    }

    /**
     * 判断 assets 中是否存在渠道信息描述文件
     **/
    private boolean hasChannelInfoFile() {
        boolean result = false;
        String channelInfoFileName = AppHelper.getString2(AppHelper.getResourceId("wy_key_channel_info_file_name", "string"));
        try {
            // Lists only the top level of assets, so the channel file must sit at the root. A
            // listing failure counts as no file.
            String[] fileList = AppHelper.getAppContext().getAssets().list("");
            for (String fileName : fileList) {
                if (channelInfoFileName.equals(fileName)) {
                    result = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getHwOaid() {
        return SpUtils.getInstance().getString("AppConfig.hwOaid");
    }

    /**
     * 获取平台应用的版本号
     */
    public String getVersionCode() {
        String versionCode = "";
        try {
            PackageInfo pi = AppHelper.getAppContext().getPackageManager().getPackageInfo(AppHelper.getAppContext().getPackageName(), 0);
            // versionCode is an int turned into text. An empty string means the package lookup
            // failed.
            versionCode = pi.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取平台应用的版本名称
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = AppHelper.getAppContext().getPackageManager().getPackageInfo(AppHelper.getAppContext().getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取SDK版本
     */
    public String getSdkVersion() {
        return AppHelper.SDK_VERSION;
    }

    /**
     * 获取SDK版本配置
     */
    public String getSdkVersionConfig() {
        return sdkVersionConfig;
    }

    /**
     * 获取渠道域名配置
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 获取游戏id（初始化时保存的appId）
     */
    public String getGameId() {
        return SpUtils.getInstance().getString("WY_APP_ID");
    }

    /**
     * 获取下载渠道
     */
    public String getCampaignId() {
        return campaignId;
    }

    /**
     * 获取国家码
     */
    public String getCountryId() {
        return countryId;
    }

    /**
     * 获取包体id
     */
    public String getPackageId() {
        return packageId;
    }

    /**
     * 获取版本id
     */
    public String getVersionId() {
        return versionId;
    }


    /**
     * 获取mac地址
     */
    public String getMacAddress() {
        String mac;
        try {
            // getByName or getHardwareAddress can yield null, which throws here and sends control
            // to the WifiManager fallback below.
            byte[] macBytes = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder builder = new StringBuilder();
            for (byte b : macBytes) {
                // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A 0xFF
                // give "0A:FF:", and the last colon is then removed.
                String hex = String.format("%02X:", b);
                builder.append(hex);
            }

            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            mac = builder.toString();
        } catch (Exception e) {
            WifiManager wifiMan = (WifiManager) AppHelper.getAppContext().getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            // This preset value stays as the result when the WifiManager or its connection info is
            // null and the lookup below throws.
            mac = "02:00:00:00:00:00";
            try {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
            } catch (NullPointerException ignored) {

            }
        }
        return mac;
    }

    private String readChannelProperty(String key, String defValue) {
        String res = "";
        try {
            Properties p = new Properties();
            String channelInfoFileName = AppHelper.getString2(AppHelper.getResourceId("wy_key_channel_info_file_name", "string"));
            try (InputStream in = AppHelper.getAppContext().getAssets().open(channelInfoFileName)) {
                p.load(in);
            }
            // getProperty returns null for a missing key, which the finally block turns into
            // defValue just like an empty value.
            res = p.getProperty(key);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally also discards any exception raised in the try block, so every
            // failure ends in defValue.
            if (TextUtils.isEmpty(res)) {
                return defValue;
            }

            return res;
        }
    }

    private String findChannelValue(String channelKey, String defValue) {
        String info = MCPTool.readChannelInfo(AppHelper.getAppContext(), null, "");
        if (TextUtils.isEmpty(info)) {
            info = WyMcpTool.readChannelInfo(AppHelper.getAppContext(), null, "");
        }

        // split treats the separator resource as a regular expression.
        String[] channelList = info.split(AppHelper.getString2(AppHelper.getResourceId("wy_channel_info_separator", "string")));
        for (String channel : channelList) {
            // Takes the first segment that contains the key anywhere, not only as a whole name,
            // and returns the text after that segment's first separator. If there is no separator,
            // indexOf gives -1, so the whole segment is returned.
            if (channel.contains(channelKey)) {
                return channel.substring(channel.indexOf(AppHelper.getString2(AppHelper.getResourceId("wy_separator", "string"))) + 1);
            }
        }
        return defValue;
    }
}
