/*
 * Holds six String values for a user, namely two ids, two card numbers, a token and a consume
 * amount, each with a plain getter and setter. There is no toString override, so printing an
 * instance shows Object's class-name-and-hash form, not the fields.
 */
package com.galnelin.hce.sdk.model;

public class UserInfo  {
    private String cityid;
    private String cloudCardno;
    /**
     * consumeAmt is text, so callers must parse it before doing arithmetic. A null or non-numeric
     * value reaches them unchecked.
     */
    private String consumeAmt;
    private String token;
    private String userid;
    private String vcardno;

    public String getCityid() {
        return cityid;
    }

    public String getCloudCardno() {
        return cloudCardno;
    }

    public String getConsumeAmt() {
        return consumeAmt;
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public String getVcardno() {
        return vcardno;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCloudCardno(String cloudCardno) {
        this.cloudCardno = cloudCardno;
    }

    public void setConsumeAmt(String consumeAmt) {
        this.consumeAmt = consumeAmt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVcardno(String vcardno) {
        this.vcardno = vcardno;
    }
}
