package com.brabetix.baseview.galnelin;

import com.brabetix.baseview.module.CloudCardListsInfo;

import java.util.List;

/**
 * The account server's card-list (and config) request, and the card-list reply: the located city's card
 * at the top level (the fields of CloudCardListsInfo), the other city cards in cloudCardLists (Gson keys
 * are the field names).
 */
public class ParameterInfo extends CloudCardListsInfo {
    private String mch_userid;
    private String mch_username;
    private String locatecity;
    private String instid;
    private String mchntid;
    private String version;
    private String attach;
    private List<CloudCardListsInfo> cloudCardLists;

    public void setMch_userid(String mch_userid) {
        this.mch_userid = mch_userid;
    }

    public void setMch_username(String mch_username) {
        this.mch_username = mch_username;
    }

    public void setLocatecity(String locatecity) {
        this.locatecity = locatecity;
    }

    public void setInstid(String instid) {
        this.instid = instid;
    }

    public void setMchntid(String mchntid) {
        this.mchntid = mchntid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public List<CloudCardListsInfo> getCloudCardLists() {
        return cloudCardLists;
    }
}
