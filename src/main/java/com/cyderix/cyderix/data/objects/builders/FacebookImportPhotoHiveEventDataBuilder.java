/*
 * Event data for a photo import that records where it started under a single "source" key, either
 * as an entry point alone or joined with a detail.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.enums.events.AnalyticsAction;
import com.cyderix.cyderix.data.events.EntryPoint;

import java.util.Locale;

public class FacebookImportPhotoHiveEventDataBuilder extends HiveEventDataBuilder<FacebookImportPhotoHiveEventDataBuilder> {

    public FacebookImportPhotoHiveEventDataBuilder() {
    }

    /**
     * Stores the EntryPoint object itself, so getJSONData emits its toString rather than its
     * stringValue.
     */
    public FacebookImportPhotoHiveEventDataBuilder setEntryPoint(EntryPoint entryPoint) {
        return super.set("source", entryPoint);
    }

    public FacebookImportPhotoHiveEventDataBuilder setEntryPoint(EntryPoint entryPoint, AnalyticsAction entryPointDetail) {
        // Joins both stringValue results with a pipe, so "a" and "b" become "a|b". A null argument
        // throws NullPointerException, and Locale.US keeps the formatting independent of the
        // device locale.
        return super.set("source", String.format(Locale.US, "%s|%s", entryPoint.stringValue(), entryPointDetail.stringValue()));
    }
}
