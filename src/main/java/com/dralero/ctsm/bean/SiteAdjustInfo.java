/*
 * Stores a site's siteFee together with an adjustment time as an ORMLite table row, keyed by
 * siteId.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 代理点调住辅助实体类
 */

public class SiteAdjustInfo {
    /**
     * Because id = true makes siteId the primary key, the table holds at most one row per site.
     */
    @DatabaseField(id = true)
    private String siteId;

    @DatabaseField
    private String siteFee;

    @DatabaseField
    private String adjustTime;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteFee() {
        return siteFee;
    }

    public void setSiteFee(String siteFee) {
        this.siteFee = siteFee;
    }

    public String getAdjustTime() {
        return adjustTime;
    }

    public void setAdjustTime(String adjustTime) {
        this.adjustTime = adjustTime;
    }
}
