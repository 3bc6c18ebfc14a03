/*
 * Outgoing pass-through request for a cabinet. The envelope carries type, wid, courier id, cmd,
 * timestamp and sign, and the nested Data names the cabinet by a numeric id.
 */
package com.dralero.ctsm.websocket.message;

/**
 * 发给柜机的透传消息（cmd 202），content 是 JSON 字符串 {code, data}
 */
public class DataTransferRequest {
    private int type;
    private String wid;
    private String courierId;
    private String cmd;
    private String timestamp;
    private String sign;
    private Data data;

    public void setType(int type) {
        this.type = type;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getCourierId() {
        return courierId;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Payload set through setData; its fields have setters only, and content is a String, so the
     * inner JSON stays text inside the request.
     */
    public static class Data {
        private int cabinetId;
        private String content;

        public void setCabinetId(int cabinetId) {
            this.cabinetId = cabinetId;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
