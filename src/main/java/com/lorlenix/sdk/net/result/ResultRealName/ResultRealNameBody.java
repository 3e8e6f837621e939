/*
 * Real-name reply that carries only the inherited status and errmsg, with no extra fields.
 */
package com.lorlenix.sdk.net.result.ResultRealName;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

public class ResultRealNameBody extends ResultPublicBody {
}
