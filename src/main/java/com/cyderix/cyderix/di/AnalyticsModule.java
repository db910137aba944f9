package com.cyderix.cyderix.di;

import com.cyderix.cyderix.util.AnalyticsTracker;

/**
 * Module that hands the app's AnalyticsTracker to the screens and view models that take it.
 */
public final class AnalyticsModule {
    public AnalyticsTracker provideAnalyticsTracker() {
        return AnalyticsTracker.getInstance();
    }
}
