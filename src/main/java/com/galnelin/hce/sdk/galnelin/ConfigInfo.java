/*
 * Carries three server base URLs and the RSA key material, all as strings, for setConfig. Nothing
 * here checks their format, so an empty or malformed value is passed on exactly as given.
 */
package com.galnelin.hce.sdk.galnelin;

/**
 * Server addresses and RSA parameters for HceSdkApi.setConfig.
 */
public class ConfigInfo {
    private String hceUrl;
    private String nfcUrl;
    private String accoutUrl;
    /**
     * Together with privateModulus, these two strings make up the RSA private key. Their encoding
     * is not fixed by this class.
     */
    private String privateExponent;
    private String privateModulus;
    /**
     * Only a modulus is held for the public side. The class has no public exponent field.
     */
    private String publicModulus;

    public String getHceUrl() {
        return hceUrl;
    }

    public void setHceUrl(String hceUrl) {
        this.hceUrl = hceUrl;
    }

    public String getNfcUrl() {
        return nfcUrl;
    }

    public void setNfcUrl(String nfcUrl) {
        this.nfcUrl = nfcUrl;
    }

    public String getAccoutUrl() {
        return accoutUrl;
    }

    public void setAccoutUrl(String accoutUrl) {
        this.accoutUrl = accoutUrl;
    }

    public String getPrivateExponent() {
        return privateExponent;
    }

    public void setPrivateExponent(String privateExponent) {
        this.privateExponent = privateExponent;
    }

    public String getPrivateModulus() {
        return privateModulus;
    }

    public void setPrivateModulus(String privateModulus) {
        this.privateModulus = privateModulus;
    }

    public String getPublicModulus() {
        return publicModulus;
    }

    public void setPublicModulus(String publicModulus) {
        this.publicModulus = publicModulus;
    }
}
