/*
 * Keeps one User reference as a final field. The reference may be null and is returned unchanged.
 */
package com.cyderix.cyderix.events;

import com.cyderix.cyderix.data.objects.gson.User;

public class UserHolder {

    private final User user;

    public UserHolder(final User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
