/*
 * Wraps a serializable list of refused packages and reports its size.
 */
package com.dralero.ctsm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 拒收快递列表
 */
public class RefuseExpressList implements Serializable{

    private static final long serialVersionUID = -7787802184239211878L;

    private List<RefuseExpress> refuseExpressList;

    public List<RefuseExpress> getRefuseExpressList() {
        return refuseExpressList;
    }

    public void setRefuseExpressList(List<RefuseExpress> refuseExpressList) {
        this.refuseExpressList = refuseExpressList;
    }

    /**
     * Returns 0 when the list is null instead of throwing, so it can be called before
     * setRefuseExpressList runs; otherwise it returns the list's size.
     */
    public int getExpressCount(){
        return null == refuseExpressList ? 0 : refuseExpressList.size();
    }
}
