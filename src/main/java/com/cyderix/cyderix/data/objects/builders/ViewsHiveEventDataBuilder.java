/*
 * Builder for profile-view Hive events that records under source how the profile was opened, with
 * the two constants as the known values.
 */
package com.cyderix.cyderix.data.objects.builders;

public class ViewsHiveEventDataBuilder extends HiveEventDataBuilder<ViewsHiveEventDataBuilder> {

    public static final String VIEW_PROFILE_CLICK_SOURCE_BUTTON = "button";
    public static final String VIEW_PROFILE_CLICK_SOURCE_TEXT = "text";

    public ViewsHiveEventDataBuilder setViewProfileClickSource(String source) {
        return set("source", source);
    }
}
