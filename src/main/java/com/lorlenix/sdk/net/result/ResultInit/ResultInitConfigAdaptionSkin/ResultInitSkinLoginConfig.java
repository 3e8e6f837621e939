/*
 * Holds one login-button entry from the init skin with all four values kept as strings, so show is
 * compared as text and text_color must be parsed into a colour by the caller.
 */
package com.lorlenix.sdk.net.result.ResultInit.ResultInitConfigAdaptionSkin;

/** One login button: show ("1" = shown), image url, text and text colour (#RRGGBB). */
public class ResultInitSkinLoginConfig {
    private String show, im_url, text, text_color;

    public String getShow() { return show; }
    public String getIm_url() { return im_url; }
    public String getText() { return text; }
    public String getText_color() { return text_color; }
}
