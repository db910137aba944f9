/*
 * Holds a single field, the ad type under "type"; the setter returns void, so it cannot chain.
 */
package com.cyderix.cyderix.data.objects.builders;

public class AdsInSearchHiveEventDataBuilder extends HiveEventDataBuilder<AdsInSearchHiveEventDataBuilder> {

    public void setTypeOfAd(String type) {
        set("type", type);
    }

}
