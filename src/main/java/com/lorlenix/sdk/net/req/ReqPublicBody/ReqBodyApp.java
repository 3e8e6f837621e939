/*
 * App block of request bodies with seven string fields: id, name, bundle and package ids, a
 * version, and the game's version code and name. The version code is held as a string, so a
 * numeric code must be turned into text before it is set.
 */
package com.lorlenix.sdk.net.req.ReqPublicBody;

public class ReqBodyApp {
    private String id, name, bundle_id, version, package_id, gameVersionCode, gameVersionName;

    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setBundle_id(String bundle_id) { this.bundle_id = bundle_id; }
    public void setVersion(String version) { this.version = version; }
    public void setPackage_id(String package_id) { this.package_id = package_id; }
    public void setGameVersionCode(String gameVersionCode) { this.gameVersionCode = gameVersionCode; }
    public void setGameVersionName(String gameVersionName) { this.gameVersionName = gameVersionName; }
}
