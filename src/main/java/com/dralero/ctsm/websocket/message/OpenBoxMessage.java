/*
 * Builds signed box-operation requests (command "300") that open either a whole cabinet unit or
 * one box. Each factory creates the envelope, marks it a REQUEST with a fresh dash-free UUID as
 * wid, fills an OpenBox payload with the courier id as deliverer id, and attaches it.
 */
package com.dralero.ctsm.websocket.message;

import com.dralero.ctsm.websocket.data.OpenBox;

import java.util.UUID;

public class OpenBoxMessage extends BaseRequestMessage<OpenBox> {
    public OpenBoxMessage(String courierId) {
        super(courierId, Cmd.BOX_OPERATION);
    }

    /**
     * Open-all needs only the cabinet unit number, so boxIndex and gridIndex stay 0.
     */
    public static OpenBoxMessage createOpenAll(String courierId, int cabinetId, int cabinetNo) {
        OpenBoxMessage message = new OpenBoxMessage(courierId);
        message.setType(BaseRequestMessage.Type.REQUEST);
        message.setWid(UUID.randomUUID().toString().replace("-", ""));
        OpenBox openBox = new OpenBox();
        openBox.setCabinetId(cabinetId);
        openBox.setDelivererId(courierId);
        openBox.setCabinetNo(cabinetNo);
        openBox.setOperation(OpenBox.OPEN_ALL);
        message.setData(openBox);
        return message;
    }

    /**
     * Opening one box identifies it by boxIndex and gridIndex, in that argument order; cabinetNo
     * is not set and stays 0.
     */
    public static OpenBoxMessage createOpenOne(String courierId, int cabinetId, int boxIndex, int gridIndex) {
        OpenBoxMessage message = new OpenBoxMessage(courierId);
        message.setType(BaseRequestMessage.Type.REQUEST);
        message.setWid(UUID.randomUUID().toString().replace("-", ""));
        OpenBox openBox = new OpenBox();
        openBox.setCabinetId(cabinetId);
        openBox.setDelivererId(courierId);
        openBox.setOperation(OpenBox.OPEN_ONE);
        openBox.setBoxIndex(boxIndex);
        openBox.setGridIndex(gridIndex);
        message.setData(openBox);
        return message;
    }
}
