/*
 * Holds the single receipt kind, delivery confirmation. enumOf accepts its key in any case and
 * returns null for anything else, including null.
 */
package com.cyderix.cyderix.data.events;

public enum MessageReceipt implements StringValued {
    DELIVERY_CONFIRMATION("delivery_confirmation");

    private String value;

    MessageReceipt(String value) {
        this.value = value;
    }


    public static MessageReceipt enumOf(final String messageReceipt) {
        for (MessageReceipt receipt : MessageReceipt.values()) {
            if (receipt.value.equalsIgnoreCase(messageReceipt)) {
                return receipt;
            }
        }
        return null;
    }

    @Override
    public String stringValue() {
        return value;
    }
}
