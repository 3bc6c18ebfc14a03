/*
 * Plain holder for a customer's phone and address plus the id of the site it belongs to. The
 * no-argument constructor leaves all three fields null, to be filled through the setters.
 */
package com.dralero.ctsm.bean;

/**
 * 快递员的客户（手机号和地址），按站点/柜子分表保存
 */
public class CourierCustomer {
    private String customerPhone;
    private String customerAddress;
    private String siteId;

    public CourierCustomer() {
    }

    /**
     * Sets all three fields at once without checking any of them.
     */
    public CourierCustomer(String customerPhone, String customerAddress, String siteId) {
        this.customerPhone = customerPhone;
        this.customerAddress = customerAddress;
        this.siteId = siteId;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
