/*
 * App-scoped body carrying two string lists, open and close; the setters store the given lists by
 * reference.
 */
package com.lorlenix.sdk.net.req.ReqOpenCloseApp;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqAppBody;

import java.util.List;

public class ReqOpenCloseAppBody extends ReqAppBody {
    private List<String> open, close;

    public void setOpen(List<String> open) { this.open = open; }
    public void setClose(List<String> close) { this.close = close; }
}
