/*
 * Records which end of the search list a tap-to-scroll came from. setTop and setBottom pass "top"
 * or "bottom" to setEntryPoint, which stores the value under "position".
 */
package com.cyderix.cyderix.data.objects.builders;

public final class SearchTapToScrollHiveEventBuilder extends HiveEventDataBuilder<SearchTapToScrollHiveEventBuilder> {

    public final SearchTapToScrollHiveEventBuilder setTop() {
        return setEntryPoint("top");
    }

    public final SearchTapToScrollHiveEventBuilder setBottom() {
        return setEntryPoint("bottom");
    }

    public final SearchTapToScrollHiveEventBuilder setEntryPoint(String position) {
        return set("position", position);
    }
}
