/*
 * Holds a fixed public table of eight application identifiers, written as hexadecimal strings in
 * mixed letter case.
 */
package com.galnelin.sdk.cardCos.ewallet2;

public class AidConstants {

    public static final String[] aidList = new String[]{
            "5041592e41505059",
            "5041592E4D463158",
            "5041592E50415344",
            "5041592e5449434c",
            "5041592E45585431",
            "5041592E45585432",
            "5943542E55534552",
            "5943542E49534431",
    };

}
