package com.brabetix.baseview.core;

/**
 * Keys of the settings the module shares with the SDK (SPrefUtil), broadcast actions and host names.
 * Names that differ only in form are one key: the login stores under KEY_*, the card screen reads the
 * *_KEY names, and the SDK writes its own copies under the same keys (user_id, instid, Mchntid,
 * locationCity, locationName, cur_account_token, cur_account_phone).
 */
public final class Constants {
    public static final String KEY_OPENID = "openid";
    public static final String OPEN_ID_KEY = KEY_OPENID;
    public static final String KEY_USER_ID = "user_id";
    public static final String USER_ID_KEY = KEY_USER_ID;
    public static final String USERID = KEY_USER_ID;
    public static final String KEY_TOKEN = "cur_account_token";
    public static final String LOGIN_TOKEN_KEY = KEY_TOKEN;
    public static final String KEY_USER_TOKEN = KEY_TOKEN;
    public static final String KEY_PHONE = "cur_account_phone";
    public static final String PHONE_KEY = KEY_PHONE;
    public static final String KEY_USER_PHONE = KEY_PHONE;
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_ID_CARD_NO = "id_card_no";
    public static final String KEY_TRUE_NAME = "true_name";
    /** The root flag, the one the SDK refuses taps on. */
    public static final String KEY_IS_ROOTED = "checkRoot";
    public static final String INST_ID_HCE_KEY = "instid";
    public static final String MCHNT_ID_HCE_KEY = "Mchntid";
    public static final String INST_ID_ACCOUNT_KEY = "instid_account";
    public static final String MCHNT_ID_ACCOUNT_KEY = "mchntid_account";
    public static final String LOCATION_CITYCODE_KEY = "locationCity";
    public static final String LOCATION_CITYNAME_KEY = "locationName";

    // the display config that GetInitService fetches
    public static final String TITLE_KEY = "title";
    public static final String TIP_KEY = "tip";
    public static final String CITY_KEY = "city";
    public static final String KEY_BUTTON_STYLE = "button_style";
    public static final String CHECK_TYPE = "check_type";
    public static final String NOTICE_KEY = "notice";
    public static final String CARD_INFO_KEY = "card_info";
    public static final String CARD_ICON_INFO_KEY = "card_icon_info";
    public static final String ACCOUNT_TOKEN_KEY = "account_token";
    /** The online-MAC websocket that TimedSocketService keeps. */
    public static final String SOCKET_URL_KEY = "socket_url";

    /** The key under which the consume broadcast's action is stored. */
    public static final String CONSUME_ACTION = "consume_action";
    public static final String UPDATE_ACTION = "com.brabetix.baseview.UPDATE";

    /** The host app's main screen, which the module returns to with the extra outHce. */
    public static final String MAIN_ACTIVITY = "com.welrator.wftong.activity.MainActivity";
}
