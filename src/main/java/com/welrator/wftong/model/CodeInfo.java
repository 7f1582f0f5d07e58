/*
 * Pairs two strings, each stored and returned unchanged by plain accessors; the validity value
 * stays text, with no date parsing or checking done here.
 */
package com.welrator.wftong.model;

public class CodeInfo {

    /**
     * 二维码加密字符串
     */
    private String qrcodeEnc;

    /**
     * 有效截止日期
     */
    private String validTime;

    public String getQrcodeEnc() {
        return qrcodeEnc;
    }

    public void setQrcodeEnc(String qrcodeEnc) {
        this.qrcodeEnc = qrcodeEnc;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }
}
