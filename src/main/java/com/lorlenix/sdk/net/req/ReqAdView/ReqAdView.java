/*
 * Ad view record holding type, count, time and remark as strings, nested in ReqAdViewBody as
 * adview.
 */
package com.lorlenix.sdk.net.req.ReqAdView;

public class ReqAdView {
    private String type, count, time, remark;

    public void setType(String type) { this.type = type; }
    public void setCount(String count) { this.count = count; }
    public void setTime(String time) { this.time = time; }
    public void setRemark(String remark) { this.remark = remark; }
}
