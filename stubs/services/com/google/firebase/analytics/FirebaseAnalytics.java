// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): events are kept in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Device;

public class FirebaseAnalytics {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Only records the event as sorted text in events; Firebase Analytics would send it for
        // upload.
        events.add(Device.text(name, params));
    }

    public Task<String> getAppInstanceId() {
        return new Task<>("firebase-app-instance-1", null);
    }
}
