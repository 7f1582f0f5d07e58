/*
 * Static entry points that drive the card API held in CardCosHelper.cardApi. They install, update,
 * clean and read a card, look up its token and record data, and send fixed command sequences to
 * read a status byte. Most methods create the shared API through CardCosAPIFactory when it is
 * still null, so any of them can be the first call. A successful install or update clears the
 * stored session. Token lookup falls back from the card to an AES-encrypted local file that holds
 * JSON.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tool.crypto.CryptoHelper;
import com.tool.retain.SPrefUtil;
import com.fenvovio.tool.util.CardCosHelper;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.model.CardInfoRecord;
import com.galnelin.hce.sdk.storage.FileStore;
import com.galnelin.hce.sdk.storage.SessionManager;
import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.galnelin.sdk.cardCos.galnelinAPI.CardCosAPIFactory;

public final class CardHelper {
    /**
     * Cleans the slot for cardId before installing into it. A result of 0 means success; any other
     * code is returned to the caller unchanged.
     */
    public static int installCard(Context ctx, String cardId, String cardData, CloudDataKey cloudDataKey) {
        if(CardCosHelper.cardApi == null) {
            CardCosHelper.cardApi = CardCosAPIFactory.getInstance(ctx);
        }
        if(CardCosHelper.cardApi == null) {
            CardCosAPIFactory.getInstance(ctx);
        }

        CardCosHelper.cardApi.vClean(ctx, cardId);
        if(CardCosHelper.cardApi == null) {
            CardCosAPIFactory.getInstance(ctx);
        }
        int result = CardCosHelper.cardApi.installCard(ctx, cardId, cardData, cloudDataKey);
        if (result == 0)
        {
            // Only a 0 result clears the session; on any other code the stored session is left as
            // it was.
            SessionManager.clearSession(ctx);
            return 0;
        }
        return result;
    }

    public static VCardInfo getCardInfo(Context ctx, String userId) {
        if (CardCosHelper.cardApi == null) {
            CardCosHelper.cardApi = CardCosAPIFactory.getInstance(ctx);
        }
        return CardCosHelper.queryCard(ctx, userId);
    }

    public static String getRecord(Context ctx, String userId, CloudDataKey cloudDataKey) {
        if(CardCosHelper.cardApi == null) {
            CardCosAPIFactory.getInstance(ctx);
        }
        return CardCosHelper.recordData(ctx, userId, cloudDataKey);
    }

    /**
     * Shifts the parsed P2 value right by three bits and returns the result as lowercase hex. For
     * example, a parsed value of 28 gives 28 >> 3 = 3, returned as "3". A parse failure is printed
     * and yields an empty string.
     */
    public static String sfiFromP2(String p2Hex) {
        String result = "";
        try {
            result = Integer.toHexString(CardCosHelper.hexToInt(p2Hex) >> 3);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void clearLocalCache(Context ctx) {
        FileStore fileOP = new FileStore(ctx);
        fileOP.deleteFile();
    }

    public static void clearPrefs(SPrefUtil prefs) {
        prefs.setValue("", "");
        prefs.setValue("", "");
        prefs.setValue("", "");
    }

    /**
     * Same contract as installCard, but without the clean beforehand: 0 is success and clears the
     * session, and any other code is returned as is.
     */
    public static int updateCard(Context ctx, String userId, String cardData, CloudDataKey cloudDataKey) {
        if(CardCosHelper.cardApi == null) {
            CardCosHelper.cardApi = CardCosAPIFactory.getInstance(ctx);
        }
        if(CardCosHelper.cardApi == null) {
            CardCosAPIFactory.getInstance(ctx);
        }
        int vupdate = CardCosHelper.cardApi.vUpdate(ctx, userId, cardData, cloudDataKey);
        if (vupdate == 0) {
            SessionManager.clearSession(ctx);
            return 0;
        }
        return vupdate;
    }

    /**
     * Prefers the token reported by the card and reads the local file only when that token is
     * empty. The file's token is used only when its record belongs to the requested, non-empty
     * userId. Any exception ends the lookup with the token found so far.
     */
    public static String getToken(Context ctx, String userId) {
        String token = "";
        try {
            if(CardCosHelper.cardApi == null) {
                CardCosHelper.cardApi = CardCosAPIFactory.getInstance(ctx);
            }

            token = CardCosHelper.queryCard(ctx, userId).getToken();
            if (!TextUtils.isEmpty(token)) {
                return token;
            }
            // Must run before AesCrypto.decrypt below, because decrypt reads this shared static
            // key.
            AesCrypto.key = CryptoHelper.decryptStringE();
            FileStore fileStore = new FileStore(ctx);
            String stored  = fileStore.readFile();
            if (TextUtils.isEmpty(stored)) {
                return token;
            }

            stored  = AesCrypto.decrypt(stored);
            if(TextUtils.isEmpty(stored)) {
                return token;
            }

            Gson gson = new Gson();
            CardInfoRecord record = gson.fromJson(stored, CardInfoRecord.class);
            if (record != null) {
                String recordUserId = record.getUserid();
                // A record stored for another user is ignored, so the caller gets an empty token
                // instead.
                if (!TextUtils.isEmpty(userId) && recordUserId.equals(userId)) {
                    token  = record.getToken();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            return token;
        }

        return token;
    }

    public static String fetchCardInfo(Context ctx, String userId, CloudDataKey cloudDataKey) {
        String carInfo = "";
        try {
            if (CardCosHelper.cardApi == null) {
                CardCosHelper.cardApi = CardCosAPIFactory.getInstance(ctx);
            }
            if (CardCosHelper.cardApi == null) {
                CardCosHelper.cardApi = CardCosAPIFactory.getInstance(ctx);
            }
            return CardCosHelper.cardApi.getCardInfo(ctx, userId, cloudDataKey);
        } catch (Exception e) {
            e.printStackTrace();
            return carInfo;
        }
    }

    public static int cleanCard(Context ctx, String userId) {
        if(CardCosHelper.cardApi == null) {
            CardCosHelper.cardApi = CardCosAPIFactory.getInstance(ctx);
        }
        return CardCosHelper.cardApi.vClean(ctx, userId);
    }

    /**
     * Sends fixed command sequences to the card and maps one byte of a response to a status
     * string. Commands and responses are hex text, converted with hexToBytes and toHexString
     * around commandApdu. An exception is printed and returns the status collected so far.
     */
    public static String checkCardStatus(Context ctx, String cardId) {
        String statusCode = "";
        try {
            String[] checkModelList;
            if ("".equals(cardId)) {
                return statusCode;
            } else if ("".equals(cardId) || "".equals(cardId)) {
                checkModelList = new String[]{"", ""};
                // The first command's response is discarded. Only the second response is
                // inspected, so the two commands are sent in this order.
                CardCosHelper.commandApdu(ctx, CardCosHelper.hexToBytes(checkModelList[0]));
                String result = CardCosHelper.toHexString(CardCosHelper.commandApdu(ctx, CardCosHelper.hexToBytes(checkModelList[1])));
                // The length check keeps substring(8, 10) in range; those two characters are the
                // fifth byte of the response in hex.
                if (!(TextUtils.isEmpty(result)) && result.length() > 10) {
                    result = result.substring(8, 10);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // Shifting right by three and converting to hex and back yields the
                            // value of the byte's top five bits. For example, a byte parsed as 44
                            // becomes 44 >> 3 = 5, which returns early through case 5.
                            result = Integer.toHexString(CryptoHelper.hexToInt(result) >> 3);
                            result = CryptoHelper.hexToInt(result) + "";
                            int intStatus = Integer.valueOf(result).intValue();
                            switch (intStatus) {
                                case 0:
                                case 1:
                                    break;
                                case 4:
                                case 7:
                                    break;
                                case 5: {
                                    return statusCode;
                                }
                                default: {
                                    if (8 != intStatus && 9 != intStatus && 14 != intStatus) {
                                        if (12 != intStatus && 13 != intStatus) {
                                            return statusCode = "";
                                        } else {
                                            return statusCode = "";
                                        }
                                    }
                                    return statusCode;
                                }
                            }
                            return statusCode;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return statusCode = "";
            } else {
                checkModelList = new String[]{
                        "", "",
                        "", ""};
                // Each command is sent in turn, and any usable response may overwrite statusCode,
                // so the last matching response decides the result.
                for (int i = 0; i < checkModelList.length; i++) {
                    String result = CardCosHelper.toHexString(CardCosHelper.commandApdu(ctx, CardCosHelper.hexToBytes(checkModelList[i])));
                    // Responses of 30 hex characters or fewer are skipped, which keeps
                    // substring(28, 30) in range.
                    if ((TextUtils.isEmpty(result)) || result.length() <= 30) {
                        continue;
                    }
                    if (!"".equals(result.substring(0, 4))) {
                        continue;
                    }

                    String code = result.substring(28, 30);
                    if ("".equals(code)) {
                        statusCode = "";
                    } else if (!"".equals(code) && !"".equals(code)) {
                        if ("".equals(code) || "".equals(code)) {
                            statusCode = "";
                        }
                    } else {
                        statusCode = "";
                    }
                }
                return statusCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return statusCode;
        }
    }

    /**
     * Sends a fixed setup sequence and then two reads. It compares a seven-byte value from the
     * first response with two seven-byte values from the second. Only on a match does it read a
     * status byte from the second response. Any exception returns an empty string.
     */
    public static String verifyCardStatus(Context ctx, String cardId) {
        String statusCode = "";
        try {
            if (CardCosHelper.cardApi == null) {
                CardCosHelper.cardApi = CardCosAPIFactory.getInstance(ctx);
            }

            String result1;
            String result2;
            if ("".equals(cardId) || "".equals(cardId) || "".equals(cardId)) {
                return statusCode;
            } else {
                String[] check = new String[]{"", "", ""};
                // The three setup commands are sent in order before the two reads, and their
                // responses are ignored.
                for (int i = 0; i < 3; i++) {
                    CardCosHelper.commandApdu(ctx, CardCosHelper.hexToBytes(check[i]));
                }
                result1 = CardCosHelper.toHexString(CardCosHelper.commandApdu(ctx, CardCosHelper.hexToBytes("")));
                String appEnvChek1 = result2 = CardCosHelper.toHexString(CardCosHelper.commandApdu(ctx, CardCosHelper.hexToBytes("")));
                String appEnvChek3 = "";
                if (!TextUtils.isEmpty(result1)) {
                    // Hex characters 32 to 46 are the seven bytes starting at byte offset 16 of
                    // the first response. A shorter response throws, and the outer catch handles
                    // it.
                    result1 = result1.substring(32, 46);
                } else {
                    result1 = appEnvChek3;
                }
                if (!TextUtils.isEmpty(result2)) {
                    // The second response supplies two candidates, at byte offsets 67 and 74. If
                    // that response is empty, appEnvChek3 stays empty and appEnvChek1 keeps the
                    // empty response.
                    appEnvChek3 = result2.substring(134, 148);
                    appEnvChek1 = result2.substring(148, 162);
                }
                if (!TextUtils.isEmpty(result1) && (result1.equals(appEnvChek3) || result1.equals(appEnvChek1))) {
                    if (!"".equals(result2.substring(0, 4))) {
                        return statusCode;
                    }
                    // appEnvChek1 is reused here to hold the status byte from the same position
                    // that checkCardStatus reads.
                    appEnvChek1 = result2.substring(28, 30);
                    if ("".equals(appEnvChek1)) {
                        statusCode = "";
                    } else if (!"".equals(appEnvChek1) && !"".equals(appEnvChek1)) {
                        if ("".equals(appEnvChek1) || "".equals(appEnvChek1)) {
                            return statusCode = "";
                        }
                    } else {
                        return statusCode = "";
                    }

                    return statusCode;
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
