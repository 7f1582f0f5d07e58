package com.brabetix.baseview.module;

/**
 * The card screen's display config from the init service: card image, banner, ride explanation page.
 */
public class RideCardIconInfo {
    private String card_image;
    private BannerImgInfo[] banner_img;
    private String carousel_switch;
    private String ride_url;

    public String getCard_image() {
        return card_image;
    }

    public BannerImgInfo[] getBanner_img() {
        return banner_img;
    }

    public String getCarousel_switch() {
        return carousel_switch;
    }

    public String getRide_url() {
        return ride_url;
    }
}
