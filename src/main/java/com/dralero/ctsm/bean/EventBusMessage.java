/*
 * A mutable event-bus message: what holds one of the integer codes declared below and obj holds an
 * optional Bundle payload. Both fields are public and can be changed after the message is built.
 */
package com.dralero.ctsm.bean;

import android.os.Bundle;

public class EventBusMessage {
    /**
     * Leaves obj null and what 0, and 0 matches none of the declared codes.
     */
    public EventBusMessage() {
    }

    public EventBusMessage(Bundle obj, int what) {
        this.obj = obj;
        this.what = what;
    }

    /**
     * A receiver reads its arguments from this Bundle; it may be null when the sender built the
     * message without one.
     */
    public Bundle obj;
    public int what;

    /**
     * The codes run in sequence from 1001 to 1020. A new code needs a value that is not already
     * used, or two message kinds would be treated as one.
     */
    public static final int EVENTBUS_MSG_MODIFY_SITEINFO_AND_NUM = 1001;
    public static final int EVENTBUS_MSG_MODIFY_SITE_INFO = 1002;
    public static final int EVENTBUS_MSG_MODIFY_DEL_ITM = 1003;
    public static final int EVENTBUS_MSG_REQRY = 1004;
    public static final int EVENTBUS_MSG_GET_BLACK_LIST = 1005;
    public static final int EVENTBUS_MSG_SHOW_BLACKLIST = 1006;
    public static final int EVENTBUS_MSG_MODIFY_SITE_ID_AND_NAME = 1007;
    public static final int EVENTBUS_MSG_MODIFY_FLAG = 1008;
    public static final int EVENTBUS_MSG_MODIFY_EXPRESS_NUM = 1009;
    public static final int EVENTBUS_MSG_DEL_ITM = 1010;
    public static final int EVENTBUS_MSG_MODIFY_EXPRESS_INFO = 1011;
    public static final int EVENTBUS_MSG_SCAN_TIPS = 1012;
    public static final int EVENTBUS_MSG_SCAN_CLOSE = 1013;
    public static final int EVENTBUS_MSG_EXPRESS_CANCLE = 1014;
    public static final int EVENTBUS_MSG_SHOW_PROCESS = 1015;
    public static final int EVENTBUS_MSG_SYNC_COUTOMER_PROGRESS = 1016;
    public static final int EVENTBUS_MSG_SYNC_COUTOMER_ADDRESS_PROGRESS = 1017;
    public static final int EVENTBUS_MSG_SYNC_BALCK_LIST_DONE = 1018;
    public static final int EVENTBUS_MSG_SYNC_SITE_COUTOMER_ADDRESS_PROGRESS = 1019;
    public static final int EVENTBUS_MSG_UPLOAD_FILE = 1020;
}
