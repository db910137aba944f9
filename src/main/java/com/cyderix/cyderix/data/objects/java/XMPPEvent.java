/*
 * A mutable event created with a type and an actor guid, stamped with the current time and
 * starting out unread. equals and hashCode use only the event type and actor guid. Two events of
 * the same type from the same actor are therefore equal whatever their timestamp, read state or
 * greeting flag, and equals accepts any Event implementation. getDescription uses the greeting
 * text when the greeting flag is TRUE.
 */
package com.cyderix.cyderix.data.objects.java;

import android.text.SpannableString;

import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.objects.interfaces.Event;
import com.cyderix.cyderix.data.objects.interfaces.MutableEvent;
import com.cyderix.cyderix.util.TimeUtils;

public class XMPPEvent implements MutableEvent {

    private EventType2 eventType;
    private String guid;
    private Long timestamp;
    private Boolean isUnread;
    /**
     * This stays null until setIsGreeting is called.
     */
    private Boolean isGreeting;

    public XMPPEvent(EventType2 eventType, String guid) {
        // The timestamp comes from TimeUtils.nowSeconds at construction and never changes
        // afterwards.
        this.timestamp = TimeUtils.nowSeconds();
        this.eventType = eventType;
        this.guid = guid;
        this.isUnread = Boolean.TRUE;
    }

    public void setIsGreeting(Boolean isGreeting) {
        this.isGreeting = isGreeting;
    }

    /**
     * The hash combines the same two fields that equals checks, with 0 standing in for a null
     * field, so equal events hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getEventType() == null) ? 0 : getEventType().hashCode());
        result = prime * result + ((getActorGuid() == null) ? 0 : getActorGuid().hashCode());
        return result;
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Any Event is compared through its own getters, not only another XMPPEvent.
        if (!(obj instanceof Event)) {
            return false;
        }
        Event other = (Event) obj;
        if (getEventType() == null) {
            if (other.getEventType() != null) {
                return false;
            }
        } else if (!getEventType().equals(other.getEventType())) {
            return false;
        }
        if (getActorGuid() == null) {
            if (other.getActorGuid() != null) {
                return false;
            }
        } else if (!getActorGuid().equals(other.getActorGuid())) {
            return false;
        }
        return true;
    }

    @Override
    public EventType2 getEventType() {
        return eventType;
    }

    @Override
    public String getActorGuid() {
        return guid;
    }

    @Override
    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public Boolean isUnread() {
        return isUnread;
    }

    @Override
    public Boolean isGreeting() {
        return isGreeting;
    }

    @Override
    public SpannableString getDescription(Gender recipientGender, String actorName) {
        // A null or FALSE greeting flag falls through to the event's own type description.
        if (isGreeting() == Boolean.TRUE) {
            return EventType2.GREETING.getDescription(recipientGender, actorName);
        }
        return getEventType().getDescription(recipientGender, actorName);
    }

    @Override
    public void markAsRead() {
        // Marking as read is one-way; nothing in this class sets the event back to unread.
        this.isUnread = Boolean.FALSE;
    }
}
