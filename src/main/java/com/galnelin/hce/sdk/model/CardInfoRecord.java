package com.galnelin.hce.sdk.model;

/**
 * The user and card token kept in the local card file.
 */
public class CardInfoRecord {
    private String userid;
    private String token;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }
}
