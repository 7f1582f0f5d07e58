/*
 * Keeps the context of a single card trade across the exchange: card number and application id,
 * the APDU text sent, token, terminal id, random value, the card's MAC1 and TAC, trade date and
 * time, and the MAC result. Fields are filled step by step through setters and read back by
 * getters, with no checks.
 */
package com.galnelin.sdk.cardCos.support;

/**
 * 通信过程中session 当作一笔交易得上下文
 */
public class CardSession {

    /**
     * Trade time and date have setters only here, so they are written into the session but not
     * read back through this class.
     */
    private String trade_time;  // 交易锁卡的 Time
    private String trade_date;  // 交易锁卡的 Date
    /**
     * This field is public as well as wrapped by accessors, so direct writes and setRandomKeyName
     * change the same value; it starts as random_key.
     */
    public String randomKeyName = "random_key"; // 同步密钥名称
    private String cardNo;      // 银行卡的 PAN
    private String aid;         // 银行卡的应用 AID

    private String apduStr;     // 下发的ARQC NPDU
    private String token;       // 卡的唯一标识
    private String posid;       // 设备id
    private String random;      // 随机数
    private String mac1;        // 卡片返回的mac1
    /**
     * Like the trade time, tac is only written here.
     */
    private String tac;
    /**
     * The trade's MAC result, stored and returned as given.
     */
    private MacInfo macInfo;


    public String getAid() {
        return aid;
    }

    public void setMacInfo(MacInfo macInfo) {
        this.macInfo = macInfo;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public MacInfo getMacInfo() {
        return macInfo;
    }

    public void setTradeDate(String trade_date) {
        this.trade_date = trade_date;
    }
    public String getRandomKeyName() {
        return randomKeyName;
    }
    public void setRandomKeyName(String randomKeyName) {
        this.randomKeyName = randomKeyName;
    }
    public String getMac1() {
        return mac1;
    }
    public void setTradeTime(String trade_time) {
        this.trade_time = trade_time;
    }
    public String getRandom() {
        return random;
    }
    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }
    public String getCardNo() {
        return cardNo;
    }
    public void setRandom(String random) {
        this.random = random;
    }
    public String getToken() {
        return token;
    }
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
    public String getApduStr() {
        return apduStr;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getPosid() {
        return posid;
    }
    public void setApduStr(String apduStr) {
        this.apduStr = apduStr;
    }
    public void setPosid(String posid) {
        this.posid = posid;
    }
    public void setTac(String tac) {
        this.tac = tac;
    }

}
