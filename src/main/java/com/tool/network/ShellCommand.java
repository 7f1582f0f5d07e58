/*
 * Holds fixed argument arrays that runCommand passes straight to Runtime.exec.
 */
package com.tool.network;

public enum ShellCommand {
	check_su_binary(new String[]{"/system/xbin/which",""});

	String[] args = null;

	ShellCommand(String[] args) {
		this.args = args;
	}
}
