/*
 * Order-check reply that adds one token string to the status and errmsg envelope.
 */
package com.lorlenix.sdk.net.result.ResultNotifyCheckOrder;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

public class ResultNotifyCheckOrderBody extends ResultPublicBody {
    private String token;

    public String getToken() { return token; }
}
