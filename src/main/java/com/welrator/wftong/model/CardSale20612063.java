/*
 * Carries, as strings, the terminal, card and holder data plus the message fields the two sale
 * messages need. Each field has a getter and a setter that keep the value as given, with no checks
 * or conversions, so an unset field stays null. The caller fills it field by field before building
 * a message.
 */
package com.welrator.wftong.model;

/**
 * 售卡报文（2061 写卡、2063 确认）所用的卡片与终端数据
 */
public class CardSale20612063 {

    /**
     * Terminal identification; set by the caller for each message.
     */
    private String termId;
    private String posId;
    private String divData;
    private String reserved;
    /**
     * Kept as text like every field here, so any amount arithmetic happens in the caller.
     */
    private String deposit;
    private String cardId;
    private String cityCode;
    private String cardMType;
    private String cardSType;
    private String cardValDate;
    private String cardVerNo;
    /**
     * Its accessors are getID and setID, upper case, unlike the field name.
     */
    private String id;
    private String name;
    private String sex;
    /**
     * Stays as set; nothing here draws or changes a value.
     */
    private String cardRand;
    private String command;
    /**
     * The time, mac and msgType are set by the caller for each message; nothing in the class
     * computes the mac or stamps the time.
     */
    private String messageDateTime;
    private String mac;
    private String msgType;

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getDivData() {
        return divData;
    }

    public void setDivData(String divData) {
        this.divData = divData;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCardMType() {
        return cardMType;
    }

    public void setCardMType(String cardMType) {
        this.cardMType = cardMType;
    }

    public String getCardSType() {
        return cardSType;
    }

    public void setCardSType(String cardSType) {
        this.cardSType = cardSType;
    }

    public String getCardValDate() {
        return cardValDate;
    }

    public void setCardValDate(String cardValDate) {
        this.cardValDate = cardValDate;
    }

    public String getCardVerNo() {
        return cardVerNo;
    }

    public void setCardVerNo(String cardVerNo) {
        this.cardVerNo = cardVerNo;
    }

    /**
     * The accessor name differs from the field id, so code looking for getId won't find it.
     */
    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCardRand() {
        return cardRand;
    }

    public void setCardRand(String cardRand) {
        this.cardRand = cardRand;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMessageDateTime() {
        return messageDateTime;
    }

    public void setMessageDateTime(String messageDateTime) {
        this.messageDateTime = messageDateTime;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
