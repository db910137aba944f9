/*
 * Stores the root caller under the capitalised key "Root"; the setter returns void, so it cannot
 * chain.
 */
package com.cyderix.cyderix.data.objects.builders;

public class ConfigBoostCounterEndPointsTrackingDataBuilder extends HiveEventDataBuilder<ConfigBoostCounterEndPointsTrackingDataBuilder> {

    public void setRootCaller(String rootCaller) {
        set("Root", rootCaller);
    }
}
