package com.welrator.wftong.constant;

/** Addresses of the pages the app shows. */
public class IP {

    /** The user agreement. */
    public static String UserAgreement = "https://203.0.113.1:10083/bsit_app/agreement/user.html";

    /** The privacy policy. */
    public static String UserAgreement2 = "https://203.0.113.1:10083/bsit_app/agreement/privacy.html";
}
