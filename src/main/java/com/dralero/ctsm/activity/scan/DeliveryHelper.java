/*
 * Tracks single parcel deliveries waiting to be confirmed or cancelled, and sends the WebSocket
 * requests that drive a delivery cabinet. Tasks enter the newest-first `wraps` list through
 * `addWaitingTask`, which schedules a main-thread check at the task's auto-confirm time. A confirm
 * or cancel send marks the task syncing, records the request's wid on it and schedules a 10-second
 * timeout. The cabinet's reply, fed to `handleConfirmOrCancelResultMessage`, and that timeout both
 * find the task by the wid, and each posts `EventDeliveryTaskChanged` so listeners refresh. The
 * remaining methods each build one signed "202" `DataTransferRequest` whose JSON content carries
 * an operation code for batch or fast delivery.
 */
package com.dralero.ctsm.activity.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.WrapDeliveryTask;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.event.EventDeliveryTaskChanged;
import com.dralero.ctsm.service.UploadInStorePhotoHelper;
import com.dralero.ctsm.util.ExpressUtil;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.MD5Util;
import com.dralero.ctsm.util.map.ToastUtil;
import com.dralero.ctsm.websocket.WSHelper;
import com.dralero.ctsm.websocket.message.BaseResponseMessage;
import com.dralero.ctsm.websocket.message.DataTransferRequest;
import com.dralero.ctsm.websocket.message.RequestConfirmOrCancelOrderMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton obtained through `getInstance`. Its state is the task list plus a
 * main-looper handler, so every delayed check and timeout runs on the main thread, whichever
 * thread scheduled it.
 */
public class DeliveryHelper {

    private static final String TAG = "DeliveryHelper";

    /**
     * Created lazily on the first `getInstance` call and kept for the life of the process.
     */
    private static DeliveryHelper instance;

    /**
     * Posted by `addWaitingTask` so that it fires at the task's auto-confirm time. Its `obj` is
     * the `WrapDeliveryTask` itself.
     */
    private static final int MSG_CHECK = 1;
    /**
     * Posted 10 seconds after each confirm or cancel send. Its `obj` is the wid string of that
     * request, not the task, so a later resend with a new wid leaves this timeout without a match.
     */
    private static final int MSG_DELAY_CHECK_CANCEL_OR_CONFIRM = 2;

    /**
     * Newest task first, because `addWaitingTask` inserts at index 0. `getLastTaskInfo` relies on
     * this order, and `getWraps` hands out this same list object rather than a copy.
     */
    private List<WrapDeliveryTask> wraps = new ArrayList<>();

    private DeliveryHelper() {

    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each create
     * an instance.
     */
    public static synchronized DeliveryHelper getInstance() {
        if (instance == null) {
            instance = new DeliveryHelper();
        }
        return instance;
    }

    /**
     * Bound to the main looper, so `handleMessage` and every method it calls run on the UI thread
     * even when messages are queued from elsewhere.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Timeout branch: it runs 10 seconds after a confirm or cancel send and turns a
                // task still waiting on that wid into an error the courier can see.
                case MSG_DELAY_CHECK_CANCEL_OR_CONFIRM:
                    // The wid that was stored on the task when the request went out. The loop
                    // below compares it with the wid each task currently holds.
                    String wid = (String) msg.obj;
                    for (WrapDeliveryTask task : wraps) {
                        // 只处理仍在确认中(状态1)的同一WID任务
                        if (wid.equals(task.getTask().getConfirmCancelWid())
                                && task.getTask().getStatus() == DeliveryTask.STATUS_SYNCING) {
                            // The status is set before the error details. A reply that arrives
                            // after this point is still matched by wid in
                            // `handleConfirmOrCancelResultMessage`, which does not check status,
                            // so it will overwrite this error.
                            task.getTask().setStatus(DeliveryTask.STATUS_SYNC_ERROR);
                            int operation = task.getTask().getOperation();
                            // Operations 0 and 1 count as cancel and 2 and 3 as confirm, matching
                            // the 0 sent by `sendCancelMessage` and the 2 sent by
                            // `sendAutoConfirmMessage`. Any other value still leaves the task in
                            // error, but without a code or message being set here.
                            switch (operation) {
                                case 0:
                                case 1:
                                    // The negative codes -2 and -3 are set only on this local
                                    // timeout path, which tells the two timeout cases apart for
                                    // the code that reads `getErrorCode`.
                                    task.getTask().setErrorCode(-2);
                                    task.getTask().setErrorMsg("取消投递超时，请在柜机上确认是否投递成功！");
                                    break;
                                case 2:
                                case 3:
                                    task.getTask().setErrorCode(-3);
                                    task.getTask().setErrorMsg("确认投递超时，请在柜机上确认是否投递成功！");
                                    break;
                            }
                            // Stops at the first task that matches, so only one task is failed per
                            // timeout.
                            break;
                        }
                    }
                    // Posted whether or not a task matched, so listeners refresh on every timeout.
                    EventBus.getDefault().post(new EventDeliveryTaskChanged());
                    return;

                // Auto-confirm branch: it fires when the waiting time set in `addWaitingTask` runs
                // out.
                case MSG_CHECK:
                    WrapDeliveryTask wrapTask = (WrapDeliveryTask) msg.obj;
                    // Auto-confirm is skipped for a task already syncing, or one whose
                    // `isFinish()` or `isCancel()` is true. For example, a task the courier
                    // cancelled by hand before the deadline is left alone.
                    if (wrapTask.getTask().getStatus() != DeliveryTask.STATUS_SYNCING
                            && !wrapTask.getTask().isFinish()
                            && !wrapTask.getTask().isCancel()) {
                        // That call marks the task syncing, sends the confirm request and
                        // schedules its own 10-second timeout.
                        sendAutoConfirmMessage(wrapTask);
                    }
                    // Posted even when the confirm was skipped, so the list redraws at each
                    // deadline.
                    EventBus.getDefault().post(new EventDeliveryTaskChanged());
                    break;
            }
        }
    };

    /**
     * Registers a task that has just been placed in a cabinet box and, if its deadline is still
     * ahead, schedules the automatic confirm.
     */
    public void addWaitingTask(WrapDeliveryTask task) {
        // Inserting at the head keeps the newest task at index 0, which `getLastTaskInfo` shows.
        wraps.add(0, task);

        // For example, a deadline 30000 ms from now gives a delay of 30000. A deadline that has
        // already passed gives zero or less, so no check is scheduled and this helper never
        // auto-confirms that task.
        long delay = task.getTask().getAutoConfirmOrderTime() - System.currentTimeMillis();
        if (delay > 0) {
            // `obtainMessage` reuses a pooled `Message` and sets its target to this handler. The
            // task is passed as `obj` so that `MSG_CHECK` can read it back.
            Message msg = handler.obtainMessage(MSG_CHECK, task);
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Counts the tasks whose `isCancelable()` returns true. An empty list gives 0.
     */
    public int getCancelableSize() {
        int size = 0;
        for (WrapDeliveryTask task : wraps) {
            if (task.isCancelable())
                size++;
        }
        return size;
    }

    /**
     * This is the live list itself, so callers see later additions and clears, and any changes
     * they make alter this helper's state.
     */
    public List<WrapDeliveryTask> getWraps() {
        return wraps;
    }




    /**
     * Applies a cabinet reply to every task whose stored wid equals the reply's wid. There is no
     * break, so each matching task is updated and one event is posted per match.
     */
    public void handleConfirmOrCancelResultMessage(BaseResponseMessage message) {
        // Tasks that were never sent have no wid; they fail the null check below and are ignored.
        for (WrapDeliveryTask task : wraps) {
            // 比较WID才能确定消息是针对当前Task
            if (task.getTask().getConfirmCancelWid() != null &&
                    task.getTask().getConfirmCancelWid().equals(message.getWid())) {
                DeliveryTask delivery = task.getTask();
                Logger.e(TAG, "是当前Task的消息:" + message.getCmd());
                JSONObject data = message.getData();
                if (data != null) {
                    // `optInt` returns 0 when "code" is missing, so a reply without a code counts
                    // as success under the rule below.
                    int code = data.optInt("code");
                    String msg = data.optString("msg");
                    // -1 marks "operation absent from the reply". In that case the operation
                    // recorded on the task when it was sent is used instead.
                    int operation = data.optInt("operation", -1);
                    if (operation == -1) {
                        operation = task.getTask().getOperation();
                    }
                    // Success is an empty message or a code of 0. For example, code 0 with message
                    // "ok" succeeds, code 5 with an empty message succeeds, and code 5 with
                    // message "busy" fails with that message and code stored on the task.
                    if (TextUtils.isEmpty(msg) || code == 0) {

                        // Operations 0 and 1 mark the task cancelled and 2 and 3 mark it finished.
                        // Any other value leaves both flags as they were but still reports
                        // success.
                        switch (operation) {
                            case 0:
                            case 1:
                                delivery.setCanceled(true);
                                delivery.setFinish(false);
                                break;
                            case 2:
                            case 3:
                                delivery.setFinish(true);
                                delivery.setCanceled(false);
                                break;
                        }

                        // Leaving the syncing status here means a timeout that fires later no
                        // longer matches this task, because it only fails tasks still syncing.
                        delivery.setStatus(DeliveryTask.STATUS_SYNC_SUCCESS);

                    } else {
                        // On failure both flags are cleared, so the task is neither finished nor
                        // cancelled. The cabinet's message and code are kept for display.
                        delivery.setCanceled(false);
                        delivery.setFinish(false);
                        delivery.setErrorMsg(msg);
                        delivery.setErrorCode(code);
                        delivery.setStatus(DeliveryTask.STATUS_SYNC_ERROR);
                    }
                } else {
                    // A reply with no data object is treated as success, using the operation
                    // recorded on the task.
                    int operation = task.getTask().getOperation();
                    switch (operation) {
                        case 0:
                        case 1:
                            delivery.setCanceled(true);
                            delivery.setFinish(false);
                            break;
                        case 2:
                        case 3:
                            delivery.setFinish(true);
                            delivery.setCanceled(false);
                            break;
                    }
                    delivery.setStatus(DeliveryTask.STATUS_SYNC_SUCCESS);
                }
                // One event per matched task, posted after the status change so listeners read the
                // new state.
                EventBus.getDefault().post(new EventDeliveryTaskChanged());
            }
        }
    }


    /**
     * Uses the application instance as context, so it does not depend on any activity being alive.
     */
    private void showToast(String msg) {
        ToastUtil.show(CTSMApplication.getInstance(), msg);
    }

    /**
     * Counts every task in the list, including finished and cancelled ones.
     */
    public int getTotalSize() {
        return wraps.size();
    }

    /**
     * Builds a one-line summary of the newest task: company name, delivery code, then column and
     * row. For example, a task with no express info, code "A123", column 2 and row 5 gives
     * "其他•A123 > 2列5号". It returns null when the list is empty.
     */
    public String getLastTaskInfo() {
        if (wraps != null && wraps.size() > 0) {
            WrapDeliveryTask task = wraps.get(0);
            // The company name falls back to "其他" when there is no express info or its name is
            // empty. The box position is formatted separately as column then row.
            return String.format("%s•%s > %s",
                    task.getTask().getExpress() != null && !TextUtils.isEmpty(task.getTask().getExpress().getComName()) ? task.getTask().getExpress().getComName() : "其他",
                    task.getTask().getDeliveryCode(),
                    String.format("%d列%d号", task.getBox().getColumnNo(), task.getBox().getRowNo()));
        }

        return null;
    }

    /**
     * 发送取消投递信息
     *
     */
    public void sendCancelMessage(WrapDeliveryTask task) {
        // Operation 0 marks this as a cancel. When the box was chosen by type, the opened box and
        // grid indexes reported after opening are used instead of the indexes of the box the task
        // points to.
        final RequestConfirmOrCancelOrderMessage mConfirmCancelMessage = RequestConfirmOrCancelOrderMessage.createMessage(
                task.getTask().getBusinessNo(), CTSMApplication.getInstance().getBoxCourierId(),
                task.getCabinet().getCabinetId(), task.getBox().getCabNo(),
                task.getTask().isPickBoxByType() ? task.getTask().getOpenedBoxIndex() : task.getTask().getBox().getBoxIndex(), // 按类型选柜时，使用开仓之后的返回值
                task.getTask().isPickBoxByType() ? task.getTask().getOpenedGridIndex() : task.getTask().getBox().getGridIndex(),
                task.getTask().getExpressOrderDs(),
                task.getTask().getDeliveryCode(), task.getTask().getExpressOrderId(),
                0);


        // Syncing is set before sending, so a pending `MSG_CHECK` skips this task and the later
        // timeout can tell whether a reply has arrived.
        task.getTask().setStatus(DeliveryTask.STATUS_SYNCING);
        // Stores the new wid together with the operation. Replies and the timeout are matched by
        // this wid, so it must be recorded before the message leaves.
        task.getTask().setConfirmCancelWid(
                mConfirmCancelMessage.getWid(), mConfirmCancelMessage.getData().getOperation());
        // 发送的时间
        task.getTask().setSendCancelConfirmTime(System.currentTimeMillis());
        // The operation is kept next to the send time recorded just above.
        task.getTask().setSendCancelConfirmOperation(mConfirmCancelMessage.getData().getOperation());


        // Posted before the send so the UI shows the syncing state at once.
        EventBus.getDefault().post(new EventDeliveryTaskChanged());

        Logger.e(TAG, "上报取消投递消息");
        // The second argument asks `CTSMApplication` whether Bluetooth may be used for this task's
        // cabinet. The callback, run by `WSHelper` when the WebSocket connects, sends the same
        // message object again with the Bluetooth flag false and no callback.
        WSHelper.instance().sendMessage(mConfirmCancelMessage,
                CTSMApplication.getInstance().canUseBluetooth(
                        task.getCabinet()),
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {
                        WSHelper.instance().sendMessage(
                                mConfirmCancelMessage, false, null);
                    }
                });


        // 10秒超时，再检查是否投递
        Message message = handler.obtainMessage(
                MSG_DELAY_CHECK_CANCEL_OR_CONFIRM, mConfirmCancelMessage.getWid());
        // 10 * 1000 = 10000 ms. If the task still holds this wid and is still syncing by then, it
        // is marked as a timeout error.
        handler.sendMessageDelayed(message, 10 * 1000);
    }

    /**
     * 发送自动确认信息
     *
     */
    public void sendAutoConfirmMessage(WrapDeliveryTask task) {

        // The whole wrapper is serialized with Gson and handed to `ExpressUtil`. The same JSON is
        // then built a second time just for the log line.
        ExpressUtil.sendUploadMessage(new Gson().toJson(task));
        Log.e(TAG, "发送自动确认，投递消息:"+new Gson().toJson(task));
        // Flags the in-store photo for this delivery code and order id for upload before the
        // confirm is sent.
        UploadInStorePhotoHelper.INSTANCE.updateToUpload(task.getTask().getDeliveryCode(), task.getTask().getExpressOrderId());
        // Identical to the cancel request except for operation 2, which the reply and timeout
        // handlers treat as a confirm. It uses the same rule for choosing between the opened box
        // indexes and the task's box indexes.
        final RequestConfirmOrCancelOrderMessage mConfirmCancelMessage = RequestConfirmOrCancelOrderMessage.createMessage(
                task.getTask().getBusinessNo(), CTSMApplication.getInstance().getBoxCourierId(),
                task.getCabinet().getCabinetId(), task.getBox().getCabNo(),
                task.getTask().isPickBoxByType() ? task.getTask().getOpenedBoxIndex() : task.getTask().getBox().getBoxIndex(), // 按类型选柜时，使用开仓之后的返回值
                task.getTask().isPickBoxByType() ? task.getTask().getOpenedGridIndex() : task.getTask().getBox().getGridIndex(),
                task.getTask().getExpressOrderDs(),
                task.getTask().getDeliveryCode(), task.getTask().getExpressOrderId(),
                2);


        // As with cancel, syncing and the wid are set before sending, so the reply and the
        // 10-second timeout can find this task.
        task.getTask().setStatus(DeliveryTask.STATUS_SYNCING);
        task.getTask().setConfirmCancelWid(
                mConfirmCancelMessage.getWid(), mConfirmCancelMessage.getData().getOperation());
        // 发送的时间
        task.getTask().setSendCancelConfirmTime(System.currentTimeMillis());
        task.getTask().setSendCancelConfirmOperation(mConfirmCancelMessage.getData().getOperation());

        // Posted before the send so the list shows the task as syncing.
        EventBus.getDefault().post(new EventDeliveryTaskChanged());

        Logger.e(TAG, "上报确认投递消息:" + mConfirmCancelMessage.getWid());
        // Bluetooth use is decided per cabinet. When a WebSocket connection is later established,
        // the callback sends the same message once more over it.
        WSHelper.instance().sendMessage(mConfirmCancelMessage,
                CTSMApplication.getInstance().canUseBluetooth(
                        task.getCabinet()),
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {
                        WSHelper.instance().sendMessage(
                                mConfirmCancelMessage, false, null);
                    }
                });


        // 10秒超时，再检查是否投递
        Message message = handler.obtainMessage(
                MSG_DELAY_CHECK_CANCEL_OR_CONFIRM, mConfirmCancelMessage.getWid());
        // The same 10-second window as cancel. A timeout for a confirm stores error code -3.
        handler.sendMessageDelayed(message, 10 * 1000);
    }


    /**
     * Synchronized on this instance and posts a refresh event. Only the list is emptied; delayed
     * messages already queued on the handler stay queued.
     */
    public synchronized void clearTask() {
        wraps.clear();
        EventBus.getDefault().post(new EventDeliveryTaskChanged());
    }


    /**
     * 重新开箱
     *
     */
    public void sendReOpenMessage(WrapDeliveryTask task) {
        // Asks the cabinet to open the task's box again. The header shown here is repeated in
        // every request builder below: cmd "202", type 2, the courier id from `CTSMApplication`,
        // the current time in milliseconds as a string, a fresh wid, and a signature.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        // A random UUID has 36 characters; removing its 4 hyphens leaves a 32-character hex wid.
        // No local state keeps this wid, so replies to these requests are not matched by
        // `handleConfirmOrCancelResultMessage`.
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        // The signature is the lowercase MD5 of courierId + cmd + timestamp. For example, courier
        // "c1" at timestamp "1000" signs the string "c12021000".
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(task.getCabinet().getCabinetId());
        JSONObject content = new JSONObject();
        try {
            // Code 200 selects the reopen action. The payload sits under "data", and the whole
            // content object travels as a JSON string inside `Data`.
            content.put("code", 200);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            // Uses the box and grid indexes from the task's box even when the box was chosen by
            // type, unlike the confirm and cancel requests above.
            subData.put("boxIndex", task.getBox().getBoxIndex());
            subData.put("gridIndex", task.getBox().getGridIndex());
            subData.put("deliveryCode", task.getTask().getDeliveryCode());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Bluetooth is decided per cabinet as for confirm and cancel, but the connect callback is
        // empty, so nothing is resent when a connection comes up.
        WSHelper.instance().sendMessage(request,
                CTSMApplication.getInstance().canUseBluetooth(
                        task.getCabinet()),
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {

                    }
                });
    }


    /**
     * @param cabinetId:      柜机ID
     * @param sessionKey:     会话key
     * @param targetCabinet:  启动批量柜机类型
     * @param cabinetNo:      柜机编号
     * @param startColumnIndex: 启动批量，指定柜机列编号
     * @param inBookingWhiteList : 批量启动时, 当前用户是否在预约白名单
     */
    public void sendCreateBatchMessage(int cabinetId,
                                       String sessionKey,
                                       int targetCabinet,
                                       String cabinetNo,
                                       int startColumnIndex,
                                       boolean inBookingWhiteList) {
        // Code 300 starts a batch session. From here on the requests pass false for the Bluetooth
        // flag instead of asking `CTSMApplication` per cabinet.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 300);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            // "courierPhone" is added only when courier info is loaded; otherwise the key is left
            // out. Every batch and fast-delivery request below follows the same rule.
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("sessionKey", sessionKey);
            subData.put("targetCabinet", targetCabinet);
            subData.put("cabinetNo", cabinetNo);
            // The whitelist flag and the starting column index are sent exactly as given by the
            // caller.
            subData.put("isInBookingWhiteList", inBookingWhiteList);
            subData.put("startCabinetColumnIndex", startColumnIndex);
            // "sendTime" is read again here, so it can be a few milliseconds later than the header
            // timestamp used in the signature.
            subData.put("sendTime", System.currentTimeMillis());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {

                    }
                });
    }


    /**
     * @param cabinetId
     * @param sessionKey
     * @param taskId
     * @param expressNo
     * @param phone
     * @param comId
     * @param msgType
     */
    public void sendBatchStartExpressMessage(int cabinetId,
                                             String sessionKey,
                                             long taskId,
                                             String expressNo,
                                             String phone,
                                             long comId,
                                             int msgType) {
        // Code 303 sends one parcel's details within a batch session: the task id, express number,
        // recipient phone, company id and message type.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        // The target cabinet comes from the argument, not from a task in the list, so the batch
        // methods do not touch `wraps`.
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 303);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            subData.put("sessionKey", sessionKey);
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("taskId", taskId);
            subData.put("expressNo", expressNo);
            subData.put("phone", phone);
            subData.put("comId", comId);
            subData.put("msgType", msgType);
            subData.put("sendTime", System.currentTimeMillis());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {

                    }
                });
    }


    /**
     *
     * @param cabinetId
     * @param sessionKey
     * @param taskId
     *
     */
    public void sendBatchGetTaskInfoMessage(int cabinetId,
                                            String sessionKey,
                                            long taskId) {
        // Code 311 requests the state of a batch task, identified by its session key and task id
        // alone.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 311);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            subData.put("sessionKey", sessionKey);
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("taskId", taskId);
            subData.put("sendTime", System.currentTimeMillis());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {

                    }
                });
    }


    /**
     * @param cabinetId
     * @param sessionKey
     * @param taskId
     * @param expressNo
     * @param exceptionBox
     * @param exceptionBoxIndex : exceptionBox为true且大于0时上报
     * @param exceptionGridIndex : exceptionBox为true且大于0时上报
     */
    public void sendBatchCancel(int cabinetId,
                                            String sessionKey,
                                            long taskId,
                                            String expressNo, boolean exceptionBox, int exceptionBoxIndex, int exceptionGridIndex) {
        // Code 305 cancels one parcel in a batch, optionally reporting the box it was in as
        // faulty.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 305);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            subData.put("sessionKey", sessionKey);
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("taskId", taskId);
            subData.put("expressNo", expressNo);
            // "exceptionBox" is always sent. The two index keys below are added only when it is
            // true and both indexes are positive.
            subData.put("exceptionBox", exceptionBox);
            if (exceptionBox) {
                // For example, exceptionBox true with box 2 and grid 0 sends neither index. Box 2
                // and grid 4 sends both.
                if (exceptionBoxIndex > 0 && exceptionGridIndex > 0) {
                    subData.put("exceptionBoxIndex", exceptionBoxIndex);
                    subData.put("exceptionGridIndex", exceptionGridIndex);
                }
            }
            subData.put("sendTime", System.currentTimeMillis());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {

                    }
                });
    }


    /**
     * @param cabinetId
     * @param sessionKey
     * @param taskId
     * @param expressNo
     */
    public void sendBatchConfirm(int cabinetId,
                                 String sessionKey,
                                 long taskId,
                                 String expressNo) {
        // Code 307 confirms one parcel of a batch by task id and express number. Unlike the
        // single-task confirm, no status, wid or timeout is recorded here.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 307);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            subData.put("sessionKey", sessionKey);
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("taskId", taskId);
            subData.put("expressNo", expressNo);
            subData.put("sendTime", System.currentTimeMillis());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {

                    }
                });
    }


    /**
     * 批量投递完成
     * @param cabinetId
     * @param sessionKey
     * @param taskId
     */
    public void sendBatchDone(int cabinetId,
                              String sessionKey,
                              long taskId) {
        // Code 310 reports that the batch identified by the session key and task id is complete.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 310);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            subData.put("sessionKey", sessionKey);
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("taskId", taskId);
            subData.put("sendTime", System.currentTimeMillis());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {

                    }
                });
    }


    /**
     * 继续批量投递
     *
     * @param cabinetId
     * @param sessionKey
     * @param taskId
     */
    public void sendContinueStartBatch(int cabinetId,
                                       String sessionKey,
                                       long taskId) {
        // Code 320 resumes an existing batch for the given task. Its payload is the same as the
        // completion request apart from the code.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 320);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            subData.put("sessionKey", sessionKey);
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("taskId", taskId);
            subData.put("sendTime", System.currentTimeMillis());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {
                    }
                });
    }


    /**
     *
     * @param cabinetId
     * @param sessionKey
     * @param taskId
     * @param expressNo
     * @param msgType
     * @param phone
     */
    public void sendBatchModifyPhone(int cabinetId,
                                     String sessionKey,
                                     long taskId,
                                     String expressNo,
                                     int msgType,
                                     String phone) {
        // Code 330 changes the recipient phone and message type for one express number in a batch.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 330);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            subData.put("sessionKey", sessionKey);
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("taskId", taskId);
            subData.put("expressNo", expressNo);
            subData.put("msgType", msgType);
            subData.put("phone", phone);
            subData.put("sendTime", System.currentTimeMillis());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {
                    }
                });
    }


    /**
     * @param cabinetId
     * @param sessionKey
     * @param taskId
     * @param gridBean
     */
    public void sendOpenBatchBox(int cabinetId,
                                 String sessionKey,
                                 long taskId,
                                 GridBean gridBean) {
        // Code 340 opens a box during a batch. The payload matches the empty-box request below
        // apart from the code.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 340);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            subData.put("sessionKey", sessionKey);
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("taskId", taskId);
            // A null `gridBean` sends the request without "boxIndex" or "gridIndex".
            if (gridBean != null) {
                subData.put("boxIndex", gridBean.getBoxIndex());
                subData.put("gridIndex", gridBean.getGridIndex());
            }
            subData.put("sendTime", System.currentTimeMillis());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {
                    }
                });
    }


    /**
     * 开空仓
     *
     * @param cabinetId  柜机ID
     * @param sessionKey
     * @param taskId
     * @param gridBean   柜机仓格
     */
    public void sendOpenEmptyBox(int cabinetId,
                                 String sessionKey,
                                 long taskId,
                                 GridBean gridBean) {
        // Code 370 opens an empty box. With a null `gridBean` no box or grid index is sent.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 370);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            subData.put("sessionKey", sessionKey);
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("taskId", taskId);
            if (gridBean != null) {
                subData.put("boxIndex", gridBean.getBoxIndex());
                subData.put("gridIndex", gridBean.getGridIndex());
            }
            subData.put("sendTime", System.currentTimeMillis());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {
                    }
                });
    }


    /**
     * 获取批量单号信息
     * @param cabinetId:     柜机ID
     * @param sessionKey
     * @param taskId
     * @param expressNo
     */
    public void sendBatchGetExpressInfo(int cabinetId,
                                        String sessionKey,
                                        long taskId,
                                        String expressNo) {
        // Code 350 looks up information for one express number within the batch task.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 350);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            subData.put("sessionKey", sessionKey);
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("taskId", taskId);
            subData.put("expressNo", expressNo);
            subData.put("sendTime", System.currentTimeMillis());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {
                    }
                });
    }


    /**
     * 重置倒计时
     *
     * @param cabinetId
     * @param sessionKey
     * @param taskId
     */
    public void resetCountDownFinish(int cabinetId,
                                     String sessionKey,
                                     long taskId) {
        // Code 360 restarts the countdown for the batch task. It carries only the common batch
        // fields.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 360);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            subData.put("sessionKey", sessionKey);
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("taskId", taskId);
            subData.put("sendTime", System.currentTimeMillis());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {
                    }
                });
    }


    /**
     * ERROR时开箱
     *
     * @param cabinetId
     * @param sessionKey
     * @param taskId
     * @param expressNo
     * @param boxIndex
     * @param gridIndex
     * @param exception
     */
    public void sendBatchOpenErrorBox(int cabinetId,
                                      String sessionKey,
                                      long taskId,
                                      String expressNo,
                                      int boxIndex,
                                      int gridIndex,
                                      boolean exception) {
        // Code 380 opens a box after an error. Box and grid indexes are always sent here, whatever
        // their value, together with the exception flag and express number.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 380);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            subData.put("sessionKey", sessionKey);
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("taskId", taskId);
            subData.put("boxIndex", boxIndex);
            subData.put("gridIndex", gridIndex);
            subData.put("exception", exception);
            subData.put("expressNo", expressNo);
            subData.put("sendTime", System.currentTimeMillis());
            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {
                    }
                });
    }



    /**
     * @param cabinetId:      柜机ID
     * @param sessionKey:     会话key
     * @param comId
     * @param inBookingWhiteList : 当前用户是否在预约白名单
     * @param deliverInputs : 投递输入信息
     */
    public void sendStartFastDeliverExpressMessage(int cabinetId,
                                                   String sessionKey,
                                                   long comId,
                                                   boolean inBookingWhiteList,
                                                   DeliverInputs deliverInputs) {
        // Code 800 starts a fast delivery for one parcel. Unlike the batch requests, the
        // fast-delivery requests add "version" 1 and "clientType" "Android" to the payload.
        // `deliverInputs` must not be null: its getters are called inside the try, and that try
        // catches only `JSONException`.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 800);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("sessionKey", sessionKey);
            subData.put("sendTime", System.currentTimeMillis());
            subData.put("version", 1);
            subData.put("clientType", "Android");

            subData.put("expressNo", deliverInputs.getExpressCode());
            subData.put("phone", deliverInputs.getPhone());
            subData.put("comId", comId);
            subData.put("msgType", deliverInputs.getMsgType());
            subData.put("isInBookingWhiteList", inBookingWhiteList);
            // A box chosen by type takes precedence and sends its own type. A specifically
            // selected box is sent with boxType -9 instead. With neither set, no box keys are
            // sent.
            if (deliverInputs.getTypeBox() != null) {
                subData.put("boxType", deliverInputs.getTypeBox().getType());
                subData.put("gridIndex", deliverInputs.getTypeBox().getGridIndex());
                subData.put("boxIndex", deliverInputs.getTypeBox().getBoxIndex());
            } else if (deliverInputs.getSelectedBox() != null) {
                // 指定的仓格
                subData.put("boxType", -9);
                subData.put("gridIndex", deliverInputs.getSelectedBox().getGridIndex());
                subData.put("boxIndex", deliverInputs.getSelectedBox().getBoxIndex());
            }

            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {

                    }
                });
    }


    /**
     *
     * @param cabinetId : 柜机ID
     * @param sessionKey : sessionKey
     * @param expressNo : 取消投递的单号
     * @param boxIndex
     * @param gridIndex
     */
    public void sendCancelFastDeliverExpressMessage(int cabinetId,
                                                    String sessionKey,
                                                    String expressNo,
                                                    int boxIndex,
                                                    int gridIndex) {
        // Code 801 cancels the fast delivery for an express number at the given box and grid.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 801);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("sessionKey", sessionKey);
            subData.put("sendTime", System.currentTimeMillis());
            subData.put("version", 1);
            subData.put("clientType", "Android");

            subData.put("expressNo", expressNo);
            subData.put("gridIndex", gridIndex);
            subData.put("boxIndex", boxIndex);

            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {

                    }
                });
    }



    /**
     *
     * @param cabinetId : 柜机ID
     * @param sessionKey : sessionKey
     * @param expressNo : 重新开箱的单号
     * @param boxIndex
     * @param gridIndex
     */
    public void sendReopenFastDeliverExpressMessage(int cabinetId,
                                                    String sessionKey,
                                                    String expressNo,
                                                    int boxIndex,
                                                    int gridIndex) {
        // Code 802 reopens the box for a fast-delivery express number. Apart from the code, its
        // payload is the same as the cancel request.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 802);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("sessionKey", sessionKey);
            subData.put("sendTime", System.currentTimeMillis());
            subData.put("version", 1);
            subData.put("clientType", "Android");

            subData.put("expressNo", expressNo);
            subData.put("gridIndex", gridIndex);
            subData.put("boxIndex", boxIndex);

            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {

                    }
                });
    }


    /**
     *
     * @param cabinetId : 柜机ID
     * @param sessionKey : sessionKey
     * @param expressNo : 确认投递的单号
     */
    public void sendConfirmFastDeliverExpressMessage(int cabinetId,
                                                    String sessionKey,
                                                    String expressNo) {
        // Code 804 confirms a fast delivery. It sends only the express number, with no box or grid
        // indexes.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 804);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("sessionKey", sessionKey);
            subData.put("sendTime", System.currentTimeMillis());
            subData.put("version", 1);
            subData.put("clientType", "Android");

            subData.put("expressNo", expressNo);

            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {

                    }
                });
    }


    /**
     *
     * @param cabinetId : 柜机ID
     * @param sessionKey : sessionKey
     * @param expressNo : 设置异常的单号
     * @param boxIndex
     * @param gridIndex
     */
    public void sendSetExceptionFastDeliverExpressMessage(int cabinetId,
                                                     String sessionKey,
                                                     String expressNo,
                                                     int boxIndex,
                                                     int gridIndex) {
        // Code 803 marks a fast-delivery express number as an exception at the given box and grid.
        // The key order differs from the other requests, but JSON object keys have no meaning by
        // position.
        DataTransferRequest request =
                new DataTransferRequest();
        request.setCmd("202");
        request.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        request.setTimestamp(System.currentTimeMillis() + "");
        request.setType(2);
        request.setWid(UUID.randomUUID().toString().replace("-", ""));
        request.setSign(MD5Util.MD5(request.getCourierId() +
                request.getCmd() + request.getTimestamp())
                .toLowerCase());
        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinetId);
        JSONObject content = new JSONObject();
        try {
            content.put("code", 803);
            JSONObject subData = new JSONObject();
            subData.put("courierId", request.getCourierId());
            CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
            if (courierInfo != null) {
                subData.put("courierPhone", courierInfo.getPhone());
            }
            subData.put("sessionKey", sessionKey);
            subData.put("sendTime", System.currentTimeMillis());
            subData.put("version", 1);
            subData.put("clientType", "Android");

            subData.put("expressNo", expressNo);
            subData.put("boxIndex", boxIndex);
            subData.put("gridIndex", gridIndex);

            content.put("data", subData);
            data.setContent(content.toString());
            request.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(request,
                false,
                new WSHelper.IWSConnectionCallback() {
                    @Override
                    public void onWSConnected() {

                    }
                });
    }

}
