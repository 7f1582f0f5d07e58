/*
 * Plain holder for one transaction's offline number, two MAC values, TAC and trade flag, with
 * getters, setters and a toString for logging.
 */
package com.galnelin.sdk.cardCos.support;

public class MacInfo {
    public String getMac1() {
        return mac1;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    public String getMac2() {
        return mac2;
    }

    public void setMac2(String mac2) {
        this.mac2 = mac2;
    }

    public String getOfflineNo() {
        return offlineNo;
    }

    public void setOfflineNo(String offlineNo) {
        this.offlineNo = offlineNo;
    }

    public String getTac() {
        return tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    private String offlineNo;

    private String mac1;

    private String mac2;

    private String tac;
    /**
     * Unlike the other fields, this one is public as well as exposed through accessors, so callers
     * can also set it directly.
     */
    public String tradeFlag;

    public String getTradeFlag() {
        return tradeFlag;
    }

    public void setTradeFlag(String tradeFlag) {
        this.tradeFlag = tradeFlag;
    }

    @Override
    public String toString() {
        // Labels offlineNo as OFFLINE_NO and tradeFlag as trade_flag, and prints a null field as
        // the text null.
        return "MacInfo{" +
                "OFFLINE_NO='" + offlineNo + '\'' +
                ", mac1='" + mac1 + '\'' +
                ", mac2='" + mac2 + '\'' +
                ", tac='" + tac + '\'' +
                ", trade_flag='" +tradeFlag+ '\'' +
                '}';
    }
}
