// Stand-in for AppsFlyer AppsFlyerRequestListener (com.appsflyer.attribution.AppsFlyerRequestListener).
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
