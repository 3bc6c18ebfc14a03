/*
 * Holds the result of a phone lookup by code: a primary phone, a list of phones, a company id, a
 * message send type and an optional nested SpecialExpressInfo with two booleans. It is a plain
 * data holder with no logic of its own.
 */
package com.dralero.ctsm.bean;

import java.util.List;

/**
 * 查询手机号的bean信息
 *
 */
public class GetCustomerPhoneByCodeResponse {
    private String customerPhone;
    /**
     * The setter stores the given list reference, so later changes to that list show through
     * getPhoneList.
     */
    private List<String> phoneList;
    private String companyId;
    /**
     * Primitive, so it reads 0 when never set.
     */
    private int msgSendType;
    // 特殊件参数对象
    private SpecialExpressInfo specialExpressInfo;

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<String> phoneList) {
        this.phoneList = phoneList;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getMsgSendType() {
        return msgSendType;
    }

    public void setMsgSendType(int msgSendType) {
        this.msgSendType = msgSendType;
    }

    public SpecialExpressInfo getSpecialExpressInfo() {
        return specialExpressInfo;
    }

    public void setSpecialExpressInfo(SpecialExpressInfo specialExpressInfo) {
        this.specialExpressInfo = specialExpressInfo;
    }

    /**
     * Static nested, so it can be created without an outer instance; both booleans default to
     * false, and the outer field stays null when no object is set, so check it before calling
     * isConfirmInStore or isSpecialExpress.
     */
    public static class SpecialExpressInfo {
        /**
         * 是否需要确认在库
         */
        private boolean confirmInStore;
        /**
         * 是否是特殊件
         */
        private boolean specialExpress;

        public boolean isConfirmInStore() {
            return confirmInStore;
        }

        public void setConfirmInStore(boolean confirmInStore) {
            this.confirmInStore = confirmInStore;
        }

        public boolean isSpecialExpress() {
            return specialExpress;
        }

        public void setSpecialExpress(boolean specialExpress) {
            this.specialExpress = specialExpress;
        }
    }
}
