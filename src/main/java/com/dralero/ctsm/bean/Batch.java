/*
 * A batch record stored locally through an ORMLite table and Serializable, combining site details,
 * express pricing and status with several order counters. The annotations define the persisted
 * columns and the getters and setters only store values. The primary key is generated by the
 * database, and every other column is a plain field mapping.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 文件描述：批次号
 */
@DatabaseTable
public class Batch implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized Batch objects compatible across builds as long as
     * the fields stay compatible. Changing it makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1250211449176824179L;

    // 数据库主键ID
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * With no columnName set, each column takes its field's name. Renaming a field therefore
     * changes the column that reads and writes go to, and existing rows no longer match it.
     */
    @DatabaseField
    private String siteId;
    @DatabaseField
    private String siteName;
    @DatabaseField
    private String contactPhone;
    @DatabaseField
    private String expressSeq;
    /**
     * Numeric columns are boxed Integers, so a missing value stays null instead of 0. Callers that
     * unbox the getter results must check for null first.
     */
    @DatabaseField
    private Integer siteType;
    @DatabaseField
    private Integer expressType;
    @DatabaseField      //快递价格
    private String expressPrice;
    @DatabaseField       //快递状态0-可用，1-停用，2-过期。
    private Integer expressStatus;
    @DatabaseField        //生成时间
    private String createTime;
    /**
     * The counters are stored as given and nothing here keeps them consistent. For example,
     * waitCount plus overCount is not checked against expressCount.
     */
    @DatabaseField
    private Integer  expressCount; //    总条数
    @DatabaseField
    private Integer  waitCount;//待派件订单数
    @DatabaseField
    private Integer  overCount; //已派件订单数
    @DatabaseField
    private Integer todayCount; //今日已派
    //---------------------------------------------------------------------------------------------
    @DatabaseField
    private Integer receiveCount;//待收
    @DatabaseField
    private Integer waitInCount;//未入库
    @DatabaseField
    private Integer returnCount;//拒收

    @DatabaseField
    private Integer checkinType;        // 服务点正常登录方式：0密码登录，1,短信登录，2，认证登录，3微信扫一扫。

    /**
     * The id is generatedId, so the database assigns it on insert. Before the row is created it
     * holds the int default 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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
    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getExpressSeq() {
        return expressSeq;
    }

    public void setExpressSeq(String expressSeq) {
        this.expressSeq = expressSeq;
    }

    public Integer getSiteType() {
        return siteType;
    }

    public void setSiteType(Integer siteType) {
        this.siteType = siteType;
    }

    public Integer getExpressType() {
        return expressType;
    }

    public void setExpressType(Integer expressType) {
        this.expressType = expressType;
    }

    public String getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(String expressPrice) {
        this.expressPrice = expressPrice;
    }

    public Integer getExpressStatus() {
        return expressStatus;
    }

    public void setExpressStatus(Integer expressStatus) {
        this.expressStatus = expressStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getExpressCount() {
        return expressCount;
    }

    public void setExpressCount(Integer expressCount) {
        this.expressCount = expressCount;
    }

    public Integer getWaitCount() {
        return waitCount;
    }

    public void setWaitCount(Integer waitCount) {
        this.waitCount = waitCount;
    }

    public Integer getOverCount() {
        return overCount;
    }

    public void setOverCount(Integer overCount) {
        this.overCount = overCount;
    }

    public Integer getTodayCount() {
        return todayCount;
    }

    public void setTodayCount(Integer todayCount) {
        this.todayCount = todayCount;
    }

    public Integer getCheckinType() {
        return checkinType;
    }

    public void setCheckinType(Integer checkinType) {
        this.checkinType = checkinType;
    }
    // ---------------------------------------------------------------------------------------------

    public Integer getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(Integer receiveCount) {
        this.receiveCount = receiveCount;
    }

    public Integer getWaitInCount() {
        return waitInCount;
    }

    public void setWaitInCount(Integer waitInCount) {
        this.waitInCount = waitInCount;
    }

    public Integer getReturnCount() {
        return returnCount;
    }

    public void setReturnCount(Integer returnCount) {
        this.returnCount = returnCount;
    }
}
