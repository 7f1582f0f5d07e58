package com.tool.retain;

/**
 * Server addresses and RSA parameters given to the SDK by HceSdkApi.setConfig; empty until then
 * (UrlConfig then reads the stored values).
 */
public final class ConfigUtil {
    public static String HCE_URL = "";
    public static String nfclog_URL = "";
    public static String PHP_URL = "";
    public static String privateExponent = "";
    public static String privateModulus = "";
    public static String publicModulus = "";
}
