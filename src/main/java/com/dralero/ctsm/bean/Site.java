/*
 * Holds one agent site as a Serializable record: identity, name and its pinyin, address, status,
 * several counts, per-site flags and a selection mark. Most flags are kept as strings or boxed
 * values, so comparisons must match the exact stored text or type. Nothing here checks or converts
 * them.
 */
package com.dralero.ctsm.bean;

import java.io.Serializable;

/**
 * 代理点实体
 */
public class Site implements Serializable {

    /**
     * The fixed serialVersionUID keeps previously serialized Site objects readable after fields
     * are added; changing it breaks deserialization of older data.
     */
    private static final long serialVersionUID = 3925620868697107566L;

    /**
     * 代理点编号
     */
    private String siteId;

    /**
     * 代理点名称
     */
    private String siteName;

    /**
     * 代理点名称的拼音
     */
    private String siteNamePinyin;

    /**
     *  代理点地址
     */
    private String siteAddress;

    /**
     * 代理点状态
     */
    private String siteStatus;

    /**
     * 投柜柜机件数
     */
    private String expressFee;

    /**
     * 上门取件小邮无件数
     */
    private String smExpressStauts;

    /**
     * 上门取件件数
     */
    private String deliverFee;

    /**
     * 是否选中标识
     */
    private Boolean isCheck;

    /**
     *  所属地区编码：110111-西城区马真
     */
    private String areaId;

    private Integer isNew; // 0 为老代理点   1 为新代理点

    /**
     *  冷柜数量
     */
    private String siteFee;

    /**
     *    (邮政是否支持揽件)0可揽，1不可揽
     */
    private String isOpenCollect;

    /**
     *    代理点单日接单数量限制  0-不限制  其他值：限制数量
     */
    private String isLimitExpressCount;

    /**
     *  中通供件短信转发数据  1-开通供件转发 0-未开通
     */
    private int ztoSmsForwarding;

    /**
     *  拼多多无人零售供件短信转发数据  1-开通供件转发 0-未开通
     */
    private int pddSmsForwarding;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public String getSiteStatus() {
        return siteStatus;
    }

    public void setSiteStatus(String siteStatus) {
        this.siteStatus = siteStatus;
    }

    public String getExpressFee() {
        return expressFee;
    }

    public void setExpressFee(String expressFee) {
        this.expressFee = expressFee;
    }

    public String getSmExpressStauts() {
        return smExpressStauts;
    }

    public void setSmExpressStauts(String smExpressStauts) {
        this.smExpressStauts = smExpressStauts;
    }

    public String getDeliverFee() {
        return deliverFee;
    }

    public void setDeliverFee(String deliverFee) {
        this.deliverFee = deliverFee;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * isCheck is a boxed Boolean, so getCheck returns null until it is set. Unboxing it directly
     * in an if would throw NullPointerException, so Boolean.TRUE.equals(getCheck()) handles the
     * unset case.
     */
    public Boolean getCheck() {
        return isCheck;
    }

    public void setCheck(Boolean check) {
        isCheck = check;
    }

    /**
     * isNew may be null when it was never set, so check it before unboxing into an int.
     */
    public Integer getIsNew() {
        return isNew;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public String getSiteFee() {
        return siteFee;
    }

    public void setSiteFee(String siteFee) {
        this.siteFee = siteFee;
    }

    public String getSiteNamePinyin() {
        return siteNamePinyin;
    }

    public void setSiteNamePinyin(String siteNamePinyin) {
        this.siteNamePinyin = siteNamePinyin;
    }

    /**
     * isOpenCollect is kept as text, so "0" (can collect) must be compared with String.equals
     * rather than treated as a number or boolean.
     */
    public String getIsOpenCollect() {
        return isOpenCollect;
    }

    public void setIsOpenCollect(String isOpenCollect) {
        this.isOpenCollect = isOpenCollect;
    }

    /**
     * isLimitExpressCount holds "0" for no limit or the limit itself as text. For example, "30"
     * caps a day at 30 orders, and callers must parse it before comparing it against a count.
     */
    public String getIsLimitExpressCount() {
        return isLimitExpressCount;
    }

    public void setIsLimitExpressCount(String isLimitExpressCount) {
        this.isLimitExpressCount = isLimitExpressCount;
    }

    /**
     * Both forwarding flags are primitive ints, so an unset value reads 0, which the field
     * comments treat as not enabled.
     */
    public int getZtoSmsForwarding() {
        return ztoSmsForwarding;
    }

    public void setZtoSmsForwarding(int ztoSmsForwarding) {
        this.ztoSmsForwarding = ztoSmsForwarding;
    }

    public int getPddSmsForwarding() {
        return pddSmsForwarding;
    }

    public void setPddSmsForwarding(int pddSmsForwarding) {
        this.pddSmsForwarding = pddSmsForwarding;
    }
}
