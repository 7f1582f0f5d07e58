package com.welrator.wftong.model;

/**
 * Answer of the payment, card and QR backends: status "0" is success with obj, "000000" an
 * expired session, any other the reason in message.
 */
public class CommonBackJson<T> {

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
