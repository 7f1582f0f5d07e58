/*
 * A mutable bean with a getter and setter for each of nine String fields and no checks. Any field
 * the caller leaves unset reaches the SDK as null.
 */
package com.galnelin.hce.sdk.galnelin;

/**
 * The caller's account and location for the SDK's card calls.
 */
public class GalnelinHceInfo {
    /**
     * The same object is passed to initHceApi, galnelinUpdateCard, updateCardData, queryVfcCard
     * and cleanCard, so these ids travel with each of those calls.
     */
    private String instid;
    private String mchntid;
    /**
     * locationCity and cardCity are separate fields, each set on its own. Neither one falls back
     * to the other.
     */
    private String locationCity;
    private String locationName;
    /**
     * The login token and userid are held as given. Nothing here ties them to each other.
     */
    private String loginToken;
    private String phone;
    private String userid;
    private String cardCity;
    /**
     * A free-form String; no allowed values are defined in this class.
     */
    private String type;

    public String getInstid() {
        return instid;
    }

    public void setInstid(String instid) {
        this.instid = instid;
    }

    public String getMchntid() {
        return mchntid;
    }

    public void setMchntid(String mchntid) {
        this.mchntid = mchntid;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCardCity() {
        return cardCity;
    }

    public void setCardCity(String cardCity) {
        this.cardCity = cardCity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
