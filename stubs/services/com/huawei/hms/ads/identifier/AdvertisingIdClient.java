// Stand-in for the Huawei ads identifier client (com.huawei.hms.ads.identifier.AdvertisingIdClient): a fixed OAID.
package com.huawei.hms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static final class Info {
        public String getId() {
            // A fixed id; HMS reads the device's OAID instead.
            return "b0000000-0000-4000-8000-000000000001";
        }
    }
}
