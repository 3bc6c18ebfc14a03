/*
 * Carries one courier's id, name, identity number, phone and company id as public string fields
 * that start null, with one snake_case key constant per field and no accessors, so code reads and
 * writes the fields directly.
 */
package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 运营点快递员信息
 */
public class Courier {
    public String mCourierId;//快递员id
    public String mName;//快递员姓名
    public String mIdentityId;//快递员身份证号
    public String mPhone;//手机号
    public String mCompanyId;//快递员公司id

    public static final String TAG_COURIER_ID = "courier_id";
    public static final String TAG_NAME = "name";
    public static final String TAG_PHONE = "phone";
    public static final String TAG_COMPANY_ID = "company_id";
    public static final String TAG_IDENTITY_ID = "identity_id";
}
