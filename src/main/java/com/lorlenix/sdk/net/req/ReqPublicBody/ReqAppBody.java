/*
 * Parent of the app-scoped requests. Subclasses inherit the four blocks, which each caller fills
 * through these setters; any block left unset stays null.
 */
package com.lorlenix.sdk.net.req.ReqPublicBody;

/** Base of the bodies that carry {app, device, sdk, timestamp}. */
public class ReqAppBody {
    private ReqBodyApp app;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;
    private String timestamp;

    public void setApp(ReqBodyApp app) { this.app = app; }
    public void setDevice(ReqBodyDevice device) { this.device = device; }
    public void setSdk(ReqBodySdk sdk) { this.sdk = sdk; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
