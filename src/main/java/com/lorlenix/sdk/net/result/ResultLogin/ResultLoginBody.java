/*
 * Login reply that adds the user record and a list of follow-up actions to the common envelope;
 * either one is null when absent.
 */
package com.lorlenix.sdk.net.result.ResultLogin;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

import java.util.List;

public class ResultLoginBody extends ResultPublicBody {
    private ResultLoginUser user;
    private List<ResulLoginActions> actions;

    public ResultLoginUser getUser() { return user; }
    public List<ResulLoginActions> getActions() { return actions; }
}
