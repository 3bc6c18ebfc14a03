/*
 * Holds three paged lists of exception deliveries returned together, and lets callers take
 * whichever list has rows.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;

/**
 * 延期件接口对dataBean封装
 */

public class ExceptionDeliveryWrap {

    private PageResult<ExceptionDelivery> msgExceptionList;//延期件
    private PageResult<ExceptionDelivery> deliverExceptionList;//滞留件
    private PageResult<ExceptionDelivery> signExceptionList;//拒收件

    /**
     * Returns the first non-empty list in a fixed order: message, then deliver, then sign. For
     * example, if the first list has zero rows and the second has three, the second is returned.
     * Returns null when all three lists are null, have null rows or are empty, so callers must
     * handle null.
     */
    public PageResult<ExceptionDelivery> getList() {
        if (msgExceptionList != null && msgExceptionList.getRows() != null && msgExceptionList.getRows().size() > 0) {
            return msgExceptionList;
        } else {
            if (deliverExceptionList != null && deliverExceptionList.getRows() != null && deliverExceptionList.getRows().size() > 0) {
                return deliverExceptionList;
            } else {
                if (signExceptionList != null && signExceptionList.getRows() != null && signExceptionList.getRows().size() > 0) {
                    return signExceptionList;
                } else {
                    return null;
                }
            }
        }
    }

    public PageResult<ExceptionDelivery> getMsgExceptionList() {
        return msgExceptionList;
    }

    public void setMsgExceptionList(PageResult<ExceptionDelivery> msgExceptionList) {
        this.msgExceptionList = msgExceptionList;
    }

    public PageResult<ExceptionDelivery> getDeliverExceptionList() {
        return deliverExceptionList;
    }

    public void setDeliverExceptionList(PageResult<ExceptionDelivery> deliverExceptionList) {
        this.deliverExceptionList = deliverExceptionList;
    }

    public PageResult<ExceptionDelivery> getSignExceptionList() {
        return signExceptionList;
    }

    public void setSignExceptionList(PageResult<ExceptionDelivery> signExceptionList) {
        this.signExceptionList = signExceptionList;
    }
}
