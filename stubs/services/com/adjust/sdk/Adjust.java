// Stand-in for the Adjust SDK (com.adjust.sdk.Adjust): events are kept in memory; onCreate reports a fixed adid
// through the attribution listener.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.Device;

public class Adjust {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, String> sessionParameters = Collections.synchronizedMap(new TreeMap<>());
    private static String adid;

    public static void onCreate(AdjustConfig config) {
        // The adid is fixed and set at once, while Adjust gets it from its server, so getAdid
        // returns it early.
        adid = "a0000000000000000000000000000001";
        OnAttributionChangedListener l = config.attributionListener;
        if (l != null) {
            AdjustAttribution attribution = new AdjustAttribution();
            attribution.adid = adid;
            Device.post(() -> l.onAttributionChanged(attribution));
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event.toString());
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sessionParameters.put(key, value);
    }

    public static String getAdid() {
        return adid;
    }
}
