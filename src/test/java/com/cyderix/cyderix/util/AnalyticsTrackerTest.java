/*
 * Runs the analytics tracker against a local RPC server that answers reporting/client, and counts
 * the reports it receives per event id. The test uses this count to show that a once-only event
 * sent a second time produces no second report.
 */
package com.cyderix.cyderix.util;

import static org.junit.Assert.assertEquals;

import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.testing.RpcServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tracker's rules: hive events go to reporting/client; a once-event goes once per install. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    /**
     * Each test instance gets its own server: setUp starts it and tearDown stops it.
     */
    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // Every report gets an empty success reply, so no report fails.
        server.answer("reporting/client", "{\"timestamp\":1700000000,\"data\":{}}").start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long sent(String eventId) {
        // Counts only the reports whose event_id parameter matches, so it returns 0 until a
        // matching report has arrived.
        return server.calls("reporting/client").stream().filter(call -> eventId.equals(call.params.get("event_id"))).count();
    }

    @Test
    public void aOnceEventIsReportedOnlyTheFirstTime() {
        AnalyticsTracker.getInstance().trackHiveEventOnce(AnalyticsEventId.FunnelFirstAppLaunch);
        RpcServer.await(() -> sent("109400") == 1);

        // The plain event that follows acts as a marker: once its report has arrived, the
        // once-event's count must still be one.
        AnalyticsTracker.getInstance().trackHiveEventOnce(AnalyticsEventId.FunnelFirstAppLaunch);
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.PushNotificationReceived);
        RpcServer.await(() -> sent("2000008") == 1);
        assertEquals(1, sent("109400"));
    }
}
