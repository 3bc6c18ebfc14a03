/*
 * A plain mutable holder for one older-style message row, with every field a String that has a
 * getter and a setter. msgType is a two-character code, so compare it with equals and do not parse
 * it as a number.
 */
package com.dralero.ctsm.bean;

/**
 * 旧版消息一行：类型("00"到"03")、标题、内容和时间
 */
public class MsgBean {
    private String msgType;
    /**
     * The field, getter and setter all use the msgTitile spelling, so any code that matches
     * property names must use it too.
     */
    private String msgTitile;
    private String msgContent;
    private String msgTime;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitile() {
        return msgTitile;
    }

    public void setMsgTitile(String msgTitile) {
        this.msgTitile = msgTitile;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }
}
