/*
 * Records one blacklist entry as both a Serializable object and an ORMLite row. It stores the
 * site, the user phone, the status, an all-sites flag and an update time, keyed by a combined
 * siteIdAndUserPhone string.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 站点黑名单
 */
public class SiteBlack implements Serializable{

    /**
     * Fixed so that serialized entries stay readable after the class changes.
     */
    private static final long serialVersionUID = -7624411314669975638L;

    /**
     * 站点id
     */
    @DatabaseField
    private String siteId;

    /**
     * 用户手机
     */
    @DatabaseField
    private String userPhone;

    /**
     * 黑名单状态:0-恢复，1-拉黑
     */
    @DatabaseField
    private String status;

    /**
     * 是否全黑名单 0-否   1-是
     */
    @DatabaseField
    private String isAll;

    /**
     * 拉黑时间 yyyy-MM-dd HH:mm:ss格式
     */
    @DatabaseField
    private String updateTime;

    /**
     * This combined field, not siteId or userPhone, is the ORMLite primary key. Nothing here
     * derives it from those two, so the caller must set it, and two entries with the same value
     * share one row.
     */
    @DatabaseField(id = true)
    private String siteIdAndUserPhone;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getIsAll() {
        return isAll;
    }

    public void setIsAll(String isAll) {
        this.isAll = isAll;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSiteIdAndUserPhone() {
        return siteIdAndUserPhone;
    }

    public void setSiteIdAndUserPhone(String siteIdAndUserPhone) {
        this.siteIdAndUserPhone = siteIdAndUserPhone;
    }
}
