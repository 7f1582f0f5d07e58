package com.galnelin.hce.sdk.model;

/**
 * One command and its answer in a tap log.
 */
public class ApduInfo {
    private String serialNumber;
    private String receice;
    private String send;

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setReceice(String receice) {
        this.receice = receice;
    }

    public void setSend(String send) {
        this.send = send;
    }
}
