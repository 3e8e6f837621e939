/*
 * App-scoped body for resetting a password by phone: dial code, mobile number, SMS code and the
 * new password. It extends ReqAppBody, so it carries no user block.
 */
package com.lorlenix.sdk.net.req.ReqResetPwd;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqAppBody;

public class ReqResetPwdBody extends ReqAppBody {
    private String dial_code, mobile, sms_code, new_password;

    public void setDial_code(String dial_code) { this.dial_code = dial_code; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setSms_code(String sms_code) { this.sms_code = sms_code; }
    public void setNew_password(String new_password) { this.new_password = new_password; }
}
