/*
 * Holds three address strings (hceUrl, nfclogUrl, phpURL) with plain getters and setters; nothing
 * here checks or resolves them, so null or empty values pass through unchanged.
 */
package com.tool.model;

public class UrlInfo {

    /**
     * HCEurl
     */
    private String hceUrl;

    /**
     * log url
     */
    private String nfclogUrl;
    
    /**
     * URL
     */
    private String phpURL;


	public String getHceUrl() {
		return hceUrl;
	}

	public void setHceUrl(String hceUrl) {
		this.hceUrl = hceUrl;
	}
	public String getNfclogUrl() {
		return nfclogUrl;
	}

	public void setNfclogUrl(String nfclogUrl) {
		this.nfclogUrl = nfclogUrl;
	}

	public String getPhpURL() {
		return phpURL;
	}

	public void setPhpURL(String phpURL) {
		this.phpURL = phpURL;
	}


}
