/*
 * Holds the customer count; as an int it is 0 when never set.
 */
package com.dralero.ctsm.bean;

/**
 * 客户数量（用于判断是否需要同步客户资料）
 */
public class CourierCustomerCountResponse {
    private int customerCount;

    public int getCustomerCount() {
        return customerCount;
    }
}
