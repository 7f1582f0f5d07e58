/*
 * Builds a 16-character device key from the device's Android ID.
 */
package com.galnelin.sdk.cardCos.support;

import android.content.Context;
import android.provider.Settings;

public class DeviceKeyUtil {

    /**
     * 通过设备信息获取设备key
     *
     * @param cx
     * @return 16 位设备 key
     */
    public static String deriveKey(Context cx) {

        String androidId = Settings.System.getString(cx.getContentResolver(), Settings.Secure.ANDROID_ID).trim();
        // Each pass joins the ID, its length mod 3, Z and the ID again until it reaches 64
        // characters, e.g. 16 gives 34 then 70; the first 16 characters then equal the ID's own
        // when it has at least 16.
        while (true) {
            int num = androidId.length();
            if (num < 64) {
                androidId = androidId + num % 3 + "Z" + androidId;
            } else {
                break;
            }
        }
        androidId = androidId.substring(0, 16);
        return androidId;
    }

}
