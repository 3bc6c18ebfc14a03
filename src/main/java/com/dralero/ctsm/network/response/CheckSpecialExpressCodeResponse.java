/*
 * Response that checks whether an express tracking number is one of the controlled parcels. The
 * outcome comes from the inherited ErrorResult fields. The nested object carries the plain flags,
 * the merchant-level flags, a tag, a description and the intercept state, each read directly from
 * the JSON.
 */
package com.dralero.ctsm.network.response;

/**
 * 云店通-提价-校验快递单号是否为云店通管控快递单号
 */
public class CheckSpecialExpressCodeResponse extends ErrorResult {

    /**
     * Null when the JSON has no data field.
     */
    private SpecialExpressCode data;

    public SpecialExpressCode getData() {
        return data;
    }

    public void setData(SpecialExpressCode data) {
        this.data = data;
    }

    /**
     * Gson binds these fields by name, so renaming one stops it from being filled. Absent booleans
     * stay false and an absent interceptType stays 0.
     */
    public static class SpecialExpressCode {

        /**
         * 快递包裹ID
         */
        private String id;

        /**
         * true 管控件，false 普通件
         */
        private boolean specialExpress;

        /**
         * true 有取件码件，false 无取件码件
         */
        private boolean confirmInStore;

        /*
         "specialExpress": 特殊件, 值为true表示成功, 为false表示失败
         "specialExpressTag": 特殊件Tag，"noSpecial"：未管控，其他（不限于）"noSend":未发送，"sendFail":发送失败，"noResponse":发送没有回应，"nmlFull":柜号已满。
         "specialExpressDesc": 特殊件描述
         "interceptType" 快递管控状态：0,"" 未管控；1，未发送；2，受控；3，放行
         "merchantConfirmInStore"：收件确认状态：true 有取件码件，false 无取件码
         "merchantSpecialExpress"：快递类型状态：true 管控件，false 普通件
         */
        private String specialExpressTag;
        /**
         * Display text that goes with specialExpressTag; nothing in this class interprets it.
         */
        private String specialExpressDesc;
        private int interceptType;//0:普通件 ！2,3:管控件
        /**
         * Read independently of confirmInStore; neither flag is derived from the other.
         */
        private boolean merchantConfirmInStore;
        /**
         * Read independently of specialExpress, so the two flags can disagree in a response.
         */
        private boolean merchantSpecialExpress;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isSpecialExpress() {
            return specialExpress;
        }

        public void setSpecialExpress(boolean specialExpress) {
            this.specialExpress = specialExpress;
        }

        public boolean isConfirmInStore() {
            return confirmInStore;
        }

        public void setConfirmInStore(boolean confirmInStore) {
            this.confirmInStore = confirmInStore;
        }

        public String getSpecialExpressTag() {
            return specialExpressTag;
        }

        public void setSpecialExpressTag(String specialExpressTag) {
            this.specialExpressTag = specialExpressTag;
        }

        public String getSpecialExpressDesc() {
            return specialExpressDesc;
        }

        public void setSpecialExpressDesc(String specialExpressDesc) {
            this.specialExpressDesc = specialExpressDesc;
        }

        public int getInterceptType() {
            return interceptType;
        }

        public void setInterceptType(int interceptType) {
            this.interceptType = interceptType;
        }

        public boolean isMerchantConfirmInStore() {
            return merchantConfirmInStore;
        }

        public void setMerchantConfirmInStore(boolean merchantConfirmInStore) {
            this.merchantConfirmInStore = merchantConfirmInStore;
        }

        public boolean isMerchantSpecialExpress() {
            return merchantSpecialExpress;
        }

        public void setMerchantSpecialExpress(boolean merchantSpecialExpress) {
            this.merchantSpecialExpress = merchantSpecialExpress;
        }
    }
}
