package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.objects.json.UserCredentials;

/**
 * The session object of the main version's screens: the login session's stores and managers
 * (those of CyderixSession, which also holds the names those screens use for them and for the
 * injected managers of the SessionManager of the same login).
 */
public class AppSession extends CyderixSession {

    public AppSession(UserCredentials userCredentials) {
        super(userCredentials);
    }
}
