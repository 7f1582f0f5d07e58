package com.welrator.wftong.model;

import java.io.Serializable;

/** Answer of the account backend: code "1" is success, otherwise message tells why. */
public class BaseResponse implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
