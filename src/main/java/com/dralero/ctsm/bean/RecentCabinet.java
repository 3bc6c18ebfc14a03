/*
 * An ORMLite row recording one cabinet a courier used recently, with a database-generated id.
 * updateTime gives recency and owner separates couriers. owner has only a setter, so it is written
 * here but cannot be read back through this class.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 最近使用的柜子，按快递员(owner)区分
 */
public class RecentCabinet {
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The cabinet's own id, separate from the generated row id. Nothing here marks it unique, so
     * the same cabinet can appear in several rows, for example once for each owner.
     */
    @DatabaseField
    private int cabinetId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String address;
    /**
     * A long. Sorting rows by it in descending order puts the most recently updated first.
     */
    @DatabaseField
    private long updateTime;
    @DatabaseField
    private String owner;

    public int getCabinetId() {
        return cabinetId;
    }

    public void setCabinetId(int cabinetId) {
        this.cabinetId = cabinetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
