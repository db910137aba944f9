package com.cyderix.cyderix.data.levels;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessageTrimLevelTest {

    @Test
    public void unknownOrMissingLevelFallsBackToNone() {
        assertEquals(MessageTrimLevel.FULL, MessageTrimLevel.enumOf(2));
        assertEquals(MessageTrimLevel.NONE, MessageTrimLevel.enumOf(7));
        assertEquals(MessageTrimLevel.NONE, MessageTrimLevel.enumOf((Integer) null));
    }

    @Test
    public void trimmedKeepsTheFirstTwentyCharacters() {
        // The 30-character input is cut to its first 20 characters ("a" through "t"). "short", at
        // 5 characters, is under the limit and comes back unchanged.
        String message = "abcdefghijklmnopqrstuvwxyz0123";
        assertEquals("abcdefghijklmnopqrst", MessageTrimLevel.obfuscateMessage(message, MessageTrimLevel.TRIMMED));
        assertEquals("short", MessageTrimLevel.obfuscateMessage("short", MessageTrimLevel.TRIMMED));
    }

    @Test
    public void fullEmptiesTheMessageAndNoneKeepsIt() {
        // FULL yields the empty string, not null, so callers still get a String to show.
        assertEquals("", MessageTrimLevel.obfuscateMessage("hello there", MessageTrimLevel.FULL));
        assertEquals("hello there", MessageTrimLevel.obfuscateMessage("hello there", MessageTrimLevel.NONE));
    }

    @Test
    public void interactionTypeMatchesIgnoringCase() {
        assertEquals(InteractionType.WINK_REPLY, InteractionType.enumOf("Wink Reply"));
        assertEquals(null, InteractionType.enumOf("hug"));
    }
}
