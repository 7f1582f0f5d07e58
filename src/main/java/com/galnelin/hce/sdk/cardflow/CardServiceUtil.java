/*
 * Decides, command by command, whether a host card emulation APDU may reach the card engine in
 * CardCosHelper, and turns the card's update records into a traffic type and state. processApdu
 * runs login, root and card-install checks on the first command of a session. It then enforces a
 * five-second gap between 8050 commands and a city whitelist on 80DC commands before handing the
 * command on with an ApduCallbackAdapter. State lives in static fields shared with that adapter:
 * sessionActive gates the session-start checks, and trafficResult caches the parsed record for the
 * session.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.cardemulation.HostApduService;
import android.text.TextUtils;

import com.tool.crypto.CryptoHelper;
import com.tool.network.DateUtil;
import com.tool.network.LogUtil;
import com.tool.retain.SPrefUtil;
import com.fenvovio.tool.util.CardCosHelper;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.galnelin.ConfigLogUtil;
import com.galnelin.hce.sdk.galnelin.HceCallback;
import com.galnelin.sdk.cardCos.model.UpdataCardSFI;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;
import com.galnelin.sdk.cardCos.galnelinAPI.CardCosAPIFactory;

import java.util.List;

/**
 * 刷卡核心逻辑
 */
public final class CardServiceUtil {
    /**
     * Shared with ApduCallbackAdapter for its log lines.
     */
    static String logTag = "HceSeviceUtil";
    /**
     * Read from preferences at each session start and passed to isCityAllowed, where "0" turns the
     * whitelist on.
     */
    private static String whiteUserFlag;

    /**
     * Assigned only at session start in processApdu. isCityAllowed and ApduCallbackAdapter read
     * it, so both need processApdu to have run once.
     */
    static SPrefUtil prefs;
    /**
     * False makes the next processApdu call redo the session-start checks. deactivate and every
     * rejection clear it; processApdu and ApduCallbackAdapter set it.
     */
    public static boolean sessionActive = false;
    private static boolean rootChecked;
    /**
     * Returned for the session-start rejections: not logged in, root flag set, or no card data.
     */
    private static byte[] rejectResponse = CryptoHelper.hexToBytes("6D00");
    private static String userId = "";

    /**
     * Set to null at each session start and filled once by ApduCallbackAdapter from
     * parseUpdateRecord. trafficType and trafficState are copied from it and are not reset here.
     */
    static int[] trafficResult;
    static int trafficType = 0;
    static int trafficState = 0;


    public static void deactivate(Context context, int reason) {
        // Ending the session here forces the next command to reload preferences and repeat the
        // checks.
        sessionActive = false;
        CardCosHelper.cardApi.onDeactivated(context);
    }

    /**
     * 白名单城市校验
     * @param apdu 交易指令
     * @param whiteUserFlag 白名单标识：0不能刷未知城市，其他可刷未知城市
     */
    private static boolean isCityAllowed(String apdu, String whiteUserFlag) {

        // Any flag other than "0", including the empty default, lets every APDU through.
        if(!"0".equals(whiteUserFlag)){
            return true;
        }

        String cityList= prefs.getValue("whitecitylist", "");
        // An empty list splits into one empty entry, so no non-empty city code can match.
        String[] whiteList =cityList.split(",");

        // Commands too short to hold CLA and INS are not checked.
        if (apdu == null || apdu.length() < 4) {
            return true;
        }

        String cla = apdu.substring(0, 2);
        String ins = apdu.substring(2, 4);

        //80DC指令的拦截
        if (("80".equals(cla) && ("DC".equals(ins) || "dc".equals(ins)))){

            // An 80DC command without an Lc byte is rejected.
            if (apdu.length() < 10) {
                return false;
            }

            String cardType = apdu.substring(4, 6);
            String recordType = apdu.substring(6, 8);  //记录类型
            String len = apdu.substring(8, 10);
            String fciHex = CardHelper.sfiFromP2(recordType);
            // Lc counts data bytes, so it is doubled to hex chars and capped at the APDU length.
            // E.g. Lc 0x10 (16) ends data at 10+32=42, and a shorter APDU cuts the data short
            // instead of throwing.
            int dataEnd = Math.min(apdu.length(), 10 + (CardCosHelper.hexToInt(len) << 1));
            String data =  apdu.substring(10, Math.max(10, dataEnd));

            if ("1A".equals(fciHex) || "1a".equals(fciHex))
            {
                String cityCode = "";
                // Data of 4 chars or fewer is rejected only when cardType is 01; otherwise control
                // falls through to the final return true.
                if(!TextUtils.isEmpty(data) && data.length()>4){
                    String fci =  data.substring(0, 4);

                    // Records starting with anything other than 2701 are allowed without a city
                    // check.
                    if("2701".equals(fci)){
                        // The byte at chars 28-30 picks where the city code lies: 01 or 03 at
                        // chars 42-46, 02 or 04 at chars 58-62. Any other value, or data too
                        // short, leaves the code empty.
                        String sfi = data.length() >= 30 ? data.substring(28,30) : "";
                        if("01".equals(sfi) || "03".equals(sfi) ){
                            if(data.length()>46){
                                cityCode = data.substring(42, 46);//城市码
                            }
                        }

                        if("02".equals(sfi) || "04".equals(sfi) ){
                            if(data.length()>62){
                                cityCode = data.substring(58, 62);//城市码
                            }
                        }

                    }
                    else{
                        return true;
                    }

                    // The code must equal a whitelist entry exactly. E.g. with list "1234,5678"
                    // the code 5678 passes, while an empty or unlisted code falls to return false.
                    if(!TextUtils.isEmpty(cityCode)){
                        //校验城市码
                        for (int i = 0; i < whiteList.length; i++) {
                            if (cityCode.equals(whiteList[i])) {
                                return true;
                            }
                        }
                    }

                    return false;

                }
                else if("01".equals(cardType)){
                    return false;
                }
            }

            else if ("19".equals(fciHex))
            {
                // For SFI 19 the city comes from the stored cityid preference, not from the APDU.
                String cityId = prefs.getValue("cityid", "");
                for (int i = 0; i < whiteList.length; i++) {
                    if (cityId.equals(whiteList[i])) {
                        return true;
                    }
                }
                // After the whitelist loop only cityid 02205810 returns true; every other path
                // returns false, whatever cardType is.
                if("2420".equals(cityId)){
                    if("03".equals(cardType)){
                        return false;
                    }
                }else if("01343930".equals(cityId)){
                    if("05".equals(cardType)){
                        return false;
                    }
                }else if("02205810".equals(cityId)){
                    return true;
                }else{
                    if("02".equals(cardType)){
                        return false;
                    }
                }
                return false;

            }

        }

        // Commands other than the checked 80DC cases are allowed.
        return true;

    }


    /**
     * Handles one command APDU. A returned array is the immediate response when this method
     * rejects the command. A null return leaves the answer to the service: sent here for a city
     * rejection, or later by CardCosHelper.
     */
    public static byte[] processApdu(HostApduService service, byte[] commandAPDU, HceCallback callback) {
        // The hex form of the command is used for the prefix checks and for onCmd reports.
        String cardApdu = CardCosHelper.toHexString(commandAPDU);

        // Session-start block: runs on the first command after a session ended, loading
        // preferences and refusing the swipe before any card processing if a check fails.
        if (!sessionActive) {
            prefs = SPrefUtil.getInstance(service);
            CardCosAPIFactory.getInstance(service);
            // Clearing the cache makes ApduCallbackAdapter parse this session's update record
            // afresh.
            trafficResult = null;

            //root检测开关
            rootChecked = prefs.getValue("checkRoot",false);

            //城市白名单标识
            whiteUserFlag = prefs.getValue("whiteUserFlag","");

            //判断网络
            ConnectivityManager connectivityManager = (ConnectivityManager)service.getApplicationContext().getSystemService( Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                if (allNetworkInfo != null && allNetworkInfo.length > 0) {
                    for (int i = 0; i < allNetworkInfo.length && allNetworkInfo[i].getState() != NetworkInfo.State.CONNECTED ; i++) {
                    }
                }
            }
            // Set before the checks; each failing check below resets it, so the next command tries
            // again.
            sessionActive = true;

            userId = prefs.getValue("user_id", "");
            // An empty stored user_id means no login and yields error 101.
            if (TextUtils.isEmpty(userId)) {
                callback.onError("101", "未登录");
                sessionActive = false;
                return rejectResponse;
            }
            // With the root flag set, CardHelper.cleanCard runs for the user and its status is
            // only logged. Error 102 is reported whatever that status is.
            if (rootChecked) {
                if (CardCosHelper.cardApi == null) {
                    CardCosHelper.cardApi = CardCosAPIFactory.getInstance(service);
                }
                int status = CardHelper.cleanCard(service, prefs.getValue("user_id", ""));
                LogUtil.debug(logTag, "cleanCode="+status);
                callback.onError("102", "已root");
                sessionActive = false;
                return rejectResponse;
            }
            VCardInfo cardInfo = CardCosHelper.queryCard(service, userId);
            int cardStatus = cardInfo.getState();
            // The card info reaches the callback before the state check, so the caller gets it
            // even when the swipe is refused.
            callback.onVCardInfo(cardInfo);
            if (224 == cardStatus) {
                callback.onError("224", "未安装卡数据");
                sessionActive = false;
                return rejectResponse;
            }
        }
        // Commands starting with 8050 are refused within five seconds of the last successful swipe
        // recorded by ApduCallbackAdapter.
        if (cardApdu != null && cardApdu.startsWith("8050")) {
            try {
                // Both times are yyyyMMddHHmmss digits read as longs, so inside one minute the
                // difference equals seconds. A time ending in 10 against a last swipe ending in 07
                // gives 3, which is under 5, so the command gets 6987. A parse failure is only
                // logged and the command goes on.
                if (Long.parseLong(DateUtil.formatNow("yyyyMMddHHmmss")) - SwipeState.lastSwipeTime < 5) {
                    ConfigLogUtil.e(logTag, "5秒限制");
                    callback.onError("103", "5s内连续刷卡");
                    callback.onCmd(cardApdu, "6987");
                    return CryptoHelper.hexToBytes("6987");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A city rejection sends 9407 through the service itself and returns null, unlike the
        // other rejections, and it ends the session.
        if(!isCityAllowed(cardApdu,whiteUserFlag)){
            service.sendResponseApdu(CryptoHelper.hexToBytes("9407"));
            callback.onError("106", "暂不支持刷该城市的地铁");
            callback.onCmd(cardApdu, "9407");
            sessionActive = false;
            return null;
        }


        // A new adapter wraps the callback for each command.
        CardCosHelper.processApdu(service, userId, commandAPDU, new ApduCallbackAdapter(callback));
        return null;
    }

    /**
     * 按发卡机构解析交通类型和状态，返回 [交通类型, 状态]
     */
    private static int[] parseTrafficSfi(String binSFI, String issuerId, UpdataCardSFI updataCardSFI) {
        // Each issuer reads the state from a different place. An unknown issuer, or a list that
        // matches no branch, leaves both values 0.
        int tempTrafficType = 0;
        int tempTrafficState = 0;
        int[] tempResult = new int[2];

        // Issuer 09918300 reads only lists whose binSFI contains 17 anywhere. Record type 02 is
        // bus with state 3; 03 is metro with the state taken from the byte at chars 8-10.
        if ("09918300".equals(issuerId)) {
            if (binSFI.indexOf("17") != -1) {
                String data = updataCardSFI.getData();
                LogUtil.debug(logTag, "data=" + data);
                if (!TextUtils.isEmpty(data)) {
                    String recordType = data.substring(0, 2);
                    if ("02".equals(recordType)) {
                        tempTrafficType = 1;//公交
                        tempTrafficState = 3;
                    } else if ("03".equals(recordType)) {
                        tempTrafficType = 2;//地铁
                        data = data.substring(8, 10);
                        if (!TextUtils.isEmpty(data)) {
                            LogUtil.debug(logTag, "trafficState 111=" + data);
                            int state = 0;
                            try {
                                // The byte is shifted right by three, and the hex round trip
                                // yields the same integer. E.g. 20 (32) >> 3 = 4 gives state 2,
                                // and 28 (40) >> 3 = 5 gives state 3; any other result leaves 0.
                                String stateHex = Integer.toHexString(CryptoHelper.hexToInt(data) >> 3);
                                LogUtil.debug(logTag, "trafficState 222=" + CryptoHelper.hexToInt(stateHex));
                                state = CryptoHelper.hexToInt(stateHex);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (4 == state) {
                                tempTrafficState = 2;//上车
                            } else if (5 == state) {
                                tempTrafficState = 3;//下车
                            }
                        }
                    }
                }
            }
        } else if ("02205810".equals(issuerId)) {
            // Issuer 02205810 always yields type 0 and state 0.
            tempTrafficState = 0;
        } else if ("86982610".equals(issuerId)) {
            if (!TextUtils.isEmpty(binSFI)) {
                binSFI = binSFI.toUpperCase();
                LogUtil.debug(logTag, "BinSFI=" + binSFI);
            }
            // Issuer 86982610 reads lists whose upper-cased binSFI contains 19. Record types 01
            // and 02 are bus with state 3; 03 is metro, with the state read from the first data
            // byte.
            if (binSFI.indexOf("19") != -1) {
                String data = updataCardSFI.getData();
                LogUtil.debug(logTag, "data=" + data);
                if (!TextUtils.isEmpty(data)) {
                    String recordType = data.substring(0, 2);
                    if ("01".equals(recordType) || "02".equals(recordType)) {
                        tempTrafficType = 1;//公交
                        tempTrafficState = 3;
                    } else if ("03".equals(recordType)) {
                        tempTrafficType = 2;//地铁
                        data = data.substring(0, 2);
                        if (!TextUtils.isEmpty(data)) {
                            int state = CryptoHelper.hexToInt(data);
                            LogUtil.debug(logTag, "trafficState 111=" + data);
                            if (0 == state) {
                                tempTrafficState = 1;//普通消费
                            } else if (1 == state) {
                                tempTrafficState = 2; //上车
                            }
                        }
                    }
                }
            }


        } else if ("01273020".equals(issuerId)) {
            if (!TextUtils.isEmpty(binSFI)) {
                binSFI = binSFI.toUpperCase();
                LogUtil.debug(logTag, "BinSFI=" + binSFI);
            }
            // Issuer 01273020 treats lists whose upper-cased binSFI contains 05 as metro, with the
            // state byte at chars 20-22: 00 gives 1, 01 gives 2, and anything else 0.
            if (binSFI.indexOf("05") != -1) {
                String data = updataCardSFI.getData();
                LogUtil.debug(logTag, "data=" + data);
                if (!TextUtils.isEmpty(data)) {
                    tempTrafficType = 2;//地铁
                    data = data.substring(20,22);
                    if (!TextUtils.isEmpty(data)) {
                        int state = CryptoHelper.hexToInt(data);
                        LogUtil.debug(logTag, "trafficState 111=" + data);
                        if (0 == state) {
                            tempTrafficState = 1; //普通消费
                        } else if (1 == state) {
                            tempTrafficState = 2; //上车
                        }
                    }
                }
            }

        }

        tempResult[0] = tempTrafficType;
        tempResult[1] = tempTrafficState;
        return tempResult;
    }

    /**
     * 解析更新记录，返回 [交通类型, 状态]
     */
    static int[] parseUpdateRecord(UpdateRecordInfo updateRecordInfo) {
        // Starts as {0, 0}, which the caller also gets when the record is null, lacks binSFI_15,
        // or parsing throws before anything is set.
        int[] result = new int[2];

        try {
            String binSFI;
            if (updateRecordInfo != null) {
                binSFI = updateRecordInfo.getBinSFI_15();
                List<UpdataCardSFI> updataCardSFIList = updateRecordInfo.getUpdataCardSFIList();
                if (!TextUtils.isEmpty(binSFI)) {
                    // The first 8 chars of binSFI_15 name the issuer; a shorter value throws and
                    // is caught below, leaving {0, 0}.
                    String issuerId = binSFI.substring(0,8);
                    LogUtil.debug(logTag, "issuer=" + issuerId);
                    // binSFI is reused for each list entry, so a null entry keeps the previous
                    // entry's value.
                    binSFI = "";
                    if (updataCardSFIList != null) {
                        for (int i = 0;i < updataCardSFIList.size();i++) {
                            UpdataCardSFI updataCardSFI = updataCardSFIList.get(i);
                            LogUtil.debug(logTag, "update_data（） updataCardSFI=" + updataCardSFI);
                            if (updataCardSFI != null) {
                                binSFI = updataCardSFI.getBinSFI();
                            }
                            if (!TextUtils.isEmpty(binSFI)) {
                                binSFI = binSFI.toUpperCase();
                                LogUtil.debug(logTag, "BinSFI=" + binSFI);
                            }
                            // Entries are scanned in order. 1E sets bus with state 3 and goes on,
                            // so a later entry can replace it. 1A returns at once with whatever
                            // result holds. Any other entry is parsed by issuer and ends the scan.
                            // E.g. entries 1E then 1A return {1, 3}.
                            if (binSFI.indexOf("1E") != -1) {
                                result[0] = 1;//公交
                                result[1] = 3;//下车
                                continue;
                            } else if (binSFI.indexOf("1A") != -1) {
                                String data = updataCardSFI.getData();
                                LogUtil.debug(logTag, "data=" + data);
                                if (!TextUtils.isEmpty(data)) {
                                    String fci = data.substring(0, 4);
                                    String subMoneyType = null;
                                    if ("2701".equals(fci)) {
                                        subMoneyType = data.substring(28, 30);
                                        if ("00".equals(subMoneyType)) {

                                        } else if ("01".equals(subMoneyType)) {

                                        } else if ("03".equals(subMoneyType)) {

                                        } else if ("02".equals(subMoneyType)) {

                                        } else if ("04".equals(subMoneyType)) {

                                        }
                                    }else if ("2702".equals(fci)) {
                                        subMoneyType = data.substring(28, 30);
                                        if ("00".equals(subMoneyType)) {

                                        } else if ("02".equals(subMoneyType)) {

                                        } else if ("04".equals(subMoneyType)) {

                                        } else if ("06".equals(subMoneyType)) {

                                        } else if ("03".equals(subMoneyType)) {

                                        } else if ("07".equals(subMoneyType)) {

                                        } else if ("08".equals(subMoneyType)) {

                                        } else if ("01".equals(subMoneyType)) {

                                        } else if ("05".equals(subMoneyType)) {

                                        }
                                    }

                                }
                                // The scan stops at the first 1A entry.
                                return result;

                            } else {
                                result = parseTrafficSfi(binSFI,issuerId,updataCardSFI);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the result built so far is returned.
            e.printStackTrace();
        }
        return result;
    }

}
