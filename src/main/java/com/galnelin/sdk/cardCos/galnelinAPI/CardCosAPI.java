package com.galnelin.sdk.cardCos.galnelinAPI;

import android.content.Context;

import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;

/**
 * 车卡的后台服务
 */
public interface CardCosAPI {

    /**
     * 车卡集成 给卡发送命令
     * @param context
     * @param command 发送命令
     */
    String commandApdu(Context context, byte[] command);

    /**
     * 处理卡片 APDU 命令
     * @param context
     * @param userId 用户 id
     * @param callback HceCallBack
     */
    void processCommandApdu(Context context, String userId, byte[] commandApdu, HceCallBack callback);

    /**
     * 卡片断开
     * @param context
     */
    void onDeactivated(Context context);


    /**
     * socket 通讯
     * @param context
     * @param socketInfo socketMac
     * @param serverMac serverMac
     */
    int sendMac2(Context context, SocketMACInfo socketInfo, String serverMac);

    /**
     * SDK 注销方法
     * @param context
     */
    int vClean(Context context, String userId);

    /**
     * 查询卡片信息
     * @param context
     * @param userId 用户 id
     */
    VCard vQuery(Context context, String userId);

    /**
     * 卡片出流水
     * @param context
     * @param userId
     */
    String vRecord(Context context, String userId, CloudDataKey key);


    /**
     * 卡片维护
     * @param context
     * @param cardData 需要维护的卡片信息
     */
    int vUpdate(Context context, String userId, String cardData, CloudDataKey clkey);


    /**
     * 设备 Android ID
     * @param context
     */
    String getAndroidId(Context context);


    /**
     * @param context
     * @param cardData call 返回
     */
    public int installCard(Context context, String userId, String cardData,CloudDataKey key);

    /**
     * 卡信息
     * @param context
     */
    public String getCardInfo(Context context, String userId,CloudDataKey key);

    /**
     * 清除历史记录
     * @param context
     */
    public int cleanRecode(Context context,String userId);

    /**
     * Sdk 版本
     */
    public String getVersion();
}
