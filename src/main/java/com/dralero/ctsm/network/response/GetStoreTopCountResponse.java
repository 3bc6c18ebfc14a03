/*
 * Response that holds three store counters in a nested Data object: overdue-day items, abnormal
 * uploads and abnormal notices. The outer data field is null until it is set, so readers must
 * check it before reaching a counter.
 */
package com.dralero.ctsm.network.response;

public class GetStoreTopCountResponse extends ErrorResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A static nested class can be instantiated without an outer response. Its counters are ints,
     * so each reads 0 until it is set.
     */
    public static class Data {
        private int overdueDayNum;

        private int uploadAbnormalNum;

        private int noticeAbnormalNum;

        public int getOverdueDayNum() {
            return overdueDayNum;
        }

        public void setOverdueDayNum(int overdueDayNum) {
            this.overdueDayNum = overdueDayNum;
        }

        public int getUploadAbnormalNum() {
            return uploadAbnormalNum;
        }

        public void setUploadAbnormalNum(int uploadAbnormalNum) {
            this.uploadAbnormalNum = uploadAbnormalNum;
        }

        public int getNoticeAbnormalNum() {
            return noticeAbnormalNum;
        }

        public void setNoticeAbnormalNum(int noticeAbnormalNum) {
            this.noticeAbnormalNum = noticeAbnormalNum;
        }
    }
}
