/*
 * Builder for video-verification Hive event data whose one field, source, holds either the entry
 * point itself or a combined entry-point-and-action string.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.events.EntryPoint;
import com.cyderix.cyderix.data.enums.events.AnalyticsAction;

import java.util.Locale;

public class VideoVerificationHiveEventDataBuilder extends HiveEventDataBuilder<VideoVerificationHiveEventDataBuilder> {

    public VideoVerificationHiveEventDataBuilder setEntryPoint(EntryPoint entryPoint) {
        return set("source", entryPoint);
    }

    public VideoVerificationHiveEventDataBuilder setEntryPoint(EntryPoint entryPoint,
            AnalyticsAction detail) {
        // Locale.US keeps the output fixed whatever the device locale. For example, entry point
        // "a" with detail "b" gives "a|b". Both arguments must be non-null.
        return set("source",
                String.format(Locale.US, "%s|%s", entryPoint.stringValue(), detail.stringValue()));
    }
}
