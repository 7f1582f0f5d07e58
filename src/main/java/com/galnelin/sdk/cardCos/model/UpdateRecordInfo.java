/*
 * Holds the card update payload passed to HceCallBack.onSuccess: one SFI string plus a list of
 * UpdataCardSFI entries, with the list stored and returned as the same object.
 */
package com.galnelin.sdk.cardCos.model;

import java.util.ArrayList;

public class UpdateRecordInfo {

    private String BinSFI_15; // 卡片更新SFI

    private ArrayList<UpdataCardSFI> updataCardSFIList;

    public String getBinSFI_15() {
        return BinSFI_15;
    }

    public ArrayList<UpdataCardSFI> getUpdataCardSFIList() {
        return updataCardSFIList;
    }

    public void setBinSFI_15(String binSFI_15) {
        BinSFI_15 = binSFI_15;
    }

    public void setUpdataCardSFIList(ArrayList<UpdataCardSFI> updataCardSFIList) {
        this.updataCardSFIList = updataCardSFIList;
    }
}
