package com.cyderix.cyderix.data.levels;

import com.cyderix.cyderix.data.events.IntValued;

public enum MessageTrimLevel implements IntValued {
    NONE(0),
    TRIMMED(1),
    FULL(2);

    private final int value;

    private MessageTrimLevel(final int _value) {
        this.value = _value;
    }

    /**
     * Does a linear scan over the constants; an unknown value such as 7 falls back to NONE, not
     * null.
     */
    public static MessageTrimLevel enumOf(final int level) {
        for (final MessageTrimLevel observed : MessageTrimLevel.values()) {
            if (observed.intValue() == level) {
                return observed;
            }
        }
        return NONE;
    }

    /**
     * A null Integer is treated like an unknown level and gives NONE.
     */
    public static MessageTrimLevel enumOf(final Integer level) {
        if (level != null) {
            return enumOf(level.intValue());
        } else {
            return NONE;
        }
    }

    /**
     * Switching on a null trimLevel throws NullPointerException; NONE returns the message
     * unchanged.
     */
    public static String obfuscateMessage(String message, final MessageTrimLevel trimLevel) {
        switch (trimLevel) {
            case TRIMMED:
                // Keeps at most the first 20 characters, line breaks counted (DOTALL); a message
                // shorter than 20 has no match and is returned unchanged. Null message throws.
                return message.replaceAll("(?s)^(.{20}?).*?$", "$1");
            case FULL:
                // The capture group holds zero characters, so a one-line message such as "hello"
                // comes back as an empty string.
                return message.replaceAll("^(.{0}?).*?$", "$1");
            default:
                return message;
        }
    }

    @Override public int intValue() {
        return this.value;
    }
}
