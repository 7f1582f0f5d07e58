/*
 * Drives the deposit-payment card flow: requesting a card update, syncing card data after a
 * consumption, installing the returned cloud card, checking the HCE default payment service and
 * validating the server card list against the local card. Requests go through CardTransactionApi
 * with a PledgePayCallback or a CardSyncCallback. Their successes lead to updateCloudCard with a
 * ConsumeTask, or to an UpdateTask, both run on TaskExecutor. State is shared through SPrefUtil
 * keys such as "user_id", "cardLogic", "cityid" and "consumeEnd", and through the resultCallback
 * field that ConsumeTask reads. queryCardList writes "user_id" and "cardLogic", which pay and
 * syncCardData read later.
 */
package com.galnelin.hce.sdk.cardflow;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tool.model.AttachInfo;
import com.tool.network.LogUtil;
import com.tool.network.ResultCallback;
import com.tool.network.TaskExecutor;
import com.tool.retain.SPrefUtil;
import com.fenvovio.tool.util.CardCosHelper;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.model.FenvoVioCode;
import com.galnelin.hce.sdk.model.PledgePayInfo;
import com.galnelin.hce.sdk.model.VfcCardInfo;
import com.galnelin.hce.sdk.galnelin.ConfigLogUtil;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;
import com.galnelin.sdk.cardCos.model.CloudDataKey;

import java.util.List;

/**
 * 押金支付
 */
public final class PledgePayUtil {

    String tag = "GalnelinHceUtil";
    Context context;
    /**
     * Preference store shared with the callbacks and tasks in this package; it holds the user id,
     * the logical card number and the consumeEnd flag.
     */
    SPrefUtil prefs;
    /**
     * Set by updateCloudCard just before a ConsumeTask is queued, and read by that task; a later
     * call replaces it, so only the latest caller hears the install result.
     */
    ResultCallback resultCallback;
    private CardTransactionApi transactionApi;
    public PledgePayUtil(Context context) {
        this.context = context;
        prefs = SPrefUtil.getInstance(context);
        transactionApi = new CardTransactionApi(context);
    }

    /**
     * 构造 CloudData key参数
     *
     * @param info pledgPayInfo
     * @return cloudDataKey
     */
    final CloudDataKey buildCloudDataKey(PledgePayInfo info) {
        // Combines the transaction's city, sequence number, date and time with the Android id; pay
        // fills those fields first, while ConsumeTask and UpdateTask build it from the info the
        // server returns.
        CloudDataKey cloudDataKey = new CloudDataKey();
        cloudDataKey.setCitycode(info.getCity());
        cloudDataKey.setImei(CardCosHelper.getAndroidId(context));
        cloudDataKey.setSeqno(info.getSyssesq());
        cloudDataKey.setTxndate(info.getTxndate());
        cloudDataKey.setTxntime(info.getTxntime());
        return cloudDataKey;
    }

    /**
     * 设置卡片为默认支付
     *
     * @param component 支持垫付功能时，必须实现的Service
     * @param activity  上下文，切换默认卡时，必须在基于 startActivityForResult 跳转页面
     * @return 请求结果
     */
    public final int requestDefaultPayApp(Activity activity, int requestCode, String component) {
        // Returns 13002 when the device lacks HCE, 13003 below API 19, 13004 after launching the
        // system dialog to change the default payment service, and 13005 when the component is
        // already the default.
        PackageManager pk = activity.getPackageManager();
        if (!pk.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) {
            return 13002;
        }
        //判断系统版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //通过类CardEmulation判断是否默认帮助类
            CardEmulation mCardEmulation = CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(activity));
            ComponentName cn = new ComponentName(activity.getApplicationContext(), component);
            if (!mCardEmulation.isDefaultServiceForCategory(cn, CardEmulation.CATEGORY_PAYMENT)) {
                LogUtil.debug(tag, "set default pay...............");
                Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
                intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
                intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, cn);
                // The outcome arrives in the activity's onActivityResult under requestCode, so
                // 13004 only means the request was started.
                activity.startActivityForResult(intent, requestCode);
                return 13004;
            } else {
                LogUtil.debug(tag, "default pay already set...........");
                return 13005;
            }
        } else {
            LogUtil.debug(tag, "Build.VERSION.SDK_INT < 19");
            return 13003;
        }
    }

    /**
     * 没有卡片信息下的 余额更新
     *
     * @param context      上下文
     */
    public final void pay(Context context, PledgePayInfo payInfo, AttachInfo attach, String isMacDecrypt, ResultCallback cb) {

        try {
            String token = CardHelper.getToken(context, payInfo.getMch_userid());
            // The request id doubles as the sequence number and supplies the date and time:
            // "12345678901234567890" gives txndate "12345678" and txntime "901234". An id shorter
            // than 14 characters would throw, and the catch below only prints it.
            String request_id = CardCosHelper.generateDigits(20, 0);
            payInfo.setTxndate(request_id.substring(0, 8));
            payInfo.setTxntime(request_id.substring(8, 14));
            payInfo.setSyssesq(request_id);
            String userId = prefs.getValue("user_id", "");
            // Must come after the three setters above, because the key reads txndate, txntime and
            // syssesq from payInfo.
            CloudDataKey cloudDataKey = buildCloudDataKey(payInfo);
            String sdk_info = CardHelper.fetchCardInfo(context, userId, cloudDataKey);
            // isMacDecrypt is used both as the callback's mode and as the isneeddata request
            // field.
            PledgePayCallback payCallback = new PledgePayCallback(this, context, cb, isMacDecrypt);
            payInfo.setChnltype("00");
            payInfo.setImei(CardCosHelper.getAndroidIdSafe(context));
            payInfo.setMobiletype(CardCosHelper.getModel());
            payInfo.setMch_username(prefs.getValue("cur_account_phone", ""));
            payInfo.setQueryType("0");
            payInfo.setCardapptype("");
            payInfo.setToken(token);
            payInfo.setIsneeddata(isMacDecrypt);
            payInfo.setSdk_info(sdk_info);
            // The logical card number saved by queryCardList or updateCloudCard identifies which
            // cloud card to update.
            payInfo.setCloudCardno(prefs.getValue("cardLogic", ""));
            payInfo.setVcardno(prefs.getValue("", ""));
            transactionApi.sendCardUpdate(payInfo, attach, payCallback);
        } catch (Exception e) {
            // Exceptions are only printed here and are not passed on to cb.
            e.printStackTrace();
        }
    }

    /**
     * 消费后的卡维护
     *
     * @param context         上下文
     * @param token           token
     * @param isNeedDecrypt   是否需要MAC校验
     * @param cardRecord      用户的原有订单信息
     * @param resultCallback  结果
     */
    public final void syncCardData(Context context, String token, final String isNeedDecrypt,
                                   final String cardRecord, final CloudDataKey cloudDataKey, final ResultCallback resultCallback) {
        // The early returns below leave "consumeEnd" at "false" without calling resultCallback;
        // otherwise CardSyncCallback or UpdateTask set it once the sync ends.
        prefs.setValue("consumeEnd", "false");
        AttachInfo attach = new AttachInfo();
        PledgePayInfo info = new PledgePayInfo();
        info.setInstid(prefs.getValue("instid", ""));
        info.setMchntid(prefs.getValue("Mchntid", ""));
        info.setChnltype("00");
        // The stored "sum" is read with an int default and sent as a string amount.
        info.setConsumeAmt(prefs.getValue("sum", 0) + "");
        info.setGoods_body("");
        info.setGoods_detail("卡消费数据同步");
        String mch_userid = prefs.getValue("user_id", "");
        // Without a stored user id or logical card number the sync is abandoned with no callback.
        if (!TextUtils.isEmpty(mch_userid)) {
            info.setMch_userid(mch_userid);
        } else {
            return;
        }
        info.setMch_username(prefs.getValue("cur_account_phone", ""));
        String cardLogicId = prefs.getValue("cardLogic", "");
        if (!TextUtils.isEmpty(cardLogicId)) {
            info.setCloudCardno(cardLogicId);
        } else {
            return;
        }
        info.setVcardno(prefs.getValue("", ""));
        info.setCardapptype("");
        info.setIsneeddata(isNeedDecrypt);
        info.setVfcCardType("01");
        info.setImei(CardCosHelper.getAndroidIdSafe(context));
        info.setToken(token);
        // The decrypt flag also acts as CardSyncCallback's mode, choosing between a local card
        // update and a plain success.
        CardSyncCallback callback = new CardSyncCallback(this, context, resultCallback, isNeedDecrypt);
        transactionApi.sendCardConsume(info, attach, cardRecord, cloudDataKey, callback);
    }

    /**
     * 更新云卡信息
     *
     * @param info 消费服务返回的数据，包括消费PBOC
     */
    public final void updateCloudCard(PledgePayInfo info, ResultCallback resultCallback) {
        // Server settings are stored before cloudCard is checked, so the white-user flag, white
        // city list, card numbers and city id are saved even when no card is installed.
        String cloudCard = info.getCloudCard();
        String attach = info.getAttach();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(attach)) {
            // Gson yields null for some inputs, so the flag is stored only when the attach JSON
            // produced an object.
            AttachInfo attachInfo = gson.fromJson(attach, AttachInfo.class);
            if (attachInfo != null) {
                String whiteuserflag = attachInfo.getWhiteUserFlag();
                prefs.setValue("whiteUserFlag", whiteuserflag);
            }
        }
        prefs.setValue("whitecitylist", info.getWhitecitylist());

        String vfcCard = info.getVfcCard();
        if (!TextUtils.isEmpty(vfcCard)) {
            VfcCardInfo vfcCardInfoList = gson.fromJson(vfcCard, VfcCardInfo.class);

            prefs.setValue("", vfcCardInfoList.getCardNo());
            prefs.setValue("cardLogic", vfcCardInfoList.getCloudCardNo());

        }
        prefs.setValue("cityid", info.getCity());
        if (TextUtils.isEmpty(cloudCard)) {
            // An empty cloud card gives error "6" and no install task.
            resultCallback.onError("6", "\u4e91\u5361\u6570\u636e\u4e3a\u7a7a");
            return;
        }
        String mch_userid = info.getMch_userid();
        // Kept on the instance because ConsumeTask reads the callback from here rather than taking
        // it as an argument.
        this.resultCallback = resultCallback;
        TaskExecutor.execute(new ConsumeTask(this, mch_userid, cloudCard, info));
        return;
    }

    /**
     * Saves the user id, default city and card list, picks the card whose city equals the default
     * city, and reports one status through onCode or onComplete. When no card matches, every state
     * stays empty and the result is "3". Any exception, such as a null txninfo parsing to null or
     * a non-numeric balance, ends in ERROR_DATA.
     */
    public final void queryCardList(String txninfo, String mch_userid, HceSdkCallback callback) {
        try {
            prefs.setValue("user_id", mch_userid);
            VCardInfo info = CardHelper.getCardInfo(context, mch_userid);
            Gson gson = new Gson();
            PledgePayInfo payInfo = gson.fromJson(txninfo, PledgePayInfo.class);
            String cloudCardState = "";//云卡状态
            String cardState = "";//用户状态
            String cardBalance = "";
            String cloudCardNo = "";
            List<VfcCardInfo> list = payInfo.getQuerylist();
            String cityid = payInfo.getDefaultcity();
            if (!TextUtils.isEmpty(cityid)) {
                prefs.setValue("cityid", cityid);
            }
            // The list is cached before the null check, so a null list is stored as the JSON text
            // "null".
            String cache = gson.toJson(list);
            prefs.setValue("cardList", cache);
            ConfigLogUtil.d(tag, "Querylist:" + list);

            if (null == list) {
                prefs.setValue("", "");
                callback.onCode("3", "");
                return;
            }

            // Only the first card matching the city is used; its logical number overwrites
            // "cardLogic".
            if (!TextUtils.isEmpty(cityid)) {
                for (int i = 0; i < list.size(); i++) {
                    VfcCardInfo cardInfo = list.get(i);
                    if (cityid.equals(cardInfo.getCardCity())) {
                        prefs.setValue("", cardInfo.getCardNo());
                        cloudCardNo = cardInfo.getCloudCardNo();
                        cloudCardState = cardInfo.getCloudCardState();
                        cardState = cardInfo.getState();
                        cardBalance = cardInfo.getCloudCardBal();
                        prefs.setValue("cardLogic", cloudCardNo);
                        break;
                    }
                }
            }

            // User state "01" or "02" yields "8" and "99" yields "4", before the cloud card state
            // is looked at.
            if ("01".equals(cardState) ||
                    "02".equals(cardState)) {
                callback.onCode("8", "");
                return;
            } else if ("99".equals(cardState)) {
                //销卡
                callback.onCode("4", "");
                return;
            } else {
                ConfigLogUtil.e(tag, "cloudCardState: " + cloudCardState);
                // In state "02" the local card from CardHelper is compared with the server's: a
                // different logical number gives "5". A matching number with equal balance and
                // local state 0 gives onComplete("000000"), while a matching number with a missing
                // server balance gives "3".
                if ("02".equals(cloudCardState)) {
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.getLogic())) {
                            if (!info.getLogic().equals(cloudCardNo)) {//与服务返回的默认卡比较,服务端默认卡
                                callback.onCode("5", "前端卡号和服务端默认卡号不一致");
                                return;
                            } else {
                                int balance = info.getBalance();//获取默认卡的卡余额
                                if (!TextUtils.isEmpty(cardBalance)) {//从服务器获取的默认卡卡余额 cardBalance
                                    // Both balances are compared as ints, e.g. local 500 against
                                    // server "500" matches, while "5.00" throws and ends in
                                    // ERROR_DATA.
                                    if (balance == Integer.parseInt(cardBalance)) {
                                        if (info.getState() != 0) {//卡状态校验
                                            callback.onCode("5", "");
                                        } else {
                                            callback.onComplete("000000");
                                        }
                                    } else {
                                        //卡号余额校验不一致
                                        callback.onCode("5", "");
                                    }
                                    return;
                                } else {
                                    //卡号余额未填写
                                    callback.onCode("3", "");
                                    return;
                                }

                            }
                        } else if (!TextUtils.isEmpty(cloudCardNo)) {
                            // A local card with no logical number, while the server has one, is
                            // treated as a mismatch.
                            callback.onCode("5", "\u672a\u67e5\u8be2\u5230\u672c\u5730\u5361\u6570\u636e");
                            return;
                        }
                    }
                    // Reached when there is no local card info, or when neither side has a logical
                    // number; the result is "3" with no server card and "5" otherwise.
                    callback.onCode(TextUtils.isEmpty(cloudCardNo) ? "3" : "5", "");
                } else if ("03".equals(cloudCardState)) {
                    //锁定
                    callback.onCode("2",
                            "\u7531\u4e8e\u5f02\u5e38\u64cd\u4f5c\uff0c\u5361\u7247\u5df2\u7ecf\u88ab\u9501\u5b9a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d");
                    return;
                } else if ("04".equals(cloudCardState)) {
                    //未启用 销卡
                    callback.onCode("4", "");
                    // State "04" reports "4" first, then removes the local card, clears the
                    // preferences and clears the local cache, so stored user and card data are
                    // gone afterwards.
                    CardHelper.cleanCard(context, prefs.getValue("user_id", ""));
                    CardHelper.clearPrefs(prefs);
                    CardHelper.clearLocalCache(context);
                    return;
                } else if (!TextUtils.isEmpty(cloudCardNo)) {
                    //正常, 云卡初始化成功
                    callback.onCode("1", "");
                } else {
                    //未获取 本地暂无云卡
                    callback.onCode("3", "");
                }

            }
        } catch (Exception e) {
            callback.onCode(FenvoVioCode.ERROR_DATA, "");
            e.printStackTrace();
        }
    }
}
