package com.cyderix.cyderix.util;

import com.cyderix.cyderix.data.objects.json.User;

/**
 * Builds the ad keyword string of a user for the ad requests, in the form "m_age:30,m_gender:X"
 * (the keywords AdKeywordManager adds); a user without age or gender gives "".
 */
public final class AdKeywordBuilder {

    private AdKeywordBuilder() {
    }

    public static String build(User user) {
        if (user == null || user.getAge() == null || user.getGender() == null) {
            return "";
        }
        return "m_age:" + user.getAge() + ",m_gender:" + user.getGender().shortValue();
    }
}
