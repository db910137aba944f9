/*
 * Maps short launch command codes, such as "crm" for CAROUSEL_MUTUAL, to constants. enumOf
 * compares codes case-insensitively, so "CRM" also matches, and it returns null for an unknown or
 * null code.
 */
package com.cyderix.cyderix.data.enums;

public enum LaunchCommand implements IStringValuedEnum {
    CONVO("n"),
    CAROUSEL_INTERESTED("cri"),
    CAROUSEL_MUTUAL("crm"),
    CAROUSEL_PLAY("crp"),
    CONNECTIONS("f"),
    CONNECTION_REQUESTS("fr"),
    PASSWORD_RESET("pr"),
    PROFILE("dc"),
    SEARCH("s"),
    SUBSCRIPTION("sb"),
    VIEWS("wv"),
    SMARTPICK("sm"),
    BOOST_MODULE("bm"),
    INSUFFICIENT_COINS("ic");

    public static LaunchCommand enumOf(final String value) {
        for (final LaunchCommand command : LaunchCommand.values()) {
            if (command.value.equalsIgnoreCase(value)) {
                return command;
            }
        }

        return null;
    }

    /**
     * Each code here is distinct, so at most one constant can match a given code.
     */
    private final String value;

    LaunchCommand(final String value) {
        this.value = value;
    }

    public String stringValue() {
        return this.value;
    }
}
