/*
 * One cabinet that has free compartments, with its BoxInfo list. Only the collected flag can be
 * changed after creation.
 */
package com.dralero.ctsm.bean.cabinetdelivery;

import com.dralero.ctsm.bean.BoxInfo;

import java.util.List;

/**
 * 有空闲格口的柜子
 */
public class EmptyCabinet {
    private int cabinetId;
    private String cabinetName;
    private boolean isCollected;
    /**
     * May be null when nothing was supplied, so check it before iterating.
     */
    private List<BoxInfo> boxItems;

    public int getCabinetId() {
        return cabinetId;
    }

    public String getCabinetName() {
        return cabinetName;
    }

    /**
     * The getter name isIsCollected follows the field name isCollected, so property-name mapping
     * must use that name.
     */
    public boolean isIsCollected() {
        return isCollected;
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public List<BoxInfo> getBoxItems() {
        return boxItems;
    }
}
