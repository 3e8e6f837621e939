/*
 * Account removal reply that adds a uid string to the fields of ResultPublicBody.
 */
package com.lorlenix.sdk.net.result.ResultAccountRemove;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

public class ResultAccountRemoveBody extends ResultPublicBody {
    private String uid;

    public String getUid() { return uid; }
}
