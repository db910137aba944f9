package com.cyderix.cyderix.services;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A backoff policy whose delay grows exponentially with each attempt.
 *
 * @param baseDelay  initial time delay for backoff policy
 * @param multiplier multiplier for the delay used to calculate backoff
 */
public final class BackoffPolicy {

    private final int multiplier;
    private final long baseDelay;

    /**
     * For example, baseDelay 100 with multiplier 2 gives delays of 100, 200 and 400 for attempts 0
     * to 2.
     */
    public BackoffPolicy(long baseDelay, int multiplier) {
        this.baseDelay = baseDelay;
        this.multiplier = multiplier;
    }

    /** The default multiplier is 2. */
    public BackoffPolicy(long baseDelay) {
        this(baseDelay, 2);
    }

    // Default-argument constructor: bit 2 of the mask selects the default multiplier of 2.
    public BackoffPolicy(long baseDelay, int multiplier, int i, DefaultConstructorMarker marker) {
        this(baseDelay, (i & 2) != 0 ? 2 : multiplier);
    }

    /**
     * Returns a delay for the given {@link BackoffPolicy} at a specified attempt.
     *
     * @param attempt The index of the retry attempt.
     */
    public final long delayForAttempt(int attempt) {
        // Attempt 0 returns baseDelay. A large attempt makes the result saturate at Long.MAX_VALUE
        // through the double-to-long cast.
        return (long) (baseDelay * Math.pow(multiplier, attempt));
    }

}
