package com.cyderix.cyderix.data.enums.events;

import com.cyderix.cyderix.data.events.StringValued;

// Common type for analytics pages and sources.
public interface AnalyticsLocation extends StringValued {}
