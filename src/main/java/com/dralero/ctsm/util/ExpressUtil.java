/*
 * Posts notifications on the default EventBus. Each one is an EventBusMessage whose what field
 * names the event and whose obj field carries a Bundle of named values. Every method follows the
 * same steps: set what, fill the Bundle, then post. Subscribers must read the same Bundle keys
 * with the same value types written here, so renaming a key or switching between putInt and
 * putString breaks the receiving side without any compile error.
 */
package com.dralero.ctsm.util;

import android.os.Bundle;

import com.dralero.ctsm.bean.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

public class ExpressUtil {
    /**
     * The scan result goes under the key "flag".
     */
    public static void sendMsgCloseSacn(boolean isSucess) {
        EventBusMessage msg = new EventBusMessage();
        msg.what = EventBusMessage.EVENTBUS_MSG_SCAN_CLOSE;
        Bundle data = new Bundle();
        data.putBoolean("flag", isSucess);
        msg.obj = data;
        EventBus.getDefault().post(msg);
    }

    /**
     * The user code is stored under the key "siteId", the same key that sendMsg(String) uses for a
     * different event.
     */
    public static void sendMsgQryUserBlack(String userCode) {
        EventBusMessage msg = new EventBusMessage();
        msg.what = EventBusMessage.EVENTBUS_MSG_GET_BLACK_LIST;
        Bundle data = new Bundle();
        data.putString("siteId", userCode);
        msg.obj = data;
        EventBus.getDefault().post(msg);
    }

    /**
     * The four sendMsg overloads differ only in their parameter lists, and each posts a different
     * event. One boolean posts MODIFY_FLAG, three strings post MODIFY_EXPRESS_NUM, two strings
     * post DEL_ITM, and one string posts SHOW_BLACKLIST. The caller's argument count therefore
     * decides which event fires.
     */
    public static void sendMsg(boolean recyle_flag) {
        EventBusMessage msg = new EventBusMessage();
        msg.what = EventBusMessage.EVENTBUS_MSG_MODIFY_FLAG;
        Bundle data = new Bundle();
        data.putBoolean("flagModify", recyle_flag);
        msg.obj = data;
        EventBus.getDefault().post(msg);
    }

    /**
     * The count travels as a String under "num", so receivers must use getString and not getInt.
     */
    public static void sendMsg(String batchId, String num, String status) {
        EventBusMessage msg = new EventBusMessage();
        msg.what = EventBusMessage.EVENTBUS_MSG_MODIFY_EXPRESS_NUM;
        Bundle data = new Bundle();
        data.putString("batchId", batchId);
        data.putString("num", num);
        data.putString("status", status);
        msg.obj = data;
        EventBus.getDefault().post(msg);
    }

    public static void sendMsg(String batchId, String status) {
        EventBusMessage msg = new EventBusMessage();
        msg.what = EventBusMessage.EVENTBUS_MSG_DEL_ITM;
        Bundle data = new Bundle();
        data.putString("batchId", batchId);
        data.putString("status", status);
        msg.obj = data;

        EventBus.getDefault().post(msg);
    }

    /**
     * The argument goes under "siteId" despite its parameter name. Only the what code separates
     * this event from the one sent by sendMsgQryUserBlack.
     */
    public static void sendMsg(String batchId) {
        EventBusMessage msg = new EventBusMessage();
        msg.what = EventBusMessage.EVENTBUS_MSG_SHOW_BLACKLIST;
        Bundle data = new Bundle();
        data.putString("siteId", batchId);
        msg.obj = data;
        EventBus.getDefault().post(msg);
    }

    /**
     * 方法描述：取消批量操作，发送message
     *
     * @param: [batchId, siteName, expressNum, localSiteId]
     * @return: void
     */
    public static void sendMsgExpressCancle(String batchId, String siteName, int expressNum, String
            localSiteId) {
        EventBusMessage msg = new EventBusMessage();
        msg.what = EventBusMessage.EVENTBUS_MSG_EXPRESS_CANCLE;
        Bundle data = new Bundle();
        data.putString("batchId", batchId);
        data.putString("siteName", siteName);
        // expressNum is the only value here stored with putInt, so it must be read with getInt.
        // localSiteId is stored under "siteId".
        data.putInt("expressNum", expressNum);
        data.putString("siteId", localSiteId);
        msg.obj = data;
        EventBus.getDefault().post(msg);
    }

    /**
     * 方法描述：上传数据进度提示
     *
     * @param: [num]
     * @return: void
     */
    public static void sendUploadProcess(String num) {
        EventBusMessage msg = new EventBusMessage();
        msg.what = EventBusMessage.EVENTBUS_MSG_SHOW_PROCESS;
        Bundle data = new Bundle();
        // The progress text goes under the key "process", not "progress" as in the sync methods
        // below.
        data.putString("process", num);
        msg.obj = data;
        EventBus.getDefault().post(msg);
    }

    /**
     * 用来通知主页面同步是否成功
     *
     * @param message
     * @param isFinish 是否成功
     */
    public static void sendSyncCoustomerProgress(String message, boolean isFinish) {
        EventBusMessage msg = new EventBusMessage();
        msg.what = EventBusMessage.EVENTBUS_MSG_SYNC_COUTOMER_PROGRESS;
        Bundle data = new Bundle();
        // All three sync-progress methods write the same two keys, "progress" and "isFinish". Only
        // the what code tells customer, customer address and site customer address progress apart.
        data.putString("progress", message);
        data.putBoolean("isFinish", isFinish);
        msg.obj = data;
        EventBus.getDefault().post(msg);
    }

    /**
     * 通知客户地址同步进度
     *
     * @param message
     * @param isFinsh
     */
    public static void sendSyncCoustomerAddressProgress(String message, boolean isFinsh) {
        EventBusMessage msg = new EventBusMessage();
        msg.what = EventBusMessage.EVENTBUS_MSG_SYNC_COUTOMER_ADDRESS_PROGRESS;
        Bundle data = new Bundle();
        data.putString("progress", message);
        data.putBoolean("isFinish", isFinsh);
        msg.obj = data;
        EventBus.getDefault().post(msg);
    }

    /**
     * 通知站点客户地址同步进度
     * @param message
     * @param isFinish
     */
    public static void sendSyncSiteCoustomerAddressProgress(String message, boolean isFinish) {
        EventBusMessage msg = new EventBusMessage();
        msg.what = EventBusMessage.EVENTBUS_MSG_SYNC_SITE_COUTOMER_ADDRESS_PROGRESS;
        Bundle data = new Bundle();
        data.putString("progress", message);
        data.putBoolean("isFinish", isFinish);
        msg.obj = data;
        EventBus.getDefault().post(msg);
    }

    /**
     * 日志上传后刷新ui
     *
     * @param message
     */
    public static void sendUploadMessage(String message) {
        EventBusMessage msg = new EventBusMessage();
        msg.what = EventBusMessage.EVENTBUS_MSG_UPLOAD_FILE;
        Bundle data = new Bundle();
        // The text is stored under the key "task".
        data.putString("task", message);
        msg.obj = data;
        EventBus.getDefault().post(msg);
    }
}
