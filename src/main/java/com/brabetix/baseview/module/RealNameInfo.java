/*
 * Carries the account institution, merchant, user and city, together with the encrypted identity
 * text, as a payload that is only written to. With no getters, its values can be read back only
 * through reflection, as a JSON serializer does.
 */
package com.brabetix.baseview.module;

/**
 * The real-name submission to the account server; verifiedinfo is the RSA-encrypted UserInfo JSON.
 */
public class RealNameInfo {
    private String instid;
    private String mchntid;
    private String mch_userid;
    private String verifiedinfo;
    private String city;

    public void setInstid(String instid) {
        this.instid = instid;
    }

    public void setMchntid(String mchntid) {
        this.mchntid = mchntid;
    }

    public void setMch_userid(String mch_userid) {
        this.mch_userid = mch_userid;
    }

    public void setVerifiedinfo(String verifiedinfo) {
        this.verifiedinfo = verifiedinfo;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
