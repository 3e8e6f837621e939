/*
 * The four optional features that getSwitchStat reports, one open call for each.
 */
package com.dorratia.cdk.inter;

public enum FunctionEventType {
    QUESTIONNAIRE, COMPLETE_INFO, CUSTOMER_SERVICE, USER_CENTER
}
