/*
 * App-scoped body reporting one identifier as a pair: id_type names its kind and id_value holds
 * the value.
 */
package com.lorlenix.sdk.net.req.ReqFusionIdReport;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqAppBody;

public class ReqFusionIdReportBody extends ReqAppBody {
    private String id_type, id_value;

    public void setId_type(String id_type) { this.id_type = id_type; }
    public void setId_value(String id_value) { this.id_value = id_value; }
}
