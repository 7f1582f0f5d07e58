/* Stand-in for the com.amap location SDK's options (a location service that can't be had here). */
package com.amap.api.location;

public class AMapLocationClientOption {

    /** Battery_Saving locates by network only. */
    public enum AMapLocationMode {
        Battery_Saving
    }

    private AMapLocationMode locationMode;
    private long interval = 2000;

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
