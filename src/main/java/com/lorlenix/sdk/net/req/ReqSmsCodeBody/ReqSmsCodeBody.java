/*
 * App-scoped body for an SMS code carrying the dial code, the mobile number and a purpose string.
 */
package com.lorlenix.sdk.net.req.ReqSmsCodeBody;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqAppBody;

public class ReqSmsCodeBody extends ReqAppBody {
    private String dial_code, mobile, purpose;

    public void setDial_code(String dial_code) { this.dial_code = dial_code; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setPurpose(String purpose) { this.purpose = purpose; }
}
