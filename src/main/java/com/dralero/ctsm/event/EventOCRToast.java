/*
 * Event object that carries one message string, set once by its constructor.
 */
package com.dralero.ctsm.event;

public class EventOCRToast {
    private String message;

    public EventOCRToast(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
