package com.dralero.ctsm.bean.sendexpress;

import java.util.List;

/**
 * <p>历史寄件</p>
 */
public class SendExpressRecordBean {

    /**
     * 是否有下一页
     */
    private int hasNextPage;
    /**
     * 快递列表
     */
    private List<SendExpressRecord> sendExpressRecordList;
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
        // An int flag rather than a boolean, as in SendExpressBatchBean. It is 0 when never set.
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
     * 获取 sendExpressRecordList
     *
     * @return 返回 sendExpressRecordList
     */
    public List<SendExpressRecord> getSendExpressRecordList() {
        // Returned as stored and null until set, so callers check for null before iterating.
        return sendExpressRecordList;
    }

    /**
     * 设置 sendExpressRecordList
     *
     * @param sendExpressRecordList sendExpressRecordList
     */
    public void setSendExpressRecordList(List<SendExpressRecord> sendExpressRecordList) {
        this.sendExpressRecordList = sendExpressRecordList;
    }

    /**
     * 获取 deliverySiteList
     *
     * @return 返回 deliverySiteList
     */
    public List<DeliverySiteBean> getDeliverySiteList() {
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
}
