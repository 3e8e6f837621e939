/*
 * Parent of the user-scoped requests. Subclasses add their own fields beside the inherited user
 * block and timestamp.
 */
package com.lorlenix.sdk.net.req.ReqPublicBody;

/** Base of the bodies that carry {user, timestamp}. */
public class ReqUserBody {
    private ReqBodyUser user;
    private String timestamp;

    public void setUser(ReqBodyUser user) { this.user = user; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
