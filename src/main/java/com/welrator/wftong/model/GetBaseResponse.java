/*
 * Holds three strings with getters only; nothing in it tells success from failure, so callers
 * check status before using macStr.
 */
package com.welrator.wftong.model;

import java.io.Serializable;

/**
 * 圈存接口返回：status、message，及写卡用的 MAC2（macStr）
 */
public class GetBaseResponse implements Serializable {

    private String status;
    private String message;
    private String macStr;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getMacStr() {
        return macStr;
    }
}
