/*
 * Returns false for every field and class, so registering it leaves Gson's output unchanged.
 */
package com.lorlenix.sdk.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/** Excludes nothing beyond Gson's own defaults (transient, static, synthetic). */
public class GsonStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
