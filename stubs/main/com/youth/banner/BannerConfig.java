/* Stand-in for the Banner 1.4 library's settings (com.youth.banner, not served here): indicator places. */
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {

    public static final int CENTER = Gravity.CENTER_HORIZONTAL;
    public static final int RIGHT = Gravity.RIGHT;
}
