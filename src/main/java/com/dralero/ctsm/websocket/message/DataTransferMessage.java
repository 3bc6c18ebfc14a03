package com.dralero.ctsm.websocket.message;

/**
 * 柜机经服务器透传来的消息（cmd 203），data 是 JSON 字符串 {code, cabinetId, data}
 */
public class DataTransferMessage {
    private String cmd;
    private String wid;
    private String data;

    public String getData() {
        return data;
    }
}
