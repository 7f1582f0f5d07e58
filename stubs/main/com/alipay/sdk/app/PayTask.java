/*
 * Stand-in for the com.alipay payment SDK's PayTask, a billing service that can't be had here: a payment
 * answers unpaid (status 6001, left by the user). Only test code may set it to pay (status 9000); the
 * service then keeps the order string's out_trade_no as paid, which the merchant backend asks it about.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class PayTask {

    /** Set by test code only: payments succeed. */
    public static boolean paid;

    private static final Set<String> paidTrades = new HashSet<>();

    public PayTask(Activity activity) {
    }

    /** The SDK's result string for the order, resultStatus={...};memo={...};result={...}. */
    public String pay(String orderInfo, boolean showLoading) {
        if (!paid) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        for (String field : orderInfo.split("&")) {
            if (field.startsWith("out_trade_no=")) {
                synchronized (paidTrades) {
                    paidTrades.add(field.substring("out_trade_no=".length()));
                }
            }
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "}";
    }

    /** The service's record of the trade: true once it was paid. */
    public static boolean isPaid(String outTradeNo) {
        synchronized (paidTrades) {
            return paidTrades.contains(outTradeNo);
        }
    }
}
