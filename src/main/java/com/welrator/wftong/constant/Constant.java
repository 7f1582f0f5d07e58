package com.welrator.wftong.constant;

import java.util.HashMap;
import java.util.Map;

public class Constant {

    /*
     * MAC keys shared with the backends (CommUtils.calculateMac: 32 hex characters, a double-length
     * DES key). The backends' own keys are not in the sources; these stand in for them, and the
     * stub server holds the same.
     */

    /** Signs the SMS-code request. */
    public static final String CODE_KEY = "3B9E5A0C71D24F86A5E10C93D7284BF6";

    /** Signs the ride QR-code request. */
    public static final String QRCODE_KEY = "C4D1092E7F3A86B5E0297D14AB6C3F58";

    /** Transaction type of a card record (PBOC electronic purse) and its label. */
    public static final Map<String, String> tradeTypeMap = new HashMap<>();

    static {
        tradeTypeMap.put("01", "圈存");
        tradeTypeMap.put("02", "充值");
        tradeTypeMap.put("05", "消费");
        tradeTypeMap.put("06", "消费");
        tradeTypeMap.put("09", "复合消费");
    }
}
