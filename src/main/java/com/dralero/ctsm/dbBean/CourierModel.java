/*
 * Holds a courier's id and name, company id and name, and phone as public string fields with
 * getters and setters, plus key constants. Because the fields are public, the accessors are not
 * the only way in, and nothing validates either path.
 */
package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 派件员信息
 */
public class CourierModel {
    public String mCourierId;//快递员id
    public String mCourierName;//快递员姓名
    public String mCompanyId;//快递员公司id
    public String mCompanyName;//快递员公司名字
    public String mPhone;//手机号

    /**
     * These key values are the field names themselves, m prefix included, and so differ from
     * Courier's snake_case keys such as "courier_id"; the two sets are not interchangeable.
     */
    public static final String TAG_COURIER_ID = "mCourierId";
    public static final String TAG_COURIER_NAME = "mCourierName";
    public static final String TAG_COMPANY_ID = "mCompanyId";
    public static final String TAG_COMPANY_NAME = "mCompanyName";
    public static final String TAG_PHONE = "mPhone";


    public String getmCourierId() {
        return mCourierId;
    }

    public void setmCourierId(String mCourierId) {
        this.mCourierId = mCourierId;
    }

    public String getmCourierName() {
        return mCourierName;
    }

    public void setmCourierName(String mCourierName) {
        this.mCourierName = mCourierName;
    }

    public String getmCompanyId() {
        return mCompanyId;
    }

    public void setmCompanyId(String mCompanyId) {
        this.mCompanyId = mCompanyId;
    }

    public String getmCompanyName() {
        return mCompanyName;
    }

    public void setmCompanyName(String mCompanyName) {
        this.mCompanyName = mCompanyName;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }
}
