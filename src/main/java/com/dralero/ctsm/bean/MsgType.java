/*
 * Describes one new message, with its type, the customer phone and the express code, plus a check
 * for masked phone numbers.
 */
package com.dralero.ctsm.bean;

/**
 * 消息新增实体
 */
public class MsgType {

    /**
     * 消息类型
     *
     */
    private int msgType;

    /**
     * 客户号码
     */
    private String customerPhone;

    /**
     * 快递单号
     */
    private String expressCode;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    /**
     * True when the phone is non-null and contains '*' or '-'. For example "138****0000" gives
     * true, while an all-digit number or null gives false.
     */
    public boolean isPrivacyNumber(){
        if(customerPhone != null && (customerPhone.contains("*") || customerPhone.contains("-"))){
            return true;
        }else{
            return false;
        }
    }
}
