// Stand-in for AppsFlyer AFInAppEventType (com.appsflyer.AFInAppEventType).
package com.appsflyer;

public final class AFInAppEventType {
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
    public static final String LOGIN = "af_login";
}
