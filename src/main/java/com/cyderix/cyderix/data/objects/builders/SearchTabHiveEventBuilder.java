/*
 * Marks the search filters as opened by storing "Filters" = "Open"; this setter returns nothing.
 */
package com.cyderix.cyderix.data.objects.builders;

public class SearchTabHiveEventBuilder extends HiveEventDataBuilder<SearchTabHiveEventBuilder> {
    public void setFilterClick() {
        set("Filters", "Open");
    }
}
