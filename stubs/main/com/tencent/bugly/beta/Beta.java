/*
 * Stand-in for Bugly's upgrade service (com.tencent.bugly.beta), a reporting service that can't be
 * had here: the check finds no upgrade and shows nothing.
 */
package com.tencent.bugly.beta;

public class Beta {

    public static void checkUpgrade() {
    }
}
