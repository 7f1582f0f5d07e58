/*
 * A plain holder with no checks. GalnelinHceApi.into copies each field into an extra of
 * HceInitActivity's intent, and cleanCard reads the HCE ids, the phone and the city code. Unset
 * fields are passed on as null.
 */
package com.brabetix.baseview.galnelin;

/**
 * What the host app hands to the HCE module on entry: the user's openid and phone, the account and
 * HCE institution/merchant ids, and the located city.
 */
public class FenvoVioInfo {
    /**
     * Sent as the extra "openid".
     */
    private String openid;
    /**
     * Sent as the extra "phone", and used by cleanCard as the SDK's phone.
     */
    private String accountPhone;
    /**
     * Sent as the extra "INSTID_Account"; only into uses this account-side pair, cleanCard does
     * not.
     */
    private String instidAccount;
    /**
     * Sent as the extra "MCHNTID_Account".
     */
    private String mchntinAccount;
    /**
     * Sent as the extra "INSTID_HCE", and as the SDK's instid in cleanCard.
     */
    private String instidHce;
    /**
     * Sent as the extra "MCHNTID_HCE", and as the SDK's mchntid in cleanCard.
     */
    private String mchtinHce;
    /**
     * Sent as the extra "locationCitycode", and as the SDK's locationCity in cleanCard.
     */
    private String locationCitycode;
    /**
     * Sent as the extra "locationCityname"; cleanCard does not use it.
     */
    private String locationCityname;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccountPhone() {
        return accountPhone;
    }

    public void setAccountPhone(String accountPhone) {
        this.accountPhone = accountPhone;
    }

    public String getInstidAccount() {
        return instidAccount;
    }

    public void setInstidAccount(String instidAccount) {
        this.instidAccount = instidAccount;
    }

    public String getMchntinAccount() {
        return mchntinAccount;
    }

    public void setMchntinAccount(String mchntinAccount) {
        this.mchntinAccount = mchntinAccount;
    }

    public String getInstidHce() {
        return instidHce;
    }

    public void setInstidHce(String instidHce) {
        this.instidHce = instidHce;
    }

    public String getMchtinHce() {
        return mchtinHce;
    }

    public void setMchtinHce(String mchtinHce) {
        this.mchtinHce = mchtinHce;
    }

    public String getLocationCitycode() {
        return locationCitycode;
    }

    public void setLocationCitycode(String locationCitycode) {
        this.locationCitycode = locationCitycode;
    }

    public String getLocationCityname() {
        return locationCityname;
    }

    public void setLocationCityname(String locationCityname) {
        this.locationCityname = locationCityname;
    }
}
