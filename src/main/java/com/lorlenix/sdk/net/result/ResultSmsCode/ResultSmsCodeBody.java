/*
 * SMS-code reply that adds a single tip string to the status envelope.
 */
package com.lorlenix.sdk.net.result.ResultSmsCode;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

public class ResultSmsCodeBody extends ResultPublicBody {
    private String tip;

    public String getTip() { return tip; }
}
