/*
 * A lazily created singleton wraps the private "hce_sdk" preferences file; its typed getValue and
 * setValue overloads read and write single keys, each write committed at once.
 */
package com.tool.retain;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings store: one shared-preferences file for the SDK and the HCE screens.
 */
public final class SPrefUtil {
    private static SPrefUtil instance;
    private SharedPreferences prefs;

    private SPrefUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("hce_sdk", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the instance; later contexts are ignored.
     */
    public static synchronized SPrefUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SPrefUtil(context);
        }
        return instance;
    }

    public String getValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * SharedPreferences throws ClassCastException when a key holds another type, so each key must
     * be read with the overload it was written with.
     */
    public int getValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * commit writes synchronously and its success result is dropped.
     */
    public void setValue(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void setValue(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void setValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void deleteAllValue() {
        prefs.edit().clear().commit();
    }
}
