/*
 * Sends card consumption data to the server. supplementData reads the record data for the stored
 * user_id from the card and syncs it through PledgePayUtil; ConsumeCallback then cleans the card
 * record. With no user id or no record data, it falls back to syncConsumeData. That method
 * rebuilds a pledge consume request from the session's user info and saved card record and sends
 * it through CardTransactionApi. The tag, context and prefs fields are package-private so the
 * callback classes can reach them.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tool.model.AttachInfo;
import com.tool.retain.SPrefUtil;
import com.fenvovio.tool.util.CardCosHelper;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.model.CloudDataKeyParamInfo;
import com.galnelin.hce.sdk.model.PledgePayInfo;
import com.galnelin.hce.sdk.model.UserInfo;
import com.galnelin.hce.sdk.storage.SessionManager;
import com.galnelin.hce.sdk.galnelin.ConfigLogUtil;
import com.galnelin.sdk.cardCos.model.CloudDataKey;

public  final class SupplementDataUtil {
    String tag = "SupplementDataUtil";
    /**
     * Holds the last record data that supplementData read from the card.
     */
    private String syncData;
    Context context;
    SPrefUtil prefs;

    public SupplementDataUtil(Context context) {
        super();
        this.context = context;
        this.prefs = SPrefUtil.getInstance(context);
    }

    private void syncConsumeData() {
        try {
            UserInfo userInfo = SessionManager.readUserInfo(context);
            if (userInfo == null) {
                return;
            }

            String secret = SessionManager.readCardRecord(context);
            Gson gson = new Gson();

            if (TextUtils.isEmpty(secret)) {
                return;
            }

            // The saved card record is a JSON pair: first is the consume data, and second is
            // itself JSON for the CloudDataKey.
            StringPair pair = gson.fromJson(secret, StringPair.class);
            String consumeData = pair.getFirst();
            secret = pair.getSecond();
            if (TextUtils.isEmpty(secret)) {
                return;
            }

            CloudDataKey cloudDataKey = gson.fromJson(secret, CloudDataKey.class);
            if (TextUtils.isEmpty(consumeData)) {
                return;
            }

            Context ctx = this.context;
            StringConsumeCallback resultCallback = new StringConsumeCallback(this, this.context);
            CardTransactionApi transactionApi = new CardTransactionApi(ctx);
            // consumeEnd is set to "true" before the request is built, so it is already set if a
            // later step returns early or throws.
            this.prefs.setValue("consumeEnd", "true");
            PledgePayInfo payInfo = new PledgePayInfo();
            payInfo.setInstid(this.prefs.getValue("instid", ""));
            payInfo.setMchntid(this.prefs.getValue("Mchntid", ""));
            AttachInfo attachInfo = new AttachInfo();
            payInfo.setChnltype("00");
            payInfo.setConsumeAmt(userInfo.getConsumeAmt());
            payInfo.setGoods_body("");
            payInfo.setGoods_detail("卡消费数据同步");
            String value = userInfo.getUserid();
            // Without a user id or a cloud card number, no request is sent.
            if (TextUtils.isEmpty(value)) {
                return;
            }

            payInfo.setMch_userid(value);
            payInfo.setMch_username(this.prefs.getValue("cur_account_phone", ""));
            value = userInfo.getCloudCardno();
            if (TextUtils.isEmpty(value)) {
                return;
            }

            payInfo.setCloudCardno(value);
            payInfo.setVcardno(userInfo.getVcardno());
            payInfo.setCardapptype("");
            payInfo.setIsneeddata("1");
            payInfo.setVfcCardType("01");
            payInfo.setImei(CardCosHelper.getAndroidIdSafe(ctx));
            payInfo.setToken(userInfo.getToken());
            // The pledge callback passes success on to resultCallback, so the two run in that
            // order.
            transactionApi.sendCardConsume(payInfo, attachInfo, consumeData, cloudDataKey,
                    new PledgeConsumeCallback(this, ctx, resultCallback));
            return;
        }
        catch(Exception e) {
            e.printStackTrace();

        }
        return;
    }

    public final void supplementData() {
        SPrefUtil prefs = this.prefs;
        String userID = prefs.getValue("user_id", "");
        boolean isUserIDEmpty = TextUtils.isEmpty(userID);
        if (!isUserIDEmpty) {
            // This CloudDataKey is used to read the card record and is then passed on to
            // syncCardData.
            CloudDataKey cloudDataObject = CloudDataKeyParamInfo.getCloudDataKeyObject(this.context);
            this.syncData = CardHelper.getRecord(this.context, userID, cloudDataObject);
            boolean isSyncDataEmpty = TextUtils.isEmpty(this.syncData);
            if (!isSyncDataEmpty) {
                try {
                    ConfigLogUtil.d(this.tag, "");
                    String cardRecord = this.syncData;
                    PledgePayUtil payUtil = new PledgePayUtil(this.context);
                    String token = "";
                    String consumeType = "1";
                    VCardInfo vfcCardInfo = CardHelper.getCardInfo(this.context, userID);
                    if (vfcCardInfo != null) {
                        token = vfcCardInfo.getToken();
                    }
                    // The token comes from the card info when that is available and is otherwise
                    // empty; the consume type is fixed at "1".
                    payUtil.syncCardData(this.context, token, consumeType, cardRecord, cloudDataObject, new ConsumeCallback(this, this.context, userID));
                    return;
                } catch (Exception e) {
                    // A failure while building this sync is printed and does not fall back to
                    // syncConsumeData.
                    e.printStackTrace();
                    return;
                }
            } else {
                syncConsumeData();
                return;
            }
        } else {
            syncConsumeData();
            return;
        }
    }
}
