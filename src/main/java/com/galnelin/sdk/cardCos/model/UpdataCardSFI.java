/*
 * Describes one update aimed at a card file: the application id, the short file identifier and the
 * data for it, all as unchecked strings. UpdateRecordInfo collects these in a list.
 */
package com.galnelin.sdk.cardCos.model;

public class UpdataCardSFI {
    private String AID; // AID
    private String BinSFI; // SFI
    private String data; // 数据

    public String getAID() {
        return AID;
    }

    public String getBinSFI() {
        return BinSFI;
    }

    public String getData() {
        return data;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    public void setBinSFI(String binSFI) {
        BinSFI = binSFI;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UpdataCardSFI{" +
                "AID='" + AID + '\'' +
                ", BinSFI='" + BinSFI + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
