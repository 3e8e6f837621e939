/*
 * User-scoped subscribe body with no fields beyond user and timestamp.
 */
package com.lorlenix.sdk.net.req.ReqSubscribe;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqUserBody;

public class ReqSubscribeBody extends ReqUserBody {
}
