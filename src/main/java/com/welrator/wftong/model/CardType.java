package com.welrator.wftong.model;

import java.io.Serializable;

/** A card type by its main and sub type: its display name. */
public class CardType implements Serializable {

    private String cardType;

    public String getCardType() {
        return cardType;
    }
}
