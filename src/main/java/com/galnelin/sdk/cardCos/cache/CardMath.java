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
     * @param checkDate
     * @return
     */
    public static String deriveCheck(String checkDate) {
        String checkDateValue = "";
        try {
            if(!TextUtils.isEmpty(checkDate)){
                String binaryString = ByteUtils.hexToBinaryString(checkDate);
                String bineryStringCheck = binaryString.substring(2, 8);
                String hex = ByteUtils.bytesToHex(ByteUtils.commaBinaryToBytes(bineryStringCheck));
                checkDateValue = hex;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkDateValue;
    }

    /**
     * 16进制数值右移3位
     */
    public static String packNumber(String initValue) {
        try {
            int num = ByteUtils.hexToInt(initValue);
            int num_ = num >> 3;
            String initValue_ = ByteUtils.intToHex(num_);
            return initValue_;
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
