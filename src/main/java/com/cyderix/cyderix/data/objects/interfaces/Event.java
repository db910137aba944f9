/*
 * Contract for an event shown to the user: its type, timestamp, read and greeting flags, actor
 * guid, and a styled description built from the actor's gender and name.
 */
package com.cyderix.cyderix.data.objects.interfaces;

import android.text.SpannableString;

import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.enums.user.Gender;

public interface Event {

    public SpannableString getDescription(Gender actorGender, String actorName);

    public EventType2 getEventType();

    public Long getTimestamp();

    public Boolean isUnread();

    public String getActorGuid();

    public Boolean isGreeting();
}
