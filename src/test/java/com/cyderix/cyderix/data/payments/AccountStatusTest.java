/*
 * Checks the lookup helpers of AccountStatus and UpsellPlacement, including a code and a string
 * that match nothing.
 */
package com.cyderix.cyderix.data.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AccountStatusTest {

    @Test
    public void statusCodeLookupAndMissingCode() {
        assertEquals(AccountStatus.PREFERRED, AccountStatus.enumOf(Integer.valueOf(99)));
        assertNull(AccountStatus.enumOf(2));
        // An unmatched code and a null code both give null rather than an exception.
        assertNull(AccountStatus.enumOf((Integer) null));
    }

    @Test
    public void placementMatchesItsExactString() {
        // Every placement must round-trip through its own string value.
        for (UpsellPlacement placement : UpsellPlacement.values()) {
            assertEquals(placement, UpsellPlacement.enumOf(placement.stringValue()));
        }
        assertNull(UpsellPlacement.enumOf("no placement"));
    }
}
