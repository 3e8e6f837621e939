// Stand-in for Facebook app events (com.facebook.appevents.AppEventsLogger): events are kept in memory.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

import standin.Device;

public class AppEventsLogger {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * The application id is ignored; every logger writes to the same shared list.
     */
    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger();
    }

    public void logEvent(String name, double value, Bundle params) {
        events.add(Device.text(name + " " + value, params));
    }

    public void logEvent(String name, Bundle params) {
        events.add(Device.text(name, params));
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        events.add(Device.text("fb_mobile_purchase " + amount + " " + currency, params));
    }
}
