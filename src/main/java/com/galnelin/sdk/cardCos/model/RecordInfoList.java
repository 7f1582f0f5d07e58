/*
 * Wraps a list of card update file strings; the setter keeps the list it is given and the getter
 * returns that same list object.
 */
package com.galnelin.sdk.cardCos.model;

import java.util.List;

/**
 * 卡片更新文件列表
 */

public class RecordInfoList {

    private List<String> cardUpdateFileList;

    public List<String> getCardUpdateFileList() {
        return cardUpdateFileList;
    }

    public void setCardUpdateFileList(List<String> cardUpdateFileList) {
        this.cardUpdateFileList = cardUpdateFileList;
    }

    @Override
    public String toString() {
        return "RecordInfoList{" +
                "cardUpdateFileList=" + cardUpdateFileList +
                '}';
    }
}
