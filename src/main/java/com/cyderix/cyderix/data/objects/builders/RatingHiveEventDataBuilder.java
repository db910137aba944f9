/*
 * Stores the rating string under the key "stars" and returns the builder for chaining.
 */
package com.cyderix.cyderix.data.objects.builders;

public class RatingHiveEventDataBuilder extends HiveEventDataBuilder<RatingHiveEventDataBuilder> {

    public RatingHiveEventDataBuilder setRating(String rating) {
        return set("stars", rating);
    }
}
