/*
 * Payload of a box-operation request that opens either every box of one cabinet unit or a single
 * box; OpenBoxMessage fills it, and Gson serializes its fields by name.
 */
package com.dralero.ctsm.websocket.data;

public class OpenBox {

    /**
     * 开整机柜
     */
    public static final Integer OPEN_ALL = 0;
    /**
     * 开单个箱格
     */
    public static final Integer OPEN_ONE = 1;

    private int cabinetId;
    private String delivererId;
    //0-开整机柜   1-开单个箱格
    private int operation;
    /**
     * Set only for open-all requests; a single-box request leaves it at the int default 0.
     */
    private int cabinetNo;
    //格口编号
    private int gridIndex;
    //箱子编号
    private int boxIndex;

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

    public int getOperation() {
        return operation;
    }

    /**
     * Takes an int, so the Integer constants OPEN_ALL and OPEN_ONE are unboxed when passed here; a
     * null Integer would throw NullPointerException.
     */
    public void setOperation(int operation) {
        this.operation = operation;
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

    /**
     * Together with gridIndex, this locates the box for an open-one request; an open-all request
     * leaves both at 0.
     */
    public int getBoxIndex() {
        return boxIndex;
    }

    public void setBoxIndex(int boxIndex) {
        this.boxIndex = boxIndex;
    }
}
