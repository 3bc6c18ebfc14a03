/*
 * Holds one batch of CourierCustomer records together with the batch's sync time and its maximum
 * record count. It is a plain holder with no logic, and nothing here ties the list size to
 * maxCount.
 */
package com.dralero.ctsm.bean;

import java.util.List;

public class CourierCustomerBean {
    private List<CourierCustomer> courierCustomerList;
    /*最后更新时间*/
    private String syncTime;
    /* 最大记录条数 */
    private int maxCount;

    /**
     * Returns the stored list reference itself, or null if it was never set.
     */
    public List<CourierCustomer> getCourierCustomerList() {
        return courierCustomerList;
    }

    public void setCourierCustomerList(List<CourierCustomer> courierCustomerList) {
        this.courierCustomerList = courierCustomerList;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
