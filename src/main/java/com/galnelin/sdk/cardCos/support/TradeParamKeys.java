/*
 * Holds the string keys for transaction parameters such as amount, time, balance, order number,
 * offline number, MAC values, TAC and wallet type. They are instance fields rather than constants,
 * so a caller needs an instance and can change a key on it.
 */
package com.galnelin.sdk.cardCos.support;

public class TradeParamKeys {
    /**
     * Keys mix uppercase, snake_case and camelCase, so each must be matched exactly as written.
     */
    public String accessToken = "ACCESSTOKEN";

    public String aid = "aid";

    /**aid*/
    public  String tradeAid = "trade_aid";
    /**云卡号*/
    public  String cloudCardNo = "cloudCardNo";
    /**金额*/
    public  String tradeMoney = "trade_money";
    /**交易时间*/
    public  String tradeDatetime = "trade_datetime";
    /**余额*/
    public  String balance = "balance";
    /**订单号*/
    public  String tradeNumber = "trade_number";
    /**脱机号*/
    public  String offlineNoKey = "offline_no";
    /**mac1*/
    public  String mac = "mac";
    /**mac2*/
    public  String mac2Key = "mac2";
    /**随机密钥*/
    public  String randomKey = "random_key";
    /**交易标识*/
    public  String tradeType = "tradeType";
    /**tac*/
    public  String tac = "tac";
    public  String rc2 = "RC_2";
    /**钱包账户类型*/
    public  String walletType = "wallet_type";
}
