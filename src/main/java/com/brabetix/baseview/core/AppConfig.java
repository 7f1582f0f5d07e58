package com.brabetix.baseview.core;

import com.tool.network.UrlConfig;

/**
 * The operator's web pages that the module opens in WebActivity, and values shared between its screens.
 */
public final class AppConfig {
    /** The operator's web address for the HCE pages. */
    static final String WEB_URL = "https://vfcpay.com:8006/hce/";

    public static String accountToken = "";
    public static String cityName = "";

    private static String page(String name) {
        return UrlConfig.resolve(WEB_URL + name);
    }

    public static String getOpenCardUrl() {
        return page("openCard.html");
    }

    /** The user agreement. */
    public static String getIntroductionUrl() {
        return page("agreement.html");
    }

    /** The page of the agreement link on the animated open-card screen, the same agreement. */
    public static String getAgreementUrl() {
        return getIntroductionUrl();
    }

    /** The cities the card can be used in. */
    public static String getServiceUrl() {
        return page("cities.html");
    }

    public static String getAccountPageUrl() {
        return page("account.html");
    }

    /** The card's recharge page. */
    public static String getCardWebUrl() {
        return page("recharge.html");
    }

    /** Opening the city card chosen in the card list. */
    public static String getCardListUrl() {
        return page("openCityCard.html");
    }
}
