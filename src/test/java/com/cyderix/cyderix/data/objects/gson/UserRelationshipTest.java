/*
 * Parses relationship JSON with Gson and checks how UserRelationship maps it. friend_status
 * strings become ConnectionStatus values, and convo_info supplies the conversation flag, unread
 * count, premium-messaging flag and outbound greeting. distance.message.cdata supplies the
 * distance text. The second test shows that the greeting setter has no effect when convo_info is
 * absent.
 */
package com.cyderix.cyderix.data.objects.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.google.gson.Gson;

import org.junit.Test;

public class UserRelationshipTest {

    @Test
    public void readsRelationshipAndKeepsGreetingChanges() {
        String json = "{\"from_guid\":\"me\",\"with_guid\":\"you\",\"friend_status\":\"pending_in\","
                + "\"convo_info\":{\"has_convo\":true,\"unread_msg_count\":4,\"can_message_premium_member\":true,"
                + "\"outbound_greeting_msg_type\":\"wink\"},\"distance\":{\"message\":{\"cdata\":\"5 km\"}}}";

        UserRelationship relationship = new Gson().fromJson(json, UserRelationship.class);

        // The string pending_in is expected to read as RECEIVED.
        assertEquals(ConnectionStatus.RECEIVED, relationship.getConnectionStatus());
        assertTrue(relationship.getHasConvo());
        assertEquals(4, relationship.getUnreadMessageCount());
        assertEquals(InteractionType.WINK, relationship.getOutboundGreeting());
        assertTrue(relationship.canMessagePremiumMember());
        assertEquals("5 km", relationship.getUserDistance());

        relationship.setOutboundGreeting(InteractionType.SMILE);
        assertEquals(InteractionType.SMILE, relationship.getOutboundGreeting());
    }

    @Test
    public void relationshipWithoutConvoInfoDropsTheGreeting() {
        // Only friend_status is given, so every getter below reads a missing convo_info or
        // distance.
        UserRelationship relationship = new Gson().fromJson("{\"friend_status\":\"none\"}", UserRelationship.class);

        relationship.setOutboundGreeting(InteractionType.WINK);
        assertNull(relationship.getOutboundGreeting());
        assertFalse(relationship.canMessagePremiumMember());
        // Missing values come back as false, zero and an empty string rather than null; only the
        // greeting stays null.
        assertEquals(0, relationship.getUnreadMessageCount());
        assertEquals("", relationship.getUserDistance());
    }
}
