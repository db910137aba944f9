/*
 * Lists the notification sound choices with their stored strings and, for BUBBLE only, a raw sound
 * resource. The Companion lookup turns a stored string back into a constant and falls back to
 * NONE, so it never returns null.
 */
package com.cyderix.cyderix.data.events;

import com.cyderix.cyderix.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum NotificationSound implements StringValued {
    NONE("none"),
    DEFAULT("default"),
    BUBBLE("bubble", R.raw.bubble);

    /**
     * Static holder so that callers can write NotificationSound.Companion.fromString(...).
     */
    public static final SoundLookup Companion = new SoundLookup(null);

    private final int resId;
    private final String stringValue;

    NotificationSound(String stringValue, int resId) {
        this.stringValue = stringValue;
        this.resId = resId;
    }

    /**
     * NONE and DEFAULT have no bundled sound, so their resId is -1; callers should check for it
     * before opening R.raw.
     */
    NotificationSound(String stringValue) {
        this(stringValue, -1);
    }

    public final int getResId() {
        return resId;
    }

    @Override
    public String stringValue() {
        return stringValue;
    }

    public static final class SoundLookup {
        private SoundLookup() {
        }

        /**
         * The marker is ignored; this public constructor only exists so that the static field
         * above can build an instance while the no-argument one stays private.
         */
        public SoundLookup(DefaultConstructorMarker marker) {
            this();
        }

        public final NotificationSound fromString(String sound) {
            for (NotificationSound notificationSound : NotificationSound.values()) {
                // Null-safe equality that is case-sensitive, unlike the other enumOf methods in
                // this package: "Bubble" does not match BUBBLE.
                if (Intrinsics.areEqual((Object) notificationSound.stringValue(), (Object) sound)) {
                    return notificationSound;
                }
            }
            // Unknown or null input maps to NONE, so an unrecognized stored value plays no sound.
            return NotificationSound.NONE;
        }
    }
}
