/*
 * A mutable bean with one getter and one setter per field and no logic. The two int fields read 0
 * when unset, while the String fields read null.
 */
package com.galnelin.hce.sdk.galnelin;

/**
 * The local cloud card as HceSdkApi.vQuery reports it: balance in fen, dates, card number, state,
 * city, token, whether records wait for upload ("0") or not ("1"), and the stored card list.
 */
public class CardInfo {
    /**
     * Whole fen as an int, so 1234 means 12.34 yuan. Divide by 100 only when displaying the
     * amount.
     */
    private int balance;
    private String cardAvailDate;
    private String cardId;
    private String cardStartDate;
    /**
     * An unset state also reads 0, so this field alone cannot tell state 0 apart from a value
     * never filled in.
     */
    private int state;
    private String city;
    private String token;
    /**
     * Compare with "0" and "1" as strings. The value is null if it was never set.
     */
    private String recordState;
    /**
     * The card list kept as a single string rather than a parsed list.
     */
    private String vfcCardList;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getCardAvailDate() {
        return cardAvailDate;
    }

    public void setCardAvailDate(String cardAvailDate) {
        this.cardAvailDate = cardAvailDate;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardStartDate() {
        return cardStartDate;
    }

    public void setCardStartDate(String cardStartDate) {
        this.cardStartDate = cardStartDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRecordState() {
        return recordState;
    }

    public void setRecordState(String recordState) {
        this.recordState = recordState;
    }

    public String getVfcCardList() {
        return vfcCardList;
    }

    public void setVfcCardList(String vfcCardList) {
        this.vfcCardList = vfcCardList;
    }
}
