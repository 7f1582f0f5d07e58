/*
 * Carries one card's queried details, as returned by CardCosAPI.vQuery: state, identifiers,
 * balance, check value, token, validity dates and issuing city. It is a plain mutable holder;
 * every field is set only through its setter and read back unchanged by its getter, with no
 * validation.
 */
package com.galnelin.sdk.cardCos.galnelinAPI;

/**
 * 车卡类
 */

public class VCard {


    /**
     * 卡的状态
     */
    private int state;

    /**
     * 卡的唯一标识
     */
    private String cardId;

    /**
     * 逻辑卡号
     */
    private String logic;

    /**
     * 余额
     */
    private int balance;

    /**
     * 校验码
     */
    private String imprint;

    /**
     * token
     */
    private String token;

    /**
     * 开始时间
     */
    private String cardStartDate;

    /**
     * 过期时间
     */
    private String cardAvailDate;

    /**
     * 发行城市
     */
    private String city;


    /**
     * Balance is a plain int, so any unit or range limit is left to whoever sets it.
     */
    public int getBalance() {
        return balance;
    }

    public String getCardAvailDate() {
        return cardAvailDate;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardStartDate() {
        return cardStartDate;
    }

    public String getCity() {
        return city;
    }

    public String getImprint() {
        return imprint;
    }

    public String getLogic() {
        return logic;
    }

    /**
     * State is a raw int and is not checked against the CardState constants when set.
     */
    public int getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    /**
     * Both dates are kept as strings, so their format is whatever the setter received and no order
     * between start and expiry is checked.
     */
    public void setCardAvailDate(String cardAvailDate) {
        this.cardAvailDate = cardAvailDate;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardStartDate(String cardStartDate) {
        this.cardStartDate = cardStartDate;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setImprint(String imprint) {
        this.imprint = imprint;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Includes every field, token and imprint among them, and unset strings appear as the text
     * null inside quotes, e.g. cardId='null'.
     */
    @Override
    public String toString() {
        return "VCard{" +
                "state=" + state +
                ", cardId='" + cardId + '\'' +
                ", logic='" + logic + '\'' +
                ", balance=" + balance +
                ", imprint='" + imprint + '\'' +
                ", token='" + token + '\'' +
                ", cardStartDate='" + cardStartDate + '\'' +
                ", cardAvailDate='" + cardAvailDate + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
