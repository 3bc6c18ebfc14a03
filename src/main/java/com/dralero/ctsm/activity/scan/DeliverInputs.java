/*
 * Holds the values entered for one delivery: waybill number, phone, notification type and two
 * candidate compartments. It only stores and returns them. Nothing here checks the values or
 * decides between selectedBox and typeBox; callers must do that.
 */
package com.dralero.ctsm.activity.scan;

import com.dralero.ctsm.bean.grid.GridBean;

/**
 * 投递输入项：运单号、手机号、通知方式，以及指定的格口(selectedBox)或按类型分配的格口(typeBox)
 */
public class DeliverInputs {
    private String expressCode;
    private String phone;
    /**
     * Stays 0 until setMsgType is called.
     */
    private int msgType;
    /**
     * Null until set; the class itself does not require either box to be present.
     */
    private GridBean selectedBox;
    private GridBean typeBox;

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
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

    public GridBean getSelectedBox() {
        return selectedBox;
    }

    public void setSelectedBox(GridBean selectedBox) {
        this.selectedBox = selectedBox;
    }

    public GridBean getTypeBox() {
        return typeBox;
    }

    public void setTypeBox(GridBean typeBox) {
        this.typeBox = typeBox;
    }
}
