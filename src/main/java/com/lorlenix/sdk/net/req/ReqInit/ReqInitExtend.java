/*
 * Carries device details for an init request: hardware and OS data, display metrics, locale,
 * network, location and several device and advertising identifiers. Every value is a String with a
 * plain setter and getter and no parsing, so numbers such as cpu_core or dpi_x and flags such as
 * simulator keep whatever format the caller wrote. toString does not simply mirror the stored
 * data. It is a diagnostic dump that reads some values from SdkGlobals and AdUtils at call time
 * instead of from the fields.
 */
package com.lorlenix.sdk.net.req.ReqInit;

import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.utils.AdUtils;

public class ReqInitExtend {

    /**
     * Stored for the request. toString prints imei, imei2 and meid but not meid2.
     */
    private String imei;//移动设备国际识别码

    private String imei2;

    private String meid;

    private String meid2;

    private String name;//运营商名

    private String brand;//品牌

    private String model;//机型

    private String osv;//系统版本

    private String os;

    private String mac;

    private String screen;

    private String cpu_core;

    private String cpu_arch;

    private String version;

    private String product;

    /**
     * toString does not print this field. It prints AdUtils.getOaid() and getOaidCached() read at call
     * time instead.
     */
    private String oaid;

    /**
     * Not printed by toString.
     */
    private String vaid;

    /**
     * toString prints this field and also the separate SdkGlobals.googleAdid as g_adid.
     */
    private String adid;

    /**
     * Not printed by toString, unlike adid and adjid.
     */
    private String afid;

    /**
     * toString prints this value under the key adjust_adid.
     */
    private String adjid;

    private String hardware;

    private String network;//网络类型 4G、3G、2G、WIFI

    private String scale;//缩放比例

    /**
     * Kept apart from dpi_y and from screen. toString prints screen but neither dpi value.
     */
    private String dpi_x;//分辨率

    private String dpi_y;//分辨率

    private String landscape;//横竖屏

    private String lang;//设备语言

    /**
     * A String rather than a boolean, so the caller decides which text means true.
     */
    private String simulator;//是否模拟器

    private String phone;

    /**
     * Not printed. The devicesId entry in toString comes from SdkGlobals.deviceId, not from this
     * field.
     */
    private String udid;

    private String wifi;

    /**
     * Latitude and longitude are separate strings, and toString leaves both out.
     */
    private String latitude;

    private String longitude;

    private String vendor;

    public String getAdid() {
        return adid;
    }

    public String getAdjid() {
        return adjid;
    }

    public String getAfid() {
        return afid;
    }

    public String getBrand() {
        return brand;
    }

    public String getCpu_arch() {
        return cpu_arch;
    }

    public String getCpu_core() {
        return cpu_core;
    }

    public String getDpi_x() {
        return dpi_x;
    }

    public String getDpi_y() {
        return dpi_y;
    }

    public String getHardware() {
        return hardware;
    }

    public String getImei() {
        return imei;
    }

    public String getImei2() {
        return imei2;
    }

    public String getLandscape() {
        return landscape;
    }

    public String getLang() {
        return lang;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMac() {
        return mac;
    }

    public String getMeid() {
        return meid;
    }

    public String getMeid2() {
        return meid2;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getNetwork() {
        return network;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOs() {
        return os;
    }

    public String getOsv() {
        return osv;
    }

    public String getPhone() {
        return phone;
    }

    public String getProduct() {
        return product;
    }

    public String getScale() {
        return scale;
    }

    public String getScreen() {
        return screen;
    }

    public String getSimulator() {
        return simulator;
    }

    public String getUdid() {
        return udid;
    }

    public String getVaid() {
        return vaid;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }

    public String getWifi() {
        return wifi;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setAdjid(String adjid) {
        this.adjid = adjid;
    }

    public void setAfid(String afid) {
        this.afid = afid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCpu_arch(String cpu_arch) {
        this.cpu_arch = cpu_arch;
    }

    public void setCpu_core(String cpu_core) {
        this.cpu_core = cpu_core;
    }

    public void setDpi_x(String dpi_x) {
        this.dpi_x = dpi_x;
    }

    public void setDpi_y(String dpi_y) {
        this.dpi_y = dpi_y;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public void setMeid2(String meid2) {
        this.meid2 = meid2;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setSimulator(String simulator) {
        this.simulator = simulator;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    /**
     * The output mixes this object's fields with global values read at call time
     * (SdkGlobals.deviceId, googleAdid, AdUtils oaid). It can differ from what the object holds.
     * It holds device identifiers, so take care where it is logged. Fields such as mac, phone,
     * meid2, location and network are left out. Entries are separated by a blank line.
     */
    @Override
    public String toString() {
        // Each value is joined with +, so a null prints as the text null. For example, with imei
        // unset and SdkGlobals.googleAdid set to abc, the dump contains imei='null' and
        // g_adid='abc'. Only the entries written here appear, so brand, os, version, product,
        // vendor, lang, udid, vaid and afid are left out as well.
        return "devicesId='" + SdkGlobals.deviceId + '\'' + "\n\n imei='" + imei + '\'' + "\n\n imei2='" + imei2 + '\'' + "\n\n meid='" + meid + '\'' + "\n\n adid='" + adid + '\'' + "\n\n g_adid='" + SdkGlobals.googleAdid + '\'' + "\n\n adjust_adid='" + adjid + '\'' + "\n\n oaid='" + AdUtils.getOaid() + '\'' + "\n\n oaid2='"
                + AdUtils.getOaidCached() + '\'' + "\n\n model='" + model + '\'' + "\n\n screen='" + screen
                + '\'' + "\n\n hardware='" + hardware + '\'' + "\n\n cpu_core='" + cpu_core
                + '\'' + "\n\n cpu_arch='" + cpu_arch + '\'' + "\n\n osv='" + osv;
    }

}
