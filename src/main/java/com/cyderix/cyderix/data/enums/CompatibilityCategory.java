/*
 * Compatibility categories, each with a fixed numeric id used to convert to and from integers.
 */
package com.cyderix.cyderix.data.enums;

public enum CompatibilityCategory implements IIntValuedEnum {

    OVERALL(0),
    DATING(1),
    PERSONALITY(2),
    ABOUT_ME(3),
    LIFESTYLE(4);

    private final int value;

    private CompatibilityCategory(int id) {
        this.value = id;
    }

    @Override
    public int intValue() {
        return value;
    }

    /**
     * Scans the constants in a linear search for a matching id and returns null for an id outside
     * 0 to 4.
     */
    public static CompatibilityCategory enumOf(int value) {

        for (CompatibilityCategory entry : CompatibilityCategory.values()) {
            if (entry.value == value) {
                return entry;
            }
        }
        return null;
    }

    /**
     * A null Integer gives null instead of throwing on unboxing.
     */
    public static CompatibilityCategory enumOf(Integer value) {
        return value != null ? enumOf(value.intValue()) : null;
    }
}
