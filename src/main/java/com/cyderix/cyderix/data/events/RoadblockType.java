/*
 * Maps roadblock kinds to numeric ids and a version, with enumOf looking up a kind by id from
 * either an int or a nullable Integer.
 */
package com.cyderix.cyderix.data.events;

public enum RoadblockType implements IntValued {
    AccountVerification(21),
    ActivationFeeWaiver(20),
    Announcement(23),
    BadPhoto(22),
    DelinquentPayment(26),
    FreeBoost(28),
    GooglePlus(25),
    Interests(14),
    Mobile(12),
    ReviewPrompt(24),
    TermsOfService(27),
    WinkReply(13),
    HideAndSeekChangeVisibility(31);

    private int value;

    private int version;

    /**
     * Every constant uses the one-argument constructor, so each version is 1.
     */
    private RoadblockType(int value, int version) {
        this.value = value;
        this.version = version;
    }

    private RoadblockType(int value) {
        this(value, 1);
    }

    public static RoadblockType enumOf(int roadblockId) {
        for (RoadblockType roadblockType : RoadblockType.values()) {
            if (roadblockType.intValue() == roadblockId) {
                return roadblockType;
            }
        }
        return null;
    }

    /**
     * A null Integer returns null instead of throwing on unboxing. Otherwise it defers to the int
     * overload, where an unknown id such as 15 also gives null.
     */
    public static RoadblockType enumOf(Integer roadblockId) {
        if (roadblockId != null) {
            return enumOf(roadblockId.intValue());
        }

        return null;
    }

    @Override
    public int intValue() {
        return this.value;
    }

    public int getVersion() {
        return this.version;
    }
}
