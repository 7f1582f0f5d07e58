/*
 * Holds the two lists the home screen shows, with getters only; a list stays null when nothing
 * fills it.
 */
package com.welrator.wftong.model;

import java.util.List;

/** The home screen's adverts (banner) and notices (scrolling titles). */
public class AdvItemInfo {

    private List<AdvInfo> advertList;
    private List<NoticeInfo> noticeList;

    public List<AdvInfo> getAdvertList() {
        return advertList;
    }

    public List<NoticeInfo> getNoticeList() {
        return noticeList;
    }

    /**
     * Each list prints through its elements' toString, which AdvInfo and NoticeInfo don't
     * override, so entries show as class name and hash.
     */
    @Override
    public String toString() {
        return "AdvItemInfo{advertList=" + advertList + ", noticeList=" + noticeList + '}';
    }
}
