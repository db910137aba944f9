/*
 * Parses a three-message list, shaped as the server sends it, into Message objects and checks
 * ordering, field parsing and message kinds. It then checks that a MutableMessage copy can change
 * without affecting the parsed message. parse() reads the shared RESPONSE string afresh for each
 * test, so changes made in one test cannot reach the other.
 */
package com.cyderix.cyderix.data.objects.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyderix.cyderix.data.levels.MessageTrimLevel;
import com.cyderix.cyderix.data.objects.json.mutable.MutableMessage;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MessageTest {

    // A conversation's message list as the server sends it: numbers as text, content as CDATA.
    private static final String RESPONSE = "{\"message_list\":{\"message\":["
            + "{\"id\":\"m1\",\"sent_time\":\"1600000000\",\"sender_guid\":\"g1\",\"type\":\"chat\","
            + "\"content\":{\"cdata\":\"Hi\"},\"obfuscation_level\":\"1\"},"
            + "{\"id\":\"m2\",\"type\":\"smile\",\"content\":{\"CDATA\":\"\"}},"
            + "{\"id\":\"m3\",\"sent_time\":\"1600000500\",\"sender_guid\":\"g2\",\"type\":\"chat\","
            + "\"content\":{\"cdata\":\"Gift for you\"},\"gift\":{\"id\":\"7\"}}]}}";

    /**
     * Walks message_list.message and wraps each JSON object in a Message, keeping response order:
     * m1, m2, m3.
     */
    private static List<Message> parse() {
        JsonArray array = new JsonObject(RESPONSE).getJSONObject("message_list").getJSONArray("message");
        List<Message> messages = new ArrayList<Message>();
        for (JsonObject json : array) {
            messages.add(new Message(json));
        }
        return messages;
    }

    @Test
    public void readsServerMessagesAndSortsNewestFirstUntimedLast() {
        List<Message> messages = parse();
        // Sorting puts the later sent time first, so m3 at 1600000500 comes before m1 at
        // 1600000000, and m2, which has no sent_time, comes last.
        Collections.sort(messages);

        assertEquals("m3", messages.get(0).getId());
        assertEquals("m1", messages.get(1).getId());
        assertEquals("m2", messages.get(2).getId());

        Message first = messages.get(1);
        assertEquals("Hi", first.getContent());
        assertEquals(Long.valueOf(1600000000L), first.getSentTime());
        // The level value 1 in m1's JSON reads as TRIMMED.
        assertEquals(MessageTrimLevel.TRIMMED, first.getObfuscation());
        assertTrue(first.isTextMessage());
        // a chat carrying a gift is no text message; a smile counts as a greeting
        assertFalse(messages.get(0).isTextMessage());
        assertTrue(messages.get(2).isGreeting());
        // A message without a gift object gives null from getGift.
        assertNull(messages.get(2).getGift());
    }

    @Test
    public void mutableCopyChangesLeaveTheParsedMessageAlone() {
        Message message = parse().get(0);
        MutableMessage copy = message.getMutableObject();
        assertNotSame(message, copy);

        copy.unobfuscate();
        // On the copy the level drops to NONE, while the parsed message stays TRIMMED.
        assertEquals(MessageTrimLevel.NONE, copy.getObfuscation());
        assertEquals(MessageTrimLevel.TRIMMED, message.getObfuscation());
        // a mutable object hands out itself, so changes made through it stick
        assertTrue(copy.getMutableObject() == copy);
    }
}
