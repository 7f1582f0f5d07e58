/*
 * Collects the HCE and account id pairs, location, login, card and device details into one bean.
 * Its static helpers read the device model, OS release and SDK device id live. Those helpers are
 * separate from the fields of the same names, so a caller copies their results into the setters
 * before the bean is sent.
 */
package com.brabetix.baseview.module;

import android.content.Context;
import android.os.Build;

import com.fenvovio.tool.util.CardCosHelper;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;

/**
 * The user, institution and device info that WebActivity hands to the bridge, sent to the page as
 * its equipment info (Gson keys are the field names).
 */
public class UserInfoUtil {
    /**
     * Two separate id pairs, HCE and Account, each set through its own setter. Nothing here copies
     * one pair into the other, so an unset pair stays null.
     */
    private String INSTID_HCE;
    private String MCHNTID_HCE;
    private String INSTID_Account;
    private String MCHNTID_Account;
    private String locationCitycode;
    private String locationCityname;
    private String accountPhone;
    private String userid;
    private String accountToken;
    private String SDKversion;
    private String mobileType;
    private String OSVersion;
    /**
     * This field is filled only through setIMEI. The static getIMEI(Context) below never reads or
     * writes it.
     */
    private String IMEI;
    private String cardNo;
    private String cardCity;
    private String cityCode;
    private String status;
    /**
     * Held as one string, not a parsed list. This is the same form as CardInfo.vfcCardList.
     */
    private String vfcCardList;

    /**
     * The only instance getter in the class. Every other field can be set here but not read back.
     */
    public String getUserid() {
        return userid;
    }

    public void setINSTID_HCE(String INSTID_HCE) {
        this.INSTID_HCE = INSTID_HCE;
    }

    public void setMCHNTID_HCE(String MCHNTID_HCE) {
        this.MCHNTID_HCE = MCHNTID_HCE;
    }

    public void setINSTID_Account(String INSTID_Account) {
        this.INSTID_Account = INSTID_Account;
    }

    public void setMCHNTID_Account(String MCHNTID_Account) {
        this.MCHNTID_Account = MCHNTID_Account;
    }

    public void setLocationCitycode(String locationCitycode) {
        this.locationCitycode = locationCitycode;
    }

    public void setLocationCityname(String locationCityname) {
        this.locationCityname = locationCityname;
    }

    public void setAccountPhone(String accountPhone) {
        this.accountPhone = accountPhone;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public void setSDKversion(String SDKversion) {
        this.SDKversion = SDKversion;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardCity(String cardCity) {
        this.cardCity = cardCity;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVfcCardList(String vfcCardList) {
        this.vfcCardList = vfcCardList;
    }

    /**
     * Static, so it ignores whatever was passed to setMobileType. For the bean to carry the model,
     * pass this result to that setter.
     */
    public static String getMobileType() {
        return CardCosHelper.getModel();
    }

    /**
     * Build.VERSION.RELEASE is the user-visible release string, for example "13", not the numeric
     * API level.
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The device id the SDK derives (the one sent at login as mobile_imei). */
    public static String getIMEI(Context context) {
        // Looks up the SDK instance for the context on every call and asks it for the id. The
        // instance field IMEI stays untouched.
        return HceSdkFactory.getInstance(context).getDeviceId(context);
    }
}
