package com.galnelin.hce.sdk.cardflow;

/**
 * The institution whose requests go out encrypted (flag 1 of NetWorkTool.postJson). The code
 * names it by a blanked literal (as JsBridge's same test does); it stays blank.
 */
final class HceConfig {
    static final String LOCAL_INSTID = "";
}
