/*
 * Holds two strings, txninfo and signcode, with plain accessors; toString prints both in single
 * quotes, and an unset value shows as null.
 */
package com.tool.model;

public class DataInfo {

    private String txninfo;

    private String signcode;

    public String getSigncode() {
		return signcode;
	}

	public void setSigncode(String signcode) {
		this.signcode = signcode;
	}

	public String getTxninfo() {
		return txninfo;
	}

	public void setTxninfo(String txninfo) {
		this.txninfo = txninfo;
	}

	@Override
	public String toString() {
		return "DataInfo{txninfo='" + txninfo + "', signcode='" + signcode + "'}";
	}

}
