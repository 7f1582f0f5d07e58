/*
 * Serializable record of four string fields, each with a plain getter and setter and only the
 * default constructor, with no parsing of the time, price or status text.
 */
package com.welrator.wftong.model;

import java.io.Serializable;

/**
 * 交易查询
 */

public class TranHistoryInfo implements Serializable {


    /**
     * 会员卡号
     */
    private String cardNo;

    /**
     * 交易时间
     */
    private String tranTime;

    /**
     * 交易金额
     */
    private String tranPrice;

    /**
     * 交易状态
     */
    private String tranStatus;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getTranTime() {
        return tranTime;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    public String getTranPrice() {
        return tranPrice;
    }

    public void setTranPrice(String tranPrice) {
        this.tranPrice = tranPrice;
    }

    public String getTranStatus() {
        return tranStatus;
    }

    public void setTranStatus(String tranStatus) {
        this.tranStatus = tranStatus;
    }
}
