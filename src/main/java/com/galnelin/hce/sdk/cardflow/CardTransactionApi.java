/*
 * Builds and posts card transaction requests: status update, consume, card query, AID list query
 * and a generic signed request. The four model-based senders fill a request model with a
 * transaction code and other fields, some of them read from SPrefUtil, serialize it with Gson with
 * HTML escaping turned off, and pass it to NetWorkTool.postJson. Each request carries a callback
 * that holds this instance as its owner. Those callbacks verify and parse the reply, then report
 * to the caller's ResultCallback, reading the message fields below for their own failures.
 */
package com.galnelin.hce.sdk.cardflow;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tool.common.LogUtil;
import com.tool.network.NetWorkTool;
import com.tool.network.ResultCallback;
import com.tool.common.TimeUtil;
import com.tool.network.UrlConfig;
import com.tool.model.AttachInfo;
import com.tool.retain.SPrefUtil;
import com.fenvovio.tool.util.CardCosHelper;
import com.galnelin.hce.sdk.model.FenvoVioCode;
import com.galnelin.hce.sdk.model.AidListInfo;
import com.galnelin.hce.sdk.model.CommonParamInfo;
import com.galnelin.hce.sdk.model.PledgePayInfo;
import com.galnelin.sdk.cardCos.model.CloudDataKey;

/**
 * 卡交易接口（卡状态上送，消费，查卡信息，查询AID等）
 *
 */

public final class CardTransactionApi {
    private Context context;
    private SPrefUtil prefUtil;
    /**
     * Read by the reply callbacks as the onError message for an empty reply; verifyFailMsg is used
     * in the same way for a failed signature check, and errorMsg for an exception in
     * AidListCallback.
     */
    String emptyResponseMsg = "";
    String verifyFailMsg = "";
    String errorMsg = "";

    /**
     * @param context 应用上下文
     */
    public CardTransactionApi(Context context) {
        this.context = context;
        prefUtil = SPrefUtil.getInstance(context);
    }

    /**
     * 卡状态上送
     *
     * @param pledgePayInfo 上送信息
     * @param callback     返回接口
     */
    public final void sendCardUpdate(PledgePayInfo pledgePayInfo, AttachInfo attachInfo, ResultCallback callback) {
        try {
            // The request object passed in is changed in place, so txncode, user name, attach and
            // version are overwritten before it is serialized.
            pledgePayInfo.setTxncode(CommonParamInfo.TXNCODE_VFCCARDQUERY);

            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            pledgePayInfo.setMch_username(prefUtil.getValue("cur_account_phone", ""));
            // The stored login token goes into attachInfo, which is then embedded as JSON in the
            // attach field.
            attachInfo.setLoginToken(prefUtil.getValue("cur_account_token", ""));
            pledgePayInfo.setAttach(gson.toJson(attachInfo));
            pledgePayInfo.setVersion("1.4");
            String info = gson.toJson(pledgePayInfo);
            // 请求内容含登录令牌，不写入日志
            LogUtil.debug("InterfaceUnit", "vfcCardUpdate send=== ");
            // A request whose instid equals HceConfig.LOCAL_INSTID passes 1 in the argument that
            // sendRequest calls encrypt, and every other request passes 0; the "1" before it sits
            // in the signType slot.
            boolean isLocalInst = false;
            if (HceConfig.LOCAL_INSTID.equals(pledgePayInfo.getInstid())) {
                isLocalInst = true;
            }

            NetWorkTool tool = new NetWorkTool(context);
            tool.postJson(context, info,
                    UrlConfig.getHceUrl(context), "1",
                    isLocalInst ? 1 : 0,
                    new CardUpdateCallback(this, context, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 卡消费
     *
     * @param pledgePayInfo       上送信息
     * @param callback           返回接口
     * @param apduList            Apdu信息
     * @param cloudDataKey 卡cos数据
     */
    public final void sendCardConsume(PledgePayInfo pledgePayInfo, AttachInfo attachInfo, String apduList, CloudDataKey cloudDataKey, ResultCallback callback) {
        try {
            pledgePayInfo.setVersion("1.4");//版本
            pledgePayInfo.setTxncode(CommonParamInfo.TXNCODE_VFCCARDCONSUME);                // 交易码
            // The sequence number, date, time and city come from the card data key, so a null
            // cloudDataKey throws here and the catch reports ERROR_DATA.
            pledgePayInfo.setSyssesq(cloudDataKey.getSeqno());    //流水号
            pledgePayInfo.setTxndate(cloudDataKey.getTxndate());
            pledgePayInfo.setTxntime(cloudDataKey.getTxntime());
            pledgePayInfo.setCity(cloudDataKey.getCitycode());

            // Stored values are read before the APDU check, so instid is already set when it is
            // compared with LOCAL_INSTID below.
            pledgePayInfo.setInstid(prefUtil.getValue("instid", ""));
            pledgePayInfo.setMchntid(prefUtil.getValue("Mchntid", ""));
            pledgePayInfo.setMch_username(prefUtil.getValue("cur_account_phone", ""));
            // An empty APDU list stops the consume with ERROR_DATA before anything is sent, and
            // the fields already set on pledgePayInfo stay changed.
            if (TextUtils.isEmpty(apduList)) {
                callback.onError(FenvoVioCode.ERROR_DATA, "");
                return;
            }
            pledgePayInfo.setSdk_info(apduList);  //Apdu列表

            // The consume location comes from the stored locationCity and postCity values, the
            // same keys that ApduLogUploader records.
            attachInfo.setConsumecardcity(prefUtil.getValue("locationCity", ""));
            attachInfo.setPos_city(prefUtil.getValue("postCity", ""));

            Gson gson = new GsonBuilder().disableHtmlEscaping().create();

            // 增加位置返回
            pledgePayInfo.setAttach(gson.toJson(attachInfo));
            boolean isLocalInst = false;
            if (HceConfig.LOCAL_INSTID.equals(pledgePayInfo.getInstid())) {
                isLocalInst = true;
            }

            String info = gson.toJson(pledgePayInfo);
            LogUtil.debug("InterfaceUnit", "vfcCardConsume send=== " + info);
            NetWorkTool tool = new NetWorkTool(context);
            tool.postJson(context, info,
                    UrlConfig.getHceUrl(context), "1",
                    isLocalInst ? 1 : 0,
                    new CardConsumeCallback(this, context, callback));
        } catch (Exception e) {
            callback.onError(FenvoVioCode.ERROR_DATA, "");
            e.printStackTrace();
        }
    }

    /**
     * 查询AID列表
     *
     * @param aidListInfo 上送信息
     * @param callback   返回接口
     */
    public final void queryAidList(String url, AidListInfo aidListInfo, ResultCallback callback) {
        try {
            aidListInfo.setTxncode("queryAidList");
            // Each query gets a fresh syssesq from CardCosHelper.generateDigits(20, 0).
            aidListInfo.setSyssesq(CardCosHelper.generateDigits(20, 0));

            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String info = gson.toJson(aidListInfo);
            LogUtil.debug("InterfaceUnit", "" + info);
            boolean isLocalInst = false;
            if (HceConfig.LOCAL_INSTID.equals(aidListInfo.getInstid())) {
                isLocalInst = true;
            }

            // Here the caller supplies the URL, whereas the other card requests use
            // UrlConfig.getHceUrl.
            new NetWorkTool(context).postJson(context, info,
                    url, "1",
                    isLocalInst ? 1 : 0,
                    new AidListCallback(this, context, callback));
        } catch (Exception e) {
            // A build failure here reports errorMsg as its message.
            callback.onError(FenvoVioCode.ERROR_DATA, errorMsg);
            e.printStackTrace();
        }
    }


    /**
     * 发送请求
     *
     * @param mode  "1" 返回码非成功时回调onError，"2" 返回码非成功时仍回调返回的字符串
     */
    public final void sendRequest(String info, String url, String signType, String mode, int encrypt, ResultCallback callback) {
        // The body is sent as given; signType is used both for posting and, in SendCallback, for
        // checking the reply signature, and mode decides how a non-success code is reported.
        try {
            NetWorkTool tool = new NetWorkTool(context);
            tool.postJson(context, info, url, signType, encrypt, new SendCallback(this, context, callback, signType, mode));

        } catch (Exception e) {
            callback.onError(FenvoVioCode.ERROR_DATA, "");
            e.printStackTrace();
        }
    }

    /**
     * 查询卡
     *
     * @param pledgePayInfo
     * @param callback
     */
    public final void queryCard(PledgePayInfo pledgePayInfo, AttachInfo attachInfo, final ResultCallback callback) {
        try {
            // Date and time come from one timestamp, its first 8 characters and the 6 after them;
            // a shorter string throws and the caller gets ERROR_DATA.
            String txnDateTime = TimeUtil.getTime("");
            pledgePayInfo.setSyssesq(CardCosHelper.generateDigits(20, 0));
            // 交易代码
            pledgePayInfo.setTxncode(CommonParamInfo.TXNCODE_VCARDQUERY);
            pledgePayInfo.setTxndate(txnDateTime.substring(0, 8));
            pledgePayInfo.setTxntime(txnDateTime.substring(8, 14));

            pledgePayInfo.setMch_username(prefUtil.getValue("cur_account_phone", ""));
            attachInfo.setLoginToken(prefUtil.getValue("cur_account_token", ""));
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();

            pledgePayInfo.setAttach(gson.toJson(attachInfo));
            boolean isLocalInst = false;
            if (HceConfig.LOCAL_INSTID.equals(pledgePayInfo.getInstid())) {
                isLocalInst = true;
            }

            String info = gson.toJson(pledgePayInfo);
            // 请求内容含登录令牌，不写入日志
            LogUtil.debug("InterfaceUnit", "vcardQuery send=== ");
            NetWorkTool tool = new NetWorkTool(context);
            tool.postJson(context, info,
                    UrlConfig.getHceUrl(context), "1",
                    isLocalInst ? 1 : 0,
                    new CardQueryReplyCallback(this, context, callback));

        } catch (Exception e) {
            callback.onError(FenvoVioCode.ERROR_DATA, "");
            e.printStackTrace();
        }
    }

}
