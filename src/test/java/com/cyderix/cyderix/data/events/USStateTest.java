package com.cyderix.cyderix.data.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class USStateTest {

    @Test
    public void profileAbbreviationPicksTheSpinnerRowOfItsState() {
        // The card form selects row ordinal + 1 (row 0 is the placeholder) for the user's state.
        USState state = USState.enumOf("ny");
        assertEquals("NY", USState.valuesAsList().get(state.ordinal()));
        assertNull(USState.enumOf("XX"));
        assertNull(PaymentCountry.enumOf(null));
    }
}
