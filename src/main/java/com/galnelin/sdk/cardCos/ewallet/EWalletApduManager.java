/*
 * Answers hex APDU command strings for an emulated electronic wallet, building each reply from
 * cached card JSON plus a CardFields status suffix. In every command, characters 4-6 and 6-8 hold
 * the two parameter bytes and 8-10 the data length byte, so the methods check those fixed
 * positions before reading the data. Lookups pick either the passed cardJson or the static
 * CardState.cardJson, depending on the AID and on wallet type "01" or "02". processInitLoad stores
 * cardType, tradeType, tradeAmount, posId and randomKey in fields. processOfflineLoad then uses
 * them to check the card's MAC1 and compute TAC and MAC2, so the two must be called in that order
 * on the same instance. Results and errors also go to the caller's Handler: what=0 and what=6
 * carry a CardSession, what=8 an error code and what=5 an exception message.
 */
package com.galnelin.sdk.cardCos.ewallet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.cache.CardFields;
import com.galnelin.sdk.cardCos.cache.CardMath;
import com.galnelin.sdk.cardCos.cache.CardState;
import com.galnelin.sdk.cardCos.crypto.SecretKeyHelper;
import com.galnelin.sdk.cardCos.ewallet2.ResponseParser;
import com.galnelin.sdk.cardCos.support.ByteUtils;
import com.galnelin.sdk.cardCos.support.CardSession;
import com.galnelin.sdk.cardCos.support.DeviceKeyUtil;
import com.galnelin.sdk.cardCos.support.MacInfo;

import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_APP_NOSUPPER;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARDANDPSE_MAC1_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_FARE_LIMIT;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_MAC1_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_MAC2_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_TAC1_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_da_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_dv_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_lo_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_tk1_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_PURSE_LOW;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERR_CARD_DATA_EMPTY;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERR_CARD_KEY_EMPTY;

/*
 * 电子钱包指令
 */
public class EWalletApduManager extends ResponseParser {

    /**
     * Stored by the constructor. Only the constructor uses the context, to build secretKeyHelper
     * and deviceId.
     */
    private Context context;
    /**
     * Computes the MAC1/MAC2 values and the TAC key data in processOfflineLoad, always from the
     * card's "si" object and deviceId.
     */
    private SecretKeyHelper secretKeyHelper;
    /**
     * Wallet type byte ("01" or "02") that processInitLoad copies from its second parameter byte.
     * processOfflineLoad reads it to choose the counter field, and it is also passed to
     * computeMacWithJsonKey and stored in the session.
     */
    public String cardType;
    /**
     * Trade flag set by processInitLoad: "05" for wallet type 01, and "06" or "09" for wallet type
     * 02 when P1 is "01" or "03". Any other combination leaves the previous value, so a stale flag
     * can carry over from an earlier call.
     */
    public String tradeType;
    /**
     * Derived once from the context and passed to every SecretKeyHelper call, so all MACs of this
     * instance use the same device value.
     */
    private String deviceId;
    /**
     * Four-byte date (8 hex characters) that processOfflineLoad takes from its command data. It is
     * part of both MAC inputs.
     */
    private String tradeDate;
    /**
     * Three-byte time (6 hex characters) that processOfflineLoad takes from its command data, just
     * after tradeDate.
     */
    private String tradeTime;
    private String tagName = "EWalletApduManage";
    /**
     * Set by processInitLoad from the first byte of its 11-byte data field.
     */
    private String appType = "";
    /**
     * Six-byte terminal number (12 hex characters) from processInitLoad. It goes into both MAC
     * inputs and into each session's aid.
     */
    private String posId = "";
    /**
     * Four-byte hex amount (8 characters) from processInitLoad. It is compared with balance and
     * single limit and also forms the whole MAC2 input.
     */
    private String tradeAmount = "";
    /**
     * processInitLoad replaces this. Until then, processOfflineLoad uses this initial value in
     * processKeyData.
     */
    private String randomKey = "12345678";


    /**
     * The device value is derived once here, so every later MAC depends on the context given at
     * construction.
     */
    public EWalletApduManager(Context context) {
        this.context = context;
        secretKeyHelper = new SecretKeyHelper(context);
        deviceId = DeviceKeyUtil.deriveKey(context);
    }

    // 通用响应构造方法
    public String getDefaultResponse(String command, String aid, JsonObject cardJson) {
        // Returns the same constant whatever command, AID or card data is given.
        return CardFields.defaultResponse;
    }

    // 根据交易类型和响应数据构建MAC账户信息
    private MacInfo buildAccountInfo(JsonObject cardJson, String txType) {
        // Collects the offline counter, MAC2, TAC and trade flag for one trade type. A null
        // cardJson, a missing sub-object or a missing field each give an empty string, so the
        // result is never null and callers test the strings with isEmpty.
        MacInfo resp = new MacInfo();
        String offCnt = "";
        String offMac = "";
        String offTac = "";
        String offTradeType = "";
        if (cardJson != null) {
            JsonObject edTa = null;
            // Only type "05" reads "edTa". Every other type, including "06" and "09", reads
            // "epTa".
            if ("05".equals(txType)) {
                edTa = cardJson.getAsJsonObject("edTa");
            } else {
                edTa = cardJson.getAsJsonObject("epTa");
            }
            JsonPrimitive jsonCnt = null;
            JsonPrimitive jsonMAC = null;
            JsonPrimitive jsonTAC = null;
            JsonPrimitive jsonType = null;
            if (edTa != null) {
                jsonCnt = edTa.getAsJsonPrimitive("OFF_CNT");
                jsonMAC = edTa.getAsJsonPrimitive("OFF_MAC");
                jsonTAC = edTa.getAsJsonPrimitive("OFF_TAC");
                jsonType = edTa.getAsJsonPrimitive("OFF_TRADE_TYPE");
            }
            offCnt = jsonCnt != null ? jsonCnt.getAsString() : "";
            offMac = jsonMAC != null ? jsonMAC.getAsString() : "";
            offTac = jsonTAC != null ? jsonTAC.getAsString() : "";
            offTradeType = jsonType != null ? jsonType.getAsString() : "";
        }
        resp.setOfflineNo(offCnt);
        resp.setMac2(offMac);
        resp.setTac(offTac);
        resp.setTradeFlag(offTradeType);
        return resp;
    }

    // 通知会话完成
    private void sendResult(CardSession session, Handler handler) {
        // Uses what=0 for the completed load session. The handler must not be null, because
        // sendMessage is called on it directly.
        Message msg = new Message();
        msg.obj = session;
        msg.what = 0;
        handler.sendMessage(msg);
    }

    // 根据状态返回余额、上限、透支等数据
    public String getBalanceData(String command, String aid, JsonObject cardJson) {
        // A command shorter than 10 characters throws in substring. The catch below then turns
        // that into an empty string rather than a status code.
        try {
            String stat = command.substring(4, 6);
            String offlineType = command.substring(6, 8);
            String len = command.substring(8, 10);
            if (TextUtils.isEmpty(stat)) {
                return CardFields.lengthError;
            }
            if (TextUtils.isEmpty(offlineType)) {
                return CardFields.lengthError;
            }
            if (TextUtils.isEmpty(len)) {
                return CardFields.lengthError;
            }
            // The length byte is hex, so "04" gives 4 and "0B" gives 11.
            int iLen = ByteUtils.hexToInt(len);
            // The static cache must exist even when the value will be read from the passed
            // cardJson.
            if (CardState.cardJson == null) {
                return CardFields.dataError;
            }
            // P1 values 00 to 04 each return a single 4-byte field, so Lc must be exactly 04. P1
            // 05 returns all four fields and skips this length check.
            if ("00".equals(stat) || "01".equals(stat) || "02".equals(stat) || "03".equals(stat) || "04".equals(stat)) {
                //判断数据包中数据的长度
                if (iLen != 4) {
                    return CardFields.lengthError;
                }
                // P1 00 and 03 both return the balance.
                if ("00".equals(stat) || "03".equals(stat)) {
                    // 余额
                    JsonPrimitive balance = null;
                    // For this AID, wallet type 02 reads the static cache and type 01 reads the
                    // passed cardJson without a null test. A null cardJson then throws, and the
                    // method returns an empty string.
                    if ("5041592E5449434C".equals(aid)) {
                        if ("02".equals(offlineType)) {
                            balance = CardState.cardJson.getAsJsonPrimitive("blc");
                        } else if ("01".equals(offlineType)) {
                            balance = cardJson.getAsJsonPrimitive("ED_BALANCE");
                        }
                    } else {
                        if (cardJson != null) {
                            if ("02".equals(offlineType)) {
                                balance = cardJson.getAsJsonPrimitive("blc");
                            } else if ("01".equals(offlineType)) {
                                balance = cardJson.getAsJsonPrimitive("ED_BALANCE");
                            }
                        }
                    }
                    // A wallet type other than 01 or 02 leaves the field null and gives dataError.
                    if (balance != null) {
                        return balance.getAsString() + CardFields.success;
                    } else {
                        return CardFields.dataError;
                    }
                } else if ("01".equals(stat)) {
                    // 透支限额
                    JsonPrimitive lo = null;
                    if ("5041592E5449434C".equals(aid)) {
                        if ("02".equals(offlineType)) {
                            lo = CardState.cardJson.getAsJsonPrimitive("lo");
                        } else if ("01".equals(offlineType)) {
                            lo = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                        }
                    } else {
                        if (cardJson != null) {
                            if ("02".equals(offlineType)) {
                                lo = cardJson.getAsJsonPrimitive("lo");
                            } else if ("01".equals(offlineType)) {
                                lo = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                            }
                        }
                    }
                    if (lo != null) {
                        return lo.getAsString() + CardFields.success;
                    } else {
                        return CardFields.dataError;
                    }
                } else if ("02".equals(stat)) {
                    // 透支金额
                    JsonPrimitive od = null;
                    if ("5041592E5449434C".equals(aid)) {
                        if ("02".equals(offlineType)) {
                            od = CardState.cardJson.getAsJsonPrimitive("od");
                        } else if ("01".equals(offlineType)) {
                            od = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
                        }
                    } else {
                        if (cardJson != null) {
                            if ("02".equals(offlineType)) {
                                od = cardJson.getAsJsonPrimitive("od");
                            } else if ("01".equals(offlineType)) {
                                od = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
                            }
                        }
                    }
                    if (od != null) {
                        return od.getAsString() + CardFields.success;
                    } else {
                        return CardFields.dataError;
                    }
                } else if ("04".equals(stat)) {
                    // 余额上限
                    JsonPrimitive ulb = null;
                    if ("5041592E5449434C".equals(aid)) {
                        if ("02".equals(offlineType)) {
                            ulb = CardState.cardJson.getAsJsonPrimitive("ulb");
                        } else if ("01".equals(offlineType)) {
                            ulb = cardJson.getAsJsonPrimitive("ED_UPPER_LIMIT");
                        }
                    } else {
                        if (cardJson != null) {
                            if ("02".equals(offlineType)) {
                                ulb = cardJson.getAsJsonPrimitive("ulb");
                            } else if ("01".equals(offlineType)) {
                                ulb = cardJson.getAsJsonPrimitive("ED_UPPER_LIMIT");
                            }
                        }
                    }
                    if (ulb != null) {
                        return ulb.getAsString() + CardFields.success;
                    } else {
                        return CardFields.dataError;
                    }
                }
                return "";
            } else if ("05".equals(stat)) {
                // 余额、余额上限、透支金额、透支限额一并返回
                JsonPrimitive blc = null;
                if ("5041592E5449434C".equals(aid)) {
                    if ("02".equals(offlineType)) {
                        blc = CardState.cardJson.getAsJsonPrimitive("blc");
                    } else if ("01".equals(offlineType)) {
                        blc = cardJson.getAsJsonPrimitive("ED_BALANCE");
                    }
                } else {
                    if (cardJson != null) {
                        if ("02".equals(offlineType)) {
                            blc = cardJson.getAsJsonPrimitive("blc");
                        } else if ("01".equals(offlineType)) {
                            blc = cardJson.getAsJsonPrimitive("ED_BALANCE");
                        }
                    }
                }
                JsonPrimitive ulb = null;
                if ("5041592E5449434C".equals(aid)) {
                    if ("02".equals(offlineType)) {
                        ulb = CardState.cardJson.getAsJsonPrimitive("ulb");
                    } else if ("01".equals(offlineType)) {
                        ulb = cardJson.getAsJsonPrimitive("ED_UPPER_LIMIT");
                    }
                } else {
                    if (cardJson != null) {
                        if ("02".equals(offlineType)) {
                            ulb = cardJson.getAsJsonPrimitive("ulb");
                        } else if ("01".equals(offlineType)) {
                            ulb = cardJson.getAsJsonPrimitive("ED_UPPER_LIMIT");
                        }
                    }
                }
                JsonPrimitive od = null;
                if ("5041592E5449434C".equals(aid)) {
                    if ("02".equals(offlineType)) {
                        od = CardState.cardJson.getAsJsonPrimitive("od");
                    } else if ("01".equals(offlineType)) {
                        od = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
                    }
                } else {
                    if (cardJson != null) {
                        if ("02".equals(offlineType)) {
                            od = cardJson.getAsJsonPrimitive("od");
                        } else if ("01".equals(offlineType)) {
                            od = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
                        }
                    }
                }
                JsonPrimitive lo = null;
                if ("5041592E5449434C".equals(aid)) {
                    if ("02".equals(offlineType)) {
                        lo = CardState.cardJson.getAsJsonPrimitive("lo");
                    } else if ("01".equals(offlineType)) {
                        lo = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                    }
                } else {
                    if (cardJson != null) {
                        if ("02".equals(offlineType)) {
                            lo = cardJson.getAsJsonPrimitive("lo");
                        } else if ("01".equals(offlineType)) {
                            lo = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                        }
                    }
                }
                // The reply is balance, upper limit, overdraft amount and overdraft limit in that
                // order, then the success suffix. If any one of them is missing, nothing is
                // returned but dataError.
                if (blc != null && ulb != null && od != null && lo != null) {
                    return blc.getAsString() + ulb.getAsString() + od.getAsString() + lo.getAsString() + CardFields.success;
                }
                return CardFields.dataError;
            } else {
                // A P1 outside 00 to 05 is a status error.
                return CardFields.statusError;
            }
        } catch (Exception e) {
            // Any exception, such as a short command or a failed hex parse, ends with the empty
            // string returned below.
            e.printStackTrace();
        }

        return "";
    }

    // 获取联机交易序号和脱机交易序号
    public String getCounterData(String command, String aid, JsonObject cardJson) {
        // Both counters stay empty unless filled below. Online comes first in the reply, e.g.
        // "0001" + "0005" gives "00010005" plus the success suffix.
        String offLineCnt = "";
        String onlineCnt = "";
        String rtn = "";
        try {
            //判断数据内容是否完整
            int commandLength = command.length();
            // Length is checked before each substring, so short commands get a status or length
            // error instead of an exception. P1 must be 00, P2 must be 01 or 02, and Lc must be
            // 00.
            if (commandLength < 6) {
                return CardFields.statusError;
            }
            if (!"00".equals(command.substring(4, 6))) {
                return CardFields.statusError;
            }
            if (commandLength < 8) {
                return CardFields.statusError;
            }
            String offlineType = command.substring(6, 8);
            //判断电子钱包类型
            if (!"01".equals(offlineType) && !"02".equals(offlineType)) {
                return CardFields.statusError;
            }
            if (commandLength < 10) {
                return CardFields.lengthError;
            }
            if (!"00".equals(command.substring(8, 10))) {
                return CardFields.lengthError;
            }
            // The static cache must exist even for wallet type 01, which reads only the passed
            // cardJson.
            if (CardState.cardJson == null) {
                return CardFields.dataMissing;
            }
            // Wallet type 01 needs a non-null cardJson and both ED_ counters. A missing counter
            // gives dataMissing rather than a partial reply.
            if ("01".equals(offlineType)) {
                if (cardJson != null) {
                    JsonPrimitive jsonOnlineCnt = cardJson.getAsJsonPrimitive("ED_ONLINE_CNT");
                    JsonPrimitive jsonOffLineCnt = cardJson.getAsJsonPrimitive("ED_OFF_CNT");
                    //联机交易序号
                    onlineCnt = jsonOnlineCnt != null ? jsonOnlineCnt.getAsString() : "";
                    //脱机交易序号
                    offLineCnt = jsonOffLineCnt != null ? jsonOffLineCnt.getAsString() : "";
                } else {
                    return CardFields.dataError;
                }
                if (TextUtils.isEmpty(onlineCnt) || TextUtils.isEmpty(offLineCnt)) {
                    return CardFields.dataMissing;
                }
                rtn = onlineCnt + offLineCnt;
            } else if ("02".equals(offlineType)) {
                JsonPrimitive onlineCountJson = null, offlineCountJson = null;
                //电子钱包联机交易序号、电子钱包脱机交易序号
                if ("A000000632010105".equals(aid) || "A0000006320101050220581058000000".equals(aid)) {
                    onlineCountJson = CardState.cardJson.getAsJsonPrimitive("coc");
                    offlineCountJson = CardState.cardJson.getAsJsonPrimitive("oc");
                } else {
                    if (cardJson != null) {
                        onlineCountJson = cardJson.getAsJsonPrimitive("coc");
                        offlineCountJson = cardJson.getAsJsonPrimitive("oc");
                    }
                }
                //联机交易序号
                onlineCnt = onlineCountJson != null ? onlineCountJson.getAsString() : "";
                //脱机交易序号
                offLineCnt = offlineCountJson != null ? offlineCountJson.getAsString() : "";
                if (TextUtils.isEmpty(onlineCnt) || TextUtils.isEmpty(offLineCnt)) {
                    return CardFields.dataMissing;
                }
                rtn = onlineCnt + offLineCnt;
            }
            // Because of the wallet-type check above, rtn is always filled here.
            return rtn + CardFields.success;
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike getBalanceData, an exception here gives dataError instead of an empty string.
            return CardFields.dataError;
        }
    }

    // 圈存初始化
    public String processInitLoad(String command, String aid, JsonObject cardJson, Handler handler) {
        // Validates a load-init command, checks balance and single limit, draws a fresh randomKey,
        // and returns balance, counter, overdraft limit, dv, da and randomKey. Failures also post
        // what=8 with an error code.
        String rtn = "";
        try {
            //判断数据内容是否完整
            int commandLength = command.length();
            // All three header bytes need the first 10 characters.
            if (commandLength < 10) {
                return CardFields.lengthError;
            }
            String stat = command.substring(4, 6);
            String offlineType = command.substring(6, 8);
            String len = command.substring(8, 10);
            // cardType and tradeType are set before any validation, so a rejected command still
            // changes the state that processOfflineLoad reads.
            cardType = offlineType;
            // 判断什么类型圈存
            if ("01".equals(cardType)) {
                this.tradeType = "05";
            } else if ("02".equals(cardType)) {
                if ("01".equals(stat)) {
                    this.tradeType = "06";
                } else if ("03".equals(stat)) {
                    this.tradeType = "09";
                }
            }
            // The data field must be 11 bytes: a 1-byte application type, a 4-byte amount and a
            // 6-byte terminal number.
            if (!"0B".equals(len)) {
                return CardFields.lengthError;
            }
            // With Lc "0B" this is 11 * 2 + 10 = 32, the index just past the data. Anything after
            // it is read as Le.
            int dataEnd = (ByteUtils.hexToInt(len) << 1) + 10;
            String le = command.substring(dataEnd, command.length());
            // Le may be 0F, 00, or absent. Any other value returns tagError with "0F" appended.
            if (!"0F".equals(le) && !"".equals(le) && !"00".equals(le)) {
                return CardFields.tagError + "0F";
            }
            if (!TextUtils.isEmpty(le)) {
                ByteUtils.hexToInt(le);
            }
            ///////////////记录卡号信息//////////////
            String initData = command.substring(10, dataEnd);
            if (!TextUtils.isEmpty(initData)) {
                // appType, tradeAmount and posId are stored before the balance and limit checks,
                // so they change even when this call fails.
                appType = initData.substring(0, 2);//应用类型
                tradeAmount = initData.substring(2, 10);
                posId = initData.substring(10, 22);//终端编号
            }
            ///////////////余额判断//////////////
            if (CardState.cardJson == null) {
                return CardFields.dataError;
            }
            JsonPrimitive balanceJson = null;
            // Only this AID with wallet type 02 reads the balance from the static cache. All other
            // cases use the passed cardJson.
            if ("5041592E5449434C".equals(aid)) {
                if ("01".equals(cardType)) {
                    balanceJson = cardJson.getAsJsonPrimitive("ED_BALANCE");
                } else if ("02".equals(cardType)) {
                    balanceJson = CardState.cardJson.getAsJsonPrimitive("blc");
                }
            } else {
                if ("01".equals(cardType)) {
                    balanceJson = cardJson.getAsJsonPrimitive("ED_BALANCE");
                } else if ("02".equals(cardType)) {
                    balanceJson = cardJson.getAsJsonPrimitive("blc");
                }
            }
            if (balanceJson == null) {
                return CardFields.dataError;
            }
            // Only the first 8 hex characters (4 bytes) of the stored balance are used, both for
            // the check and in the reply.
            String blc = balanceJson.getAsString().substring(0, 8);
            // Example: balance "00000064" is 100 and amount "000000C8" is 200. Since 100 < 200,
            // the method returns balanceLow and posts what=8 with ERROR_PURSE_LOW.
            int blcInt = ByteUtils.hexToInt(blc);
            int tradeAmountInt = ByteUtils.hexToInt(tradeAmount);
            if (blcInt < tradeAmountInt) {
                rtn = CardFields.balanceLow;
                handler.obtainMessage(8, ERROR_PURSE_LOW).sendToTarget();
                return rtn;
            }

            ////////////脱机交易计数器///////////
            JsonPrimitive offlineCountJson = null;
            // The offline counter is always read from the passed cardJson, whatever the AID.
            if ("01".equals(cardType)) {
                offlineCountJson = cardJson.getAsJsonPrimitive("ED_OFF_CNT");
            } else if ("02".equals(cardType)) {
                offlineCountJson = cardJson.getAsJsonPrimitive("oc");
            }
            if (offlineCountJson == null) {
                return CardFields.dataError;
            }
            String oc = offlineCountJson.getAsString();

            ////////////判断单笔交易限额///////////
            //单笔交易限额
            JsonPrimitive singleLimitJson = null;
            if ("5041592E5449434C".equals(aid)) {
                if ("01".equals(cardType)) {
                    singleLimitJson = cardJson.getAsJsonPrimitive("ED_SINGLE_LIMIT");
                } else if ("02".equals(cardType)) {
                    singleLimitJson = CardState.cardJson.getAsJsonPrimitive("sl");
                }
            } else {
                if ("01".equals(cardType)) {
                    singleLimitJson = cardJson.getAsJsonPrimitive("ED_SINGLE_LIMIT");
                } else if ("02".equals(cardType)) {
                    singleLimitJson = cardJson.getAsJsonPrimitive("sl");
                }
            }
            // A missing single limit skips this check. Example: limit "000003E8" is 1000, so an
            // amount of "000007D0" (2000) is rejected with ERROR_CARD_FARE_LIMIT.
            if (singleLimitJson != null) {
                String sl = singleLimitJson.getAsString();
                int slInt = ByteUtils.hexToInt(sl);
                if (slInt < tradeAmountInt) {
                    rtn = CardFields.dataError;
                    handler.obtainMessage(8, ERROR_CARD_FARE_LIMIT).sendToTarget();
                    return rtn;
                }
            }
            ////////////生成随机数///////////
            // This replaces randomKey. The same value is returned to the caller here and reused in
            // the mac2 input of processOfflineLoad, so it must not change between the two calls.
            randomKey = CardMath.randomDigits(4);

            ////////////返回指定格式的数据///////////
            if (cardJson == null) {
                handler.obtainMessage(8, ERROR_APP_NOSUPPER).sendToTarget();
                return CardFields.dataMissing;
            }
            // The "si" object supplies dv and da here and tk1 in processOfflineLoad. Without it
            // the reply is keyMissing.
            JsonObject siJson = cardJson.getAsJsonObject("si");
            if (siJson == null) {
                handler.obtainMessage(8, ERR_CARD_KEY_EMPTY).sendToTarget();
                return CardFields.keyMissing;
            }
            //透支限额
            JsonPrimitive overdraftLimitJson = null;
            // The overdraft limit follows the same source rule as the balance: the static cache
            // only for this AID with wallet type 02.
            if ("5041592E5449434C".equals(aid)) {
                if ("01".equals(cardType)) {
                    overdraftLimitJson = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                } else if ("02".equals(cardType)) {
                    overdraftLimitJson = CardState.cardJson.getAsJsonPrimitive("lo");
                }
            } else {
                if ("01".equals(cardType)) {
                    overdraftLimitJson = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                } else if ("02".equals(cardType)) {
                    overdraftLimitJson = cardJson.getAsJsonPrimitive("lo");
                }
            }
            if (overdraftLimitJson == null) {
                handler.obtainMessage(8, ERROR_CARD_lo_INVALID).sendToTarget();
                return CardFields.dataError;
            }
            // dv and da are each required. Each missing one posts its own error code.
            JsonPrimitive dvJson = siJson.getAsJsonPrimitive("dv");
            if (dvJson == null) {
                handler.obtainMessage(8, ERROR_CARD_dv_INVALID).sendToTarget();
                return CardFields.dataError;
            }
            JsonPrimitive daJson = siJson.getAsJsonPrimitive("da");
            if (daJson == null) {
                handler.obtainMessage(8, ERROR_CARD_da_INVALID).sendToTarget();
                return CardFields.dataError;
            }

            // Reply layout: 8-character balance, offline counter, first 6 characters (3 bytes) of
            // the overdraft limit, dv, da, randomKey and the success suffix.
            rtn = blc + oc + overdraftLimitJson.getAsString().substring(0, 6) + dvJson.getAsString() + daJson.getAsString() + randomKey + CardFields.success;
        } catch (Exception e) {
            // Any exception posts what=5 with its message and returns dataError.
            e.printStackTrace();
            handler.obtainMessage(5, e.getMessage()).sendToTarget();
            rtn = CardFields.dataError;
        }
        return rtn;
    }

    // 提取AC码
    public String extractAcCode(String command, Handler handler) {
        try {
            // 前两个字段只校验长度
            command.substring(4, 6);
            command.substring(6, 8);
            // The length byte counts bytes, so "04" asks for 8 hex characters of "ac".
            String acLen = command.substring(8, 10);
            int len;
            if (!TextUtils.isEmpty(acLen)) {
                len = ByteUtils.hexToInt(acLen) << 1;
            } else {
                len = 0;
            }
            // Lc 00 returns just the success suffix, without touching the cache.
            if (len == 0) {
                return CardFields.success;
            }
            if (CardState.cardJson == null) {
                handler.obtainMessage(8, ERR_CARD_DATA_EMPTY).sendToTarget();
                return CardFields.dataError;
            }
            // The AC value is always read from the static cache. If it is shorter than the
            // requested length, substring throws and the method returns dataError.
            JsonPrimitive acJson = CardState.cardJson.getAsJsonPrimitive("ac");
            if (acJson != null) {
                String ac = acJson.getAsString();
                if (!TextUtils.isEmpty(ac))
                    return ac.substring(0, len) + CardFields.success;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CardFields.dataError;
    }

    // 处理交易回应信息包
    public String handleTradeResponse(String command, JsonObject cardJson, Handler handler) {
        // Returns the stored MAC2 and TAC for a completed load whose offline counter matches. For
        // 05, 06 and 09 it also posts a what=6 session built from the BIN record.
        String response = "";
        try {
            int tLen = command.length();
            //判断交易回应数据包
            if (tLen < 10) {
                return CardFields.lengthError;
            }
            String stat = command.substring(4, 6);
            String offlineType = command.substring(6, 8);
            String len = command.substring(8, 10);
            // iLen is in hex characters, e.g. "02" gives 4.
            int iLen = ByteUtils.hexToInt(len) << 1;
            int start = 10;
            int sLen = start + iLen;
            // offlineNoStr is the payload of doubled length byte characters. findBinFile compares
            // it with the first 4 record characters, so a record is found only for a 2-byte
            // payload.
            String offlineNoStr = command.substring(start, sLen);
            // Returns an empty string when there is no record or no prefix match. The record
            // fields below then stay empty.
            String file18 = findBinFile(offlineNoStr, cardJson);
            String recordAmount = "";
            String recordDate = "";
            String recordTradeType = "";
            String tac = "";
            String recordTime = "";
            // offlineType chooses "edTa" for 05 and "epTa" for the others.
            MacInfo macInfo = buildAccountInfo(cardJson, offlineType);
            if (macInfo == null) {
                return CardFields.dataError;
            }
            // With no stored offline counter the reply is macMissing.
            String offlineCode = macInfo.getOfflineNo();//脱机交易序号
            if (TextUtils.isEmpty(offlineCode)) {
                return CardFields.macMissing;
            }
            long storedOfflineNo = ByteUtils.hexToLong(offlineCode);//脱机交易序号
            // The counters are compared as numbers parsed by ByteUtils.hexToLong, not as strings.
            // Any mismatch gives dataError.
            if (ByteUtils.hexToLong(offlineNoStr) != storedOfflineNo) {
                return CardFields.dataError;
            }
            // BIN record layout: amount 10-18, trade type 18-20, 20-32 not used, date 32-40,
            // time 40-46. A record shorter than 46 characters throws, and the method
            // returns an empty string.
            if (!TextUtils.isEmpty(file18)) {
                recordAmount = file18.substring(10, 18);
                recordTradeType = file18.substring(18, 20);
                file18.substring(20, 32);
                recordDate = file18.substring(32, 40);
                recordTime = file18.substring(40, 46);
            }
            // The record is parsed before this status check, so a bad record throws even when P1
            // is not 00.
            if (!"00".equals(stat)) {
                return CardFields.statusError;
            } else {
                // Types 02 and 03 get unsupportedType and 07 gets dataError. Any unlisted type
                // leaves response empty.
                if ("02".equals(offlineType)) {
                    response = CardFields.unsupportedType;
                } else if ("03".equals(offlineType)) {
                    response = CardFields.unsupportedType;
                } else if ("06".equals(offlineType)) {
                    // The stored trade flag must equal the requested type, and MAC2 and TAC must
                    // both be present. The reply is MAC2, then TAC, then the success suffix.
                    String mac2 = macInfo.getMac2();
                    if (!offlineType.equals(macInfo.getTradeFlag())) {
                        return CardFields.dataError;
                    }
                    if (TextUtils.isEmpty(mac2)) {
                        return CardFields.macMissing;
                    } else {
                        tac = macInfo.getTac();
                        if (TextUtils.isEmpty(tac)) {
                            return CardFields.macMissing;
                        }
                    }
                    response = mac2 + tac + CardFields.success;
                    CardSession session = new CardSession();
                    // posId is whatever the last processInitLoad on this instance stored.
                    session.setAid(posId);
                    // The date comes from the BIN record.
                    session.setMac1(recordDate);
                    session.setRandom(recordTradeType);
                    session.setCardNo(recordAmount);
                    session.setApduStr(recordTime);
                    //GUI
                    Message msg = new Message();
                    msg.obj = session;
                    msg.what = 6;
                    handler.sendMessage(msg);
                    return response;
                } else if ("07".equals(offlineType)) {
                    response = CardFields.dataError;
                } else if ("05".equals(offlineType)) {
                    // Same checks and session as type 06, with the flag required to be "05" and
                    // the values read from "edTa".
                    String mac2 = macInfo.getMac2();
                    if (!offlineType.equals(macInfo.getTradeFlag())) {
                        return CardFields.dataError;
                    }
                    if (TextUtils.isEmpty(mac2)) {
                        return CardFields.macMissing;
                    } else {
                        tac = macInfo.getTac();
                        if (TextUtils.isEmpty(tac)) {
                            return CardFields.macMissing;
                        }
                    }
                    response = mac2 + tac + CardFields.success;
                    CardSession session = new CardSession();
                    session.setAid(posId);
                    session.setMac1(recordDate);
                    session.setRandom(recordTradeType);
                    session.setCardNo(recordAmount);
                    session.setApduStr(recordTime);
                    //GUI
                    Message msg = new Message();
                    msg.obj = session;
                    msg.what = 6;
                    handler.sendMessage(msg);
                    return response;
                } else if ("09".equals(offlineType)) {
                    // Same checks and session as type 06, with the flag required to be "09".
                    String mac2 = macInfo.getMac2();
                    if (!offlineType.equals(macInfo.getTradeFlag())) {
                        return CardFields.dataError;
                    }
                    if (TextUtils.isEmpty(mac2)) {
                        return CardFields.macMissing;
                    } else {
                        tac = macInfo.getTac();
                        if (TextUtils.isEmpty(tac)) {
                            return CardFields.macMissing;
                        }
                    }
                    response = mac2 + tac + CardFields.success;
                    CardSession session = new CardSession();
                    session.setAid(posId);
                    session.setMac1(recordDate);
                    session.setRandom(recordTradeType);
                    session.setCardNo(recordAmount);
                    session.setApduStr(recordTime);
                    //GUI
                    Message msg = new Message();
                    msg.obj = session;
                    msg.what = 6;
                    handler.sendMessage(msg);
                    return response;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An unlisted type returns an empty string, and so does any exception.
        return response;
    }

    // 圈存：校验卡片返回的MAC并计算新的MAC
    public String processOfflineLoad(String aid, String command,
                                     JsonObject cardJson, Handler handler) {
        aid.toUpperCase();
        // Checks the card's MAC1 against one computed from the init-load state, then returns TAC
        // and MAC2. The whole result is also posted as a what=0 session.
        String rtn = "";
        try {
            //判断交易回应数据包
            int tLen = command.length();
            // The first 10 characters are needed for the three header bytes read below.
            if (tLen < 10) {
                return CardFields.lengthError;
            }
            // start moves forward by 2 on each read and ends at 10, the start of the data. P1 is
            // read but not checked.
            int start = 4;
            command.substring(start, start += 2);
            String p2 = command.substring(start, start += 2);
            String len = command.substring(start, start += 2);
            if (!"00".equals(p2)) {
                return CardFields.statusError;
            }
            // The data must be 15 bytes: file15 (4), date (4), time (3) and MAC1 (4), which is 30
            // hex characters.
            if (!"0F".equals(len)) {
                return CardFields.lengthError;
            }
            // iLen is 30, so sLen is 40 and whatever follows is taken as Le.
            int iLen = ByteUtils.hexToInt(len) << 1;
            int sLen = start + iLen;
            len = command.substring(sLen, command.length());
            // Le may be 08, 00, or absent. Any other value returns tagError with "08" appended.
            if (!"08".equals(len) && !"".equals(len) && !"00".equals(len)) {
                return CardFields.tagError + "08";
            }
            if (!TextUtils.isEmpty(len)) {
                ByteUtils.hexToInt(len);
            }
            //截取08标签中的应用信息
            String data = command.substring(start, sLen);
            String file15 = data.substring(0, 8);
            tradeDate = data.substring(8, 16);
            tradeTime = data.substring(16, 22);
            String mac1 = data.substring(22, 30);
            int file15Length = file15.length();

            //脱机交易计数器
            String oc = "";
            JsonPrimitive offlineCountJson = null;
            // cardType comes from processInitLoad. With any other value, or none, the counter
            // stays empty and still goes into processKeyData.
            if ("01".equals(cardType)) {
                offlineCountJson = cardJson.getAsJsonPrimitive("ED_OFF_CNT");
            } else if ("02".equals(cardType)) {
                offlineCountJson = cardJson.getAsJsonPrimitive("oc");
            }
            if (offlineCountJson != null) {
                oc = offlineCountJson.getAsString();
            }
            // 随机数 + 计数器 + file15末4位
            String processKeyData = randomKey + oc + file15.substring(file15Length - 4, file15Length);
            // tradeAmount, tradeType and posId are left by processInitLoad. Without that call,
            // tradeAmount and posId are empty and tradeType concatenates as "null".
            String macData = tradeAmount + tradeType + posId + tradeDate + tradeTime;

            JsonObject si = cardJson.getAsJsonObject("si");
            if (si == null) {
                rtn = CardFields.macError;
                handler.obtainMessage(8, ERR_CARD_KEY_EMPTY).sendToTarget();
                return rtn;
            }
            // tk1 is only checked for presence here; computeMacWithJsonKey receives the whole "si"
            // object.
            JsonPrimitive tk1 = si.getAsJsonPrimitive("tk1");
            if (tk1 == null) {
                rtn = CardFields.macError;
                handler.obtainMessage(8, ERROR_CARD_tk1_INVALID).sendToTarget();
                return rtn;
            }
            // The first MAC covers amount, trade flag, terminal, date and time. Only its first 8
            // characters are compared with the card's MAC1.
            String result = secretKeyHelper.computeMacWithJsonKey(processKeyData, si, macData, deviceId, cardType);
            if (TextUtils.isEmpty(result)) {
                rtn = CardFields.macError;
                handler.obtainMessage(8, ERROR_CARD_MAC1_INVALID).sendToTarget();
                return rtn;
            }
            // A mismatch posts ERROR_CARDANDPSE_MAC1_INVALID, which is separate from the
            // empty-result error above.
            if (!mac1.equals(result.substring(0, 8))) {
                rtn = CardFields.macError;
                handler.obtainMessage(8, ERROR_CARDANDPSE_MAC1_INVALID).sendToTarget();
                return rtn;
            }
            //取密钥
            String resData = tradeAmount + tradeType + posId + file15 + tradeDate + tradeTime;
            // This is the macData input with file15 inserted after posId. Its first 8 characters
            // become tac, which is returned first and stored as the TAC.
            rtn = secretKeyHelper.decryptMacKey(resData, si, deviceId);
            if (TextUtils.isEmpty(rtn)) {
                rtn = CardFields.macError;
                handler.obtainMessage(8, ERROR_CARD_TAC1_INVALID).sendToTarget();
                return rtn;
            }
            // A result shorter than 8 characters throws here, which ends in macError.
            String tac = rtn.substring(0, 8);
            //MAC2
            result = secretKeyHelper.computeMacWithJsonKey(processKeyData, si, tradeAmount, deviceId, cardType);
            if (TextUtils.isEmpty(result)) {
                rtn = CardFields.macError;
                handler.obtainMessage(8, ERROR_CARD_MAC2_INVALID).sendToTarget();
                return rtn;
            }
            String mac2 = result.substring(0, 8);
            // The reply order is TAC then MAC2, unlike handleTradeResponse, which returns MAC2
            // then TAC.
            rtn = tac + mac2 + CardFields.success;
            //GUI
            CardSession session = new CardSession();
            //封装MAC返回结果
            MacInfo info = new MacInfo();
            // oc here is the counter read before the load, from the field chosen by cardType.
            info.setMac2(mac2);
            info.setMac1(mac1);
            info.setTac(tac);
            info.setTradeFlag(tradeType);
            info.setOfflineNo(oc);
            // Session setters hold other values than their names say: mac1 holds tradeDate, random
            // holds tradeType, cardNo holds tradeAmount, apduStr holds tradeTime, posid holds
            // cardType, tradeDate holds file15, token holds the card's mac1 and tradeTime holds the
            // tac. Readers of the what=0 message depend on this mapping.
            session.setAid(posId);
            session.setMac1(tradeDate);
            session.setRandom(tradeType);
            session.setCardNo(tradeAmount);
            session.setApduStr(tradeTime);
            session.setRandomKeyName(randomKey);
            session.setPosid(cardType);
            session.setTradeDate(file15);
            session.setToken(mac1);
            session.setTradeTime(tac);
            session.setMacInfo(info);
            // The session is posted only after every check has passed, so what=0 always means a
            // full TAC/MAC2 result.
            sendResult(session, handler);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives macError and posts what=5 with the exception message.
            rtn = CardFields.macError;
            handler.obtainMessage(5, e.getMessage()).sendToTarget();
        }

        return rtn;
    }

    // 获取缓存中的pn信息
    public String getPnInfo(String command) {
        //判断数据内容是否完整
        String response = "";

        // Each step is checked before the next substring. P1, P2 and Lc must all be "00".
        int commandLength = command.length();
        if (commandLength < 6) {
            return CardFields.statusError;
        }
        String p1 = command.substring(4, 6);
        if (!"00".equals(p1)) {
            return CardFields.statusError;
        }
        if (commandLength < 8) {
            return CardFields.statusError;
        }
        String p2 = command.substring(6, 8);
        if (!"00".equals(p2)) {
            return CardFields.statusError;
        }
        if (commandLength < 10) {
            return CardFields.lengthError;
        }

        String lc = command.substring(8, 10);
        if (!"00".equals(lc)) {
            return CardFields.lengthError;
        }
        // Unlike the other handlers there is no catch, so "pn" must be present in the static cache
        // or the exception reaches the caller.
        if (CardState.cardJson == null) {
            return CardFields.dataMissing;
        }
        // The fixed suffix "20010001" always follows the pn value.
        response = CardState.cardJson.getAsJsonPrimitive("pn").getAsString() + "20010001";
        return response + CardFields.success;
    }

    // 在缓存的BIN文件中查找以offlineNo开头的记录
    private String findBinFile(String offlineNo, JsonObject cardJson) {
        // Returns the cached BIN_FILE_18_01 record when its first 4 characters match offlineNo
        // without regard to case, e.g. record "00A5..." and offlineNo "00a5". Otherwise it returns
        // an empty string.
        String record = "";
        // A null cardJson or an empty key gives an empty record, so callers skip parsing.
        if (cardJson == null || TextUtils.isEmpty(offlineNo))
            return record;

        JsonPrimitive recordJson = null;
        recordJson = cardJson.getAsJsonPrimitive("BIN_FILE_18_01");
        if (recordJson != null) {
            record = recordJson.getAsString();
            if (TextUtils.isEmpty(record) == false) {
                // A non-empty record shorter than 4 characters throws here, out to the caller.
                String prefix = record.substring(0, 4).toUpperCase();
                String target = offlineNo.toUpperCase();
                // On a match the record is kept as read. On a mismatch it is cleared, so a record
                // for another counter is never returned.
                if (target.equals(prefix)) {
                } else {
                    record = "";
                }
            }
        }
        return record;
    }

}
