package com.brabetix.baseview.module;

/**
 * A request from a web page to the bridge: its data, action (sign type), JS callback name and signature.
 */
public class ResponeInfo {
    private String data;
    private String action;
    private String callback;
    private String signcode;

    public String getData() {
        return data;
    }

    public String getAction() {
        return action;
    }

    public String getCallback() {
        return callback;
    }

    public String getSigncode() {
        return signcode;
    }
}
