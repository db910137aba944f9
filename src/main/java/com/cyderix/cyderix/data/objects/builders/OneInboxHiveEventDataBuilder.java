/*
 * Collects inbox event fields under fixed string keys through the inherited set call. Only
 * setFilterType returns the builder for chaining; the other three setters return void, so each
 * must be its own statement.
 */
package com.cyderix.cyderix.data.objects.builders;

public class OneInboxHiveEventDataBuilder extends HiveEventDataBuilder<OneInboxHiveEventDataBuilder> {

    public OneInboxHiveEventDataBuilder setFilterType(String filterType) {
        set("filter_type", filterType);
        return this;
    }

    public void setAction(String action) {
        set("action", action);
    }

    public void setCurrentUserGuid(String currentUserGuid) {
        set("currentUserGuid", currentUserGuid);
    }

    public void setOtherUserGuid(String otherUserGuid) {
        set("otherUserGuid", otherUserGuid);
    }
}
