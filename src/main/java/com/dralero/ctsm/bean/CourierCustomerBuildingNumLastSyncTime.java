/*
 * An ORMLite table row that keeps one last-sync time string for each courier. Because courierId is
 * marked as the id column, the table holds at most one row per courier.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;

public class CourierCustomerBuildingNumLastSyncTime {
    @DatabaseField(id = true)
    private String courierId;
    @DatabaseField
    private String lastSyncTime;

    /**
     * ORMLite needs a no-argument constructor to create objects when it loads rows.
     */
    public CourierCustomerBuildingNumLastSyncTime() {
    }

    /**
     * Sets both columns at once; lastSyncTime is stored as text, just as it is given.
     */
    public CourierCustomerBuildingNumLastSyncTime(String courierId, String lastSyncTime) {
        this.courierId = courierId;
        this.lastSyncTime = lastSyncTime;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getCourierId() {
        return courierId;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }
}
