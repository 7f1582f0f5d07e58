package com.brabetix.baseview.module;

/**
 * One banner slide of the card screen: the image and the page it links to (Gson keys).
 */
public class BannerImgInfo {
    private String img;
    private String img_url;

    public String getImg() {
        return img;
    }

    public String getImg_url() {
        return img_url;
    }
}
