/*
 * Role block of five strings (id, server, level, name and extend), nested under role in
 * ReqSendRoleInfoBody. The level is held as text, not as a number.
 */
package com.lorlenix.sdk.net.req.ReqSendRoleInfo;

public class ReqSendRoleInfo {
    private String id, server, level, name, extend;

    public void setId(String id) { this.id = id; }
    public void setServer(String server) { this.server = server; }
    public void setLevel(String level) { this.level = level; }
    public void setName(String name) { this.name = name; }
    public void setExtend(String extend) { this.extend = extend; }
}
