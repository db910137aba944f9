package com.cyderix.cyderix.data.objects.interfaces;

/**
 * Common view over invitable people from Facebook or device contacts; getType tells which source
 * an entry came from.
 */
public interface IInvitableUser {

    String getDisplayName();

    Type getType();

    String getEmail();

    String getFacebookId();

    String getGuid();

    Status getStatus();

    /**
     * Invitation progress, from not invited through invited to being on Cyderix, optionally as a
     * friend.
     */
    enum Status {
        NOT_YET_INVITED,
        INVITED,
        ON_CYDERIX,
        ON_CYDERIX_FRIENDED
    }

    enum Type {
        FacebookUser,
        DeviceContact
    }
}
