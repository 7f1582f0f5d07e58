/*
 * Builds a transaction key from a parameter map. The device identifier and the combined city code,
 * date and time are each brought to 32 characters, XORed as bytes and rendered as hex. That hex is
 * XORed again with the half-swapped sequence number, and the bytes of the resulting string are
 * passed to HashUtil.digest.
 */
package com.galnelin.sdk.cardCos.crypto;

import com.galnelin.sdk.cardCos.support.ByteUtils;
import com.galnelin.sdk.cardCos.support.HashUtil;
import com.galnelin.sdk.cardCos.support.XorUtil;

import java.util.Map;

public class TxnKeyBuilder {
    public static String swapHalves(String hexData) {
        // After ByteUtils.padLeft to 32 characters, the two 16-character halves trade places. A
        // 32-character value returns characters 16–31 followed by characters 0–15.
        hexData = ByteUtils.padLeft(hexData, 32, "");
        return (hexData.substring(16) + hexData.substring(0, 16));
    }

    /**
     * 生成交易密钥
     * <p>citycode</p>
     * <p>txndate</p>
     * <p>txntime</p>
     * <p>imei</p>
     * <p>seqno</p>
     */
    public static String deriveTxnKey(Map<String, String> params) {
        String cityCode = params.get("citycode");
        String txnDate = params.get("txndate");
        String txnTime = params.get("txntime");
        String imei = params.get("imei");
        String sequenceNo = params.get("seqno");
        // Every parameter is read without a null check, so a missing "imei" entry throws at this
        // line. A value longer than 32 characters is cut to its first 32.
        if (imei.length() > 32) {
            imei = imei.substring(0, 32);
        }
        byte[] imeiBytes = ByteUtils.padLeft(imei, 32, "").getBytes();
        String input2 = ByteUtils.padRight(cityCode + txnDate + txnTime, 32, "");
        byte[] input2Bytes = input2.getBytes();
        byte[] hashInput = XorUtil.xorBytes(imeiBytes, input2Bytes, 16);
        String hashHex = ByteUtils.bytesToHex(hashInput);
        String swapped = swapHalves(sequenceNo);
        return HashUtil.digest(XorUtil.xorHexStrings(hashHex, swapped, 32).getBytes());
    }
}
