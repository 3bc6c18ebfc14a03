/*
 * Describes one scanned express item in a batch: its tracking number, recipient phone, message
 * type, carrier id and logo, the compartment it is bound to, and a status code with several
 * timestamps. The status constants drive three checks, isCancelable, isConfirmAble and
 * isNeedSyncData, which callers use to decide what an item allows. Instances are packed into a
 * Parcel; the nested BatchBox goes through writeParcelable and comes back through readParcelable
 * with BatchBox's class loader, in the same field order on both sides.
 */
package com.dralero.ctsm.activity.scan.batch;

import android.os.Parcel;
import android.os.Parcelable;

public class BatchExpressInfo implements Parcelable {

    /**
     * No status 2 is defined here, so an item with status 2 passes isCancelable but fails
     * isConfirmAble and isNeedSyncData.
     */
    public static final int STATUS_BIND = 1;

    public static final int STATUS_WAIT_BIND = 0;

    public static final int STATUS_CANCELED = 3;

    public static final int STATUS_DELIVERY = 4;

    /**
     * 快递单号
     */
    private String orderId;

    /**
     * 单号
     */
    private String expressNo;

    private String phone;

    /**
     * 短信类型
     */
    private int msgType;

    /**
     * 运营商id
     */
    private int comId;

    /**
     * 运营商iconUrl
     */
    private String companyLogo;
    /**
     * 绑定的格口
     */
    private BatchBox bindBox;

    /**
     * 任务状态
     */
    private int status;

    /**
     * 绑定时间
     */
    private long bindTime;

    /**
     * 扫描时间
     */
    private long scanTime;

    /**
     * 最后一次同步数据时间
     */
    private long lastSyncDataTime;

    /**
     * 自动确认时间
     */
    private long autoConfirmTime;

    /**
     * orderId, companyLogo and bindBox stay null and every timestamp stays 0 until set; msgType
     * comes before comId, which callers must match.
     */
    public BatchExpressInfo(String expressNo, String phone, int msgType, int comId, int status) {
        this.expressNo = expressNo;
        this.phone = phone;
        this.msgType = msgType;
        this.comId = comId;
        this.status = status;
    }

    /**
     * Fields are read in the order writeToParcel writes them; readParcelable needs BatchBox's
     * class loader to find its CREATOR, and a bindBox written as null reads back as null.
     */
    protected BatchExpressInfo(Parcel in) {
        orderId = in.readString();
        expressNo = in.readString();
        phone = in.readString();
        msgType = in.readInt();
        comId = in.readInt();
        companyLogo = in.readString();
        bindBox = in.readParcelable(BatchBox.class.getClassLoader());
        status = in.readInt();
        bindTime = in.readLong();
    }

    public static final Creator<BatchExpressInfo> CREATOR = new Creator<BatchExpressInfo>() {
        @Override
        public BatchExpressInfo createFromParcel(Parcel in) {
            return new BatchExpressInfo(in);
        }

        @Override
        public BatchExpressInfo[] newArray(int size) {
            return new BatchExpressInfo[size];
        }
    };

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public BatchBox getBindBox() {
        return bindBox;
    }

    public void setBindBox(BatchBox bindBox) {
        this.bindBox = bindBox;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    /**
     * Any status other than canceled or delivery is cancelable: status 0 or 1 gives true, and 3 or
     * 4 gives false.
     */
    public boolean isCancelable() {
        return status != STATUS_CANCELED && status != STATUS_DELIVERY;
    }

    /**
     * Only a bound item can be confirmed; waiting, canceled and delivery states all return false.
     */
    public boolean isConfirmAble() {
        return status == STATUS_BIND;
    }

    public long getScanTime() {
        return scanTime;
    }

    public void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }

    public long getAutoConfirmTime() {
        return autoConfirmTime;
    }

    public void setAutoConfirmTime(long autoConfirmTime) {
        this.autoConfirmTime = autoConfirmTime;
    }

    /**
     * Waiting-to-bind (0) and bound (1) items still need syncing; canceled (3) and delivery (4)
     * return false.
     */
    public boolean isNeedSyncData() {
        return status == STATUS_BIND || status == STATUS_WAIT_BIND;
    }

    public long getLastSyncDataTime() {
        return lastSyncDataTime;
    }

    public void setLastSyncDataTime(long lastSyncDataTime) {
        this.lastSyncDataTime = lastSyncDataTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable writes the BatchBox class name and then its fields, passing the flags on;
     * the order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(expressNo);
        dest.writeString(phone);
        dest.writeInt(msgType);
        dest.writeInt(comId);
        dest.writeString(companyLogo);
        dest.writeParcelable(bindBox, flags);
        dest.writeInt(status);
        dest.writeLong(bindTime);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
