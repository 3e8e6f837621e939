/*
 * Holder for one game event's four point strings, passed with a RoleInfo to gameEventReport.
 * toString prints every field, including those with no getter, for logging.
 */
package com.dorratia.cdk;

public class EventInfo {
    private String pointType, pointName, pointValue, pointToken;

    public void setPointType(String pointType) { this.pointType = pointType; }
    public String getPointName() { return pointName; }
    public void setPointName(String pointName) { this.pointName = pointName; }
    public String getPointValue() { return pointValue; }
    public void setPointValue(String pointValue) { this.pointValue = pointValue; }
    public String getPointToken() { return pointToken; }

    @Override
    public String toString() {
        return "EventInfo{pointType=" + pointType + ", pointName=" + pointName + ", pointValue=" + pointValue
                + ", pointToken=" + pointToken + "}";
    }
}
