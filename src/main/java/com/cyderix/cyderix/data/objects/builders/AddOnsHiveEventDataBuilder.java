/*
 * Records an add-on event's type and source under the keys "type" and "source"; the setters return
 * nothing, so calls cannot be chained.
 */
package com.cyderix.cyderix.data.objects.builders;

public class AddOnsHiveEventDataBuilder extends HiveEventDataBuilder<OneInboxHiveEventDataBuilder> {

    public void setTypeOfAddOn(String type) {
        set("type", type);
    }

    public void setSource(String source) {
        set("source", source);
    }

}
