/*
 * Event data whose only field is the vote type, stored under the key "rewind_vote" rather than a
 * key named after the setter.
 */
package com.cyderix.cyderix.data.objects.builders;

public class CarouselPlusRewindVoteHiveEventDataBuilder extends HiveEventDataBuilder<CarouselPlusRewindVoteHiveEventDataBuilder> {

    public CarouselPlusRewindVoteHiveEventDataBuilder() {
    }

    public CarouselPlusRewindVoteHiveEventDataBuilder setVoteType(String voteType) {
        return set("rewind_vote", voteType);
    }
}
