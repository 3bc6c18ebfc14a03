/*
 * One message in the message list, with read-only title, content, time text and an int business
 * type code.
 */
package com.dralero.ctsm.bean.msg;

/**
 * 消息列表的一条消息; createTime is yyyyMMddHHmmssSSS
 */
public class MsgResponse {
    private String title;
    private String content;
    /**
     * A 17-character string, too long to fit in an int. Parse it with the stated pattern, not as
     * an epoch number.
     */
    private String createTime;
    private int businessType;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getBusinessType() {
        return businessType;
    }
}
