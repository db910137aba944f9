/*
 * Checks that BackoffPolicy's delay starts at the base for attempt zero and grows by the
 * multiplier with each later attempt.
 */
package com.cyderix.cyderix.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BackoffPolicyTest {

    @Test
    public void delayGrowsByTheMultiplierPerAttempt() {
        BackoffPolicy policy = new BackoffPolicy(100, 3);

        assertEquals(100, policy.delayForAttempt(0));
        assertEquals(300, policy.delayForAttempt(1));
        // Attempt 2 gives 100 × 3 × 3 = 900.
        assertEquals(900, policy.delayForAttempt(2));
    }
}
