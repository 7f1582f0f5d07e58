package com.welrator.wftong.model;

/** An advert: its image and the page it opens. */
public class AdvInfo {

    private String filePath;
    private String url;

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }
}
