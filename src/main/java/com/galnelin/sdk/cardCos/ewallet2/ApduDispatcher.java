/*
 * Routes a command APDU for the selected application first by its CLA byte and then by its INS
 * byte. Wallet applications are forwarded to an EWalletApduManage instance that this dispatcher
 * creates itself, and cash or unknown application types get fixed status words or an empty string.
 * Error status words are also reported through HceCallBack.onError, sometimes with a code that
 * differs from the one returned. The parsed header is kept in a CardRecord field that is
 * overwritten on every call, so calls share that object. Commands under CLA 80 fall through into
 * the CLA 84 branch, which returns the result computed for them.
 */
package com.galnelin.sdk.cardCos.ewallet2;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.galnelin.sdk.cardCos.cache.CardFields;
import com.galnelin.sdk.cardCos.cache.CardRecord;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;

/**
 * Dispatches the APDUs of the selected application to the e-wallet handlers.
 */
public class ApduDispatcher {
    private Context context;
    /**
     * Reused across calls: cla, ins, p1 and p2 are overwritten each time, but lc is only replaced
     * when the APDU is longer than 8 hex characters, in which case it must hold at least 10 or
     * substring throws.
     */
    private CardRecord header;
    /**
     * Built by its own constructor call, so it is a separate object from the EWalletApduManage
     * that HceCardUtil creates.
     */
    private EWalletApduManage emvHandler;

    public ApduDispatcher(Context context) {
        this.context = context;
        this.header = new CardRecord();
        this.emvHandler = new EWalletApduManage(context);
    }

    /**
     * Reached only when the CLA is none of 00, 04, 80 or 84; the same code is both reported to the
     * callback and returned as the response.
     */
    private String notSupport(HceCallBack callBack) {
        String code = CardFields.statusClaNotSupported;
        callBack.onError(code);
        return code;
    }

    /**
     * Reports a code without touching the response, so callers set result separately and the
     * reported and returned codes can differ, as with 205 for a rooted device.
     */
    private void triggerError(String code, HceCallBack callBack) {
        callBack.onError(code);
    }

    /**
     * Gives statusNotSupported for an INS the chosen CLA branch does not know, after reporting it
     * to the callback.
     */
    private String invalidApdu(HceCallBack callBack) {
        String code = CardFields.statusNotSupported;
        callBack.onError(code);
        return code;
    }

    /**
     * Expects an upper-case hex APDU of at least 8 characters. An empty return means no branch
     * produced an answer, and HceCardUtil.handleApdu then sends statusNotFound in its place.
     */
    public String dispatch(String upperApdu,
                           String appId,
                           JsonObject appJson,
                           boolean deviceRooted,
                           String appType,
                           Handler handler,
                           HceCallBack callBack) {
        // parse header
        header.cla = upperApdu.substring(0, 2);
        header.ins = upperApdu.substring(2, 4);
        header.p1 = upperApdu.substring(4, 6);
        header.p2 = upperApdu.substring(6, 8);
        if (upperApdu.length() > 8) {
            header.lc = upperApdu.substring(8, 10);
        }
        int control = -1;
        String result = "";

        // Maps the CLA to a branch index: 00 to 0, 04 to 1, 80 to 2, 84 to 3, and anything else to
        // -1, which ends in notSupport.
        switch (header.cla) {
            case "00":
                control = 0;
                break;
            case "04":
                control = 1;
                break;
            case "80":
                control = 2;
                break;
            case "84":
                control = 3;
                break;
            default:
                control = -1;
        }
        switch (control) {
            case 0:
                switch (header.ins) {
                    // C0 and 82 break out to the common tail, so they always answer
                    // statusNotSupported with an error report, whatever the app type.
                    case "C0":
                    case "82":
                        break;
                    // For an appType that is neither wallet nor cash, this and most other CLA 00
                    // commands return the empty result.
                    case "B2":
                        if ("wallet".equals(appType)) {
                            return emvHandler.getBinFileData(upperApdu, appJson);
                        } else if ("cash".equals(appType)) {
                            return CardFields.statusNotFound;
                        }
                        return result;
                    // A cash app breaks to the common tail and gets statusNotSupported with an
                    // error report, unlike B2, where cash gets statusNotFound without one.
                    case "84":
                        if ("wallet".equals(appType)) {
                            return emvHandler.parseSfiIndex(upperApdu);
                        } else if (!"cash".equals(appType)) {
                            return result;
                        }
                        break;
                    case "B0":
                        if ("wallet".equals(appType)) {
                            return emvHandler.extractBinFile(upperApdu, appJson);
                        } else if (!"cash".equals(appType)) {
                            return result;
                        }
                        break;
                    // Cash is not singled out here: every non-wallet type, cash included, gets the
                    // empty result.
                    case "DC":
                        if ("wallet".equals(appType)) {
                            return emvHandler.checkRecordStatus(upperApdu);
                        }
                        return result;
                    // Cash gets statusNotSupported returned directly, without the onError call
                    // that the common tail would make.
                    case "D6":
                        if ("wallet".equals(appType)) {
                            return emvHandler.checkBinaryDataSet(upperApdu);
                        } else if ("cash".equals(appType)) {
                            return CardFields.statusNotSupported;
                        }
                        return result;
                    case "E2":
                        if ("wallet".equals(appType)) {
                            return emvHandler.checkRecordType(upperApdu);
                        } else if (!"cash".equals(appType)) {
                            return result;
                        }
                        break;
                    // Cash is answered with a bare statusOk and no handler runs for it.
                    case "20":
                        if ("wallet".equals(appType)) {
                            return emvHandler.getOkResponse(upperApdu, appId, appJson);
                        } else if ("cash".equals(appType)) {
                            return CardFields.statusOk;
                        }
                        return result;
                    default:
                        return invalidApdu(callBack);
                }
                break;
            case 1:
                switch (header.ins) {
                    // Under CLA 04 a cash app breaks to the common tail, as with 84 under CLA 00.
                    case "DC":
                        if ("wallet".equals(appType)) {
                            return emvHandler.checkRecordStatus(upperApdu);
                        } else if (!"cash".equals(appType)) {
                            return result;
                        }
                        break;
                    // For a wallet app, extractBinFile runs and control falls into E2. The response
                    // returned is checkRecordType's answer, not the record result.
                    case "D6":
                        if ("wallet".equals(appType)) {
                            result = emvHandler.extractBinFile(upperApdu, appJson);
                        } else if ("cash".equals(appType)) {
                            result = CardFields.statusNotSupported;
                            triggerError(result, callBack);
                        }
                        // falls through to "E2"
                    case "E2":
                        if ("wallet".equals(appType)) {
                            return emvHandler.checkRecordType(upperApdu);
                        } else if (!"cash".equals(appType)) {
                            return result;
                        }
                        break;
                    default:
                        return invalidApdu(callBack);
                }
                break;
            case 2:
                switch (header.ins) {
                    case "5C":
                        if ("wallet".equals(appType)) {
                            result = emvHandler.buildQueryResult(upperApdu, appId, appJson);
                        } else if ("cash".equals(appType)) {
                            result = CardFields.statusNotSupported;
                            triggerError(result, callBack);
                        }
                        break;
                    case "5A":
                        if ("wallet".equals(appType)) {
                            result = emvHandler.handleCardResponse(upperApdu, appJson, handler);
                        } else if ("cash".equals(appType)) {
                            result = CardFields.statusNotSupported;
                            triggerError(result, callBack);
                        }
                        break;
                    case "50":
                        if ("wallet".equals(appType)) {
                            // P1 picks the outcome: 01 and 03 go to processInitLoad, while 00, 02,
                            // 04 and 05 are refused with statusNotAllowed and an error report. Any
                            // other value gets statusWrongParams without an onError call; for
                            // example, P1 07 returns statusWrongParams silently.
                            if ("00".equals(header.p1) || "02".equals(header.p1)) {
                                result = CardFields.statusNotAllowed;
                                triggerError(result, callBack);
                            } else if ("01".equals(header.p1) || "03".equals(header.p1)) {
                                result = emvHandler.processInitLoad(upperApdu, appId, appJson, handler);
                            } else if ("04".equals(header.p1) || "05".equals(header.p1)) {
                                result = CardFields.statusNotAllowed;
                                triggerError(result, callBack);
                            } else {
                                result = CardFields.statusWrongParams;
                            }
                        } else if ("cash".equals(appType)) {
                            result = CardFields.statusNotSupported;
                            triggerError(result, callBack);
                        }
                        break;
                    case "58":
                        // 58 is refused for both app types, with statusNotAllowed for wallet and
                        // statusNotSupported for cash.
                        if ("wallet".equals(appType)) {
                            result = CardFields.statusNotAllowed;
                            triggerError(result, callBack);
                        } else if ("cash".equals(appType)) {
                            result = CardFields.statusNotSupported;
                            triggerError(result, callBack);
                        }
                        break;
                    case "54":
                        // The root check runs before the appType test, so a rooted device is
                        // refused for every app type; the callback gets code 205 while the reader
                        // gets statusDeviceRefused.
                        if (deviceRooted) {
                            triggerError("205", callBack);
                            return CardFields.statusDeviceRefused;
                        }
                        if ("wallet".equals(appType)) {
                            if ("00".equals(header.p1)) {
                                result = CardFields.statusNotAllowed;
                                triggerError(result, callBack);
                            } else if ("01".equals(header.p1)) {
                                // tradeType is read from this dispatcher's emvHandler. Values 06,
                                // 09 and 05 all lead to processDebit, and any other value leaves
                                // result empty, with no error reported, and that empty string is
                                // returned through the fall-through.
                                if ("06".equals(emvHandler.tradeType) || "09".equals(emvHandler.tradeType)) {
                                    if ("wallet".equals(appType)) {
                                        result = emvHandler.processDebit(appId, upperApdu, appJson, handler);
                                    } else if ("cash".equals(appType)) {
                                        result = CardFields.statusNotSupported;
                                        triggerError(result, callBack);
                                    }
                                } else if ("05".equals(emvHandler.tradeType)) {
                                    if ("wallet".equals(appType)) {
                                        result = emvHandler.processDebit(appId, upperApdu, appJson, handler);
                                    } else if ("cash".equals(appType)) {
                                        result = CardFields.statusNotSupported;
                                        triggerError(result, callBack);
                                    }
                                }
                            } else if ("03".equals(header.p1)) {
                                result = CardFields.statusWrongParams;
                                triggerError(result, callBack);
                            }
                        } else if ("cash".equals(appType)) {
                            result = CardFields.statusNotSupported;
                            triggerError(result, callBack);
                        }
                        break;
                    case "AE": {
                        // For a wallet app the callback receives statusNotSupported twice, once
                        // from triggerError and once from invalidApdu; the returned value is
                        // statusNotSupported either way.
                        if ("wallet".equals(appType)) {
                            result = CardFields.statusNotSupported;
                            triggerError(result, callBack);
                            result = invalidApdu(callBack);
                        } else {
                            result = invalidApdu(callBack);
                        }
                        break;
                    }
                    case "DC":
                        if ("wallet".equals(appType)) {
                            result = emvHandler.sendSfiData(upperApdu, appId, appJson, handler);
                        } else if ("cash".equals(appType)) {
                            result = CardFields.statusNotSupported;
                            triggerError(result, callBack);
                        }
                        break;
                    case "CA":
                        if ("wallet".equals(appType)) {
                            result = emvHandler.getAc(upperApdu, handler);
                        } else if ("cash".equals(appType)) {

                        }
                        break;
                    case "A8":
                        // A8 is the reverse of most commands here: wallet is refused and cash gets
                        // a fixed response string.
                        if ("wallet".equals(appType)) {
                            result = CardFields.statusNotSupported;
                            triggerError(result, callBack);
                        } else if ("cash".equals(appType)) {
                            result = "800A7C0008010300100104019000";
                        }
                        break;
                    case "B4":
                        if ("wallet".equals(appType)) {
                            result = CardFields.statusNotSupported;
                            triggerError(result, callBack);
                        } else if ("cash".equals(appType)) {

                        }
                        break;
                    case "1E":
                    case "18":
                        break;
                    default:
                        result = invalidApdu(callBack);
                }
                // falls through to the "84" commands
            case 3:
                // CLA 80 falls into this switch because case 2 has no break. Every INS except 1E
                // and 18 leaves through the default, which returns the result computed above.
                // Under CLA 80, 1E and 18 pass the switch above without an error and are served
                // here.
                switch (header.ins) {
                    // A cash app breaks out here to the common tail and gets statusNotSupported
                    // with an error report, under both CLA 80 and CLA 84.
                    case "1E":
                        if ("wallet".equals(appType)) {
                            return emvHandler.checkBinaryDataClear(upperApdu);
                        } else if (!"cash".equals(appType)) {
                            return result;
                        }
                        break;
                    case "18":
                        if ("wallet".equals(appType)) {
                            return emvHandler.verifyRecordData(upperApdu);
                        } else if (!"cash".equals(appType)) {
                            return result;
                        }
                        break;
                    default:
                        // Under CLA 84 nothing has set result yet, so any INS other than 1E and 18
                        // returns an empty string here.
                        return result;
                }
                break;
            default:
                return notSupport(callBack);
        }
        // Common tail, reached only by a break out of the outer switch: CLA 00 with C0 or 82, or a
        // cash app on a command whose branch breaks instead of returning.
        result = CardFields.statusNotSupported;
        triggerError(result, callBack);
        return result;
    }

}
