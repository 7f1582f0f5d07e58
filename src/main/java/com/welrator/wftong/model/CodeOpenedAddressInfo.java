package com.welrator.wftong.model;

/** A bus line where QR-code riding is open. */
public class CodeOpenedAddressInfo {

    private String lineName;

    public String getLineName() {
        return lineName;
    }
}
