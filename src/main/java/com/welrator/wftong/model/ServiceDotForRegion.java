/*
 * Groups ServiceDot branches under a city name, with a count that falls back to a stored number
 * when no branch list is attached.
 */
package com.welrator.wftong.model;

import java.io.Serializable;
import java.util.List;

public class ServiceDotForRegion implements Serializable {

    private List<ServiceDot> branchList;
    private String cityName;
    //营业网点数量
    private int dotNums;

    public ServiceDotForRegion() {
    }

    /**
     * Leaves branchList null, so getDotNums returns this count until a list is set.
     */
    public ServiceDotForRegion(String cityName, int dotNums) {
        this.dotNums = dotNums;
        this.cityName = cityName;
    }

    public List<ServiceDot> getBranchList() {
        return branchList;
    }

    public void setBranchList(List<ServiceDot> branchList) {
        this.branchList = branchList;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getDotNums() {
        // A non-null list overrides and overwrites the stored count: 5 stored with a 3-element
        // list returns 3 and keeps 3; an empty list gives 0.
        dotNums = branchList != null ? branchList.size() : dotNums;
        return dotNums;
    }

    public void setDotNums(int dotNums) {
        this.dotNums = dotNums;
    }

    @Override
    public String toString() {
        // Shows dotNums as last stored, which can differ from the list size until getDotNums runs.
        return "ServiceDotForRegion{" +
                "branchList=" + branchList +
                ", cityName='" + cityName + '\'' +
                ", dotNums=" + dotNums +
                '}';
    }
}
