/*
 * Chainable event data describing a mutual: its type under "mutual_type", and two flags for
 * online-now and new user.
 */
package com.cyderix.cyderix.data.objects.builders;

public class MutualsHiveEventDataBuilder extends HiveEventDataBuilder<MutualsHiveEventDataBuilder> {

    private static final String MUTUAL_TYPE = "mutual_type";
    private static final String ONLINE_NOW = "online_now";
    private final String NEW_USER = "new_user";

    public MutualsHiveEventDataBuilder() {
    }

    /**
     * Stored as the given string under "mutual_type".
     */
    public MutualsHiveEventDataBuilder setMutualType(String mutualType) {
        return set(MUTUAL_TYPE, mutualType);
    }

    /**
     * The flags are stored as Booleans, so getJSONData sends "true" or "false".
     */
    public MutualsHiveEventDataBuilder setIsOnlineNow(boolean isOnlineNow) {
        return set(ONLINE_NOW, isOnlineNow);
    }

    public MutualsHiveEventDataBuilder setIsNewUser(boolean isNewUser) {
        return set(NEW_USER, isNewUser);
    }

}
