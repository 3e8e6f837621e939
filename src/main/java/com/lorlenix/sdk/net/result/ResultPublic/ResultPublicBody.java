/*
 * Common base of every reply body here; subclasses add their fields, and callers test status
 * before reading them, as WyMqttService does.
 */
package com.lorlenix.sdk.net.result.ResultPublic;

import java.io.Serializable;

/** Flat reply envelope: status "ok" is success, errmsg is shown as is. */
public class ResultPublicBody implements Serializable {
    private String status, errmsg;

    public String getStatus() { return status; }
    public String getErrmsg() { return errmsg; }
}
