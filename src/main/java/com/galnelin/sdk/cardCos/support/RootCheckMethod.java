/*
 * Names a shell command for the root detector. Its single constant holds the argument array that
 * looks up su with which.
 */
package com.galnelin.sdk.cardCos.support;

public enum RootCheckMethod {
    check_su_binary(new String[]{"/system/xbin/which", "su"});


    /**
     * Package-private so that RootDetector can pass it straight to Runtime.exec.
     */
    String[] commandArgs;

    RootCheckMethod(String[] commandArgs) {
        this.commandArgs = commandArgs;
    }
}
