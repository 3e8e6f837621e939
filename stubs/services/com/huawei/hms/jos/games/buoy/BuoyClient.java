// Stand-in for the Huawei Games buoy (com.huawei.hms.jos.games.buoy.BuoyClient): no float window.
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    /**
     * Shows nothing, unlike HMS's floating buoy.
     */
    public void showFloatWindow() {
    }

    public void hideFloatWindow() {
    }
}
