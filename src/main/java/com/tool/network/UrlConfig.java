package com.tool.network;

import android.content.Context;
import android.text.TextUtils;

import com.tool.retain.ConfigUtil;
import com.tool.retain.SPrefUtil;

import okhttp3.HttpUrl;

/**
 * Server URLs, falling back to stored preferences when not configured.
 */
public final class UrlConfig {

    /**
     * NFC log URL
     */
    private static String nfcLogUrl = ConfigUtil.nfclog_URL;

    /**
     * HCE URL
     */
    private static String hceUrl = ConfigUtil.HCE_URL;

    private static String phpUrl = ConfigUtil.PHP_URL;


    public static String getHceUrl(Context context) {
        if (TextUtils.isEmpty(hceUrl)) {
            hceUrl = SPrefUtil.getInstance(context).getValue("", "");
        }
        return hceUrl;
    }

    public static String getNfcUrl(Context context) {
        if (TextUtils.isEmpty(nfcLogUrl)) {
            nfcLogUrl = SPrefUtil.getInstance(context).getValue("nfcUrl", "");
        }
        return nfcLogUrl;
    }

    /**
     * With the setting server.host (a test or local run), the address goes to that host over plain
     * http, keeping its port and path; otherwise it is returned as given.
     */
    public static String resolve(String url) {
        String host = System.getProperty("server.host");
        HttpUrl parsed = TextUtils.isEmpty(host) || url == null ? null : HttpUrl.parse(url.replaceFirst("^ws", "http"));
        return parsed == null ? url : parsed.newBuilder().scheme("http").host(host).port(parsed.port()).build().toString();
    }
}
