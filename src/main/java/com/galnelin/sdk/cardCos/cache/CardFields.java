package com.galnelin.sdk.cardCos.cache;

public class CardFields {

    public static String fieldA = "";
    public static String fieldB = "";
    public static String fieldC = "";
    public static String fieldD = "";
    public static String fieldE = "";
    public static String fieldF = "";
    public static String fieldG = "";
    public static String fieldH = "";
    public static String fieldI = "";
    public static String fieldJ = "";
    public static String fieldK = "";
    public static String fieldL = "";
    public static String fieldM = "";
    public static String fieldN = "";
    public static String fieldO = "";
    public static String fieldP = "";
    public static String fieldQ = "";
    public static String fieldR = "";


}
