/*
 * Static helpers: random digit strings, SFI values taken from a P1 or P2 hex byte, and a check
 * that a response ends in 9000.
 */
package com.galnelin.sdk.cardCos.cache;

import android.text.TextUtils;

import com.galnelin.sdk.cardCos.support.ByteUtils;

public class CardMath {

    /**
     * 生成随机数字串
     */
    public static String randomDigits(int length) {
        String chars = "";
        for (int i = 0; i < length * 2; i++) {
            double x = Math.random();
            chars +=  (int) Math.floor(x * 10) ;
        }
        return chars;
    }

    /**
     * 取校验数据二进制第2至8位，转为16进制
     * @param p1
     * @return
     */
    public static String sfiFromP1(String p1) {
        // Keeps binary characters 2–7; for an 8-character form such as 9A → 10011010 that is
        // 011010.
        String sfi = "";
        try {
            if(!TextUtils.isEmpty(p1)){
                String binaryString = ByteUtils.hexToBinaryString(p1);
                String lowBits = binaryString.substring(2, 8);
                sfi = ByteUtils.bytesToHex(ByteUtils.commaBinaryToBytes(lowBits));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sfi;
    }

    /**
     * 16进制数值右移3位
     */
    public static String sfiFromP2(String p2) {
        // Shifting right by 3 drops the low three bits, e.g. 0x1C (28) >> 3 = 3; any failure gives
        // an empty string.
        try {
            int num = ByteUtils.hexToInt(p2);
            return ByteUtils.intToHex(num >> 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * 根据返回码，判断是否成功
     * @param respCode
     * @return
     */
    public static boolean isSuccess(String respCode){

        // Only the last four characters are compared, so data followed by 9000 passes; fewer than
        // four characters gives false, and null throws.
        int length = respCode.length();
        if(length < 4){
            return false;
        }
        String cmdRespCode = respCode.substring(length - 4, length);
        if("9000".equals(cmdRespCode)){
            return true;
        }else{
            return false;
        }

    }


}
