/*
 * Account removal request body adding nothing to the inherited user and timestamp.
 */
package com.lorlenix.sdk.net.req.ReqAccountRemove;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqUserBody;

public class ReqAccountRemoveBody extends ReqUserBody {
}
