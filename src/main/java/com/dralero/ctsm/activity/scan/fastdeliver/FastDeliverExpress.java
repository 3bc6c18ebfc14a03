/*
 * Holds one express item placed through fast delivery: the cabinet box and grid it went to, the
 * parcel and recipient details, the carrier, the server response time and a status. The status
 * uses the three constants below, and both isCancelable and isConfirmAble read that one field, so
 * a change through setStatus switches both at once. startWaitConfirmTime is not a constructor
 * argument and must be set on its own before getAutoConfirmTime gives a usable deadline.
 */
package com.dralero.ctsm.activity.scan.fastdeliver;

/**
 * 快件投递扫描结果
 */
public class FastDeliverExpress {
    /**
     * Values for the status field. setStatus accepts any int, and any value other than
     * STATUS_WAIT_CONFIRM makes both isCancelable and isConfirmAble return false.
     */
    public final static int STATUS_WAIT_CONFIRM = 0;
    public final static int STATUS_SUCCESS = 1;
    public final static int STATUS_CANCEL = 2;

    /**
     * Sets every field except startWaitConfirmTime, which stays 0 until setStartWaitConfirmTime is
     * called.
     */
    public FastDeliverExpress(int boxType, int boxIndex, int gridIndex, int msgType, String gridNo, String expressNo, String gridName, String orderId, String phone, int expressCompanyCode, String expressCompanyLogo, long responseTime, int status) {
        this.boxType = boxType;
        this.boxIndex = boxIndex;
        this.gridIndex = gridIndex;
        this.msgType = msgType;
        this.gridNo = gridNo;
        this.expressNo = expressNo;
        this.gridName = gridName;
        this.orderId = orderId;
        this.phone = phone;
        this.expressCompanyCode = expressCompanyCode;
        this.responseTime = responseTime;
        this.expressCompanyLogo = expressCompanyLogo;
        this.status = status;
    }


    /**
     * Field initializers run before the constructor body, and the only constructor assigns
     * boxType, so this -99 is replaced on every construction.
     */
    private int boxType = -99;
    private int boxIndex;
    private int gridIndex;
    private int msgType;
    private String gridNo;
    private String expressNo;
    private String gridName;
    private String orderId;
    private String phone;
    private int expressCompanyCode;
    private long responseTime;
    private String expressCompanyLogo;
    private int status;

    public int getBoxType() {
        return boxType;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public int getBoxIndex() {
        return boxIndex;
    }

    public void setBoxIndex(int boxIndex) {
        this.boxIndex = boxIndex;
    }

    public int getGridIndex() {
        return gridIndex;
    }

    public void setGridIndex(int gridIndex) {
        this.gridIndex = gridIndex;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getGridNo() {
        return gridNo;
    }

    public void setGridNo(String gridNo) {
        this.gridNo = gridNo;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public void setExpressCompanyCode(int expressCompanyCode) {
        this.expressCompanyCode = expressCompanyCode;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public String getExpressCompanyLogo() {
        return expressCompanyLogo;
    }

    public void setExpressCompanyLogo(String expressCompanyLogo) {
        this.expressCompanyLogo = expressCompanyLogo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Cancel and confirm are allowed in exactly the same state: only while status equals
     * STATUS_WAIT_CONFIRM (0), so after success (1) or cancel (2) both checks fail.
     */
    public boolean isCancelable() {
        return status == STATUS_WAIT_CONFIRM;
    }

    public boolean isConfirmAble() {
        return status == STATUS_WAIT_CONFIRM;
    }


    private long startWaitConfirmTime;

    /**
     * Adds a fixed 30000 to the stored start time, in whatever unit the caller stored it. A start
     * of 1000 gives 31000, and an unset start of 0 gives 30000.
     */
    public long getAutoConfirmTime() {
        return startWaitConfirmTime + 30000;
    }

    public long getStartWaitConfirmTime() {
        return startWaitConfirmTime;
    }

    public void setStartWaitConfirmTime(long startWaitConfirmTime) {
        this.startWaitConfirmTime = startWaitConfirmTime;
    }
}
