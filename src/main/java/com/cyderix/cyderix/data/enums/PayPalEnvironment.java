package com.cyderix.cyderix.data.enums;

/**
 * Typed Enum to contain possible PayPal environment types.
 */
public enum PayPalEnvironment implements IIntValuedEnum {

    /**
     * The int codes do not follow declaration order: SANDBOX is 0 and PRODUCTION is 1.
     */
    PRODUCTION(1), SANDBOX(0), DEMO(2);

    private final int value;

    private PayPalEnvironment(final int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return this.value;
    }

}
