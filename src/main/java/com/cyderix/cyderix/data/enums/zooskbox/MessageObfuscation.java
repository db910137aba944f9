/*
 * Maps stored integer levels to how much of a message text is kept, and cuts a text down to match:
 * NONE keeps it whole, TRIMMED keeps the first 20 characters and FULL empties it.
 */
package com.cyderix.cyderix.data.enums.zooskbox;

import com.cyderix.cyderix.data.enums.IIntValuedEnum;

public enum MessageObfuscation implements IIntValuedEnum {

    NONE(0),
    TRIMMED(1),
    FULL(2);

    private final int value;

    MessageObfuscation(int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return this.value;
    }

    /**
     * Unknown values fall back to NONE rather than failing; for example, enumOf(5) returns NONE.
     */
    public static MessageObfuscation enumOf(int aValue) {
        for (MessageObfuscation everyInstance : values()) {
            if (everyInstance.value == aValue) {
                return everyInstance;
            }
        }

        return NONE;
    }

    public static MessageObfuscation enumOf(Integer aValue) {
        return aValue != null ? enumOf(aValue.intValue()) : NONE;
    }

    public static String obfuscateMessage(String text, MessageObfuscation obfuscationLevel) {
        switch (obfuscationLevel) {
            case TRIMMED:
                // Texts shorter than 20 characters, or with a line break before the end, do not
                // match and come back unchanged.
                text = text.replaceAll("^(.{20}?).*?$", "$1");
                break;
            case FULL:
                // The group captures nothing, so a matching single-line text becomes the empty
                // string.
                text = text.replaceAll("^(.{0}?).*?$", "$1");
                break;
            default:
                break;
        }

        return text;
    }

}
