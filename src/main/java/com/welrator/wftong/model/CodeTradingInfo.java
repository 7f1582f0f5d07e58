/*
 * Mutable holder of six string fields, each exposed through a getter and setter that store and
 * return the value unchanged, with no parsing, trimming or validation.
 */
package com.welrator.wftong.model;

public class CodeTradingInfo {

    /**
     * Every field starts as null until its setter runs, and because all six are Strings, each
     * keeps the exact text it was given, whatever it represents.
     */
    private String txncode;
    private String paymode;
    private String txninnercode;
    private String txndatetime;
    private String txnamt;
    private String txnid;

    public String getTxncode() {
        return txncode;
    }

    public void setTxncode(String txncode) {
        this.txncode = txncode;
    }

    public String getPaymode() {
        return paymode;
    }

    public void setPaymode(String paymode) {
        this.paymode = paymode;
    }

    public String getTxninnercode() {
        return txninnercode;
    }

    public void setTxninnercode(String txninnercode) {
        this.txninnercode = txninnercode;
    }

    public String getTxndatetime() {
        return txndatetime;
    }

    public void setTxndatetime(String txndatetime) {
        this.txndatetime = txndatetime;
    }

    public String getTxnamt() {
        return txnamt;
    }

    public void setTxnamt(String txnamt) {
        this.txnamt = txnamt;
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }
}
