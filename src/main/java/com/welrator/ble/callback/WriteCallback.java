package com.welrator.ble.callback;

/**
 * The reader's reply to one command, as hex text, or the reason there is none.
 */
public interface WriteCallback {

    void success(String data);

    void failed(String message);
}
