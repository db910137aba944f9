package com.cyderix.cyderix.data.events;

/**
 * The account a user logs in with; the last one is kept in the preferences by its string value.
 */
public enum AccountType implements StringValued {
    Cyderix("cyderix"),
    Facebook("facebook"),
    Google("google");

    /**
     * Matches the string value ignoring case; null or any other string returns null.
     */
    public static AccountType enumOf(String value) {
        for (AccountType item : AccountType.values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }

    private final String value;

    AccountType(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }
}
