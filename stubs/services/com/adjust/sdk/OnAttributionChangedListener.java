// Stand-in for Adjust OnAttributionChangedListener (com.adjust.sdk.OnAttributionChangedListener).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
