/*
 * Persists, through ORMLite, the last customer sync time for each site, keyed by siteId.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 记录站点用户同步时间实体
 */

public class SiteCustomerLastSyncTime {

    /**
     * As the primary key, siteId allows only one stored sync time per site.
     */
    @DatabaseField(id = true)
    private String siteId;

    @DatabaseField
    private String lastSyncTime;

    /**
     * ORMLite needs this no-argument constructor to create objects when it reads rows.
     */
    public SiteCustomerLastSyncTime() {
    }

    public SiteCustomerLastSyncTime(String siteId, String lastSyncTime) {
        this.siteId = siteId;
        this.lastSyncTime = lastSyncTime;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
