/*
 * Maps each interaction kind to the lowercase string that stands for it; enumOf turns such a
 * string back into a constant.
 */
package com.cyderix.cyderix.data.levels;

import com.cyderix.cyderix.data.events.StringValued;

public enum InteractionType implements StringValued {
    FLIRT("flirt"),
    WINK("wink"),
    CHAT("chat"),
    WAVE("wave"),
    SMILE("smile"),
    LIKE("like"),
    WINK_REPLY("wink reply");

    private String value;

    /**
     * Returns the first constant whose string matches ignoring case, so "Wink Reply" gives
     * WINK_REPLY; a null or unmatched string gives null.
     */
    public static InteractionType enumOf(String str) {
        for (InteractionType observed : InteractionType.values()) {
            if (observed.stringValue().equalsIgnoreCase(str)) {
                return observed;
            }
        }
        return null;
    }

    private InteractionType(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }
}
