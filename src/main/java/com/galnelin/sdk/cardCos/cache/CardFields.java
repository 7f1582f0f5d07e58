/*
 * Global public string values: a run of lettered fields and several groups of status-word hex
 * strings, one group per handler. None are final, so any code can reassign them at runtime. The
 * same code often appears under several names, and reassigning one name leaves the others
 * unchanged.
 */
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

    // ISO 7816-4 / PBOC e-purse status words, named as the handlers read them; "6C" takes the expected Le
    // HceCardUtil, ApduDispatcher
    public static String statusOk = "9000";
    public static String statusNotFound = "6A82";
    public static String statusNotSupported = "6D00";
    public static String statusWrongParams = "6A86";
    public static String statusClaNotSupported = "6E00";
    public static String statusNotAllowed = "6986";
    public static String statusDeviceRefused = "6985";
    public static String statusTradeFailed = "6F00";
    // ResponseParser
    public static String statusSuccess = "9000";
    public static String cacheSwitched = "9000";
    public static String invalidParam = "6A86";
    public static String noCacheData = "6A82";
    public static String invalidLength = "6700";
    public static String lengthExceeded = "6B00";
    public static String dataEmpty = "6A80";
    public static String recordEmpty = "6A83";
    public static String macMissing = "9406";
    // EWalletApduManage
    public static String SW_SUCCESS = "9000";
    public static String ERR_LENGTH = "6700";
    public static String ERR_DATA = "6A80";
    public static String ERR_PARAM = "6A86";
    public static String ERR_NOT_SUPPORTED = "6A81";
    /**
     * Only two hex digits, unlike the four-digit entries around it; tagError below holds the same
     * value.
     */
    public static String ERR_LE_PREFIX = "6C";
    public static String ERR_BALANCE_LOW = "9401";
    public static String ERR_NO_CARD_DATA = "6A88";
    public static String ERR_NO_SECURE_INFO = "9403";
    public static String ERR_NO_OFFLINE_RECORD = "9406";
    public static String ERR_DEBIT = "9302";
    // EWalletApduManager
    public static String success = "9000";
    public static String defaultResponse = "9000";
    public static String lengthError = "6700";
    public static String dataError = "6A80";
    public static String statusError = "6A86";
    public static String unsupportedType = "6A81";
    public static String tagError = "6C";
    public static String dataMissing = "6A88";
    public static String balanceLow = "9401";
    public static String keyMissing = "9403";
    public static String macError = "9302";
    // CardCommandDispatcher
    public static String claNotSupported = "6E00";
    public static String insNotSupported = "6D00";
    public static String functionNotSupported = "6A81";
    public static String incorrectP1P2 = "6A86";
    public static String cardLocked = "9303";


}
