/*
 * User-scoped body that nests one ReqAdView under adview beside user and timestamp.
 */
package com.lorlenix.sdk.net.req.ReqAdView;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqUserBody;

public class ReqAdViewBody extends ReqUserBody {
    private ReqAdView adview;

    public void setAdview(ReqAdView adview) { this.adview = adview; }
}
