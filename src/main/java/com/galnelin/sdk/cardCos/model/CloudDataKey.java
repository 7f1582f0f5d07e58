/*
 * Holds the key fields the cloud returns, city code, transaction date and time, device IMEI and
 * batch number, which CardCosAPI passes into vRecord, vUpdate, installCard and getCardInfo. All
 * values are strings stored and returned unchanged, with no validation.
 */
package com.galnelin.sdk.cardCos.model;

/**
 * 云返回的 key
 */
public class CloudDataKey {
    private String citycode; // 交易城市
    private String txndate; // 交易日期
    private String txntime; // 交易时间
    /**
     * The device identifier is stored like the other fields, as an unchecked string.
     */
    private String imei;
    private String seqno; // 批次号

    public String getCitycode() {
        return citycode;
    }

    public String getImei() {
        return imei;
    }

    public String getSeqno() {
        return seqno;
    }

    public String getTxndate() {
        return txndate;
    }

    public String getTxntime() {
        return txntime;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public void setTxndate(String txndate) {
        this.txndate = txndate;
    }

    public void setTxntime(String txntime) {
        this.txntime = txntime;
    }

    /**
     * Prints all five fields, showing unset ones as 'null' since nothing defaults them.
     */
    @Override
    public String toString() {
        return "CloudDataKey{" +
                "citycode='" + citycode + '\'' +
                ", txndate='" + txndate + '\'' +
                ", txntime='" + txntime + '\'' +
                ", imei='" + imei + '\'' +
                ", seqno='" + seqno + '\'' +
                '}';
    }
}
