/*
 * Title and message are fixed at construction, while state, event, UUID and proximity object can
 * only be set through protected setters and stay 0 or null until then. Because the whole object is
 * put into an Intent extra as a Serializable, any event or proximity object it carries must also
 * be serializable, or serialization throws NotSerializableException.
 */
package com.rennetec.library;

import java.io.Serializable;
import java.util.UUID;

/**
 * ProximityNotification - a notification from the proximity library.
 * It is passed to ProximityActivity in the "proximityNotification" extra.
 */

public class ProximityNotification implements Serializable {
    private String title;
    private String message;
    private int state;
    private Object event;
    private UUID uuid;
    private Object proximityObject;

    public ProximityNotification(String title, String message) {
        this.title = title;
        this.message = message;
    }

    protected void setState(int state) {
        this.state = state;
    }

    protected void setEvent(Object event) {
        this.event = event;
    }

    protected void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    protected void setProximityObject(Object proximityObject) {
        this.proximityObject = proximityObject;
    }

    public Object getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }

    public Object getProximityObject() {
        return proximityObject;
    }

    public int getState() {
        return state;
    }

    public String getTitle() { return title; }

    public UUID getUUID() {
        return uuid;
    }

}
