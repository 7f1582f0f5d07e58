/*
 * Holds two string ids with plain accessors.
 */
package com.welrator.wftong.model;

public class PreRechargeCardInfo {

    private String id;
    private String showCardId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowCardId() {
        return showCardId;
    }

    public void setShowCardId(String showCardId) {
        this.showCardId = showCardId;
    }

    /**
     * Returns showCardId alone, or null when unset, so the object's text form shows that value and
     * never the other id.
     */
    @Override
    public String toString() {
        return showCardId;
    }
}
