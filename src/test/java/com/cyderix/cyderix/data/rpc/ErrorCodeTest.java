/*
 * Checks that ErrorCode and ErrorType find constants by the server's code string and give null for
 * anything else.
 */
package com.cyderix.cyderix.data.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ErrorCodeTest {

    @Test
    public void serverCodeFindsItsConstant() {
        assertEquals(ErrorCode.Human20, ErrorCode.enumOf("human_20"));
        assertEquals(ErrorType.Human20, ErrorType.enumOf("human_20"));
    }

    @Test
    public void unknownOrMissingCodeGivesNull() {
        assertNull(ErrorCode.enumOf("no_such_code"));
        // Lookup is case-sensitive, so the upper-case form of a known code matches nothing.
        assertNull(ErrorCode.enumOf("HUMAN_20"));
        assertNull(ErrorCode.enumOf(null));
    }
}
