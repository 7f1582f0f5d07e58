package com.brabetix.baseview.core;

/**
 * The encoder behind CommonUtils.encodeString, which nothing calls. Its algorithm and key are not in
 * this code and are not rebuilt: every call fails, and encodeString answers "".
 */
public final class StringEncoder {

    public String encrypt(String text) throws Exception {
        throw new IllegalStateException("hidden encoder: not rebuilt here");
    }
}
