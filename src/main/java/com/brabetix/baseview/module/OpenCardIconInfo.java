package com.brabetix.baseview.module;

/**
 * The open-card screens' display config: guide image (a gif on the animated screen), card front, tip rows.
 */
public class OpenCardIconInfo {
    private String guide_image;
    private String front_guide_image;
    private LittleImg[] little_img;

    public String getGuide_image() {
        return guide_image;
    }

    public String getFront_guide_image() {
        return front_guide_image;
    }

    public LittleImg[] getLittle_img() {
        return little_img;
    }
}
