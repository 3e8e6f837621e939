/*
 * App-scoped init body with no fields beyond app, device, sdk and timestamp.
 */
package com.lorlenix.sdk.net.req.ReqInit;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqAppBody;

public class ReqInitBody extends ReqAppBody {
}
