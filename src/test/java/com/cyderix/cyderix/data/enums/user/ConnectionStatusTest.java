/*
 * Shows ConnectionStatus.enumOf accepting both API spellings of a status ("friends" and
 * "Connected" both give CONNECTED, "pending_in" gives RECEIVED), and returning null for a value it
 * does not know.
 */
package com.cyderix.cyderix.data.enums.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConnectionStatusTest {

    @Test
    public void eitherApiVersionsValueFindsTheStatus() {
        assertEquals(ConnectionStatus.CONNECTED, ConnectionStatus.enumOf("friends"));
        assertEquals(ConnectionStatus.CONNECTED, ConnectionStatus.enumOf("Connected"));
        assertEquals(ConnectionStatus.RECEIVED, ConnectionStatus.enumOf("pending_in"));
        assertNull(ConnectionStatus.enumOf("blocked"));
    }
}
