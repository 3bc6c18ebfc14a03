/*
 * Stores one batch of site self-pickup parcels both as an ORMLite row and as a Serializable object
 * that can be passed whole between components. It carries an expressSeq column, as RefuseExpress
 * does, along with the site, a count and status fields. isNew lives only in memory. Several fields
 * have only a getter or only a setter.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 门店自提件批次（deliveryStatus为6的是本地待投递批次）
 */
public class RefuseBatch implements Serializable {
    /**
     * Assigned by the database on insert, so it is 0 on an object that has not been saved yet.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String courierId;
    @DatabaseField
    private String siteId;
    @DatabaseField
    private String siteName;
    @DatabaseField
    private String expressSeq;
    /**
     * A boxed Integer, so it can be null. Compare it with equals, or unbox it only after a null
     * check, or it throws a NullPointerException.
     */
    @DatabaseField  //4拒收，5撤回，6待投递
    private Integer deliveryStatus;
    /**
     * Has only a getter, so this class never writes it itself.
     */
    @DatabaseField  //拒收原因
    private String refuseInfo;
    /**
     * Times are kept as Strings, so sorting them follows text order, not numeric order.
     */
    @DatabaseField
    private String createTime;
    @DatabaseField
    private String updateTime;
    @DatabaseField
    private int expressCount;
    @DatabaseField
    private int checkinType;
    private boolean isNew;

    public int getId() {
        return id;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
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

    public String getExpressSeq() {
        return expressSeq;
    }

    public void setExpressSeq(String expressSeq) {
        this.expressSeq = expressSeq;
    }

    public Integer getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(Integer deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getRefuseInfo() {
        return refuseInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getExpressCount() {
        return expressCount;
    }

    public void setExpressCount(int expressCount) {
        this.expressCount = expressCount;
    }

    public void setCheckinType(int checkinType) {
        this.checkinType = checkinType;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
