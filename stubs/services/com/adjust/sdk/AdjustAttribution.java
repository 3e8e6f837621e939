// Stand-in for Adjust AdjustAttribution (com.adjust.sdk.AdjustAttribution).
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;
}
