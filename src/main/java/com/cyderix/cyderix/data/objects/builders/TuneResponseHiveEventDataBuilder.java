/*
 * Fluent builder that adds Tune response fields to Hive event data: a unique id under
 * tune_unique_id and an error text under tune_error.
 */
package com.cyderix.cyderix.data.objects.builders;

public class TuneResponseHiveEventDataBuilder extends HiveEventDataBuilder<TuneResponseHiveEventDataBuilder> {

    public TuneResponseHiveEventDataBuilder setUniqueId(String id) {
        return set("tune_unique_id", id);
    }

    public TuneResponseHiveEventDataBuilder setTuneErrorResponse(String errorResponse) {
        return set("tune_error", errorResponse);
    }
}
