/*
 * Hands callers the CardCosAPI implementation by delegating to CardCosApiImpl.getInstance with the
 * given context.
 */
package com.galnelin.sdk.cardCos.galnelinAPI;

import android.content.Context;

import com.galnelin.sdk.cardCos.support.CardCosApiImpl;

/**
 * 车卡工厂类
 *
 */
public class CardCosAPIFactory {

    public static CardCosAPI getInstance(Context context) {
        return CardCosApiImpl.getInstance(context);
    }


}
