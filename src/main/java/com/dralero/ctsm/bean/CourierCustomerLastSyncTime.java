/*
 * An ORMLite table row that keeps one last-sync time string for each courier, using courierId as
 * the primary-key column. The shape matches the building-number variant but is a separate class.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;

public class CourierCustomerLastSyncTime {
    @DatabaseField(id = true)
    private String courierId;
    @DatabaseField
    private String lastSyncTime;

    /**
     * The no-argument constructor lets ORMLite create objects from query results.
     */
    public CourierCustomerLastSyncTime() {
    }

    /**
     * Builds a row ready to save; saving it again under the same courierId targets the same key.
     */
    public CourierCustomerLastSyncTime(String courierId, String lastSyncTime) {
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
