package com.welrator.wftong.model;

import java.io.Serializable;

/**
 * 售卡接口返回：status（"0" 成功）、message、obj
 */
public class Respond<T> implements Serializable {

    private String status;
    private String message;
    private T obj;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getObj() {
        return obj;
    }
}
