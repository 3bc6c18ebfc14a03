/*
 * Immutable holder that pairs a DeliveryTask with its GridBean and Cabinet so the three are passed
 * around together.
 */
package com.dralero.ctsm.bean;

import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.DeliveryTask;

public class WrapDeliveryTask {
    private final DeliveryTask task;
    private final GridBean box;
    private final Cabinet cabinet;

    public WrapDeliveryTask(DeliveryTask task, GridBean box, Cabinet cabinet) {
        this.task = task;
        this.box = box;
        this.cabinet = cabinet;
    }

    /**
     * Treats a missing task as not cancelable, so callers need no null check.
     */
    public boolean isCancelable(){
        return task != null && task.isCancelable();
    }

    public DeliveryTask getTask() {
        return task;
    }

    public GridBean getBox() {
        return box;
    }

    public Cabinet getCabinet() {
        return cabinet;
    }
}
