package com.cyderix.cyderix.ui.fragments.social;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 24, the events feed: the right drawer of the main screen lists the events the server sends. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    /** event/get as EventStore reads it: one profile view by another member. */
    static final String EVENTS = "{\"timestamp\":1700000000,\"data\":{\"event_list\":{\"event\":[{\"event_id\":\"e1\",\"event_type\":\"view\","
            + "\"creation_time\":1700000000,\"unread\":true,\"payload\":{\"actor_guid\":\"guid2\",\"actor_gender\":\"f\","
            + "\"actor_nicename\":{\"cdata\":\"Bea\"}}}]}}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    private void await(java.util.function.BooleanSupplier condition) {
        try {
            RpcServer.await(condition);
        } catch (AssertionError e) {
            throw new AssertionError("sent " + server.allPaths(), e);
        }
    }

    @Test
    public void theEventsAreListedInTheRightDrawer() {
        server.answer("event/get", EVENTS);
        Sessions.logIn(server);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        server.awaitCall("event/get");

        RecyclerView events = main.findViewById(R.id.eventFragmentContainer).findViewById(R.id.recyclerView_events);
        await(() -> events.getVisibility() == View.VISIBLE && events.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.container_noAlerts).getVisibility());

    }
}
