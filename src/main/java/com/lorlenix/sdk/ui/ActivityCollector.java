/*
 * Keeps weak references to activities in the order they were added, so popups and push handlers
 * can find a live one without keeping it in memory. Every method synchronises on the singleton.
 */
package com.lorlenix.sdk.ui;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理（弱引用，不阻止回收）
 */
public class ActivityCollector {
    private static final ActivityCollector sInstance = new ActivityCollector();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityCollector getInstance() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * 最近加入且未结束的Activity
     */
    public synchronized Activity getTopActivity() {
        // Scans from the newest entry and drops cleared or finishing ones along the way, so the
        // list is pruned lazily.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) return a;
            activities.remove(i);
        }
        return null;
    }

    public synchronized void finishAll(Context context) {
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) a.finish();
        }
        // Clears every reference after finishing the live activities, including ones that were
        // already finishing.
        activities.clear();
    }
}
