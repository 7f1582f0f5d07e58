/*
 * Holds the fixed integer codes the card SDK uses for card state and failures, so results can be
 * compared against these constants instead of literals. The named card errors run from 193 to 239,
 * with a network error at 250, loosely grouped as card and PBOC centre checks up to 214 and file
 * or record problems from 224. A second group reports success as 0 and parameter or data problems
 * from 100 to 123. Several values repeat across constants, for example invalid and
 * ERROR_CARD_KEY_INVALID are both 203, so a raw number does not always identify one constant.
 */
package com.galnelin.sdk.cardCos.galnelinAPI;

/**
 * 卡的状态类 状态固定,如看到其他地方需要这里的值，请引用该接口
 */
public class CardState {

    /**
     * 是
     */
    public final static int valid = 0;


    /**
     * 否
     */
    public final static int invalid = 203;

    /**
     * 未激活
     */
    public final static int ERROR_CARD_NOT_ACTIVE = 193;

    /**
     * 卡片锁定
     */
    public final static int ERROR_CARD_LOCK = 194;

    /**
     * 余额不足
     */
    public final static int ERROR_PURSE_LOW = 195;


    /**
     * 卡已激活
     */
    public final static int ERROR_CARD_ALREADY_ACTIVE = 196;
    /**
     * 圈存后的效验状态错误
     */
    public final static int ERROR_CARD_REGET_TAC = 197;

    /**
     * PBOC中心重复圈存
     */
    public final static int ERROR_REPEAT_CARD = 198;

    /**
     * PBOC中心卡余额超限
     */
    public final static int ERROR_CARD_FARE_LIMIT = 199;

    /**
     * PBOC中心读卡余额失败
     */
    public final static int ERROR_CARD_READ_BALANCE = 200;

    /**
     * PBOC中心充值金额错误
     */
    public final static int ERROR_CARD_NO_SYSTEM = 201;

    /**
     * 响应码验证失败
     */
    public final static int ERROR_AUTHEN_CODE = 202;

    /**
     * 卡片密钥验证错误
     */
    public final static int ERROR_CARD_KEY_INVALID = 203;

    /**
     * 时间有效性验证错误
     */
    public final static int ERROR_SYSTEM_TIME_INVALID = 204;

    /**
     * PBOC中心根证书验证错误
     */
    public final static int ERROR_SYSTEM_ROOT = 205;

    /**
     * 卡片应用不能被处理
     */
    public final static int ERROR_APP_NOSUPPER = 206;

    /**
     * 密钥未初始化或标识无效
     */
    public final static int ERROR_CARD_lo_INVALID = 207;

    /**
     * 私钥索引区段编号错误
     */
    public final static int ERROR_CARD_dv_INVALID = 208;

    /**
     * 私钥索引无效或未初始化
     */
    public final static int ERROR_CARD_da_INVALID = 209;

    /**
     * 匹配PSAM卡错误
     */
    public final static int ERROR_CARD_tk1_INVALID = 210;

    /**
     * PBOC中心MAC1验证失败
     */
    public final static int ERROR_CARD_MAC1_INVALID = 211;

    /**
     * PBOC中心卡片和PSE文件不匹配
     */
    public final static int ERROR_CARDANDPSE_MAC1_INVALID = 212;

    /**
     * 圈存验证码TAC1失败
     */
    public final static int ERROR_CARD_TAC1_INVALID = 213;

    /**
     * MAC2验证错误
     */
    public final static int ERROR_CARD_MAC2_INVALID = 214;

    /**
     * 通道未初始化
     */
    public final static int ERROR_FILE_EMPTY = 224;

    /**
     * 不能打开卡文件
     */
    public final static int ERROR_FILE_OPEN = 225;

    /**
     * 卡无非接触应用或卡复位失败
     */
    public final static int ERROR_FILE_READ = 226;

    /**
     * 写sam卡文件失败
     */
    public final static int ERROR_FILE_WRITE = 227;

    /**
     * 文件写入钱包文件失败
     */
    public final static int ERROR_FILE_PURSE = 228;

    /**
     * SFI长度不唯一
     */
    public final static int ERROR_FILE_LENGTH = 229;

    /**
     * 创建目录或文件失败
     */
    public final static int ERROR_CREATE_CARD = 230;

    /**
     * 文件读取失败
     */
    public final static int ERROR_OPEN_FILE = 231;


    /**
     * 卡片校验失败
     */
    public final static int ERROR_CARD_FILE_INVALID = 232;


    /**
     * 该卡已激活
     */
    public final static int ERROR_CARD_ACTIVED = 233;


    /**
     * 无法获取对账文件
     */
    public final static int ERROR_CARD_GET_HISTORY = 234;



    /**
     * 没有足够的交易记录更细新的卡片
     */
    public final static int ERROR_CARD_UPDATA_HISTORY = 235;

    /**
     * siam 操作失败
     */
    public final static int ERROR_CARD_UPDATA_SE = 236;

    /**
     * 获取云上卡片信息失败
     */
    public final static int ERROR_CARD_GET_YUN_CARD_INFO = 237;

    /**
     * 销卡失败
     */
    public final static int ERROR_CARD_DELETE_YUN_CARD = 238;

    /**
     * 选择域和返回域 crc 校验（更新记录文件）
     */
    public final static int ERROR_SELECT_FIELD_CRC = 239;

    /**
     * 网络错误
     */
    public final static int ERROR_NETWORT = 250;

    /**
     * ERR_TRANSACTION_STATE and ERR_CONTEXT_EMPTY both equal 1, so a returned 1 cannot tell a
     * transaction state problem from an empty context by value alone.
     */
    public final static int ERR_TRANSACTION_STATE = 1;
    /**
     * IS_OK and valid are both 0, so a success code and a valid card state compare equal.
     */
    public final static int IS_OK = 0;
    public final static int ERR_CONTEXT_EMPTY = 1;
    /**
     * Codes 100 to 106 relate to the user id, card data and key inputs, and 110 to package
     * verification.
     */
    public final static int ERR_USERID_EMPTY = 100;
    public final static int ERR_USERID_DIFF = 101;
    public final static int ERR_USERID_PARAM = 102;
    public final static int ERR_CARD_DATA_EMPTY = 103;
    public final static int ERR_CARD_KEY_EMPTY = 104;
    public final static int ERR_CARD_INSTALL = 105;
    public final static int ERR_SERVICE_KEY_EMPTY = 106;
    public final static int ERR_APP_PACKAGE_VERIFY = 110;
    /**
     * Codes 120 to 123 cover data reading, its start and end, and activation, and do not overlap
     * the 193 to 250 range.
     */
    public final static int ERR_DATA_READ = 120;
    public final static int ERR_DATA_START = 121;
    public final static int ERR_DATA_END = 122;
    public final static int ERR_DATA_NOT_ACTIVE = 123;

}
