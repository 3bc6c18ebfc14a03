/*
 * Stores one parcel of a batch as an ORMLite row and as a Serializable object. It carries the same
 * expressSeq column as RefuseBatch, plus the customer's contact details, an SMS send type, an
 * image URL and an error code and message for a failed delivery.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 批次中的快件
 */
public class RefuseExpress implements Serializable {
    /**
     * Generated on insert and has no accessor, so the class itself never reads or sets it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String expressSeq;
    @DatabaseField
    private String expressId;
    @DatabaseField
    private String expressCode;
    @DatabaseField
    private String expressCompanyId;
    @DatabaseField
    private String customerPhone;
    @DatabaseField
    private String customerAddress;
    /**
     * The Java field smsSendType is stored in the column msgSendType, so raw SQL and column-name
     * queries must use msgSendType.
     */
    @DatabaseField(columnName = "msgSendType")
    private int smsSendType;
    /**
     * Has only a getter, so this class never sets it itself.
     */
    @DatabaseField
    private String expressImageUrl;
    /**
     * An int that defaults to 0, so a row with no error recorded reads back 0; check that value
     * before treating errorMessage as meaningful.
     */
    @DatabaseField  //投递失败的错误码和原因
    private int errorCode;
    @DatabaseField
    private String errorMessage;

    public String getExpressSeq() {
        return expressSeq;
    }

    public void setExpressSeq(String expressSeq) {
        this.expressSeq = expressSeq;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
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

    public int getSmsSendType() {
        return smsSendType;
    }

    public void setSmsSendType(int smsSendType) {
        this.smsSendType = smsSendType;
    }

    public String getExpressImageUrl() {
        return expressImageUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
