/*
 * Holds the notice text and its enforce flag; isEnforce is an int, so an absent flag reads as 0.
 */
package com.dralero.ctsm.network.response;

/**
 * 系统公告，isEnforce 为 1 时必须阅读
 */
public class GetNoticeResponse extends ErrorResult {
    private String content;
    private int isEnforce;

    public String getContent() {
        return content;
    }

    public int getIsEnforce() {
        return isEnforce;
    }
}
