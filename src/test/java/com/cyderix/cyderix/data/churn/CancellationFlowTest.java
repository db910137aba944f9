/*
 * Pins CancellationFlow.enumOf: an exact, case-sensitive match ("SEARCH_FLOW") gives
 * CHURN_SEARCH_FLOW, while a lowercase spelling or null falls back to CONTROL_FLOW instead of
 * null.
 */
package com.cyderix.cyderix.data.churn;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CancellationFlowTest {

    @Test
    public void unknownFlowFallsBackToControlFlow() {
        assertEquals(CancellationFlow.CHURN_SEARCH_FLOW, CancellationFlow.enumOf("SEARCH_FLOW"));
        assertEquals(CancellationFlow.CONTROL_FLOW, CancellationFlow.enumOf("search_flow"));
        assertEquals(CancellationFlow.CONTROL_FLOW, CancellationFlow.enumOf(null));
    }
}
