/*
 * ORMLite-mapped company record. The generated integer id is the table key, assigned by the
 * database on insert, while expressCompanyId and companyName are plain columns.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 快递公司
 */
public class ExpressCompany {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String expressCompanyId;
    @DatabaseField
    private String companyName;

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
