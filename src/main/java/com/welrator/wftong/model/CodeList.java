/*
 * Carries a message string and an ArrayList of CodeInfo; the message has no setter or constructor,
 * so this class only reads it.
 */
package com.welrator.wftong.model;

import java.util.ArrayList;

public class CodeList {

    private String qrcodemsg;

    private ArrayList<CodeInfo> dataList;

    public String getQrcodemsg() {
        return qrcodemsg;
    }

    public ArrayList<CodeInfo> getDataList() {
        return dataList;
    }

    /**
     * Keeps the caller's list reference itself, not a copy.
     */
    public void setDataList(ArrayList<CodeInfo> dataList) {
        this.dataList = dataList;
    }

}
