/*
 * Holds a snapshot of a virtual card as copied from the SDK query by CardCosHelper.queryCard:
 * balance, validity and start dates, card and logical numbers, imprint, state, token and city. The
 * getters and setters do no checks, and an instance built when no card was found keeps Java
 * defaults, zero for balance and state and null for the strings.
 */
package com.fenvovio.tool.util.model;

/**
 * 虚拟卡信息
 */
public class VCardInfo {
    private int balance;//虚拟卡余额
    private String cardAvailDate;//卡有效期
    private String cardId;//卡号
    private String cardStartDate;//卡开始日期
    /**
     * May come from the stored cityid preference rather than the card when the card reports none.
     */
    private String city;//地市信息
    private String imprint;//卡印记
    private String logic;//逻辑卡号
    private int state;//卡状态
    private String token;

    public int getBalance() {
        return this.balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getCardAvailDate() {
        return this.cardAvailDate;
    }

    public void setCardAvailDate(String cardAvailDate) {
        this.cardAvailDate = cardAvailDate;
    }

    public String getCardId() {
        return this.cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardStartDate() {
        return this.cardStartDate;
    }

    public void setCardStartDate(String cardStartDate) {
        this.cardStartDate = cardStartDate;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getImprint() {
        return this.imprint;
    }

    public void setImprint(String imprint) {
        this.imprint = imprint;
    }

    public String getLogic() {
        return this.logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
