/*
 * App-scoped body adding one boost string to the inherited app, device, sdk and timestamp.
 */
package com.lorlenix.sdk.net.req.ReqBoostSend;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqAppBody;

public class ReqBoostSendBody extends ReqAppBody {
    private String boost;

    public void setBoost(String boost) { this.boost = boost; }
}
