package com.brabetix.baseview.module;

/**
 * The notice shown on the card screen (show_type "1"; status "1" shown, "0" hidden).
 */
public class NoticeInfo {
    private String show_type;
    private String title;
    private String status;
    private String content_url;

    public String getShow_type() {
        return show_type;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getContent_url() {
        return content_url;
    }
}
