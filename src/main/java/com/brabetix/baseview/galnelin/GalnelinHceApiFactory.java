package com.brabetix.baseview.galnelin;

import android.content.Context;

/**
 * Gives the host app the HCE module's entry (one for the process).
 */
public final class GalnelinHceApiFactory {
    private static GalnelinHceApi instance;

    public static synchronized GalnelinHceApi getInstance(Context context) {
        if (instance == null) {
            instance = new GalnelinHceApi();
        }
        return instance;
    }
}
