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

/*
 * 电子钱包指令
 */
public class EWalletApduManager extends ResponseParser {

    private Context context;
    private SecretKeyHelper apduBuilder;
    public String cardType;
    public String tradeType;
    private String deviceId;
    private String sequence;
    private String checkCode;
    private String tagName = "EWalletApduManage";
    private String appType = "";
    private String cardId = "";
    private String date = "";
    /**
     * processInitLoad replaces this. Until then, processOfflineLoad uses this initial value in
     * mac2.
     */
    private String randomKey = "12345678";


    public EWalletApduManager(Context context) {
        this.context = context;
        apduBuilder = new SecretKeyHelper(context);
        // Derived once per instance and passed to every MAC and key call in processOfflineLoad.
        deviceId = DeviceKeyUtil.deriveKey(context);
    }

    // 通用响应构造方法
    public String getDefaultResponse(String aid, String sw12, JsonObject cardJson) {
        // All arguments are ignored, and the same constant is always returned.
        return CardFields.defaultResponse;
    }

    // 根据交易类型和响应数据构建MAC账户信息
    private MacInfo buildAccountInfo(JsonObject cardJson, String txType) {
        // Never returns null. A null cardJson, a missing object or missing keys give empty
        // strings, which handleTradeResponse reports as macMissing.
        MacInfo resp = new MacInfo();
        String offCnt = "";
        String offMaC = "";
        String offTac = "";
        String offTradeType = "";
        if (cardJson != null) {
            JsonObject edTa = null;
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
            offMaC = jsonMAC != null ? jsonMAC.getAsString() : "";
            offTac = jsonTAC != null ? jsonTAC.getAsString() : "";
            offTradeType = jsonType != null ? jsonType.getAsString() : "";
        }
        resp.setOfflineNo(offCnt);
        resp.setMac2(offMaC);
        resp.setTac(offTac);
        resp.setTradeFlag(offTradeType);
        return resp;
    }

    // 通知会话完成
    private void sendResult(CardSession session, Handler guiHandler) {
        // what=0 marks a finished load. handleTradeResponse uses 6, errors use 8 with a numeric
        // code, and 5 carries an exception message.
        Message msg = new Message();
        msg.obj = session;
        msg.what = 0;
        guiHandler.sendMessage(msg);
    }

    // 根据状态返回余额、上限、透支等数据
    public String getBalanceData(String sw12, String aid, JsonObject cardJson) {
        // Status selects the value: 00 and 03 balance, 01 overdraft limit, 02 overdraft amount, 04
        // upper balance limit, 05 all four. Wallet type 01 reads the ED_ keys and 02 the short
        // keys; any other type finds nothing and gives dataError. A string shorter than 10
        // characters throws and returns an empty string.
        try {
            String stat = sw12.substring(4, 6);
            String offlineType = sw12.substring(6, 8);
            String len = sw12.substring(8, 10);
            if (TextUtils.isEmpty(stat)) {
                return CardFields.lengthError;
            }
            if (TextUtils.isEmpty(offlineType)) {
                return CardFields.lengthError;
            }
            if (TextUtils.isEmpty(len)) {
                return CardFields.lengthError;
            }
            int iLen = ByteUtils.hexToInt(len);
            if (CardState.cardJson == null) {
                return CardFields.dataError;
            }
            // Single values require a data length of 4; status 05 has no length check.
            if ("00".equals(stat) || "01".equals(stat) || "02".equals(stat) || "03".equals(stat) || "04".equals(stat)) {
                //判断数据包中数据的长度
                if (iLen != 4) {
                    return CardFields.lengthError;
                }
                if ("00".equals(stat) || "03".equals(stat)) {
                    // 余额
                    JsonPrimitive balance = null;
                    // For this AID with wallet type 02, the value comes from the cached
                    // CardState.cardJson rather than the argument.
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
                    if (balance != null) {
                        return balance.getAsString() + CardFields.success;
                    } else {
                        return CardFields.dataError;
                    }
                } else if ("01".equals(stat)) {
                    // 透支限额
                    JsonPrimitive balance = null;
                    if ("5041592E5449434C".equals(aid)) {
                        if ("02".equals(offlineType)) {
                            balance = CardState.cardJson.getAsJsonPrimitive("lo");
                        } else if ("01".equals(offlineType)) {
                            balance = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                        }
                    } else {
                        if (cardJson != null) {
                            if ("02".equals(offlineType)) {
                                balance = cardJson.getAsJsonPrimitive("lo");
                            } else if ("01".equals(offlineType)) {
                                balance = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                            }
                        }
                    }
                    if (balance != null) {
                        return balance.getAsString() + CardFields.success;
                    } else {
                        return CardFields.dataError;
                    }
                } else if ("02".equals(stat)) {
                    // 透支金额
                    JsonPrimitive balance = null;
                    if ("5041592E5449434C".equals(aid)) {
                        if ("02".equals(offlineType)) {
                            balance = CardState.cardJson.getAsJsonPrimitive("od");
                        } else if ("01".equals(offlineType)) {
                            balance = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
                        }
                    } else {
                        if (cardJson != null) {
                            if ("02".equals(offlineType)) {
                                balance = cardJson.getAsJsonPrimitive("od");
                            } else if ("01".equals(offlineType)) {
                                balance = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
                            }
                        }
                    }
                    if (balance != null) {
                        return balance.getAsString() + CardFields.success;
                    } else {
                        return CardFields.dataError;
                    }
                } else if ("04".equals(stat)) {
                    // 余额上限
                    JsonPrimitive balance = null;
                    if ("5041592E5449434C".equals(aid)) {
                        if ("02".equals(offlineType)) {
                            balance = CardState.cardJson.getAsJsonPrimitive("ulb");
                        } else if ("01".equals(offlineType)) {
                            balance = cardJson.getAsJsonPrimitive("ED_UPPER_LIMIT");
                        }
                    } else {
                        if (cardJson != null) {
                            if ("02".equals(offlineType)) {
                                balance = cardJson.getAsJsonPrimitive("ulb");
                            } else if ("01".equals(offlineType)) {
                                balance = cardJson.getAsJsonPrimitive("ED_UPPER_LIMIT");
                            }
                        }
                    }
                    if (balance != null) {
                        return balance.getAsString() + CardFields.success;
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
                JsonPrimitive cc = null;
                if ("5041592E5449434C".equals(aid)) {
                    if ("02".equals(offlineType)) {
                        cc = CardState.cardJson.getAsJsonPrimitive("ulb");
                    } else if ("01".equals(offlineType)) {
                        cc = cardJson.getAsJsonPrimitive("ED_UPPER_LIMIT");
                    }
                } else {
                    if (cardJson != null) {
                        if ("02".equals(offlineType)) {
                            cc = cardJson.getAsJsonPrimitive("ulb");
                        } else if ("01".equals(offlineType)) {
                            cc = cardJson.getAsJsonPrimitive("ED_UPPER_LIMIT");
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
                // The order is balance, upper limit, overdraft amount, overdraft limit; one
                // missing value fails the whole reply.
                if (blc != null && cc != null && od != null && lo != null) {
                    return blc.getAsString() + cc.getAsString() + od.getAsString() + lo.getAsString() + CardFields.success;
                }
                return CardFields.dataError;
            } else {
                return CardFields.statusError;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    // 获取联机交易序号和脱机交易序号
    public String getCounterData(String sw12, String aid, JsonObject cardJson) {
        String offLineCnt = "";
        String onlineCnt = "";
        String rtn = "";
        try {
            //判断数据内容是否完整
            int iSw12Len = sw12.length();
            if (iSw12Len < 6) {
                return CardFields.statusError;
            }
            if (!"00".equals(sw12.substring(4, 6))) {
                return CardFields.statusError;
            }
            if (iSw12Len < 8) {
                return CardFields.statusError;
            }
            String offlineType = sw12.substring(6, 8);
            //判断电子钱包类型
            if (!"01".equals(offlineType) && !"02".equals(offlineType)) {
                return CardFields.statusError;
            }
            if (iSw12Len < 10) {
                return CardFields.lengthError;
            }
            if (!"00".equals(sw12.substring(8, 10))) {
                return CardFields.lengthError;
            }
            // The cache must be present even for wallet type 01, which reads only the argument.
            if (CardState.cardJson == null) {
                return CardFields.dataMissing;
            }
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
                // Online counter first, then offline counter.
                rtn = onlineCnt + offLineCnt;
            } else if ("02".equals(offlineType)) {
                JsonPrimitive cocjp2 = null, jp2 = null;
                //电子钱包联机交易序号、电子钱包脱机交易序号
                if ("A000000632010105".equals(aid) || "A0000006320101050220581058000000".equals(aid)) {
                    cocjp2 = CardState.cardJson.getAsJsonPrimitive("coc");
                    jp2 = CardState.cardJson.getAsJsonPrimitive("oc");
                } else {
                    if (cardJson != null) {
                        cocjp2 = cardJson.getAsJsonPrimitive("coc");
                        jp2 = cardJson.getAsJsonPrimitive("oc");
                    }
                }
                //联机交易序号
                onlineCnt = cocjp2 != null ? cocjp2.getAsString() : "";
                //脱机交易序号
                offLineCnt = jp2 != null ? jp2.getAsString() : "";
                if (TextUtils.isEmpty(onlineCnt) || TextUtils.isEmpty(offLineCnt)) {
                    return CardFields.dataMissing;
                }
                rtn = onlineCnt + offLineCnt;
            }
            return rtn + CardFields.success;
        } catch (Exception e) {
            e.printStackTrace();
            return CardFields.dataError;
        }
    }

    // 圈存初始化
    public String processInitLoad(String sw12, String aid, JsonObject cardJson, Handler guiHandler) {
        new CardMath();
        String rtn = "";
        try {
            //判断数据内容是否完整
            int iSw12Len = sw12.length();
            if (iSw12Len < 10) {
                return CardFields.lengthError;
            }
            String stat = sw12.substring(4, 6);
            String offlineType = sw12.substring(6, 8);
            String len = sw12.substring(8, 10);
            // cardType and tradeType stay on the instance for processOfflineLoad. Wallet type 01
            // always loads as trade type 05. Type 02 gives 06 for status 01 and 09 for status 03,
            // and any other status leaves tradeType as it was.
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
            if (!"0B".equals(len)) {
                return CardFields.lengthError;
            }
            // Payload length in hex characters is the length byte doubled, plus the 10-character
            // header. For "0B", 11 bytes give 22 characters, so the payload ends at index 32.
            // Whatever follows must be empty, "00" or "0F"; any other tail returns tagError with
            // "0F".
            int iSalLen = (ByteUtils.hexToInt(len) << 1) + 10;
            String randomLen = sw12.substring(iSalLen, sw12.length());
            if (!"0F".equals(randomLen) && !"".equals(randomLen) && !"00".equals(randomLen)) {
                return CardFields.tagError + "0F";
            }
            if (!TextUtils.isEmpty(randomLen)) {
                // This only parses the tail; the value is not kept.
                ByteUtils.hexToInt(randomLen);
            }
            ///////////////记录卡号信息//////////////
            String cardInfo = sw12.substring(10, iSalLen);
            if (!TextUtils.isEmpty(cardInfo)) {
                appType = cardInfo.substring(0, 2);//应用类型
                date = cardInfo.substring(2, 10);
                cardId = cardInfo.substring(10, 22);//卡号
            }
            ///////////////余额判断//////////////
            if (CardState.cardJson == null) {
                return CardFields.dataError;
            }
            JsonPrimitive blcjp2 = null;
            if ("5041592E5449434C".equals(aid)) {
                if ("01".equals(cardType)) {
                    blcjp2 = cardJson.getAsJsonPrimitive("ED_BALANCE");
                } else if ("02".equals(cardType)) {
                    blcjp2 = CardState.cardJson.getAsJsonPrimitive("blc");
                }
            } else {
                if ("01".equals(cardType)) {
                    blcjp2 = cardJson.getAsJsonPrimitive("ED_BALANCE");
                } else if ("02".equals(cardType)) {
                    blcjp2 = cardJson.getAsJsonPrimitive("blc");
                }
            }
            if (blcjp2 == null) {
                return CardFields.dataError;
            }
            // The balance needs at least 8 characters; a shorter value throws and ends in
            // dataError with a what=5 message.
            String blc = blcjp2.getAsString().substring(0, 8);
            int blcInt = ByteUtils.hexToInt(blc);
            int dateInt = ByteUtils.hexToInt(date);
            if (blcInt < dateInt) {
                rtn = CardFields.balanceLow;
                guiHandler.obtainMessage(8, 195).sendToTarget();
                return rtn;
            }

            ////////////脱机交易计数器///////////
            JsonPrimitive jsnoc = null;
            if ("01".equals(cardType)) {
                jsnoc = cardJson.getAsJsonPrimitive("ED_OFF_CNT");
            } else if ("02".equals(cardType)) {
                jsnoc = cardJson.getAsJsonPrimitive("oc");
            }
            if (jsnoc == null) {
                return CardFields.dataError;
            }
            String oc = jsnoc.getAsString();

            ////////////判断单笔交易限额///////////
            //单笔交易限额
            JsonPrimitive jssl = null;
            if ("5041592E5449434C".equals(aid)) {
                if ("01".equals(cardType)) {
                    jssl = cardJson.getAsJsonPrimitive("ED_SINGLE_LIMIT");
                } else if ("02".equals(cardType)) {
                    jssl = CardState.cardJson.getAsJsonPrimitive("sl");
                }
            } else {
                if ("01".equals(cardType)) {
                    jssl = cardJson.getAsJsonPrimitive("ED_SINGLE_LIMIT");
                } else if ("02".equals(cardType)) {
                    jssl = cardJson.getAsJsonPrimitive("sl");
                }
            }
            if (jssl != null) {
                String sl = jssl.getAsString();
                int slInt = ByteUtils.hexToInt(sl);
                if (slInt < dateInt) {
                    rtn = CardFields.dataError;
                    guiHandler.obtainMessage(8, 199).sendToTarget();
                    return rtn;
                }
            }
            ////////////生成随机数///////////
            int random = 4;
            // This replaces randomKey. The same value is returned to the caller here and reused in
            // the mac2 input of processOfflineLoad, so it must not change between the two calls.
            randomKey = CardMath.randomDigits(random);

            ////////////返回指定格式的数据///////////
            if (cardJson == null) {
                guiHandler.obtainMessage(8, 206).sendToTarget();
                return CardFields.dataMissing;
            }
            JsonObject jsonTk = cardJson.getAsJsonObject("si");
            if (jsonTk == null) {
                guiHandler.obtainMessage(8, 104).sendToTarget();
                return CardFields.keyMissing;
            }
            //透支限额
            JsonPrimitive jslo = null;
            if ("5041592E5449434C".equals(aid)) {
                if ("01".equals(cardType)) {
                    jslo = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                } else if ("02".equals(cardType)) {
                    jslo = CardState.cardJson.getAsJsonPrimitive("lo");
                }
            } else {
                if ("01".equals(cardType)) {
                    jslo = cardJson.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
                } else if ("02".equals(cardType)) {
                    jslo = cardJson.getAsJsonPrimitive("lo");
                }
            }
            if (jslo == null) {
                guiHandler.obtainMessage(8, 207).sendToTarget();
                return CardFields.dataError;
            }
            JsonPrimitive jsdv = jsonTk.getAsJsonPrimitive("dv");
            if (jsdv == null) {
                guiHandler.obtainMessage(8, 208).sendToTarget();
                return CardFields.dataError;
            }
            JsonPrimitive jsda = jsonTk.getAsJsonPrimitive("da");
            if (jsda == null) {
                guiHandler.obtainMessage(8, 209).sendToTarget();
                return CardFields.dataError;
            }

            // The result is the first 8 balance characters, the offline counter, the first 6
            // overdraft limit characters, dv and da from the si object, the random key, then the
            // success suffix.
            rtn = blc + oc + jslo.getAsString().substring(0, 6) + jsdv.getAsString() + jsda.getAsString() + randomKey + CardFields.success;
        } catch (Exception e) {
            e.printStackTrace();
            // what=5 carries the exception message, and the caller gets dataError.
            guiHandler.obtainMessage(5, e.getMessage()).sendToTarget();
            rtn = CardFields.dataError;
        }
        return rtn;
    }

    // 提取AC码
    public String extractAcCode(String sw12, Handler guiHandler) {
        try {
            // 前两个字段只校验长度
            sw12.substring(4, 6);
            sw12.substring(6, 8);
            String acLen = sw12.substring(8, 10);
            int len;
            if (!TextUtils.isEmpty(acLen)) {
                // The length byte counts bytes, and doubling it gives the hex characters to take
                // from the cached ac; "04" takes 8. A zero length returns success alone without
                // reading the cache.
                len = ByteUtils.hexToInt(acLen) << 1;
            } else {
                len = 0;
            }
            if (len == 0) {
                return CardFields.success;
            }
            if (CardState.cardJson == null) {
                guiHandler.obtainMessage(8, 103).sendToTarget();
                return CardFields.dataError;
            }
            JsonPrimitive jsp = CardState.cardJson.getAsJsonPrimitive("ac");
            if (jsp != null) {
                String ac = jsp.getAsString();
                // An ac shorter than the requested length throws and ends in dataError.
                if (!TextUtils.isEmpty(ac))
                    return ac.substring(0, len) + CardFields.success;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CardFields.dataError;
    }

    // 处理交易回应信息包
    public String handleTradeResponse(String sw12, JsonObject cardJson, Handler guiHandler) {
        String newSw12 = "";
        try {
            // Returns MAC2 + TAC + success for trade types 05, 06 and 09, an error code for each
            // checked failure, and an empty string for any other type or any exception.
            int tLen = sw12.length();
            //判断交易回应数据包
            if (tLen < 10) {
                return CardFields.lengthError;
            }
            String stat = sw12.substring(4, 6);
            String offlineType = sw12.substring(6, 8);
            String len = sw12.substring(8, 10);
            int iLen = ByteUtils.hexToInt(len) << 1;
            int start = 10;
            int sLen = start + iLen;
            // mac1 is the payload of doubled length byte characters. findBinFile compares it with
            // the first 4 record characters, so a record is found only for a 2-byte payload.
            String mac1 = sw12.substring(start, sLen);
            String mStr = findBinFile(mac1, cardJson);
            String str = "";
            String date = "";
            String randomStr = "";
            String tac = "";
            String termNo = "";
            // Type 05 reads the edTa object and every other type reads epTa. The 05, 06 and 09
            // here match the trade types set in processInitLoad.
            MacInfo macInfo = buildAccountInfo(cardJson, offlineType);
            if (macInfo == null) {
                return CardFields.dataError;
            }
            String offlineCode = macInfo.getOfflineNo();//脱机交易序号
            if (TextUtils.isEmpty(offlineCode)) {
                return CardFields.macMissing;
            }
            long offInt = ByteUtils.hexToLong(offlineCode);//脱机交易序号
            // The payload must equal the stored offline counter, compared as numbers rather than
            // as text.
            if (ByteUtils.hexToLong(mac1) != offInt) {
                return CardFields.dataError;
            }
            // BIN record layout: card number 10-18, random 18-20, 20-32 not used, date 32-40,
            // terminal number 40-46. A record shorter than 46 characters throws, and the method
            // returns an empty string.
            if (!TextUtils.isEmpty(mStr)) {
                str = mStr.substring(10, 18);
                randomStr = mStr.substring(18, 20);
                mStr.substring(20, 32);
                date = mStr.substring(32, 40);
                termNo = mStr.substring(40, 46);
            }
            if (!"00".equals(stat)) {
                return CardFields.statusError;
            } else {
                // Types 05, 06 and 09 follow the same steps. The stored trade flag must equal the
                // type, MAC2 and TAC must be non-empty, and a what=6 message carries the session.
                if ("02".equals(offlineType)) {
                    newSw12 = CardFields.unsupportedType;
                } else if ("03".equals(offlineType)) {
                    newSw12 = CardFields.unsupportedType;
                } else if ("06".equals(offlineType)) {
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
                    newSw12 = mac2 + tac + CardFields.success;
                    CardSession ss = new CardSession();
                    ss.setAid(cardId);
                    // date here is the local value from the BIN record, which hides the field set
                    // by processInitLoad.
                    ss.setMac1(date);
                    ss.setRandom(randomStr);
                    ss.setCardNo(str);
                    ss.setApduStr(termNo);
                    //GUI
                    Message msg = new Message();
                    msg.obj = ss;
                    msg.what = 6;
                    guiHandler.sendMessage(msg);
                    return newSw12;
                } else if ("07".equals(offlineType)) {
                    newSw12 = CardFields.dataError;
                } else if ("05".equals(offlineType)) {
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
                    newSw12 = mac2 + tac + CardFields.success;
                    CardSession ss = new CardSession();
                    ss.setAid(cardId);
                    ss.setMac1(date);
                    ss.setRandom(randomStr);
                    ss.setCardNo(str);
                    ss.setApduStr(termNo);
                    //GUI
                    Message msg = new Message();
                    msg.obj = ss;
                    msg.what = 6;
                    guiHandler.sendMessage(msg);
                    return newSw12;
                } else if ("09".equals(offlineType)) {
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
                    newSw12 = mac2 + tac + CardFields.success;
                    CardSession ss = new CardSession();
                    ss.setAid(cardId);
                    ss.setMac1(date);
                    ss.setRandom(randomStr);
                    ss.setCardNo(str);
                    ss.setApduStr(termNo);
                    //GUI
                    Message msg = new Message();
                    msg.obj = ss;
                    msg.what = 6;
                    guiHandler.sendMessage(msg);
                    return newSw12;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newSw12;
    }

    // 圈存：校验卡片返回的MAC并计算新的MAC
    public String processOfflineLoad(String aid, String stat,
                                     JsonObject cardJson, Handler guiHandler) {
        aid.toUpperCase();
        String rtn = "";
        try {
            //判断交易回应数据包
            int tLen = stat.length();
            if (tLen < 10) {
                return CardFields.lengthError;
            }
            // start advances two characters per read. The status byte at 4 is skipped, index 6
            // must be "00" and index 8 must be "0F" (15 bytes, 30 hex characters). The payload is
            // therefore 10 to 40, and any tail after 40 must be empty, "00" or "08".
            int start = 4;
            stat.substring(start, start += 2);
            String newSw2 = stat.substring(start, start += 2);
            String len = stat.substring(start, start += 2);
            if (!"00".equals(newSw2)) {
                return CardFields.statusError;
            }
            if (!"0F".equals(len)) {
                return CardFields.lengthError;
            }
            int iLen = ByteUtils.hexToInt(len) << 1;
            int sLen = start + iLen;
            len = stat.substring(sLen, stat.length());
            String tagType = "08";
            if (!"08".equals(len) && !"".equals(len) && !"00".equals(len)) {
                return CardFields.tagError + tagType;
            }
            if (!TextUtils.isEmpty(len)) {
                ByteUtils.hexToInt(len);
            }
            //截取08标签中的应用信息
            String INFO_08 = stat.substring(start, sLen);
            String temp = INFO_08.substring(0, 8);
            sequence = INFO_08.substring(8, 16);
            checkCode = INFO_08.substring(16, 22);
            String random = INFO_08.substring(22, 30);
            int tempLen = temp.length();

            //脱机交易计数器
            String oc = "";
            JsonPrimitive jspArr = null;
            // cardType comes from processInitLoad. With any other value, or none, the counter
            // stays empty and still goes into mac2.
            if ("01".equals(cardType)) {
                jspArr = cardJson.getAsJsonPrimitive("ED_OFF_CNT");
            } else if ("02".equals(cardType)) {
                jspArr = cardJson.getAsJsonPrimitive("oc");
            }
            if (jspArr != null) {
                oc = jspArr.getAsString();
            }
            // 随机数 + 计数器 + temp末4位
            String mac2 = randomKey + oc + temp.substring(tempLen - 4, tempLen);
            // date, tradeType and cardId are left by processInitLoad. Without that call, date and
            // cardId are empty and tradeType concatenates as "null".
            String macData = date + tradeType + cardId + sequence + checkCode;

            JsonObject tk = cardJson.getAsJsonObject("si");
            if (tk == null) {
                rtn = CardFields.macError;
                guiHandler.obtainMessage(8, 104).sendToTarget();
                return rtn;
            }
            // Only the presence of tk1 is checked; the whole si object is passed to the key
            // helper.
            JsonPrimitive tk1 = tk.getAsJsonPrimitive("tk1");
            if (tk1 == null) {
                rtn = CardFields.macError;
                guiHandler.obtainMessage(8, 210).sendToTarget();
                return rtn;
            }
            // The first 8 characters of this MAC must equal the value read from the card before
            // any key is derived. A mismatch stops with code 212, and no result message is sent.
            String result = apduBuilder.computeMacWithJsonKey(mac2, tk, macData, deviceId, cardType);
            if (TextUtils.isEmpty(result)) {
                rtn = CardFields.macError;
                guiHandler.obtainMessage(8, 211).sendToTarget();
                return rtn;
            }
            if (!random.equals(result.substring(0, 8))) {
                rtn = CardFields.macError;
                guiHandler.obtainMessage(8, 212).sendToTarget();
                return rtn;
            }
            //取密钥
            String resData = date + tradeType + cardId + temp + sequence + checkCode;
            // This is the macData input with temp inserted after the card number. Its first 8
            // characters become mac12, which is returned first and stored as the TAC.
            rtn = apduBuilder.decryptMacKey(resData, tk, deviceId);
            if (TextUtils.isEmpty(rtn)) {
                rtn = CardFields.macError;
                guiHandler.obtainMessage(8, 213).sendToTarget();
                return rtn;
            }
            String mac12 = rtn.substring(0, 8);
            //MAC2
            result = apduBuilder.computeMacWithJsonKey(mac2, tk, date, deviceId, cardType);
            if (TextUtils.isEmpty(result)) {
                rtn = CardFields.macError;
                guiHandler.obtainMessage(8, 214).sendToTarget();
                return rtn;
            }
            String mac22 = result.substring(0, 8);
            rtn = mac12 + mac22 + CardFields.success;
            //GUI
            CardSession ss = new CardSession();
            //封装MAC返回结果
            MacInfo info = new MacInfo();
            info.setMac2(mac22);
            info.setMac1(random);
            info.setTac(mac12);
            info.setTradeFlag(tradeType);
            info.setOfflineNo(oc);
            // Session setters hold other values than their names say: mac1 holds sequence, random
            // holds tradeType, cardNo holds date, apduStr holds checkCode, posid holds cardType,
            // tradeDate holds temp, token holds the card value and tradeTime holds mac12. Readers
            // of the what=0 message depend on this mapping.
            ss.setAid(cardId);
            ss.setMac1(sequence);
            ss.setRandom(tradeType);
            ss.setCardNo(date);
            ss.setApduStr(checkCode);
            ss.setRandomKeyName(randomKey);
            ss.setPosid(cardType);
            ss.setTradeDate(temp);
            ss.setToken(random);
            ss.setTradeTime(mac12);
            ss.setMacInfo(info);
            sendResult(ss, guiHandler);
        } catch (Exception e) {
            e.printStackTrace();
            rtn = CardFields.macError;
            guiHandler.obtainMessage(5, e.getMessage()).sendToTarget();
        }

        return rtn;
    }

    // 获取缓存中的pn信息
    public String getPnInfo(String sw12) {
        //判断数据内容是否完整
        String newNs12 = "";

        // Status, wallet type and data length must all be "00". This method has no catch, so a
        // missing pn key throws to the caller.
        int iLen = sw12.length();
        if (iLen < 6) {
            return CardFields.statusError;
        }
        String sw1 = sw12.substring(4, 6);
        if (!"00".equals(sw1)) {
            return CardFields.statusError;
        }
        if (iLen < 8) {
            return CardFields.statusError;
        }
        String sw2 = sw12.substring(6, 8);
        if (!"00".equals(sw2)) {
            return CardFields.statusError;
        }
        if (iLen < 10) {
            return CardFields.lengthError;
        }

        String others = sw12.substring(8, 10);
        if (!"00".equals(others)) {
            return CardFields.lengthError;
        }
        if (CardState.cardJson == null) {
            return CardFields.dataMissing;
        }
        // The fixed suffix is appended to the cached pn.
        newNs12 = CardState.cardJson.getAsJsonPrimitive("pn").getAsString() + "20010001";
        return newNs12 + CardFields.success;
    }

    // 在缓存的BIN文件中查找以mac1开头的记录
    private String findBinFile(String mac1, JsonObject cardJson) {
        String rs = "";
        if (cardJson == null || TextUtils.isEmpty(mac1))
            return rs;

        JsonPrimitive jsp = null;
        jsp = cardJson.getAsJsonPrimitive("BIN_FILE_18_01");
        if (jsp != null) {
            rs = jsp.getAsString();
            if (TextUtils.isEmpty(rs) == false) {
                // A record shorter than 4 characters throws here and reaches the catch in
                // handleTradeResponse.
                String prefix = rs.substring(0, 4).toUpperCase();
                String target = mac1.toUpperCase();
                // Case is ignored. On a mismatch, the empty string tells the caller no record was
                // found.
                if (target.equals(prefix)) {
                } else {
                    rs = "";
                }
            }
        }
        return rs;
    }

}
