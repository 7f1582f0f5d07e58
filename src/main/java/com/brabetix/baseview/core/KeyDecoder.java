package com.brabetix.baseview.core;

/**
 * The decoder of the bridge's hidden RSA keys. The encoded keys and the decoder are hidden from this
 * code (its callers pass blanked literals) and are not rebuilt: every call fails, so the bridge has no
 * key to sign or check with.
 */
public final class KeyDecoder {

    public String decode(String encoded) throws Exception {
        throw new IllegalStateException("hidden key: not decoded here");
    }
}
