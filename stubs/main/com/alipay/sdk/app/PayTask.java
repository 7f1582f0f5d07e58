/*
 * Stand-in for the com.alipay payment SDK's PayTask, a billing service that can't be had here: a payment
 * answers unpaid (status 6001, left by the user). Only test code may set it to pay (status 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Set by test code only: payments succeed. */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    /** The SDK's result string for the order, resultStatus={...};memo={...};result={...}. */
    public String pay(String orderInfo, boolean showLoading) {
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
