package com.dralero.ctsm.bean.sendexpress;

import java.util.List;

/**
 * <p>批量发货单</p>
 */
public class SendExpressBatchBean {

    /**
     * 是否有下一页
     */
    private int hasNextPage;
    /**
     * 批量发货列表
     */
    private List<SendExpressBatch> sendExpressBatchList;
    /**
     * 投递点列表
     */
    private List<DeliverySiteBean> deliverySiteList;

    /**
     * 获取 hasNextPage
     *
     * @return 返回 hasNextPage
     */
    public int getHasNextPage() {
        // hasNextPage is an int, not a boolean, so callers compare it with a value rather than
        // test it directly. It is 0 when never set.
        return hasNextPage;
    }

    /**
     * 设置 hasNextPage
     *
     * @param hasNextPage hasNextPage
     */
    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * 获取 sendExpressBatchList
     *
     * @return 返回 sendExpressBatchList
     */
    public List<SendExpressBatch> getSendExpressBatchList() {
        // Returned as stored, so changes made through it reach this bean. It is null until
        // setSendExpressBatchList is called.
        return sendExpressBatchList;
    }

    /**
     * 设置 sendExpressBatchList
     *
     * @param sendExpressBatchList sendExpressBatchList
     */
    public void setSendExpressBatchList(List<SendExpressBatch> sendExpressBatchList) {
        this.sendExpressBatchList = sendExpressBatchList;
    }

    /**
     * 获取 deliverySiteList
     *
     * @return 返回 deliverySiteList
     */
    public List<DeliverySiteBean> getDeliverySiteList() {
        // Same list reference as was set. It is null until setDeliverySiteList is called.
        return deliverySiteList;
    }

    /**
     * 设置 deliverySiteList
     *
     * @param deliverySiteList deliverySiteList
     */
    public void setDeliverySiteList(List<DeliverySiteBean> deliverySiteList) {
        this.deliverySiteList = deliverySiteList;
    }

    /**
     * Non-static inner class. Every SendExpressBatch holds a reference to an enclosing
     * SendExpressBatchBean and can only be created as outer.new SendExpressBatch().
     */
    public class SendExpressBatch {

        /**
         * 投递点ID
         */
        private String siteId;
        /**
         * 投递点名称
         */
        private String siteName;
        /**
         * 投递点地址
         */
        private String siteAddress;
        /**
         * 发货时间
         */
        private String sendTime;
        /**
         * 联系电话
         */
        private String contactPhone;
        /**
         * 批次状态
         */
        private int batchStatus;
        /**
         * 当前批次快递数量
         */
        private int sendExpressNum;
        /**
         * 批次号
         */
        private String expressSeq;

        /**
         * 获取 siteId
         *
         * @return 返回 siteId
         */
        public String getSiteId() {
            return siteId;
        }

        /**
         * 设置 siteId
         *
         * @param siteId siteId
         */
        public void setSiteId(String siteId) {
            this.siteId = siteId;
        }

        /**
         * 获取 siteName
         *
         * @return 返回 siteName
         */
        public String getSiteName() {
            return siteName;
        }

        /**
         * 设置 siteName
         *
         * @param siteName siteName
         */
        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        /**
         * 获取 siteAddress
         *
         * @return 返回 siteAddress
         */
        public String getSiteAddress() {
            return siteAddress;
        }

        /**
         * 设置 siteAddress
         *
         * @param siteAddress siteAddress
         */
        public void setSiteAddress(String siteAddress) {
            this.siteAddress = siteAddress;
        }

        /**
         * 获取 sendTime
         *
         * @return 返回 sendTime
         */
        public String getSendTime() {
            // sendTime is kept as text, with no parsing or format check here.
            return sendTime;
        }

        /**
         * 设置 sendTime
         *
         * @param sendTime sendTime
         */
        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        /**
         * 获取 contactPhone
         *
         * @return 返回 contactPhone
         */
        public String getContactPhone() {
            return contactPhone;
        }

        /**
         * 设置 contactPhone
         *
         * @param contactPhone contactPhone
         */
        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        /**
         * 获取 batchStatus
         *
         * @return 返回 batchStatus
         */
        public int getBatchStatus() {
            // batchStatus is a bare int code whose values are not defined in this class. It
            // defaults to 0.
            return batchStatus;
        }

        /**
         * 设置 batchStatus
         *
         * @param batchStatus batchStatus
         */
        public void setBatchStatus(int batchStatus) {
            this.batchStatus = batchStatus;
        }

        /**
         * 获取 sendExpressNum
         *
         * @return 返回 sendExpressNum
         */
        public int getSendExpressNum() {
            // Count of items in this batch as supplied. Nothing here checks it against any list
            // size.
            return sendExpressNum;
        }

        /**
         * 设置 sendExpressNum
         *
         * @param sendExpressNum sendExpressNum
         */
        public void setSendExpressNum(int sendExpressNum) {
            this.sendExpressNum = sendExpressNum;
        }

        /**
         * 获取 expressSeq
         *
         * @return 返回 expressSeq
         */
        public String getExpressSeq() {
            return expressSeq;
        }

        /**
         * 设置 expressSeq
         *
         * @param expressSeq expressSeq
         */
        public void setExpressSeq(String expressSeq) {
            this.expressSeq = expressSeq;
        }
    }
}
