/*
 * Builds extended profile data from a user's story, perfect match and ideal date, stored under the
 * keys "story", "perfect_match" and "ideal_date". The constructor copies these three values from
 * the given user; with a null user it copies nothing, and the setters can fill the values later.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.objects.json.User;

public class UserExtendedProfileBuilder extends AbstractBuilder<UserExtendedProfileBuilder> {

    public UserExtendedProfileBuilder(User currentUser) {
        super();

        if (currentUser == null) {
            return;
        }
        setStory(currentUser.getStory());
        setPerfectMatch(currentUser.getPerfectMatch());
        setIdealDate(currentUser.getIdealDate());
    }

    public UserExtendedProfileBuilder setStory(String story) {
        return set("story", story);
    }

    public UserExtendedProfileBuilder setPerfectMatch(String perfectMatch) {
        return set("perfect_match", perfectMatch);
    }

    public UserExtendedProfileBuilder setIdealDate(String idealDate) {
        return set("ideal_date", idealDate);
    }

}
