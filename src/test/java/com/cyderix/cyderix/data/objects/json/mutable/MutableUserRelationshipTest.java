/*
 * Checks that changing the connection status on a mutable copy of a parsed UserRelationship leaves
 * the has_convo value read from convo_info in place.
 */
package com.cyderix.cyderix.data.objects.json.mutable;

import static org.junit.Assert.assertFalse;

import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.zaframework.json.JsonObject;

import org.junit.Test;

public class MutableUserRelationshipTest {

    /** A relationship changed locally (a connection approved) still reports the server's "no conversation". */
    @Test
    public void aLocalEditKeepsTheParsedHasConvo() {
        UserRelationship parsed = new UserRelationship(new JsonObject("{\"convo_info\":{\"has_convo\":false}}"));
        MutableUserRelationship edited = parsed.getMutableObject();
        // Only the connection status changes, and has_convo must still read false afterwards.
        edited.setConnectionStatus(ConnectionStatus.CONNECTED);

        assertFalse(edited.getHasConvo());
    }
}
