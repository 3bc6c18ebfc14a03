/*
 * Holds the sending client's system type, which can only be set.
 */
package com.dralero.ctsm.websocket.message;

/**
 * 发消息的客户端信息
 */
public class Client {
    private String systemType;

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
