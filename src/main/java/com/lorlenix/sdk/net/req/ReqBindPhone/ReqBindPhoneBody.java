/*
 * User-scoped phone binding body carrying the dial code, mobile number and SMS code as separate
 * strings beside the inherited user and timestamp.
 */
package com.lorlenix.sdk.net.req.ReqBindPhone;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqUserBody;

public class ReqBindPhoneBody extends ReqUserBody {
    private String dial_code, mobile, sms_code;

    public void setDial_code(String dial_code) { this.dial_code = dial_code; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setSms_code(String sms_code) { this.sms_code = sms_code; }
}
