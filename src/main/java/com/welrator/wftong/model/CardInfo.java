/*
 * A plain mutable holder: every setter stores the value as given with no checks, so the strings
 * stay null and the balance 0 until a reader sets them.
 */
package com.welrator.wftong.model;

/**
 * 蓝牙读卡器读出的卡片信息（余额单位：分），及圈存过程中的数据
 */
public class CardInfo {

    /**
     * An int in cents, so 1250 stands for 12.50; divide by 100 only when showing it.
     */
    private int cardBalance;
    private String cardNo;
    /**
     * The accessors for this field and sCardType are getmCardType/setmCardType and
     * getsCardType/setsCardType, keeping the lowercase letter before the capital.
     */
    private String mCardType;
    private String sCardType;
    private String cityCode;
    private String deposit;
    private String cardSeq;
    private String keyVer;
    private String alglnd;
    /**
     * These values are kept as the text that was set; nothing here checks their length or format.
     */
    private String cardRand;
    private String mac1;
    private String tac;
    private String cardValDate;
    private String cardVerNo;

    public int getCardBalance() {
        return cardBalance;
    }

    /**
     * Any int is accepted, negative values included.
     */
    public void setCardBalance(int cardBalance) {
        this.cardBalance = cardBalance;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getmCardType() {
        return mCardType;
    }

    public void setmCardType(String mCardType) {
        this.mCardType = mCardType;
    }

    public String getsCardType() {
        return sCardType;
    }

    public void setsCardType(String sCardType) {
        this.sCardType = sCardType;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getCardSeq() {
        return cardSeq;
    }

    public void setCardSeq(String cardSeq) {
        this.cardSeq = cardSeq;
    }

    public String getKeyVer() {
        return keyVer;
    }

    public void setKeyVer(String keyVer) {
        this.keyVer = keyVer;
    }

    public String getAlglnd() {
        return alglnd;
    }

    public void setAlglnd(String alglnd) {
        this.alglnd = alglnd;
    }

    public String getCardRand() {
        return cardRand;
    }

    public void setCardRand(String cardRand) {
        this.cardRand = cardRand;
    }

    public String getMac1() {
        return mac1;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    public String getTac() {
        return tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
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
}
