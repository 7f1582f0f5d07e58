/*
 * Carries a login exchange: the caller sets instid, mchntid, openid, username and mobile_imei for
 * the request, while token is only read back from the reply.
 */
package com.galnelin.hce.sdk.model;

/**
 * The account server's login request and reply.
 */
public class LoginInfo {
    private String instid;
    private String mchntid;
    private String openid;
    private String username;
    private String mobile_imei;
    /**
     * user_id alone can be both set and read, so one instance can carry an id into a request and
     * back out of a reply.
     */
    private String user_id;
    private String token;

    public void setInstid(String instid) {
        this.instid = instid;
    }

    public void setMchntid(String mchntid) {
        this.mchntid = mchntid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMobile_imei(String mobile_imei) {
        this.mobile_imei = mobile_imei;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }
}
