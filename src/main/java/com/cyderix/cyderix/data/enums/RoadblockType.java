/*
 * Maps numeric roadblock codes to constants, each of which carries a version number. The codes are
 * not contiguous and are listed alphabetically rather than by number. enumOf scans all constants
 * and returns null for an unknown code or a null Integer.
 */
package com.cyderix.cyderix.data.enums;

public enum RoadblockType implements IIntValuedEnum {
    AccountVerification(21),
    ActivationFeeWaiver(20),
    Announcement(23),
    BadPhoto(22),
    Compatibility(17),
    DelinquentPayment(26),
    GooglePlus(25),
    Interests(14),
    Mobile(12),
    ReviewPrompt(24),
    SpecialDelivery(15),
    TermsOfService(27),
    WinkReply(13);

    public static RoadblockType enumOf(final int value) {
        for (final RoadblockType roadblockType : RoadblockType.values()) {
            if (roadblockType.intValue() == value) {
                return roadblockType;
            }
        }

        return null;
    }

    /**
     * The value is unboxed only after the null check, so a null Integer yields null rather than a
     * NullPointerException.
     */
    public static RoadblockType enumOf(final Integer value) {
        return value != null ? RoadblockType.enumOf(value.intValue()) : null;
    }

    private int value;
    private int version;

    /**
     * Every constant uses this constructor, so each one has version 1.
     */
    private RoadblockType(final int value) {
        this(value, 1);
    }

    private RoadblockType(final int value, final int version) {
        this.value = value;
        this.version = version;
    }

    @Override
    public int intValue() {
        return this.value;
    }

    public int getVersion() {
        return this.version;
    }
}
