/*
 * SMS send history held as a list of ListBean records; MsgRecordBean reuses ListBean for its own
 * items.
 */
package com.dralero.ctsm.network.response;

import java.util.List;

/**
 * 行业短信发送记录
 */
public class MsgAgentRecordBean extends ErrorResult {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一条短信：sendStatus 0 发送中 / 1 已发送 / -1 失败；ackStatus 1 已送达；时间为毫秒
     */
    public static class ListBean {
        private String expressPhone;
        private String msgContent;
        /**
         * The times and the two statuses are boxed, so a record without them holds null rather
         * than 0; unbox only after a null check, or the int conversion throws.
         */
        private Long sendTime;
        private Integer sendStatus;
        private Integer ackStatus;
        private Long ackTime;
        private String ackMark;
        /**
         * sendType is a primitive int, so unlike the boxed fields above it reads 0 when unset.
         */
        private int sendType;
        private String sendTypeMark;
        private String msgChannel;

        public String getExpressPhone() {
            return expressPhone;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public Long getSendTime() {
            return sendTime;
        }

        public Integer getSendStatus() {
            return sendStatus;
        }

        public Integer getAckStatus() {
            return ackStatus;
        }

        public Long getAckTime() {
            return ackTime;
        }

        public String getAckMark() {
            return ackMark;
        }

        public int getSendType() {
            return sendType;
        }

        public String getSendTypeMark() {
            return sendTypeMark;
        }

        public String getMsgChannel() {
            return msgChannel;
        }
    }
}
