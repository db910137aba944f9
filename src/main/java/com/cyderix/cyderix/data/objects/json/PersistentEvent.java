/*
 * Wraps an event's JSON, reading the event type, timestamp and unread flag from the top level and
 * the actor details from the nested payload object. Equality and hashing use only the event type
 * and the actor guid, so two events of the same type from the same actor count as equal whatever
 * their ids or times. getDescription picks greeting text when the payload marks a greeting, and
 * otherwise uses the event type's own text.
 */
package com.cyderix.cyderix.data.objects.json;

import android.text.SpannableString;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.objects.interfaces.Event;
import com.cyderix.cyderix.data.objects.json.mutable.MutablePersistentEvent;
import com.cyderix.cyderix.data.objects.json.mutable.MutatableJSONBackedObject;

public class PersistentEvent extends MutatableJSONBackedObject<MutablePersistentEvent> implements Event {

    public PersistentEvent(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected MutablePersistentEvent getMutableCopy() {
        return new MutablePersistentEvent(this.jsonObject);
    }

    /**
     * Uses the same two fields as equals, so equal events hash alike; with both fields null the
     * result is 31 * (31 * 1 + 0) + 0 = 961.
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
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // An object that is not an Event is never equal, so false is returned before the cast.
        if (!(obj instanceof Event)) {
            return false;
        }
        // Any Event implementation is compared, not only PersistentEvent, through its getEventType
        // and getActorGuid.
        Event other = (Event) obj;
        // A null field matches only null: a null type equals another null type, and a non-null
        // type must be equal by equals.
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
        return EventType2.enumOf(jsonObject.getString("event_type"));
    }

    @Override
    public String getActorGuid() {
        return jsonObject.getJSONObject("payload").getString("actor_guid");
    }

    @Override
    public Long getTimestamp() {
        return jsonObject.getLong("creation_time");
    }

    @Override
    public Boolean isUnread() {
        return jsonObject.getBoolean("unread");
    }

    @Override
    public Boolean isGreeting() {
        return jsonObject.getJSONObject("payload").getBoolean("is_greeting");
    }

    @Override
    public SpannableString getDescription(Gender gender, String actionIdentifier) {
        // Only a TRUE is_greeting picks the GREETING description; null or false fall through to
        // this event's own type.
        if (isGreeting() == Boolean.TRUE) {
            return EventType2.GREETING.getDescription(gender, actionIdentifier);
        } else {
            return getEventType().getDescription(gender, actionIdentifier);
        }
    }

    public String getEventId() {
        return jsonObject.getString("event_id");
    }

    public Gender getActorGender() {
        return Gender.enumOf(jsonObject.getJSONObject("payload").getString("actor_gender"));
    }

    public String getPhotoUrl() {
        return jsonObject.getJSONObject("payload").getString("actor_photo_url");
    }

    public String getActorName() {
        // Prefers the cdata of actor_nicename and falls back to actor_full_name's cdata only when
        // the nicename is null, so an empty nicename string is still returned.
        String nicename = jsonObject.getJSONObject("payload").getJSONObject("actor_nicename").getString("cdata");
        if (nicename == null) {
            return jsonObject.getJSONObject("payload").getJSONObject("actor_full_name").getString("cdata");
        }
        return nicename;
    }

    public Long getExpirationTime() {
        return jsonObject.getJSONObject("payload").getLong("expiration_time");
    }

}
