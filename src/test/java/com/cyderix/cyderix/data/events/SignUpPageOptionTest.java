/*
 * Covers three enum lookups and how each treats an unknown or null key. SignUpPageOption falls
 * back to LEGACY. RoadblockType gives null for an unknown or null id (31 maps to
 * HideAndSeekChangeVisibility). AccountType reads back its own stringValue and gives null when
 * nothing is stored.
 */
package com.cyderix.cyderix.data.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SignUpPageOptionTest {

    @Test
    public void unknownSignUpPageFallsBackToLegacy() {
        assertEquals(SignUpPageOption.EMAILDOB, SignUpPageOption.enumOf("v1-email-dob"));
        assertEquals(SignUpPageOption.LEGACY, SignUpPageOption.enumOf("v9"));
        assertEquals(SignUpPageOption.LEGACY, SignUpPageOption.enumOf(null));
    }

    @Test
    public void roadblockIdLookupHasNoFallback() {
        assertEquals(RoadblockType.HideAndSeekChangeVisibility, RoadblockType.enumOf(Integer.valueOf(31)));
        assertNull(RoadblockType.enumOf(99));
        assertNull(RoadblockType.enumOf((Integer) null));
    }

    @Test
    public void storedLoginMethodIsReadBackAndNoneStoredGivesNull() {
        assertEquals(AccountType.Google, AccountType.enumOf(AccountType.Google.stringValue()));
        assertNull(AccountType.enumOf(null));
    }
}
