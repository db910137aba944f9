/*
 * Integer codes for two kinds of mega flirt: FLIRT is 1 and CHAT_REQUEST is 2.
 */
package com.cyderix.cyderix.data.enums;

public enum MegaFlirtType implements IIntValuedEnum {
    FLIRT(1), CHAT_REQUEST(2);

    final int value;

    MegaFlirtType(final int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return this.value;
    }
}
