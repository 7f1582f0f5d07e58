/*
 * Holds one tap-log record as plain strings plus the list of command and answer pairs. Every field
 * except returnCode has only a setter, and returnCode has only a getter, so the sending side fills
 * the record field by field and reads back nothing but the server's return code. No setter checks
 * or converts its input, so a field left unset stays null.
 */
package com.galnelin.hce.sdk.model;

import java.util.List;

/**
 * A tap log for the NFC-log server, and that server's reply (returnCode).
 */
public class ApduLogInfo {
    /**
     * Transaction identity and timing: txndate, txntime and the combined txnDateTime are separate
     * fields, and nothing here keeps them consistent with one another.
     */
    private String txncode;
    private String txndate;
    private String txntime;
    private String txnDateTime;
    /**
     * Who sent the log: institution, merchant, user and device, with mobileType, system and
     * SDK_INT carried as text.
     */
    private String instid;
    private String mchntid;
    private String userid;
    private String deviceId;
    private String mobileType;
    private String system;
    private String SDK_INT;
    private String locationName;
    private String locationCity;
    private String posCity;
    private String locationAddress;
    /**
     * Card and amount data travel as text, balance and consumeAmt included, so whatever number
     * format the caller uses is passed on unchanged.
     */
    private String balance;
    private String cardState;
    private String cardNo;
    /**
     * Ordered command and answer pairs of the tap.
     */
    private List<ApduInfo> apduList;
    private String consumeAmt;
    private String consumeState;
    private String whitecity;
    private String consumeDescribe;
    /**
     * Versions of the host package, card OS and SDK, and the isRoot flag, all as text.
     */
    private String packageName;
    private String packageVersion;
    private String cardCosVersion;
    private String hceSdkVersion;
    private String isRoot;
    private String other;
    private String body;
    /**
     * The only field meant to be read; no setter exists, so it is null unless filled from outside
     * this class.
     */
    private String returnCode;

    public void setTxncode(String txncode) {
        this.txncode = txncode;
    }

    public void setTxndate(String txndate) {
        this.txndate = txndate;
    }

    public void setTxntime(String txntime) {
        this.txntime = txntime;
    }

    public void setTxnDateTime(String txnDateTime) {
        this.txnDateTime = txnDateTime;
    }

    public void setInstid(String instid) {
        this.instid = instid;
    }

    public void setMchntid(String mchntid) {
        this.mchntid = mchntid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setSDK_INT(String SDK_INT) {
        this.SDK_INT = SDK_INT;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public void setPosCity(String posCity) {
        this.posCity = posCity;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in this
     * record.
     */
    public void setApduList(List<ApduInfo> apduList) {
        this.apduList = apduList;
    }

    public void setConsumeAmt(String consumeAmt) {
        this.consumeAmt = consumeAmt;
    }

    public void setConsumeState(String consumeState) {
        this.consumeState = consumeState;
    }

    public void setWhitecity(String whitecity) {
        this.whitecity = whitecity;
    }

    public void setConsumeDescribe(String consumeDescribe) {
        this.consumeDescribe = consumeDescribe;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setCardCosVersion(String cardCosVersion) {
        this.cardCosVersion = cardCosVersion;
    }

    public void setHceSdkVersion(String hceSdkVersion) {
        this.hceSdkVersion = hceSdkVersion;
    }

    public void setIsRoot(String isRoot) {
        this.isRoot = isRoot;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Null when nothing filled it.
     */
    public String getReturnCode() {
        return returnCode;
    }
}
