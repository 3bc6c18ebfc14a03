/*
 * Describes one express company, its name, default fees and icon address, as public string fields
 * with getters, setters and key constants. The no-argument constructor adds nothing, so a new
 * instance holds empty strings rather than nulls until set.
 */
package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 快递公司信息
 */
public class ExpressCompany {
    public String mCompanyId = "";//快递公司id
    public String mName = "";//快递公司名字
    /**
     * Fees are kept as text, so any arithmetic needs a parse step first, and the default empty
     * string is not a parseable number.
     */
    public String mProductFee = "";//默认销售费
    public String mDeliverFee = "";//默认配送费
    public String mCompanyIcon = "";//快递公司logo地址


    /**
     * Key values carry a "company_" prefix and do not match the field names; for example, the key
     * for mName is "company_name".
     */
    public static final String TAG_COMPANY_ID = "company_id";
    public static final String TAG_COMPANY_NAME = "company_name";
    public static final String TAG_COMPANY_PRODUCT_FEE = "company_product_fee";
    public static final String TAG_COMPANY_DELIVER_FEE = "company_deliver_fee";
    public static final String TAG_COMPANY_ICON = "company_icon";

    public ExpressCompany(){

    }

    public String getmCompanyId() {
        return mCompanyId;
    }

    public void setmCompanyId(String mCompanyId) {
        this.mCompanyId = mCompanyId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmProductFee() {
        return mProductFee;
    }

    public void setmProductFee(String mProductFee) {
        this.mProductFee = mProductFee;
    }

    public String getmDeliverFee() {
        return mDeliverFee;
    }

    public void setmDeliverFee(String mDeliverFee) {
        this.mDeliverFee = mDeliverFee;
    }

    public String getmCompanyIcon() {
        return mCompanyIcon;
    }

    public void setmCompanyIcon(String mCompanyIcon) {
        this.mCompanyIcon = mCompanyIcon;
    }
}
