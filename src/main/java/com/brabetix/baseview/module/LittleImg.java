package com.brabetix.baseview.module;

/**
 * One tip row of the open-card screens: icon, title and details.
 */
public class LittleImg {
    private String img;
    private String img_describe;
    private String subtitle;

    public String getImg() {
        return img;
    }

    public String getImg_describe() {
        return img_describe;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
