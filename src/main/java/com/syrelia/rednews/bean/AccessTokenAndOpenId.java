/*
 * Holds an access token with its openid and unionid, read from a JSON reply through getters only;
 * nothing here sets them.
 */
package com.syrelia.rednews.bean;

import java.io.Serializable;

public class AccessTokenAndOpenId implements Serializable {

    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
