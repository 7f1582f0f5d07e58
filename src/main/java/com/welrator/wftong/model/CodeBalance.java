package com.welrator.wftong.model;

/** The QR riding account: its state and balance, or the balance after a top-up. */
public class CodeBalance {

    /** "3" is frozen. */
    private String qrUserFlag;
    /** Balance in cents. */
    private String accountbal;
    /** Balance after a top-up, in cents. */
    private long aftamt;

    public String getQrUserFlag() {
        return qrUserFlag;
    }

    public String getAccountbal() {
        return accountbal;
    }

    public long getAftamt() {
        return aftamt;
    }
}
