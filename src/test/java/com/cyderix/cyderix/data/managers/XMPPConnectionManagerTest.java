/*
 * Simulates a chat connection that dropped with an error and came back, then checks that the
 * manager sends an available presence afterwards. A stub Smack XMPPConnection is put in the
 * manager's private connection field; it reports itself connected and authenticated and records
 * every packet it is asked to send. The test reports the error, runs the connect-and-login
 * runnable by hand, and drains the manager's background handler before checking the recorded
 * packets.
 */
package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The chat connection announces the client available on each session the server gives it. */
@RunWith(RobolectricTestRunner.class)
public class XMPPConnectionManagerTest {

    @Test
    public void connectionRecoveredAfterAnErrorSendsPresenceAgain() {
        XMPPConnectionManager manager = new XMPPConnectionManager();
        // A copy-on-write list, so packets added while the handler drains can be read here without
        // extra locking.
        List<Packet> sent = new CopyOnWriteArrayList<>();
        // a connection whose connect() logs in again, as Smack's does after a connection it had logged in dropped
        XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("localhost", 5222)) {
            @Override public void connect() { }
            @Override public boolean isConnected() { return true; }
            @Override public boolean isAuthenticated() { return true; }
            @Override public void sendPacket(Packet packet) { sent.add(packet); }
        };
        ReflectionHelpers.setField(manager, "connection", connection);
        Handler thread = ReflectionHelpers.getField(manager, "threadedHandler");
        try {
            manager.connectionClosedOnError(new Exception("stream error"));
            ((Runnable) ReflectionHelpers.getField(manager, "connectionAndLoginRunnable")).run();
            // Idling the handler's looper runs whatever the runnable posted there, and the
            // presence is looked for only after that.
            shadowOf(thread.getLooper()).idle();

            assertTrue(sent.stream().anyMatch(p -> p instanceof Presence && ((Presence) p).getType() == Presence.Type.available));
        } finally {
            // The looper is quit in finally so it does not keep running after the test, even when
            // the assertion fails.
            thread.getLooper().quit();
        }
    }
}
