package com.galnelin.hce.sdk.cardflow;

/**
 * Feature switches of the SDK.
 */
final class SdkFlags {
    /** 1 reports each tap's result through ConsumeReporter. */
    static long reportSwitch = 0;
}
