/*
 * Carries the home-screen counters inside a nested Data object of the ErrorResult response.
 */
package com.dralero.ctsm.network.response;

public class GetCabinetHomeCountResponse extends ErrorResult {
    /**
     * Null when no Data was set, so callers must check it before reading any count.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Each count is kept as a String, unlike the int counts in GetExceptionCountResponse, so
     * callers must parse it before doing arithmetic and must handle null.
     */
    public static class Data{
        private String packageCount;
        private String msgExceptionCount;
        private String deliverExceptionCount;
        private String signExceptionCount;

        public String getSignExceptionCount() {
            return signExceptionCount;
        }

        public void setSignExceptionCount(String signExceptionCount) {
            this.signExceptionCount = signExceptionCount;
        }

        public String getPackageCount() {
            return packageCount;
        }

        public void setPackageCount(String packageCount) {
            this.packageCount = packageCount;
        }

        public String getMsgExceptionCount() {
            return msgExceptionCount;
        }

        public void setMsgExceptionCount(String msgExceptionCount) {
            this.msgExceptionCount = msgExceptionCount;
        }

        public String getDeliverExceptionCount() {
            return deliverExceptionCount;
        }

        public void setDeliverExceptionCount(String deliverExceptionCount) {
            this.deliverExceptionCount = deliverExceptionCount;
        }
    }
}
