/*
 * Phone binding reply that adds nothing to ResultPublicBody, so only its fields apply.
 */
package com.lorlenix.sdk.net.result.ResultBindPhone;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

public class ResultBindPhoneBody extends ResultPublicBody {
}
