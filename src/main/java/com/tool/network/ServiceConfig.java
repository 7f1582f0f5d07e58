package com.tool.network;

/**
 * The HCE service that the SDK starts again after a network error.
 */
public final class ServiceConfig {
    public static String serviceClassName = "com.brabetix.baseview.service.HceService";
}
