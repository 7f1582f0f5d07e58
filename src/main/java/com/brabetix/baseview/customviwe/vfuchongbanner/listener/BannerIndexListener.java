package com.brabetix.baseview.customviwe.vfuchongbanner.listener;

/**
 * A tap on the banner's slide at the position.
 */
public interface BannerIndexListener {
    void onBannerClick(int position);
}
