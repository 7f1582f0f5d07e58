/*
 * Holds the six payment parameters as strings with getters only; nothing here checks or computes
 * sign, so every value is kept exactly as received.
 */
package com.welrator.wftong.model;

import java.io.Serializable;

/** The com.tencent.mm payment parameters the payment backend gives for an order. */
public class WXRespond implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
