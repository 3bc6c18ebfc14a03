/*
 * Payload of the push-order request (command "200") that asks a cabinet to create a delivery
 * order. It carries the target cabinet, unit, grid and box, the recipient phone, express
 * identifiers, message template, batch, booking flag and courier details.
 * RequestCreateDeliveryOrderMessage.createOrderMessage fills it from its arguments, the current
 * DeliveryTask and the application's CourierInfo, and Gson turns it into JSON by field name.
 */
package com.dralero.ctsm.websocket.data;

public class RequestCreateDeliveryOrder {
    private int cabinetId;
    /**
     * Copied from the task's express record, whereas expressId holds the task's delivery code.
     */
    private long comId;
    /**
     * 箱子类型
     */
    private String boxType;
    private String expressId;
    /**
     * The recipient phone number, taken from the task.
     */
    private String phone;
    //快递模板
    private int msgType;
    //批量投递标志
    private long batchId;
    private int cabinetNo;
    private int gridIndex;
    private int boxIndex;
    //模块版本号
    private String version;
    /**
     * 是否是预约单
     */
    private boolean isInBookingWhiteList;
    //业务ID
    private String businessId;
    /**
     * 快递员编号
     */
    private String delivererId;
    /**
     * 快递员电话
     */
    private String delivererPhone;

    public String getDelivererId() {
        return delivererId;
    }

    public void setDelivererId(String delivererId) {
        this.delivererId = delivererId;
    }

    public int getCabinetId() {
        return cabinetId;
    }

    public void setCabinetId(int cabinetId) {
        this.cabinetId = cabinetId;
    }

    public long getComId() {
        return comId;
    }

    public void setComId(long comId) {
        this.comId = comId;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public int getCabinetNo() {
        return cabinetNo;
    }

    public void setCabinetNo(int cabinetNo) {
        this.cabinetNo = cabinetNo;
    }

    public int getGridIndex() {
        return gridIndex;
    }

    public void setGridIndex(int gridIndex) {
        this.gridIndex = gridIndex;
    }

    public int getBoxIndex() {
        return boxIndex;
    }

    public void setBoxIndex(int boxIndex) {
        this.boxIndex = boxIndex;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBoxType() {
        return boxType;
    }

    /**
     * Left null when the task does not pick its box by type; Gson skips null fields by default, so
     * the key is then absent from the JSON.
     */
    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    /**
     * Gson serializes by field name, so the JSON key is isInBookingWhiteList, not the
     * inBookingWhiteList that this getter's bean property name suggests.
     */
    public boolean isInBookingWhiteList() {
        return isInBookingWhiteList;
    }

    public void setInBookingWhiteList(boolean inBookingWhiteList) {
        isInBookingWhiteList = inBookingWhiteList;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getDelivererPhone() {
        return delivererPhone;
    }

    /**
     * Set only when the application holds a CourierInfo; otherwise it stays null and is left out
     * of the JSON.
     */
    public void setDelivererPhone(String delivererPhone) {
        this.delivererPhone = delivererPhone;
    }
}
