/*
 * App-scoped body carrying install referrer details, with every value held as a string, including
 * the second-based timestamps and the instant flag. Each setter stores its argument v unchanged
 * and converts nothing, so the caller decides how a number or boolean is written as text.
 */
package com.lorlenix.sdk.net.req.ReqInstallReferrer;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqAppBody;

public class ReqInstallReferrerBody extends ReqAppBody {
    /**
     * Client-side and server-side timestamps have separate fields, so both pairs can be set side
     * by side.
     */
    private String install_referrer, referrer_click_timestamp_seconds, install_begin_timestamp_seconds,
            referrer_click_timestamp_server_seconds, install_begin_timestamp_server_seconds, install_version, google_play_instant;

    public void setInstall_referrer(String v) { install_referrer = v; }
    public void setReferrer_click_timestamp_seconds(String v) { referrer_click_timestamp_seconds = v; }
    public void setInstall_begin_timestamp_seconds(String v) { install_begin_timestamp_seconds = v; }
    public void setReferrer_click_timestamp_server_seconds(String v) { referrer_click_timestamp_server_seconds = v; }
    public void setInstall_begin_timestamp_server_seconds(String v) { install_begin_timestamp_server_seconds = v; }
    public void setInstall_version(String v) { install_version = v; }
    public void setGoogle_play_instant(String v) { google_play_instant = v; }
}
