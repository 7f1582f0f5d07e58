package com.galnelin.sdk.cardCos.galnelinAPI;

import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;

/**
 * Passed to CardCosAPI.processCommandApdu. Compare the int state in onSuccess with the CardState
 * constants, as that class's note asks.
 */
public interface HceCallBack {


    /**
     * @param state 卡片的状态
     * @param amount 交易金额
     * @param balance 当前卡片余额
     * @param updatedata 需要更新的数据
     */
    void onSuccess(int state,int amount,int balance, UpdateRecordInfo updatedata);

    /**
     * @param message 错误提示
     */
    void onError(String message);

    /**
     * @param macInfo socket 请求需要的参数
     */
    void onMacSocket(SocketMACInfo macInfo);

    /**
     * @param command APDU 命令
     * @param reason 描述上下文信息
     */
    void onCmd(String command, String reason);




}
