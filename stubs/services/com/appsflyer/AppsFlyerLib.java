// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): events are kept in memory and accepted at once.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.Device;

public class AppsFlyerLib {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String oaid;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        Device.post(listener::onSuccess);
    }

    /**
     * Records the event in the in-memory list instead of sending it, and always reports success.
     */
    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        events.add(name + " " + (values == null ? "{}" : new TreeMap<>(values)));
        Device.post(listener::onSuccess);
    }

    public String getAppsFlyerUID(Context context) {
        return "1700000000000-1000000000000000001";
    }

    public void setOaidData(String oaid) {
        this.oaid = oaid;
    }
}
