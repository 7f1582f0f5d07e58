package com.welrator.wftong.model;

/** A notice: its title and the page it opens. */
public class NoticeInfo {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
