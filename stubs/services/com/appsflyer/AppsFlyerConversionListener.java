// Stand-in for AppsFlyer AppsFlyerConversionListener (com.appsflyer.AppsFlyerConversionListener).
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
