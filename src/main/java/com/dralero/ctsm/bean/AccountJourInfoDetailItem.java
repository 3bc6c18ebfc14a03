/*
 * Plain holder for the express order behind a ledger entry, with five string fields and no logic.
 * Unlike AccountInfoBean, its getters apply no default and return null for any field that was
 * never set. The sample values in the field comments show the expected shape of each field.
 */
package com.dralero.ctsm.bean;

/**
 * 文件描述：账户流水明细信息
 */
public class AccountJourInfoDetailItem {


    /**expressId": "1601",*/
    private String expressId;
    /**"expressCompanyId": 0,*/
    private String expressCompanyId;
    /**"companyImg": "-",*/
    private String companyImg;
    /**"expressCode": "20170223@46050",*/
    private String expressCode;
    /**"companyName": "-"*/
    private String companyName;

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public String getCompanyImg() {
        return companyImg;
    }

    public void setCompanyImg(String companyImg) {
        this.companyImg = companyImg;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
