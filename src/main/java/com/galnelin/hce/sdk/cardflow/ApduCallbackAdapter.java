/*
 * Adapts CardCosHelper's ApduCallback events to an HceCallback and keeps the static session state
 * in CardServiceUtil up to date. A successful transaction stores the sum in preferences and stamps
 * SwipeState.lastSwipeTime for the five-second check in CardServiceUtil.processApdu. It then
 * parses the traffic type and state once per session, forwards them and marks the session active.
 * Every command is forwarded first, and 80DC commands that write SFI 1E also have their city code
 * saved.
 */
package com.galnelin.hce.sdk.cardflow;

import android.text.TextUtils;

import com.tool.network.DateUtil;
import com.tool.network.LogUtil;
import com.fenvovio.tool.util.ApduCallback;
import com.fenvovio.tool.util.CardCosHelper;
import com.galnelin.hce.sdk.galnelin.HceCallback;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;

class ApduCallbackAdapter implements ApduCallback{

    private HceCallback callback;

    ApduCallbackAdapter(HceCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(int status, int sum, int balance, UpdateRecordInfo updateRecordInfo) {
        // CardServiceUtil.prefs is assigned only at session start in processApdu, so this write
        // relies on processApdu having run first.
        CardServiceUtil.prefs.setValue("sum" , sum);
        try {
            // The time is the yyyyMMddHHmmss digits read as a long. A format or parse failure is
            // only logged and leaves the previous time in place.
            SwipeState.lastSwipeTime = Long.parseLong(DateUtil.formatNow("yyyyMMddHHmmss"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // trafficResult is cleared at each session start, so the update record is parsed only on
        // the first success of a session.
        if (CardServiceUtil.trafficResult == null) {
            //获取交通卡信息(地铁/公交)
            CardServiceUtil.trafficResult = CardServiceUtil.parseUpdateRecord(updateRecordInfo);
        }

        // Index 0 holds the traffic type and index 1 the state, as parseUpdateRecord builds them.
        // Without a result, the values left from before are reported.
        if (CardServiceUtil.trafficResult != null && CardServiceUtil.trafficResult.length >= 2) {
            CardServiceUtil.trafficType = CardServiceUtil.trafficResult[0];
            LogUtil.info(CardServiceUtil.logTag, " trafficType="+CardServiceUtil.trafficType);

            CardServiceUtil.trafficState = CardServiceUtil.trafficResult[1];
            LogUtil.info(CardServiceUtil.logTag, " state="+CardServiceUtil.trafficState);
        }


        callback.onSuccess(status, sum, balance, CardServiceUtil.trafficType, CardServiceUtil.trafficState);
        // Keeping sessionActive true makes the next APDU skip the session-start checks until
        // deactivate clears it.
        CardServiceUtil.sessionActive = true;

    }

    @Override
    public final void onMacSocket(SocketMACInfo macInfo) {
        callback.onMacSocket(macInfo);
    }

    @Override
    public final void onError(String error) {
        LogUtil.info(CardServiceUtil.logTag, "刷卡错误 onError="+error);
        // The same error text is passed as both the code and the message.
        callback.onError(error, error);
        CardServiceUtil.sessionActive = true;
    }

    @Override
    public final void onCmd(String cardApdu, String cardResult) {
        callback.onCmd(cardApdu, cardResult);

        // Chars 0-4 hold CLA and INS. An 80DC command needs 8 chars to reach the P2 byte at chars
        // 6-8, which sfiFromP2 turns into the record's SFI.
        if(!TextUtils.isEmpty(cardApdu) && cardApdu.length()>=4){
            String cla = cardApdu.substring(0, 4);

            if("80DC".equals(cla) && cardApdu.length()>=8){
                String recordFlag = cardApdu.substring(6, 8);  //记录类型
                String fciHex = CardCosHelper.sfiFromP2(recordFlag);

                //1E 记录中保存城市码
                if (("1E".equals(fciHex) || "1e".equals(fciHex)) && cardApdu.length() >= 10)
                {
                    String lc = cardApdu.substring(8, 10);
                    // The Lc byte counts data bytes, so it is doubled to hex chars and capped at
                    // the APDU length. E.g. Lc 0x26 (38) ends data at 10+76=86, giving 76 chars,
                    // just enough for the city code at chars 72-76.
                    int dataEnd = Math.min(cardApdu.length(), 10 + (CardCosHelper.hexToInt(lc) << 1));
                    String data =  cardApdu.substring(10, Math.max(10, dataEnd));
                    if(!TextUtils.isEmpty(data) && data.length()>=76){
                        String postCity = data.substring(72, 76);
                        CardServiceUtil.prefs.setValue("postCity", postCity);
                    }
                }
            }

        }

    }


}
