/*
 * Stand-in for the com.amap location SDK's result (a location service that can't be had here): Android's
 * position with the city that the Geocoder names; error code 0 when located. The service's area codes
 * (adCode, cityCode) have no source here and stay empty.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;

public class AMapLocation extends Location {

    public static final int ERROR_CODE_NO_PERMISSION = 1;

    private final int errorCode;
    private String city = "";

    AMapLocation(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    AMapLocation(Context context, Location location) {
        super(location);
        errorCode = 0;
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                city = addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            // no geocoder: the city stays unknown
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return "";
    }

    public String getCityCode() {
        return "";
    }
}
