/*
 * Names tooltip and tutorial prompts by string keys. stringValue returns a key, and enumOf maps a
 * key back, ignoring case, and returns null when nothing matches.
 */
package com.cyderix.cyderix.data.events;

public enum TooltipType implements StringValued {
    /**
     * Several keys differ from the constant names, as with SEARCH_MESSAGE and
     * "search_message_tutorial", so lookups must go through the stored value.
     */
    SEARCH_MESSAGE("search_message_tutorial"),
    CAROUSEL("carousel_tutorial"),
    GREETINGS_DESCRIPTION("greetings_description"),
    LIKES_DESCRIPTION("likes_description"),
    BETTER_PHOTO_IMPORTING("better_photo_importing_tutorial"),
    SMARTPICK_V2_TUTORIAL("smartpick_v2_tutorial"),
    INVISIBILITY_DESCRIPTION("invisibility_description"),

    PREMIUM_MESSAGING_TUTORIAL("premium_messaging_tutorial"),
    PREMIUM_MESSAGING_REPLY_TUTORIAL("premium_messaging_reply_tutorial"),
    PREMIUM_MESSAGING_UPSELL("premium_messaging_upsell"),

    HIDE_AND_SEEK_TUTORIAL("hide_and_seek_tutorial"),

    REVIEW_PROMPT("review_prompt"),

    INSTANT_CRUSH_UPSELL_PROMPT_YES("instant_crush_upsell_prompt_yes"),
    INSTANT_CRUSH_UPSELL_PROMPT_NO("instant_crush_upsell_prompt_no"),

    QUICK_HELLO_MESSAGE("quick_hello_message"),
    QUICK_HELLO_ICON("quick_hello_icon"),
    QUICK_HELLO_TEXT_REPLACE("quick_hello_text_replace");

    /**
     * Scans every constant in declaration order; since no two keys match case-insensitively, the
     * order never changes the result.
     */
    public static TooltipType enumOf(String tooltip) {
        for (TooltipType tooltipType : TooltipType.values()) {
            if (tooltipType.value.equalsIgnoreCase(tooltip)) {
                return tooltipType;
            }
        }
        return null;
    }

    private final String value;

    TooltipType(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return value;
    }
}
