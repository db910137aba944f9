/*
 * Tests that denying a connection request posts a UserHolder on the default EventBus from the main
 * thread. setUp makes the ping report one pending friend request and logs in. The test puts guid2,
 * with a pending relationship, into both the user profile manager and the user cache, registers
 * itself as a subscriber, denies the request and waits until onUser has recorded the thread it was
 * called on. tearDown unregisters from the process-wide EventBus so this test object does not
 * receive posts from later tests.
 */
package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.events.UserHolder;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.zaframework.json.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Connection requests answered: the user's new status reaches the screens that show the user. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    private final RpcServer server = new RpcServer();
    /**
     * volatile because onUser writes it on the posting thread while RpcServer.await reads it on
     * the test thread.
     */
    private volatile Thread postedOn;

    @Before
    public void setUp() throws Exception {
        // a request waits for her answer
        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":0,\"friend_request_count\":1")).start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /**
     * POSTING mode calls the handler on the thread that posted, so postedOn is the poster's
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUser(UserHolder holder) {
        postedOn = Thread.currentThread();
    }

    @Test
    public void denyingARequestUpdatesTheCachedUserOnTheMainThread() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        // The same relationship JSON feeds both the profile manager's User and the cache's User,
        // so both copies start as pending.
        String relationship = "{\"with_guid\":\"guid2\",\"friend_status\":\"pending\",\"convo_info\":{\"unread_msg_count\":0}}";
        session.getUserProfileManager().getUsers().putElement(new User(new JsonObject("{\"guid\":\"guid2\",\"basic_info\":{}}"),
                new UserRelationship(new JsonObject(relationship))));
        com.google.gson.Gson gson = new com.google.gson.Gson();
        com.cyderix.cyderix.data.objects.gson.User cached = gson.fromJson("{\"guid\":\"guid2\"}", com.cyderix.cyderix.data.objects.gson.User.class);
        cached.setUserRelationship(gson.fromJson(relationship, com.cyderix.cyderix.data.objects.gson.UserRelationship.class));
        session.getUserCache().cacheUser(cached);
        // Registered only after the users are in place, so the handler sees posts made from here
        // on.
        EventBus.getDefault().register(this);

        session.getConnectionManager().denyConnectionRequest("guid2", new UserInteractionDataBuilder());
        RpcServer.await(() -> postedOn != null);

        // assertSame compares thread identity, so the post must come from the main looper's own
        // thread.
        assertSame(Looper.getMainLooper().getThread(), postedOn);
    }
}
