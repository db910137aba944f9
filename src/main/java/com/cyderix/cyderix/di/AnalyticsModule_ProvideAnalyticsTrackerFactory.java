/*
 * Dagger factory that produces the AnalyticsTracker by calling
 * AnalyticsModule.provideAnalyticsTracker on each get, which returns
 * AnalyticsTracker.getInstance().
 */
package com.cyderix.cyderix.di;

import com.cyderix.cyderix.util.AnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the AnalyticsTracker binding of AnalyticsModule.
 */
public final class AnalyticsModule_ProvideAnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
    private final AnalyticsModule module;

    public AnalyticsModule_ProvideAnalyticsTrackerFactory(AnalyticsModule module) {
        // Checked only when Java assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public AnalyticsTracker get() {
        // A null from the module becomes a NullPointerException with this message, so get never
        // returns null.
        return Preconditions.checkNotNull(module.provideAnalyticsTracker(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Each call makes a new factory around the given module.
     */
    public static Factory<AnalyticsTracker> create(AnalyticsModule module) {
        return new AnalyticsModule_ProvideAnalyticsTrackerFactory(module);
    }
}
