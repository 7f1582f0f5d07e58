package com.welrator.wftong.model;

import java.io.Serializable;

/** A payment order: a card top-up, a QR account top-up or a pre-recharge. */
public class OrderInfo implements Serializable {

    private String orderNo;
    /** "5" card top-up, "8" QR account, "9" pre-recharge. */
    private String orderSource;
    /** In cents. */
    private int amount;
    private String cardId;
    /** "1" com.alipay, "2" com.tencent.mm. */
    private String payType;
    /** "1" to load, "2" suspect, "3" done, "4" refunded, "5" to confirm, "6" appealed, "7" to sync, "8" sync failed. */
    private String orderStatus;
    private String orderDate;
    private String endDate;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public int getAmount() {
        return amount;
    }

    public String getCardId() {
        return cardId;
    }

    public String getPayType() {
        return payType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
