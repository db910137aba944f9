package com.cyderix.cyderix.data.events;

/**
 * Interface indicating an enum is int valued;
 */
public interface IntValued {

    /**
     * Returns the fixed number tied to the constant, e.g. MessageType.CHAT_REQUEST gives 2.
     */
    int intValue();

}
