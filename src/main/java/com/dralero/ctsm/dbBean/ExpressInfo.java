/*
 * Holds one parcel's record as eighteen string fields: company, number, intake dates, expected
 * receive time, comment, signing time, expiry flag, ids, phone, storage slot, delivery type,
 * collected fees, status and site name, each with one getter and one setter. The fields have no
 * access modifier, so classes in this package can also read and write them directly, skipping the
 * accessors. No field has an initializer, so every value is null until set, and unlike its
 * neighbours this class defines no key constants.
 */
package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 快递信息
 */
public class ExpressInfo {
    String expressCompanyId;//所属公司
    String expressCompanyName;//所属公司名字
    String express_num; //快递单号
    String express_date;//快递入库日期
    /**
     * express_date and express_date_origal are set independently; nothing here derives one from
     * the other, so callers must keep them consistent.
     */
    String express_date_origal;//快递入库原始时间
    String express_receiveTime;//预计收件时间
    String express_comment;//留言
    String express_qsTime;//签收时间
    /**
     * The flag is text, so test it with "1".equals(value), which returns false rather than
     * throwing while the field is still null.
     */
    String express_isyuqi;//0：正常  1：已过期
    String expressId;//后台得到的 快递编号
    String internalExpressId;
    String mobileTel;
    String kuwei;
    String psType;
    /**
     * Both collection amounts are stored as text with no unit fixed by this class; parse them
     * before arithmetic and treat null as not set.
     */
    String daiShou_trans_fee;//代收运费
    String daiShou_good_fee;//代收货款
    /**
     * Status is held as a string; calling equals on a constant code, not on this field, avoids a
     * NullPointerException when the status was never set.
     */
    String express_status;//快递状态(0已入库，1已取件，2已回退)
    String site_name;

    /**
     * Accessors do no validation or conversion: setters store the reference passed in, null
     * included, and getters hand it back unchanged.
     */
    public String getExpress_qsTime() {
        return express_qsTime;
    }

    public void setExpress_qsTime(String express_qsTime) {
        this.express_qsTime = express_qsTime;
    }

    public String getExpress_num() {
        return express_num;
    }

    public void setExpress_num(String express_num) {
        this.express_num = express_num;
    }

    public String getExpress_date() {
        return express_date;
    }

    public void setExpress_date(String express_date) {
        this.express_date = express_date;
    }

    public String getExpress_date_origal() {
        return express_date_origal;
    }

    public void setExpress_date_origal(String express_date_origal) {
        this.express_date_origal = express_date_origal;
    }

    public String getExpress_receiveTime() {
        return express_receiveTime;
    }

    public void setExpress_receiveTime(String express_receiveTime) {
        this.express_receiveTime = express_receiveTime;
    }

    public String getExpress_isyuqi() {
        return express_isyuqi;
    }

    public void setExpress_isyuqi(String express_isyuqi) {
        this.express_isyuqi = express_isyuqi;
    }

    public String getExpress_comment() {
        return express_comment;
    }

    public void setExpress_comment(String express_comment) {
        this.express_comment = express_comment;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public String getExpressCompanyName() {
        return expressCompanyName;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        this.expressCompanyName = expressCompanyName;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getInternalExpressId() {
        return internalExpressId;
    }

    public void setInternalExpressId(String internalExpressId) {
        this.internalExpressId = internalExpressId;
    }

    public String getMobileTel() {
        return mobileTel;
    }

    public void setMobileTel(String mobileTel) {
        this.mobileTel = mobileTel;
    }

    public String getKuwei() {
        return kuwei;
    }

    public void setKuwei(String kuwei) {
        this.kuwei = kuwei;
    }

    public String getPsType() {
        return psType;
    }

    public void setPsType(String psType) {
        this.psType = psType;
    }

    public String getDaiShou_trans_fee() {
        return daiShou_trans_fee;
    }

    public void setDaiShou_trans_fee(String daiShou_trans_fee) {
        this.daiShou_trans_fee = daiShou_trans_fee;
    }

    public String getDaiShou_good_fee() {
        return daiShou_good_fee;
    }

    public void setDaiShou_good_fee(String daiShou_good_fee) {
        this.daiShou_good_fee = daiShou_good_fee;
    }

    public String getExpress_status() {
        return express_status;
    }

    public void setExpress_status(String express_status) {
        this.express_status = express_status;
    }
}
