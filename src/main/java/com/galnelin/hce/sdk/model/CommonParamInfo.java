package com.galnelin.hce.sdk.model;

/**
 * Transaction codes of the HCE server's card requests.
 */
public final class CommonParamInfo {
    /** Card update / open (the "vfcCardUpdate" request). */
    public static final String TXNCODE_VFCCARDQUERY = "vfcCardUpdate";
    /** Consume records upload. */
    public static final String TXNCODE_VFCCARDCONSUME = "vfcCardConsume";
    /** The user's cloud cards. */
    public static final String TXNCODE_VCARDQUERY = "vcardQuery";
}
