/*
 * Holds an incoming message from the server or from a cabinet over Bluetooth. Only cmd, wid, data
 * and bluetoothMac have getters; type, courierId, timestamp and sign can only be set.
 */
package com.dralero.ctsm.websocket.message;

import org.json.JSONObject;

/**
 * 服务器（或柜机蓝牙）发来的普通消息：心跳回执、下单回执、确认/取消回执等
 */
public class BaseResponseMessage {
    private String cmd;
    private int type;
    private String wid;
    private String courierId;
    private String timestamp;
    private String sign;
    /**
     * The payload stays a JSONObject, so each cmd's fields are read by key.
     */
    private JSONObject data;
    private String bluetoothMac;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
    }
}
