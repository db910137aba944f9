/*
 * Drives a login against a local RpcServer that answers the user-experience fetch with two modules
 * and acknowledges the mark-shown call, then checks the flags left on the session's
 * UserExperienceManager. The server is started before Sessions.logIn and stopped after each test.
 * The test waits for both calls before reading any flags, because those calls happen as part of
 * login rather than on demand.
 */
package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * First-run tips: after login the server's user-experience modules set the tips the screens
 * show; the search and carousel tutorials are reported as shown at once.
 */
@RunWith(RobolectricTestRunner.class)
public class UserExperienceManagerTest {

    private final RpcServer server = new RpcServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theServersModulesTurnOnTheirTipsAndTheTutorialIsMarkedShown() throws Exception {
        server.answer("userexperience/get", "{\"timestamp\":1700000000,\"data\":{\"module_set\":{\"module\":["
                + "{\"name\":\"search_message_tutorial\",\"priority\":1},{\"name\":\"hide_and_seek_tutorial\",\"priority\":2}]}}}")
                .answer("userexperience/markshown", "{\"timestamp\":1700000000,\"data\":{}}")
                .start();
        SessionManager session = Sessions.logIn(server);
        // Waiting on both calls keeps the assertions from reading state before the server's
        // answers have been handled.
        server.awaitCall("userexperience/get");
        server.awaitCall("userexperience/markshown");

        UserExperienceManager experience = session.getUserExperienceManager();
        assertTrue(experience.isHideAndSeekTutorial());
        // A module the server did not list, such as the smart-pick one, keeps its tip off.
        assertFalse(experience.isSmartPickV2Tutorial());
        assertEquals("search_message_tutorial", server.calls("userexperience/markshown").get(0).params.get("experience_name"));
    }
}
