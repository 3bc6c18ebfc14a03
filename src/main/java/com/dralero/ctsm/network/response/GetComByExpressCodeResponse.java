/*
 * Maps the result of a lookup by express code into a nested DataBean holding a CompanyBean and an
 * IndirectInfoBean. The outer class and both nested beans only store and return values through
 * getter/setter pairs, so callers walk data, then company or indirectInfo, and must check each
 * level for null because none is created by default.
 */
package com.dralero.ctsm.network.response;

public class GetComByExpressCodeResponse extends ErrorResult {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Either member may be null independently when the response supplies only one of them.
     */
    public static class DataBean {


        private CompanyBean company;
        private IndirectInfoBean indirectInfo;

        public CompanyBean getCompany() {
            return company;
        }

        public void setCompany(CompanyBean company) {
            this.company = company;
        }

        public IndirectInfoBean getIndirectInfo() {
            return indirectInfo;
        }

        public void setIndirectInfo(IndirectInfoBean indirectInfo) {
            this.indirectInfo = indirectInfo;
        }

        /**
         * Holds contact and routing details tied to the looked-up code.
         */
        public static class IndirectInfoBean {


            private String customerPhone;
            /**
             * Held as a single String rather than a List, so any splitting into separate phones is
             * left to callers.
             */
            private String phoneList;
            /**
             * Also one String, not a collection; callers parse it themselves.
             */
            private String companyIdList;
            /**
             * Boxed Integer, so an absent value stays null; unboxing it into an int without a
             * check throws NullPointerException.
             */
            private Integer msgType;
            private String stewardCompanyId;
            private String virtualNumber;
            /**
             * Boxed like msgType, with the same null risk on unboxing.
             */
            private Integer phoneChannel;
            /**
             * A String, so leading zeros are kept.
             */
            private String endOfMobileNumber;
            /**
             * Free-form text; no structure is enforced here.
             */
            private String specialExpressInfo;

            public String getCustomerPhone() {
                return customerPhone;
            }

            public void setCustomerPhone(String customerPhone) {
                this.customerPhone = customerPhone;
            }

            public String getPhoneList() {
                return phoneList;
            }

            public void setPhoneList(String phoneList) {
                this.phoneList = phoneList;
            }

            public String getCompanyIdList() {
                return companyIdList;
            }

            public void setCompanyIdList(String companyIdList) {
                this.companyIdList = companyIdList;
            }

            public String getStewardCompanyId() {
                return stewardCompanyId;
            }

            public void setStewardCompanyId(String stewardCompanyId) {
                this.stewardCompanyId = stewardCompanyId;
            }

            public Integer getMsgType() {
                return msgType;
            }

            public void setMsgType(Integer msgType) {
                this.msgType = msgType;
            }

            public Integer getPhoneChannel() {
                return phoneChannel;
            }

            public void setPhoneChannel(Integer phoneChannel) {
                this.phoneChannel = phoneChannel;
            }

            public String getVirtualNumber() {
                return virtualNumber;
            }

            public void setVirtualNumber(String virtualNumber) {
                this.virtualNumber = virtualNumber;
            }

            public String getEndOfMobileNumber() {
                return endOfMobileNumber;
            }

            public void setEndOfMobileNumber(String endOfMobileNumber) {
                this.endOfMobileNumber = endOfMobileNumber;
            }

            public String getSpecialExpressInfo() {
                return specialExpressInfo;
            }

            public void setSpecialExpressInfo(String specialExpressInfo) {
                this.specialExpressInfo = specialExpressInfo;
            }
        }

        /**
         * Describes the express company found for the code; every field is a boxed or reference
         * type, so each may be null when the response omits it.
         */
        public static class CompanyBean {

            private String companyName;
            private String logoUrl;
            /**
             * Several id fields follow, all Strings, so comparisons should use equals rather than
             * ==.
             */
            private String boxId;
            private String expressCompanyId;
            private String spbId;
            private String kdniaoId;
            private String pinduoduoId;
            private String ztoId;
            /**
             * openSign and openSms are Strings rather than booleans, so callers must compare their
             * text values themselves.
             */
            private String openSign;
            private String openSms;
            /**
             * sort, status and deleteFlag are boxed Integers; compare with equals or unbox only
             * after a null check.
             */
            private Integer sort;
            private Integer status;
            private String remark;
            /**
             * createTime and updateTime are boxed Longs and may be null.
             */
            private Long createTime;
            private Long updateTime;
            private Integer deleteFlag;

            /**
             * The getters are not declared in field order; each one still reads only its own
             * field.
             */
            public String getExpressCompanyId() {
                return expressCompanyId;
            }

            public void setExpressCompanyId(String expressCompanyId) {
                this.expressCompanyId = expressCompanyId;
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getLogoUrl() {
                return logoUrl;
            }

            public void setLogoUrl(String logoUrl) {
                this.logoUrl = logoUrl;
            }

            public String getBoxId() {
                return boxId;
            }

            public void setBoxId(String boxId) {
                this.boxId = boxId;
            }

            public String getSpbId() {
                return spbId;
            }

            public void setSpbId(String spbId) {
                this.spbId = spbId;
            }

            public String getKdniaoId() {
                return kdniaoId;
            }

            public void setKdniaoId(String kdniaoId) {
                this.kdniaoId = kdniaoId;
            }

            public String getPinduoduoId() {
                return pinduoduoId;
            }

            public void setPinduoduoId(String pinduoduoId) {
                this.pinduoduoId = pinduoduoId;
            }

            public String getZtoId() {
                return ztoId;
            }

            public void setZtoId(String ztoId) {
                this.ztoId = ztoId;
            }

            public String getOpenSign() {
                return openSign;
            }

            public void setOpenSign(String openSign) {
                this.openSign = openSign;
            }

            public String getOpenSms() {
                return openSms;
            }

            public void setOpenSms(String openSms) {
                this.openSms = openSms;
            }

            public Integer getSort() {
                return sort;
            }

            public void setSort(Integer sort) {
                this.sort = sort;
            }

            public Integer getStatus() {
                return status;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public Long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Long createTime) {
                this.createTime = createTime;
            }

            public Long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(Long updateTime) {
                this.updateTime = updateTime;
            }

            public Integer getDeleteFlag() {
                return deleteFlag;
            }

            public void setDeleteFlag(Integer deleteFlag) {
                this.deleteFlag = deleteFlag;
            }
        }
    }
}
