/*
 * App-scoped body whose two fields accept any object. The setters check nothing that is passed,
 * and a null list stays null.
 */
package com.lorlenix.sdk.net.req.ReqSendApl;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqAppBody;

/** The lists are whatever AdUtils.getAppList()/getSysList() return; Gson writes them by runtime type. */
public class ReqSendAplBody extends ReqAppBody {
    private Object app_list, sys_list;

    public void setApp_list(Object app_list) { this.app_list = app_list; }
    public void setSys_list(Object sys_list) { this.sys_list = sys_list; }
}
