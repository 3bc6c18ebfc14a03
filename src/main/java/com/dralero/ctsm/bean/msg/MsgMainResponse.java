/*
 * Carries the summary shown on the message home screen: a count, a title and a latest time for
 * business messages and for system messages. It only stores values through plain getters and
 * setters, with no checks. Counts start at 0 and titles and times stay null until their setters
 * are called. Times are kept as strings exactly as set, so any formatting or comparison is left to
 * whoever reads them.
 */
package com.dralero.ctsm.bean.msg;

/**
 * 消息首页 - 业务消息与系统消息的标题、时间和消息数量
 */
public class MsgMainResponse {
    private int bizCount;       // 业务消息数量
    private int sysCount;       // 系统消息数量

    private String bizTitle;    // 业务消息标题
    private String sysTitle;    // 系统消息标题

    private String bizTime;     // 业务消息的最新时间
    private String sysTime;     // 系统消息的最新时间

    public int getBizCount() {
        return bizCount;
    }

    public void setBizCount(int bizCount) {
        this.bizCount = bizCount;
    }

    public int getSysCount() {
        return sysCount;
    }

    public void setSysCount(int sysCount) {
        this.sysCount = sysCount;
    }

    public String getBizTitle() {
        return bizTitle;
    }

    public void setBizTitle(String bizTitle) {
        this.bizTitle = bizTitle;
    }

    public String getSysTitle() {
        return sysTitle;
    }

    public void setSysTitle(String sysTitle) {
        this.sysTitle = sysTitle;
    }

    public String getBizTime() {
        return bizTime;
    }

    public void setBizTime(String bizTime) {
        this.bizTime = bizTime;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }
}
