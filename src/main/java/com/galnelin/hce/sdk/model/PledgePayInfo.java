/*
 * One class serves both directions of an HCE server exchange, every value a string except
 * querylist. Request-only fields have setters alone, reply-only fields (cloudCard, whitecitylist,
 * vfcCard, querylist, defaultcity) have getters alone, and a few such as syssesq, txndate,
 * txntime, attach, city and the response code and text can be both written and read. No accessor
 * validates or converts anything, so unset fields stay null.
 */
package com.galnelin.hce.sdk.model;

import java.util.List;

/**
 * The HCE server's request and reply (txninfo): field names are the JSON keys.
 */
public class PledgePayInfo {
    /**
     * Institution, merchant and user identity of the request; instid and mch_userid can also be
     * read back.
     */
    private String instid;
    private String mchntid;
    private String mch_userid;
    private String mch_username;
    private String userid;
    /**
     * city and datacity are separate fields; only city has a getter.
     */
    private String city;
    private String datacity;
    private String imei;
    /**
     * Request header: transaction code, version and device details, all write-only here.
     */
    private String txncode;
    private String version;
    private String attach;
    /**
     * Serial number, date and time can be read back after they are set or filled from a reply.
     */
    private String syssesq;
    private String txndate;
    private String txntime;
    private String sdk_info;
    private String chnltype;
    private String mobiletype;
    private String queryType;
    /**
     * Card query options and the token, set for the request only.
     */
    private String cardapptype;
    private String token;
    private String isneeddata;
    /**
     * Card numbers, consume amount and goods text; consumeAmt is text, so its format passes
     * through unchanged.
     */
    private String cloudCardno;
    private String vcardno;
    private String consumeAmt;
    private String goods_body;
    private String goods_detail;
    private String vfcCardType;
    /**
     * Outcome fields: both settable and readable, so code can read a reply's result or set its
     * own.
     */
    private String responsecode;
    private String responsedesc;
    /**
     * Reply-only data with no setters; each stays null unless filled from outside this class.
     */
    private String cloudCard;
    private String whitecitylist;
    private String vfcCard;
    /**
     * Card entries of a query reply, held as VfcCardInfo objects.
     */
    private List<VfcCardInfo> querylist;
    private String defaultcity;

    public String getInstid() {
        return instid;
    }

    public void setInstid(String instid) {
        this.instid = instid;
    }

    public void setMchntid(String mchntid) {
        this.mchntid = mchntid;
    }

    public String getMch_userid() {
        return mch_userid;
    }

    public void setMch_userid(String mch_userid) {
        this.mch_userid = mch_userid;
    }

    public void setMch_username(String mch_username) {
        this.mch_username = mch_username;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDatacity(String datacity) {
        this.datacity = datacity;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTxncode(String txncode) {
        this.txncode = txncode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getSyssesq() {
        return syssesq;
    }

    public void setSyssesq(String syssesq) {
        this.syssesq = syssesq;
    }

    public String getTxndate() {
        return txndate;
    }

    public void setTxndate(String txndate) {
        this.txndate = txndate;
    }

    public String getTxntime() {
        return txntime;
    }

    public void setTxntime(String txntime) {
        this.txntime = txntime;
    }

    public void setSdk_info(String sdk_info) {
        this.sdk_info = sdk_info;
    }

    public void setChnltype(String chnltype) {
        this.chnltype = chnltype;
    }

    public void setMobiletype(String mobiletype) {
        this.mobiletype = mobiletype;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setCardapptype(String cardapptype) {
        this.cardapptype = cardapptype;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIsneeddata(String isneeddata) {
        this.isneeddata = isneeddata;
    }

    public void setCloudCardno(String cloudCardno) {
        this.cloudCardno = cloudCardno;
    }

    public void setVcardno(String vcardno) {
        this.vcardno = vcardno;
    }

    public void setConsumeAmt(String consumeAmt) {
        this.consumeAmt = consumeAmt;
    }

    public void setGoods_body(String goods_body) {
        this.goods_body = goods_body;
    }

    public void setGoods_detail(String goods_detail) {
        this.goods_detail = goods_detail;
    }

    public void setVfcCardType(String vfcCardType) {
        this.vfcCardType = vfcCardType;
    }

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getResponsedesc() {
        return responsedesc;
    }

    public void setResponsedesc(String responsedesc) {
        this.responsedesc = responsedesc;
    }

    public String getCloudCard() {
        return cloudCard;
    }

    public String getWhitecitylist() {
        return whitecitylist;
    }

    public String getVfcCard() {
        return vfcCard;
    }

    /**
     * Returns the stored list itself, not a copy, and null when no list was filled.
     */
    public List<VfcCardInfo> getQuerylist() {
        return querylist;
    }

    public String getDefaultcity() {
        return defaultcity;
    }
}
