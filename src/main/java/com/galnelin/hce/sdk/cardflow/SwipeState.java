package com.galnelin.hce.sdk.cardflow;

/**
 * Time of the last successful tap (yyyyMMddHHmmss as a number), for the 8050 throttle.
 */
final class SwipeState {
    static long lastSwipeTime;
}
