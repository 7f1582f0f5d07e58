/*
 * Carries an AID list exchange: callers set instid, txncode and syssesq for the request, while
 * responsecode and responsedesc have no setters and are only read back from the reply; instid
 * alone can be both set and read.
 */
package com.galnelin.hce.sdk.model;

/**
 * The AID list request and reply (txninfo).
 */
public class AidListInfo {
    private String instid;
    private String txncode;
    private String syssesq;
    private String responsecode;
    private String responsedesc;

    public String getInstid() {
        return instid;
    }

    public void setInstid(String instid) {
        this.instid = instid;
    }

    public void setTxncode(String txncode) {
        this.txncode = txncode;
    }

    public void setSyssesq(String syssesq) {
        this.syssesq = syssesq;
    }

    public String getResponsecode() {
        return responsecode;
    }

    public String getResponsedesc() {
        return responsedesc;
    }
}
