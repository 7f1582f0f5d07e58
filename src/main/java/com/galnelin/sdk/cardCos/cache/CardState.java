/*
 * Global mutable state; clearCache nulls only cardJson, leaves cardInfo and cacheValid as they
 * were, and returns true.
 */
package com.galnelin.sdk.cardCos.cache;

import com.google.gson.JsonObject;
import com.galnelin.sdk.cardCos.support.MacInfo;

public class CardState {
    public static MacInfo cardInfo = null;

    public static JsonObject cardJson = null;

    public static boolean cacheValid = false;



    public static boolean clearCache(){
        cardJson = null;
        return true;
    }


}
