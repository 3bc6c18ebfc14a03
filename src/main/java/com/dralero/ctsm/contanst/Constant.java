/*
 * Gathers app-wide constants: string keys for stored values, a countdown duration and tick
 * interval, message send-type codes and a daily resend limit. Of the code shown here, only
 * ExpressResendDao reads this class, and it uses only msgSendLimit.
 */
package com.dralero.ctsm.contanst;

/**
 * 全局常量
 */
public class Constant {

    public static final String PREFS_NAME = "GJAPP_PREFS_NAME";
    /**
     * Many keys below are plain static fields, not final, so any code can reassign them at run
     * time and every later reader sees the new value.
     */
    public static String TOKEN = "token";
    public static String COURIER_INFO = "courier_info"; //快递员信息
    public static String COURIER_ID = "courier_id"; //快递员id
    public static String BOX_COURIER_ID = "box_courier_id"; //寄存柜
    public static String CAPITAL_ACCOUNT_ID = "capital_account_id"; //资金账户（包括余额、积分等）id
    public static String APPTHREE_USER_PHONE = "user_phone_key";
    public static String APPTHREE_USER_ACCOUNT = "user_account_key";
    public static String APPTHREE_LOGIN_STATE = "login_state_key";
    public static String USER_INFO = "user_info";
    public static String UESR_PERSON_INFO = "user_person_info";
    /**
     * A key is matched by its exact string, so editing any key (for example dropping a _v2 suffix)
     * leaves values stored under the old string out of reach of that key.
     */
    public static String SITE_BLACK_SYNC_TIME = "sites_black_sync_time_v2";
    public static String SITES_SYNC_TIME = "sites_sync_time";
    public static String PN_CURRENT_USER_BLACK_LIST = "PN_CURRENT_USER_BLACK_LIST";
    public static final String WS_VERSION = "1";
    public static String APP_FLAG = "app_flag";
    public static String NEW_MESSAGE_TIME = "new_message_time";
    public static String NEW_SEND_EXPRESS_TIME = "new_send_express_time";

    public static final String PN_HOME_MSG_TYPE_EXPRESS_NUM = "Cst.PN_HOME_MSG_TYPE_EXPRESS_NUM";
    public static final String PN_HOME_MSG_TYPE_SYSTEM_NUM = "Cst.PN_HOME_MSG_TYPE_SYSTEM_NUM";
    public static final String PN_HOME_MSG_TYPE_BUSINESS_NUM = "Cst.PN_HOME_MSG_TYPE_BUSINESS_NUM";
    public static final String PN_HOME_MSG_TYPE_PERSON_NUM = "Cst.PN_HOME_MSG_TYPE_PERSON_NUM";
    public static final String PN_USER_ABLEBALANCE = "Cst.PN_USER_ABLEBALANCE"; //账户余额
    public static final String PN_USER_UNABLEBALANCE = "Cst.PN_USER_UNABLEBALANCE";

    /**
     * Kept as the literal hex string given; nothing shown here parses or checks it.
     */
    public static final String XLOG_PUB_KEY = "eecdd5673552fc4ed5a8a079c4ac39f927b2db9a7aea96436f25ad40c58b96d4cfe5171d2e6075fdd19d9ef858a15bfab495bdcefae1741d7342732a0267d478";

    public static final int countDownInterval = 1000;
    /**
     * 2 * 60 * 1000 = 120000 ms, so with countDownInterval at 1000 ms a countdown built from these
     * two values runs 120 one-second ticks.
     */
    public static final int millisInFuture = 2 * 60 * 1000;

    public static final String OCR_FIRST = "key_ocr_first_v2";

    public static final String KEY_FIRST_SCANL = "key_first_scanl";

    /**
     * 当前软件版本
     */
    public static int CURRENT_APP_FLAG_VERSION = 1;

    public static String NEED_RESET_SYNC_DATA = "need_reset_sync_data";//安装新版本后是否需要重置同步数据

    public static final String LAYOUT_DIR = "key_layout_dir";

    public static final String SCANNING_MODE = "scanning _mode_v2";

    public static final String IS_NOTIFICATION_OPENED = "NOTIFICATION_OPENED";//알림이 열려 있는지 여부

    public static final String MATCH_LOCAL = "key_match_local";

    public static final String MATCH_ONE_AUTO = "key_match_one_auto";

    /**
     * -1 means no send type has been chosen yet; 0, 5 and 8 are the selectable types, and code
     * that compares types relies on these exact numbers.
     */
    public static final int MSG_SEND_TYPE_UNSET = -1;
    public static final int MSG_SEND_TYPE_NORMAL = 0;
    public static final int MSG_SEND_TYPE_ZHONG_TONG = 5;
    public static final int MSG_SEND_TYPE_PIN_DUO_DUO = 8;

    /**
     * ExpressResendDao.isLimit blocks a resend once an express's success count is at least this
     * value on the current day, so five successful sends today block the sixth, while a count of 4
     * does not.
     */
    public static final int msgSendLimit = 5; //택배 문자 전송 횟수 제한

    public static String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String BLUETOOTH_DELIVERY = "bluetooth_delivery";

    public static final String IS_PRODUCTIION = "is_production";
}
