/*
 * Gives message kinds as int codes through IntValued: flirt is 1 and chat request is 2.
 */
package com.cyderix.cyderix.data.events;

public enum MessageType implements IntValued {
    FLIRT(1),
    CHAT_REQUEST(2);

    final int value;

    MessageType(int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return value;
    }
}
