/*
 * Stand-in for the com.amap location SDK's result (a location service that can't be had here): Android's
 * position, error code 0 when located. The service's names and area codes of the place (city, adCode,
 * cityCode) have no source here and stay empty.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int ERROR_CODE_NO_PERMISSION = 1;

    private final int errorCode;

    AMapLocation(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    AMapLocation(Location location) {
        super(location);
        errorCode = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getCityCode() {
        return "";
    }
}
