/*
 * Holds one city card entry of the account server's card list. ParameterInfo extends this class,
 * so the located city's card sits at the reply's top level, and its cloudCardLists holds further
 * entries of this type.
 */
package com.brabetix.baseview.module;

/**
 * One city card of the card list; basefee is the opening fee in cents, bizState "1"/"2" while opening.
 */
public class CloudCardListsInfo {
    /**
     * Every field is a String, so the server's text is kept as is and a missing key stays null. A
     * reader must parse the fee before doing arithmetic on it.
     */
    private String basefee;
    private String benefitmsg;
    private String cardphotopath;
    private String citycode;
    private String cityname;
    /**
     * The state is compared as text, so "1" and 1 are not the same to a String check.
     */
    private String bizState;

    public String getBasefee() {
        return basefee;
    }

    public void setBasefee(String basefee) {
        this.basefee = basefee;
    }

    public String getBenefitmsg() {
        return benefitmsg;
    }

    public void setBenefitmsg(String benefitmsg) {
        this.benefitmsg = benefitmsg;
    }

    public String getCardphotopath() {
        return cardphotopath;
    }

    public void setCardphotopath(String cardphotopath) {
        this.cardphotopath = cardphotopath;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getBizState() {
        return bizState;
    }

    public void setBizState(String bizState) {
        this.bizState = bizState;
    }
}
