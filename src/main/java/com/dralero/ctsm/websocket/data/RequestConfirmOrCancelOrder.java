/*
 * Payload of the order-processing request (command "201"), naming a cabinet, box and grid, a
 * waybill, the courier and an operation code. RequestConfirmOrCancelOrderMessage fills it. Unset
 * numeric fields stay 0 and unset strings stay null, and Gson's default leaves the nulls out of
 * the JSON.
 */
package com.dralero.ctsm.websocket.data;

public class RequestConfirmOrCancelOrder {
    /**
     * Operation codes are kept as plain ints beside the int operation field; nothing in this class
     * checks that operation holds one of them.
     */
    public static final int CANCEL = 0;
    public static final int REDELIVER = 1;
    public static final int DELIVERED = 2;
    public static final int BATCH_DELIVERED = 3;
    private int cabinetId;
    //快递公司
    private String expressId;
    //运单号
    private String expressOrderId;
    //运单描述(后7位)
    private String expressOrderDs;
    /**
     * Holds whatever int the message factories receive from their caller.
     */
    private int operation;
    private int cabinetNo;
    private int gridIndex;
    /**
     * Only the current factory sets boxIndex and gridIndex; the deprecated one leaves both at 0.
     */
    private int boxIndex;
    /**
     * Only the deprecated factory sets batchId; the current one leaves it at 0.
     */
    private long batchId;
    private String businessId;

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    //投递员身份证号
    private String delivererId;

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

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getCabinetNo() {
        return cabinetNo;
    }

    public void setCabinetNo(int cabinetNo) {
        this.cabinetNo = cabinetNo;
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

    /**
     * Both message factories set this to "1".
     */
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
