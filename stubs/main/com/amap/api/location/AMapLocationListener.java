/* Stand-in for the com.amap location SDK's listener (a location service that can't be had here). */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
