package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertEquals;

import com.cyderix.cyderix.data.events.CarouselType;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 44: the badge counters come with the ping; a reset clears one at once and syncs with the server. */
@RunWith(RobolectricTestRunner.class)
public class CounterManagerTest {

    private static String ping(int inbox, int views) {
        return "{\"timestamp\":1700000000,\"data\":{\"user_config\":{},"
                + "\"pong\":{\"type\":\"ping\",\"user_status\":{\"is_subscriber\":false,\"coin_count\":0,"
                + "\"counter_set\":{\"inbox\":{\"count\":" + inbox + "},\"views\":{\"count\":" + views + "}}}}}}";
    }

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", ping(4, 2)).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aResetClearsTheCounterAndTakesTheServersCountsAfterward() {
        server.answer("counter/reset", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("counter/get", "{\"timestamp\":1700000000,\"data\":{\"counter_set\":"
                        + "{\"inbox\":{\"count\":1},\"views\":{\"count\":5}}}}");
        CounterManager counters = Sessions.logIn(server).getCounterManager();
        assertEquals(4, counters.getCount(CarouselType.INBOX));
        assertEquals(0, counters.getCount(CarouselType.CAROUSEL));

        // The session pings every 60 s of looper time (the waits below may pass that): after the
        // reset the server's pings carry the counts its counter/get answers.
        server.answer("ping/get_v41", ping(1, 5));
        counters.resetCounterRemote(CarouselType.INBOX);
        assertEquals(0, counters.getCount(CarouselType.INBOX));
        server.awaitCall("counter/reset");
        assertEquals("inbox", server.calls("counter/reset").get(0).params.get("counter_type_list"));
        RpcServer.await(() -> counters.getCount(CarouselType.VIEWS) == 5);
        assertEquals(1, counters.getCount(CarouselType.INBOX));
    }
}
