/*
 * Serializable pair of a BaseResponse and one CardType, filled only through setters since no
 * constructor takes them, so both start as null.
 */
package com.welrator.wftong.model;

import java.io.Serializable;

/**
 * 卡种
 */

public class ListCardRespond implements Serializable {

    private BaseResponse rspMsg;

    private CardType cardType;

    public BaseResponse getRspMsg() {
        return rspMsg;
    }

    public void setRspMsg(BaseResponse rspMsg) {
        this.rspMsg = rspMsg;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }
}
