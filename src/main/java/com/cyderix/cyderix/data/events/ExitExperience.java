/*
 * Maps app sections to the experience strings attached to exit events. enumOf matches those
 * strings case-insensitively and returns null for unknown text or null, so a caller has to handle
 * a missing value.
 */
package com.cyderix.cyderix.data.events;

public enum ExitExperience implements StringValued {
    BOOSTED_USERS("boosted_users_experience"),
    CAROUSEL("carousel_experience"),
    CONNECTIONS("connections_experience"),
    MESSAGES("messages_experience"),
    SEARCH("search_results_experience"),
    SMARTPICK("smartpick_experience"),
    VIEWS("views_experience");

    private String value;

    ExitExperience(String value) {
        this.value = value;
    }

    public static ExitExperience enumOf(String value) {
        for (ExitExperience experience : ExitExperience.values()) {
            if (experience.stringValue().equalsIgnoreCase(value)) {
                return experience;
            }
        }
        return null;
    }

    @Override
    public String stringValue() {
        return value;
    }
}
