/*
 * An event that carries a single public wid string, set by its one constructor.
 */
package com.dralero.ctsm.bean;

public class EventCreateOrderError {

    public EventCreateOrderError(String wid) {
        this.wid = wid;
    }

    public String wid;
}
