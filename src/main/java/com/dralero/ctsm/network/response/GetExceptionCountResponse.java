/*
 * Carries three exception counters inside a nested Data object of an ErrorResult response.
 */
package com.dralero.ctsm.network.response;

/**
 * 功能作用：获取异常数量
 */

public class GetExceptionCountResponse extends ErrorResult {
    /**
     * Null when no Data was set, so callers must check it before reading any counter.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Counts are ints, unlike the String counts in GetCabinetHomeCountResponse, so a counter the
     * response omits reads 0 instead of null.
     */
    public static class Data{
        private int sendExceptionCount;
        private int signExceptionCount;
        private int msgExceptionCount;

        public int getSendExceptionCount() {
            return sendExceptionCount;
        }

        public void setSendExceptionCount(int sendExceptionCount) {
            this.sendExceptionCount = sendExceptionCount;
        }

        public int getSignExceptionCount() {
            return signExceptionCount;
        }

        public void setSignExceptionCount(int signExceptionCount) {
            this.signExceptionCount = signExceptionCount;
        }

        public int getMsgExceptionCount() {
            return msgExceptionCount;
        }

        public void setMsgExceptionCount(int msgExceptionCount) {
            this.msgExceptionCount = msgExceptionCount;
        }
    }
}
