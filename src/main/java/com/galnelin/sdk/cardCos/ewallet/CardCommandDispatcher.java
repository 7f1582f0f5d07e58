/*
 * Splits a hex APDU string into its header bytes, routes it on CLA and then INS to
 * EWalletApduManager, and returns the hex response or status string for the reader. Every call
 * overwrites the shared header record before any branching. Rejected commands are passed to the
 * callback's onError. Their status is then returned. CLA 00, unknown CLAs and the empty-CLA case
 * return straight from the switch. CLA 80 and 84 break out instead, so a later record-read check
 * can replace their response.
 */
package com.galnelin.sdk.cardCos.ewallet;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.galnelin.sdk.cardCos.cache.CardFields;
import com.galnelin.sdk.cardCos.cache.CardRecord;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;

public class CardCommandDispatcher {

    /**
     * Holds the fields of the most recent APDU only; each dispatchCommand call overwrites all five
     * fields before reading any of them.
     */
    private CardRecord header;
    private Context context;
    /**
     * Built once per dispatcher and reused for every command, so its tradeType, read by the INS 54
     * branch, carries over between calls.
     */
    private EWalletApduManager apduHandler;

    public CardCommandDispatcher(Context context) {
        this.context = context;
        this.header = new CardRecord();
        this.apduHandler = new EWalletApduManager(context);
    }

    /**
     * Used for any CLA the switch does not list: the status is both sent to onError and returned,
     * so the caller can answer the reader with it.
     */
    private String reportInvalidState(HceCallBack callback) {
        String msg = CardFields.claNotSupported;
        callback.onError(msg);
        return msg;
    }

    /**
     * Only notifies the callback. Callers still set or return their own response string.
     */
    private void reportError(String apduStr, HceCallBack callback) {
        callback.onError(apduStr);
    }

    private String reportUnsupported(HceCallBack callback) {
        String msg = CardFields.insNotSupported;
        callback.onError(msg);
        return msg;
    }

    /**
     * hexApdu must hold at least 8 hex characters (four header bytes), or substring throws. For
     * example "805001…" gives CLA 80, INS 50 and P1 01, which reaches processInitLoad.
     */
    public String dispatchCommand(String hexApdu, String aid, JsonObject appJson,
                                  boolean deviceRooted, Handler handler, HceCallBack callback) {
        header.cla = hexApdu.substring(0, 2);   // CLA
        header.ins = hexApdu.substring(2, 4);   // INS
        header.p1 = hexApdu.substring(4, 6);    // P1
        header.p2 = hexApdu.substring(6, 8);    // P2
        // Lc is the two characters after the header. An APDU of exactly 8 characters leaves it
        // empty.
        header.lc = hexApdu.length() > 8 ? hexApdu.substring(8, 10) : "";   // Lc

        // Starts empty. A CLA 84 command, or an INS 54 case that sets nothing, returns this empty
        // string unless the check after the switch replaces it.
        String response = "";
        switch (header.cla) {
            // Every path in this case returns, so the record-read check after the switch never
            // runs for CLA 00.
            case "00":
                if ("".equals(header.ins) || "82".equals(header.ins)) {
                    response = CardFields.insNotSupported;
                    reportError(response, callback);
                    return response;
                } else if ("".equals(header.ins)) {
                    return apduHandler.getBinFileData(hexApdu, appJson);
                } else if ("84".equals(header.ins)) {
                    return apduHandler.parseSfiIndex(hexApdu);
                } else if ("".equals(header.ins)) {
                    return apduHandler.extractBinFile(hexApdu, appJson);
                } else if ("".equals(header.ins)) {
                    return apduHandler.checkRecordStatus(hexApdu);
                } else if ("".equals(header.ins)) {
                    return apduHandler.checkBinaryDataSet(hexApdu);
                } else if ("".equals(header.ins)) {
                    return apduHandler.checkRecordType(hexApdu);
                } else if ("20".equals(header.ins)) {
                    // Counter data depends on the selected aid as well as the application JSON.
                    return apduHandler.getCounterData(hexApdu, aid, appJson);
                }
                // Any INS not matched above is reported and answered with insNotSupported.
                return reportUnsupported(callback);

            case "04":
                if ("".equals(header.ins)) {
                    return apduHandler.checkRecordStatus(hexApdu);
                } else if ("".equals(header.ins)) {
                    apduHandler.extractBinFile(hexApdu, appJson);
                    return apduHandler.checkRecordType(hexApdu);
                } else if ("".equals(header.ins)) {
                    return apduHandler.checkRecordType(hexApdu);
                }
                return reportUnsupported(callback);

            // These branches only assign response and then break, so the command still passes
            // through the record-read check below.
            case "80":
                if ("".equals(header.ins)) {
                    response = apduHandler.getDefaultResponse(hexApdu, aid, appJson);
                } else if ("".equals(header.ins)) {
                    response = apduHandler.handleTradeResponse(hexApdu, appJson, handler);
                } else if ("50".equals(header.ins)) {
                    // P1 01 and 03 start a load. P1 00, 02, 04 and 05 are reported as unsupported.
                    // Any other P1 returns incorrectP1P2 without calling onError.
                    switch (header.p1) {
                        case "00":
                        case "02":
                            response = CardFields.functionNotSupported;
                            reportError(response, callback);
                            break;
                        case "01":
                        case "03":
                            response = apduHandler.processInitLoad(hexApdu, aid, appJson, handler);
                            break;
                        case "04":
                        case "05":
                            response = CardFields.functionNotSupported;
                            reportError(response, callback);
                            break;
                        default:
                            response = CardFields.incorrectP1P2;
                            break;
                    }
                } else if ("".equals(header.ins)) {
                    response = apduHandler.sendSfiData(hexApdu, aid, appJson, handler);
                } else if ("54".equals(header.ins)) {
                    // On a rooted device onError gets an empty message, and cardLocked is returned
                    // at once, skipping the check after the switch.
                    if (deviceRooted) {
                        reportError("", callback);
                        return CardFields.cardLocked;
                    }
                    // P1 01 only loads when the manager's last tradeType is 05, 06 or 09,
                    // otherwise response stays empty. P1 03 is reported as incorrectP1P2. Any
                    // other non-00 P1 leaves response empty with no callback.
                    if (!"00".equals(header.p1)) {
                        if ("01".equals(header.p1)) {
                            if ("06".equals(apduHandler.tradeType)
                                    || "09".equals(apduHandler.tradeType)
                                    || "05".equals(apduHandler.tradeType)) {
                                response = apduHandler.processOfflineLoad(aid, hexApdu, appJson, handler);
                            }
                        } else if ("03".equals(header.p1)) {
                            response = CardFields.incorrectP1P2;
                            reportError(response, callback);
                        }
                    } else {
                        response = CardFields.functionNotSupported;
                        reportError(response, callback);
                    }
                } else if ("58".equals(header.ins)) {
                    response = CardFields.functionNotSupported;
                    reportError(response, callback);
                } else if ("".equals(header.ins)) {
                    response = apduHandler.extractAcCode(hexApdu, handler);
                } else if ("".equals(header.ins) || "".equals(header.ins)) {
                    response = CardFields.insNotSupported;
                    reportError(response, callback);
                } else {
                    if ("".equals(header.ins)) {
                        reportError(CardFields.insNotSupported, callback);
                    }
                    // The insNotSupported status returned by reportUnsupported becomes the
                    // response, after onError has fired.
                    response = reportUnsupported(callback);
                }
                break;

            // Nothing is produced here. Only the INS checks after the switch can give CLA 84 a
            // response.
            case "84":
                break;

            case "":
                if ("".equals(header.ins)) {
                    return apduHandler.getPnInfo(hexApdu);
                }
                if ("".equals(header.ins)) {
                    response = apduHandler.getBalanceData(hexApdu, aid, appJson);
                }
                return response;

            default:
                return reportInvalidState(callback);
        }

        // CLA 80 and 84 end here; a record read can still replace the response
        if ("18".equals(header.ins)) {
            response = apduHandler.verifyRecordData(hexApdu);
        } else if ("".equals(header.ins)) {
            response = apduHandler.checkBinaryDataClear(hexApdu);
        }
        return response;
    }
}
