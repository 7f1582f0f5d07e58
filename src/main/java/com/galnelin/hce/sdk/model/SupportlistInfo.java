/*
 * Carries one city's support record as twelve String properties, each with a plain getter and
 * setter that does no validation or conversion. State and flag values such as supportType,
 * transitState and pubBetaCityFlag stay raw text, so callers compare or parse them themselves.
 * toString writes every property on a single line.
 */
package com.galnelin.hce.sdk.model;

public class SupportlistInfo {

    /**
     * Every field is null until its setter runs. No field is required, and setters store null or
     * empty strings unchanged.
     */
    private String id;
    private String cityCode;
    /**
     * city, rfcity and applycardCity are three independent fields, just as cityCode and citySak
     * are. Setting one never fills in another.
     */
    private String city;
    private String province;
    private String remarkDesc;
    private String rfcity;
    private String supportType;
    private String transitState;
    private String subwayState;
    private String citySak;
    private String pubBetaCityFlag;
    private String applycardCity;

    public String getApplycardCity() {
        return applycardCity;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCitySak() {
        return citySak;
    }

    public String getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }

    public String getPubBetaCityFlag() {
        return pubBetaCityFlag;
    }

    public String getRemarkDesc() {
        return remarkDesc;
    }

    public String getRfcity() {
        return rfcity;
    }

    public String getSubwayState() {
        return subwayState;
    }

    public String getSupportType() {
        return supportType;
    }

    public String getTransitState() {
        return transitState;
    }

    public void setApplycardCity(String applycardCity) {
        this.applycardCity = applycardCity;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCitySak(String citySak) {
        this.citySak = citySak;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPubBetaCityFlag(String pubBetaCityFlag) {
        this.pubBetaCityFlag = pubBetaCityFlag;
    }

    public void setRemarkDesc(String remarkDesc) {
        this.remarkDesc = remarkDesc;
    }

    public void setRfcity(String rfcity) {
        this.rfcity = rfcity;
    }

    public void setSubwayState(String subwayState) {
        this.subwayState = subwayState;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }

    public void setTransitState(String transitState) {
        this.transitState = transitState;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, each wrapped in single quotes, and an unset field
        // prints as the text null inside the quotes. For example, with only id set to 7 the output
        // begins supportlistInfo{id='7', cityCode='null'. The label starts with a lowercase s,
        // unlike the class name.
        return "supportlistInfo{" +
                "id='" + id + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", remarkDesc='" + remarkDesc + '\'' +
                ", rfcity='" + rfcity + '\'' +
                ", supportType='" + supportType + '\'' +
                ", transitState='" + transitState + '\'' +
                ", subwayState='" + subwayState + '\'' +
                ", citySak='" + citySak + '\'' +
                ", pubBetaCityFlag='" + pubBetaCityFlag + '\'' +
                ", applycardCity='" + applycardCity + '\'' +
                '}';
    }
}
