/*
 * Serializable response holding a BaseResponse plus an ArrayList of ServiceDotForRegion groups,
 * each group carrying its own city name and branch list.
 */
package com.welrator.wftong.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务网点
 */

public class ListServiceDotRespond implements Serializable {

    private BaseResponse rspMsg;

    private ArrayList<ServiceDotForRegion> branchResultList;

    public BaseResponse getRspMsg() {
        return rspMsg;
    }

    public void setRspMsg(BaseResponse rspMsg) {
        this.rspMsg = rspMsg;
    }

    public ArrayList<ServiceDotForRegion> getBranchResultList() {
        return branchResultList;
    }

    /**
     * Stores the given list reference itself, so later edits to that list show through the getter.
     */
    public void setBranchResultList(ArrayList<ServiceDotForRegion> branchResultList) {
        this.branchResultList = branchResultList;
    }
}
