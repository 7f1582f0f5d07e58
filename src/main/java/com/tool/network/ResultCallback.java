/*
 * Caller hooks for network results: both hooks do nothing by default, and context is kept as
 * passed.
 */
package com.tool.network;

import android.content.Context;

public abstract class ResultCallback<T> {
    public Context context;

    public ResultCallback(Context context) {
        this.context = context;
    }

    public void onSuccess(T t) {
    }

    public void onError(String code, String msg) {
    }
}
