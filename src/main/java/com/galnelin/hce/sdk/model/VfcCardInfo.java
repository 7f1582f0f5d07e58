/*
 * Holds one card record as sixteen String properties, each with a plain getter and setter, plus a
 * toString that lists them all. The getters and setters are arranged alphabetically, while
 * toString follows the order in which the fields are declared. Nothing is parsed or validated:
 * dates, times, amounts and states come in and go out as text.
 */
package com.galnelin.hce.sdk.model;

public class VfcCardInfo {
    private String cardCity;
    /**
     * cardNo and cloudCardNo are independent fields, and so are state and cloudCardState. Setting
     * one never updates its partner.
     */
    private String cardNo;
    private String cloudCardNo;
    private String cardType;
    /**
     * depositAmt and cardDeposit are two separate fields with no link in this class. Reading one
     * does not return a value that was stored in the other.
     */
    private String depositAmt;
    /**
     * effDate, regDate and regTime are kept as unparsed text. Any format check, ordering or date
     * arithmetic has to happen outside this class.
     */
    private String effDate;
    private String regDate;
    private String regTime;
    private String state;
    private String cloudCardState;
    private String userId;
    private String cardDeposit;
    private String baseFee;
    private String cardChildType;
    private String cardNorm;
    /**
     * cloudCardBal is a String, so it must be parsed before arithmetic, and an unset balance stays
     * null rather than zero.
     */
    private String cloudCardBal;

    public String getBaseFee() {
        return baseFee;
    }

    public String getCardChildType() {
        return cardChildType;
    }

    public String getCardCity() {
        return cardCity;
    }

    public String getCardDeposit() {
        return cardDeposit;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardNorm() {
        return cardNorm;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCloudCardBal() {
        return cloudCardBal;
    }

    public String getCloudCardNo() {
        return cloudCardNo;
    }

    public String getCloudCardState() {
        return cloudCardState;
    }

    public String getDepositAmt() {
        return depositAmt;
    }

    public String getEffDate() {
        return effDate;
    }

    public String getRegDate() {
        return regDate;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public void setBaseFee(String baseFee) {
        this.baseFee = baseFee;
    }

    public void setCardChildType(String cardChildType) {
        this.cardChildType = cardChildType;
    }

    public void setCardCity(String cardCity) {
        this.cardCity = cardCity;
    }

    public void setCardDeposit(String cardDeposit) {
        this.cardDeposit = cardDeposit;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardNorm(String cardNorm) {
        this.cardNorm = cardNorm;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCloudCardBal(String cloudCardBal) {
        this.cloudCardBal = cloudCardBal;
    }

    public void setCloudCardNo(String cloudCardNo) {
        this.cloudCardNo = cloudCardNo;
    }

    public void setCloudCardState(String cloudCardState) {
        this.cloudCardState = cloudCardState;
    }

    public void setDepositAmt(String depositAmt) {
        this.depositAmt = depositAmt;
    }

    public void setEffDate(String effDate) {
        this.effDate = effDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Every field appears, each wrapped in quotes, so an unset one prints as 'null'. For
        // example, with only cardNo set the output begins VfcCardInfo{cardCity='null', cardNo=,
        // followed by that number in quotes.
        return "VfcCardInfo{" +
                "cardCity='" + cardCity + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", cloudCardNo='" + cloudCardNo + '\'' +
                ", cardType='" + cardType + '\'' +
                ", depositAmt='" + depositAmt + '\'' +
                ", effDate='" + effDate + '\'' +
                ", regDate='" + regDate + '\'' +
                ", regTime='" + regTime + '\'' +
                ", state='" + state + '\'' +
                ", cloudCardState='" + cloudCardState + '\'' +
                ", userId='" + userId + '\'' +
                ", cardDeposit='" + cardDeposit + '\'' +
                ", baseFee='" + baseFee + '\'' +
                ", cardChildType='" + cardChildType + '\'' +
                ", cardNorm='" + cardNorm + '\'' +
                ", cloudCardBal='" + cloudCardBal + '\'' +
                '}';
    }
}
