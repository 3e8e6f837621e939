// Stand-in for Adjust AdjustEvent (com.adjust.sdk.AdjustEvent).
package com.adjust.sdk;

import java.util.Map;
import java.util.TreeMap;

public class AdjustEvent {
    private final String token;
    private final Map<String, String> parameters = new TreeMap<>();
    private String revenue = "";
    private String orderId;

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void addCallbackParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setRevenue(double amount, String currency) {
        // Kept as text only; Adjust sends amount and currency with the event.
        revenue = " " + amount + " " + currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return token + revenue + (orderId == null ? "" : " order " + orderId) + " " + parameters;
    }
}
