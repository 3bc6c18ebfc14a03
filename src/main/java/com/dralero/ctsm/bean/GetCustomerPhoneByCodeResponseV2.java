/*
 * Extends ErrorResult with a nested Data payload holding a customer phone and an express code,
 * plus a check for masked phone values.
 */
package com.dralero.ctsm.bean;

import com.dralero.ctsm.network.response.ErrorResult;

/**
 * 查询手机号的bean信息
 *
 */
public class GetCustomerPhoneByCodeResponseV2 extends ErrorResult{

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data{
        private String customerPhone;
        private String expressCode;

        public String getCustomerPhone() {
            return customerPhone;
        }

        public void setCustomerPhone(String customerPhone) {
            this.customerPhone = customerPhone;
        }

        public String getExpressCode() {
            return expressCode;
        }

        public void setExpressCode(String expressCode) {
            this.expressCode = expressCode;
        }

        /**
         * True only for a non-null phone containing an asterisk or a hyphen, e.g. 12**34 and 12-34
         * give true, while 1234 and null give false, and null does not throw.
         */
        public boolean isPrivacyNumber(){
            return customerPhone!=null&&(customerPhone.contains("*")||customerPhone.contains("-"));
        }
    }

}
