/*
 * getSwitchStat calls this once for each FunctionEventType, synchronously, with whether that
 * feature is available.
 */
package com.dorratia.cdk.inter;

public interface SwitchCallback {
    void open(FunctionEventType functionEventType, boolean stat);
}
