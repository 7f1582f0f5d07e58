/*
 * Stand-in for the com.mob SDK core (MobSDK), a sign-in service's base that can't be had here: it keeps
 * the user's answer to the privacy policy, which the SDK needs before it works.
 */
package com.mob;

public class MobSDK {

    /** The user's last answer to the privacy policy. */
    public static boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
