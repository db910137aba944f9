/*
 * Holds event data for the main activity: each setter stores one value under its own key
 * ("activity" or "simplifiedNavMissionValue") and returns this, so calls can be chained.
 */
package com.cyderix.cyderix.data.objects.builders;

public class MainActivityInvestigationDataBuilder extends HiveEventDataBuilder<OneInboxHiveEventDataBuilder> {

    public MainActivityInvestigationDataBuilder setActivity(String activity) {
        set("activity", activity);
        return this;
    }

    public MainActivityInvestigationDataBuilder setSimplifiedNavMissionValue(String simplifiedNavMissionValue) {
        set("simplifiedNavMissionValue", simplifiedNavMissionValue);
        return this;
    }
}
