/*
 * Holds the state of one delivery task: delivery code, phone, chosen box, courier company, order
 * identifiers, sync status, cancel and finish flags, and per-stage timings. Tasks pass between
 * Android components as a Parcelable, so writeToParcel and the Parcel constructor must keep the
 * same field order. A task's uuid is fixed when it is built and is carried through copies and
 * parcels. isCancelable and getAutoConfirmOrderTime work out a cancel window from
 * receiveCreateOrderTime, and getTimeSummary renders the TimeInfos timings as text.
 */
package com.dralero.ctsm.bean.quick;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dralero.ctsm.bean.grid.GridBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class DeliveryTask implements Parcelable {

    /**
     * Shared by all instances and used only by getTimeSummary to print TimeInfos millisecond
     * timestamps as local date-times.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    private String deliveryCode;
    private String phoneNum;
    private GridBean box;
    private boolean pickBoxByType;
    private ExpressCompanyV2 express;
    private int msgType;
    private String confirmCancelWid;
    private String businessNo;
    private long receiveCreateOrderTime;
    private long sendCancelConfirmTime;
    /**
     * A new task starts at -1. The Parcel constructor replaces it with the parcelled value, while
     * the copy constructor leaves it at -1.
     */
    private int sendCancelConfirmOperation = -1;
    private int deliveryStrategy;
    private String expressOrderDs;
    private String expressOrderId;
    private int fee;
    /**
     * New and copied tasks start at STATUS_INIT (0). Only setStatus, updateFrom and the Parcel
     * constructor change it.
     */
    private int status = STATUS_INIT;
    private String errorMsg;
    private int errorCode;
    private boolean reopen;
    private boolean cancel;
    private boolean finish;
    private boolean ignore;
    /**
     * Has no setter of its own and is written only together with confirmCancelWid, through
     * setConfirmCancelWid.
     */
    private int operation;
    private int openedBoxIndex;
    private int openedGridIndex;
    /**
     * Created at once so a new task can record timings right away. The copy constructor shares the
     * source's instance rather than copying it.
     */
    private TimeInfos times = new TimeInfos();
    private String uuid;

    public static final int STATUS_INIT = 0;
    public static final int STATUS_SYNCING = 1;
    public static final int STATUS_SYNC_ERROR = 2;
    public static final int STATUS_SYNC_SUCCESS = 3;

    public DeliveryTask() {
        // Each new task gets a random identity. The Parcel and copy constructors take the uuid
        // from their source instead, so one task keeps a single uuid across processes and copies.
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only shifts every later read onto the wrong value.
     */
    public DeliveryTask(Parcel in) {
        deliveryCode = in.readString();
        phoneNum = in.readString();
        box = in.readParcelable(GridBean.class.getClassLoader());
        pickBoxByType = in.readByte() != 0;
        express = in.readParcelable(ExpressCompanyV2.class.getClassLoader());
        msgType = in.readInt();
        confirmCancelWid = in.readString();
        businessNo = in.readString();
        receiveCreateOrderTime = in.readLong();
        sendCancelConfirmTime = in.readLong();
        sendCancelConfirmOperation = in.readInt();
        deliveryStrategy = in.readInt();
        expressOrderDs = in.readString();
        expressOrderId = in.readString();
        fee = in.readInt();
        status = in.readInt();
        errorMsg = in.readString();
        errorCode = in.readInt();
        reopen = in.readByte() != 0;
        cancel = in.readByte() != 0;
        finish = in.readByte() != 0;
        ignore = in.readByte() != 0;
        operation = in.readInt();
        openedBoxIndex = in.readInt();
        openedGridIndex = in.readInt();
        uuid = in.readString();
        times = in.readParcelable(TimeInfos.class.getClassLoader());
    }

    /**
     * Copies only the delivery code, phone, box, express, message type, pick-by-type flag, times
     * and uuid. Status, order ids, error details, flags and indexes keep their field defaults, so
     * the copy starts at STATUS_INIT with sendCancelConfirmOperation at -1. box, express and times
     * are the same objects as in the source, so a change made to one of them through either task
     * shows in both.
     */
    public DeliveryTask(DeliveryTask task) {
        this.deliveryCode = task.getDeliveryCode();
        this.phoneNum = task.getPhoneNum();
        this.box = task.getBox();
        this.express = task.getExpress();
        this.msgType = task.getMsgType();
        this.pickBoxByType = task.isPickBoxByType();
        this.times = task.getTimes();
        this.uuid = task.getUuid();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deliveryCode);
        dest.writeString(phoneNum);
        dest.writeParcelable(box, flags);
        dest.writeByte((byte) (pickBoxByType ? 1 : 0));
        dest.writeParcelable(express, flags);
        dest.writeInt(msgType);
        dest.writeString(confirmCancelWid);
        dest.writeString(businessNo);
        dest.writeLong(receiveCreateOrderTime);
        dest.writeLong(sendCancelConfirmTime);
        dest.writeInt(sendCancelConfirmOperation);
        dest.writeInt(deliveryStrategy);
        dest.writeString(expressOrderDs);
        dest.writeString(expressOrderId);
        dest.writeInt(fee);
        dest.writeInt(status);
        dest.writeString(errorMsg);
        dest.writeInt(errorCode);
        dest.writeByte((byte) (reopen ? 1 : 0));
        dest.writeByte((byte) (cancel ? 1 : 0));
        dest.writeByte((byte) (finish ? 1 : 0));
        dest.writeByte((byte) (ignore ? 1 : 0));
        dest.writeInt(operation);
        dest.writeInt(openedBoxIndex);
        dest.writeInt(openedGridIndex);
        dest.writeString(uuid);
        // times is written last, after uuid, to match the read order in the Parcel constructor.
        dest.writeParcelable(times, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcel reads use this to rebuild a task through the Parcel constructor.
     */
    public static final Creator<DeliveryTask> CREATOR = new Creator<DeliveryTask>() {
        @Override
        public DeliveryTask createFromParcel(Parcel in) {
            return new DeliveryTask(in);
        }

        @Override
        public DeliveryTask[] newArray(int size) {
            return new DeliveryTask[size];
        }
    };

    /**
     * True only when both the business number and the express order id are set. TextUtils.isEmpty
     * treats null and "" alike, so if either is missing or empty the result is false.
     */
    public boolean hasCreated() {
        return !TextUtils.isEmpty(businessNo) && !TextUtils.isEmpty(expressOrderId);
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public GridBean getBox() {
        return box;
    }

    public void setBox(GridBean box) {
        this.box = box;
    }

    public ExpressCompanyV2 getExpress() {
        return express;
    }

    public void setExpress(ExpressCompanyV2 express) {
        this.express = express;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getExpressOrderId() {
        return expressOrderId;
    }

    public void setExpressOrderId(String expressOrderId) {
        this.expressOrderId = expressOrderId;
    }

    public String getExpressOrderDs() {
        return expressOrderDs;
    }

    public void setExpressOrderDs(String expressOrderDs) {
        this.expressOrderDs = expressOrderDs;
    }

    public void setCanceled(boolean canceled) {
        cancel = canceled;
    }

    public boolean isCancel() {
        return cancel;
    }

    /**
     * Takes over four results from another instance of the same task: the cancel flag, both
     * express order fields and the status. businessNo is not copied, so hasCreated on this task
     * still depends on its own businessNo.
     */
    public void updateFrom(DeliveryTask task) {
        this.cancel = task.isCancel();
        this.expressOrderDs = task.getExpressOrderDs();
        this.expressOrderId = task.getExpressOrderId();
        this.status = task.getStatus();
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public boolean isReopen() {
        return reopen;
    }

    public void setReopen(boolean reopen) {
        this.reopen = reopen;
    }

    public String getConfirmCancelWid() {
        return confirmCancelWid;
    }

    /**
     * Records the id and the operation code in one call. Apart from the Parcel constructor, this
     * is the only place that writes operation.
     */
    public void setConfirmCancelWid(String confirmCancelWid, int operation) {
        this.confirmCancelWid = confirmCancelWid;
        this.operation = operation;
    }

    public int getDeliveryStrategy() {
        return deliveryStrategy;
    }

    public void setDeliveryStrategy(int deliveryStrategy) {
        this.deliveryStrategy = deliveryStrategy;
    }

    public long getReceiveCreateOrderTime() {
        return receiveCreateOrderTime;
    }

    public void setReceiveCreateOrderTime(long receiveCreateOrderTime) {
        this.receiveCreateOrderTime = receiveCreateOrderTime;
    }

    /**
     * All five conditions must hold: not finished, not cancelled, not ignored, a receipt time
     * recorded (0 means none), and the clock still before the auto-confirm time. Example: with
     * receiveCreateOrderTime at 1,000,000 the task stays cancelable up to 1,029,999 ms, and from
     * 1,030,000 on it is not.
     */
    public boolean isCancelable() {
        return !isFinish() && !isCancel() && !isIgnore() && receiveCreateOrderTime > 0 &&
                System.currentTimeMillis() < getAutoConfirmOrderTime();
    }

    /**
     * Adds 30000 ms (30 s) to the receipt time. With receiveCreateOrderTime still 0 it returns
     * 30000, a moment long past.
     */
    public long getAutoConfirmOrderTime() {
        return receiveCreateOrderTime + 30000;
    }

    public int getOperation() {
        return operation;
    }

    public long getSendCancelConfirmTime() {
        return sendCancelConfirmTime;
    }

    public void setSendCancelConfirmTime(long sendCancelConfirmTime) {
        this.sendCancelConfirmTime = sendCancelConfirmTime;
    }

    public int getSendCancelConfirmOperation() {
        return sendCancelConfirmOperation;
    }

    public void setSendCancelConfirmOperation(int sendCancelConfirmOperation) {
        this.sendCancelConfirmOperation = sendCancelConfirmOperation;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    /**
     * Stores the two indexes as a pair. They start at 0 and are set independently of box.
     */
    public void setBoxOpened(int openedBoxIndex, int openedGridIndex) {
        this.openedBoxIndex = openedBoxIndex;
        this.openedGridIndex = openedGridIndex;
    }

    public int getOpenedBoxIndex() {
        return openedBoxIndex;
    }

    public int getOpenedGridIndex() {
        return openedGridIndex;
    }

    public boolean isPickBoxByType() {
        return pickBoxByType;
    }

    public void setPickBoxByType(boolean pickBoxByType) {
        this.pickBoxByType = pickBoxByType;
    }

    public TimeInfos getTimes() {
        return times;
    }

    public void setTimes(TimeInfos times) {
        this.times = times;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Builds a multi-line report. It lists the uuid, delivery code and phone, then start times and
     * end-minus-start durations in ms for box picking, express number check and account check,
     * then the send time, the box-open reply time, and the gap from box-pick start to send start.
     * Unset timestamps are 0, so they print as the epoch date, and a duration can come out equal
     * to a raw timestamp.
     */
    public String getTimeSummary() {
        StringBuffer sb = new StringBuffer();
        sb.append("任务:" + uuid + " 运单:" + deliveryCode + "，手机号:")
                .append(phoneNum + "\n")
                .append("选格口时间:" + format.format(new Date(times.getStartPickBoxTime())) + "耗时:" + (times.getEndPickBoxTime() - times.getStartPickBoxTime()) + "ms\n")
                .append("校验运单时间:" + format.format(new Date(times.getStartCheckExpressNoTime()))  + "耗时:" + (times.getEndCheckExpressNoTime() - times.getStartCheckExpressNoTime()) + "ms\n")
                .append("校验账户时间:" + format.format(new Date(times.getStartCheckAccountTime())) + "耗时:" + (times.getEndCheckAccountTime() - times.getStartCheckAccountTime()) + "ms\n")
                .append("发送WS时间:" + format.format(new Date(times.getStartSendCreateOrderTime())) + "\n")
                .append("收到WS开门时间:" + format.format(new Date(times.getReceiveCabinetBoxOpenTime())) + "\n")
                .append("选格口到发送耗时:" + (times.getStartSendCreateOrderTime() - times.getStartPickBoxTime()) + "\n");
        return sb.toString();
    }
}
