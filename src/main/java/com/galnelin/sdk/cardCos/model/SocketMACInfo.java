/*
 * Bundles the values a socket request needs for a card trade: application id, APDU text, card
 * number, city, MAC1, offline count, terminal id, random value, amount, type, date and time.
 * HceCallBack.onMacSocket hands it to the app, and CardCosAPI.sendMac2 takes it back together with
 * a server MAC. Every field is a string kept exactly as set, so numeric values such as the amount
 * carry no parsing or range check.
 */
package com.galnelin.sdk.cardCos.model;

/**
 * socket需要请求的数据
 */
public class SocketMACInfo {

    private String aid;
    private String apduStr;
    private String cardNo;
    private String city;           // 交易城市
    private String mac1;
    private String offlineNum;
    private String posid;
    private String random;
    private String tradeAmt;
    /**
     * tradeType and trade_type are two separate fields with their own accessors; setting one
     * leaves the other unchanged, so each must be set on its own.
     */
    private String tradeType;
    /**
     * Date and time are kept in separate strings with no format check.
     */
    private String trade_date;
    private String trade_time;
    private String trade_type;

    public String getAid() {
        return aid;
    }

    public String getApduStr() {
        return apduStr;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCity() {
        return city;
    }

    public String getMac1() {
        return mac1;
    }

    public String getOfflineNum() {
        return offlineNum;
    }

    public String getPosid() {
        return posid;
    }

    public String getRandom() {
        return random;
    }

    public String getTradeAmt() {
        return tradeAmt;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getTrade_date() {
        return trade_date;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setApduStr(String apduStr) {
        this.apduStr = apduStr;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    public void setOfflineNum(String offlineNum) {
        this.offlineNum = offlineNum;
    }

    public void setPosid(String posid) {
        this.posid = posid;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setTradeAmt(String tradeAmt) {
        this.tradeAmt = tradeAmt;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setTrade_date(String trade_date) {
        this.trade_date = trade_date;
    }

    public void setTrade_time(String trade_time) {
        this.trade_time = trade_time;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }
}
