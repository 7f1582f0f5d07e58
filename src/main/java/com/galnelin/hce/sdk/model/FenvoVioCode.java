/*
 * Defines the SDK's shared status codes as public static final constants: five String error codes
 * and a larger set of int event codes. The class has no state and no methods. Because every member
 * is a compile-time constant, Java copies the values into each class that reads them, so changing
 * a value here needs those classes rebuilt too.
 */
package com.galnelin.hce.sdk.model;

public class FenvoVioCode {
    /**
     * The String codes are three-character text, so compare them with equals rather than ==. "003"
     * here and the int 3 below are values of different types and never match each other.
     */
    public static final String ERROR_NETWORK="001";
    public static final String ERROR_REQUEST="002";
    public static final String ERROR_CHECK="003";
    public static final String ERROR_DATA="004";
    /**
     * RXITLOGON sits with the String codes and is also text, so "500" never equals any int code in
     * this class.
     */
    public static final String RXITLOGON="500";
    /**
     * Each int code is distinct. Together they cover every value from 2 through 54, plus 56 and
     * 111, and leave 1 and 55 unused. A new code must take an unused value, or two events would
     * become impossible to tell apart.
     */
    public static final int CODE_ERROR=3;
    //检验异常
    public static final int CODE_ERROR_CHECK=5;
    //刷新UI
    public static final int CODE_UPDATA_CARD_MSG=2;
    /**
     * CODE_REFRESH_UI is 37 and CODE_REFRESH_UI_MSG is 7, so the shared prefix does not mean
     * related values. Neither one can be derived from the other.
     */
    public static final int CODE_REFRESH_UI=37;

    public static final int CODE_REFRESH_UI_MSG=7;
    //卡片空余
    public static final int CODE_CARD_EMPTY=6;
    //卡片清空成功
    public static final int CODE_CARD_CLEAN_SUCCESS=19;
    //卡片更新成功
    public static final int CODE_SDK_UPDATE_CARD_SUCCESS=28;
    //卡片创建成功
    public static final int CODE_SDK_CREATE_CARD_SUCCESS=27;
    //卡片创建
    public static final int CODE_SDK_CREATE_CARD=25;
    //卡片更新
    public static final int CODE_SDK_UPDATE_CARD=26;
    public static final int CODE_VFC_CARD_UPDATE=24;
    //销卡成功
    public static final int CODE_EXIT=18;

    //消费完成
    public static final int CODE_CONSUME_SUCCESS=17;
    //申领卡业务sdk获取数据成功
    public static final int CODE_SDKAPPLYCARD_SUCCESS=12;
    //sdk消费
    public static final int CODE_SDKCONSUME=11;
    //申领获取消息失败
    public static final int CODE_APPLYCARD_GETMSGFAIL=10;
    //申领无消息
    public static final int CODE_APPLYCARD_MSG_NULL=9;
    //申领卡成功
    public static final int CODE_APPLYCARD_SUCCESS=8;
    //支付完成校验
    public static final int CODE_AFTER_WECHATPAY_QUERYORDER=4;
    /**
     * CODE_SUCCESS is 111, far outside the 2 to 56 range of the other int codes, so a range check
     * over the rest would miss it.
     */
    public static final int CODE_SUCCESS=111;
    //重新创建卡成功
    public static final int CODE_CREATE_AGAIN=47;
    //创建卡失败
    public static final int CODE_CREATE_FAIL=48;

    //重新初始化卡片
    public static final int CODE_CREATE_RETRY=45;
    //停止Loading
    public static final int CODE_STOP_PROGRESS=46;
    //开卡申领
    public static final int CODE_APPLYVFCCARD_REQUEST=49;
    public static final int CODE_WAVE_START=50;
    //开始弹出dialog
    public static final int CODE_START_PROGRESS=51;
    //异常处理界面
    public static final int CODE_EXCEPTIONAL=52;
    //异常处理界面
    public static final int CODE_EXCEPTIONAL_LOGOUT=53;

    //主界面loading加载
    public static final int CODE_LOADINDEX_SUCCESS=42;
    public static final int CODE_EXSIT_DIALOG=43;
    //结算中时间延迟
    public static final int CODE_DELAY=40;
    public static final int CODE_INTERFACE_BACK_ERROR=44;
    //绑定成功
    public static final int CODE_BIND_SUCCESS=41;
    public static final int CODE_CHECK_CARD_BIND=38;
    //补录卡失败
    public static final int CODE_VFCARD_LOAD_FAIL=36;
    //单纯头像消息
    public static final int CODE_HOMEPAGE_IMAGE=13;
    //查询掌银卡成功
    public static final int CODE_VFCCARD_QUERY_SUCCESS=14;

    /**
     * The two consume-balance codes, 29 and 30, are adjacent values but are separate constants.
     * Nothing here ties one to the other.
     */
    public static final int CODE_CONSUME_BALANCE_ERROR=29;
    public static final int CODE_CONSUME_BALANCE_OVERDRAFT=30;

    //发送消费失败的交易
    public static final int CODE_SEND_CACHE_CONSUME_DATA=39;
    //查询交易成功
    public static final int CODE_SDK_QUERYCARD_SUCCESS=16;
    //掌银卡创建成功
    public static final int CODE_VFCARD_CREATE_SUCCESS=32;
    //创建卡已经存在
    public static final int CODE_CREAT_CARD_EXSIT=23;

    //对接sdk状态
    public static final int CODE_VFCARD_QUERY=31;

    //补录卡申领成功
    public static final int CODE_VFCARD_CREATE_NEE_CARD_SUCCESS=35;
    //主动查询押金提升订单回调
    public static final int CODE_APP_QUERY_PLEDGE_ORDER=20;
    public static final int CODE_PLEDGEORDE_QUERY_SUCCESS=15;
    //回大卡后创建失败返回
    public static final int CODE_VFCARD_GET=34;
    //主界面返回
    public static final int QUERY_CARD=56;
    //消费界大卡背卡
    public static final int CODE_CONSUME_REMINDER=21;
    //申领界面查询大卡
    public static final int CODE_VFCARD_CREATE_CHECK=33;

    //背卡 认证退出
    public static final int CODE_LOGIN_NORMAL=54;

    //卡不存在
    public static final int CODE_CONSUME_CARD_EMPTY=22;
}
