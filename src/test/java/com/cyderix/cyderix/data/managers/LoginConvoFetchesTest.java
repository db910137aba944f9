package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What a login fetches for messaging: the greeting the server names
 * (convo/greeting/default/get) becomes the one to send; with the chat wheel test on, the recent online
 * connections (connections/online/get) are fetched and their users kept among the cached ones.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginConvoFetchesTest {

    private final RpcServer server = new RpcServer();

    @After
    public void tearDown() {
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void theServersDefaultGreetingIsTheOneToSend() throws Exception {
        server.answer("convo/greeting/default/get", "{\"timestamp\":1700000000,\"data\":{\"greeting_type\":\"wink\"}}").start();
        SessionManager session = Sessions.logIn(server);
        server.awaitCall("convo/greeting/default/get");

        assertEquals(InteractionType.WINK, session.getConvoManager().getDefaultGreeting());
    }

    /** A login from the funnel whose answer has the chat wheel test on (a stored login pings its config after these fetches). */
    @Test
    public void theChatWheelsOnlineConnectionsAreFetchedAndTheirUsersKept() throws Exception {
        Sessions.logOutStored();
        server.answer("config/get", Sessions.CONFIG)
                .answer("login/general_v43", "{\"timestamp\":1700000000,\"data\":{\"user_config\":{\"ab_tests\":{\"chat_wheel_enabled\":true}},"
                        + "\"smart_session\":{\"token\":\"token1\",\"user_guid\":\"" + Sessions.USER_GUID + "\"},\"pong\":{\"type\":\"ping\",\"config\":{}}}}")
                .answer("connections/online/get", "{\"timestamp\":1700000000,\"data\":{\"connection_list\":{\"list_item\":["
                        + "{\"user\":{\"guid\":\"guid2\"}}]}}}")
                .start();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class).setup().get();
        FunnelLoginTest.openLogin(server, funnel).findViewById(R.id.progressButtonLogIn).performClick();
        server.awaitCall("connections/online/get");

        assertEquals("10", server.calls("connections/online/get").get(0).params.get("limit"));
        assertTrue(CyderixApplication.getInstance().getUserSession().getCacheKeys().contains("guid2"));
    }
}
