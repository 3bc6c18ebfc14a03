/*
 * Phone lookup result nested under data: customerPhone is a single number while phoneList holds
 * several, alongside msgType and a list of company id strings.
 */
package com.dralero.ctsm.network.response;

import java.util.List;

/**
 * 根据单号获取收件人手机号
 */
public class GetPhoneByBarCodeResult extends ErrorResult {
    /**
     * Null when the reply carried no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String customerPhone;
        private List<String> phoneList;
        private int msgType;
        private List<String> companyIdList;

        public String getCustomerPhone() {
            return customerPhone;
        }

        public List<String> getPhoneList() {
            return phoneList;
        }

        public int getMsgType() {
            return msgType;
        }

        public List<String> getCompanyIdList() {
            return companyIdList;
        }
    }
}
