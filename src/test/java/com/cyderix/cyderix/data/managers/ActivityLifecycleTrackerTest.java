package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.LaunchActivity;
import com.cyderix.cyderix.util.tracking.ActivityTracker;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The app stays in the foreground while one screen gives way to another. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {

    private final RpcServer server = new RpcServer();
    private ActivityController<LaunchActivity> above;

    /** A screen opened over the login's launcher, which it covers. */
    @Before
    public void setUp() throws Exception {
        server.start();
        Sessions.logIn(server);
        above = Robolectric.buildActivity(LaunchActivity.class).setup();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(Sessions.launcher);
        instrumentation.callActivityOnStop(Sessions.launcher);
    }

    @After
    public void tearDown() {
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** Back on the screen above: it finishes and pauses before the screen below comes back. */
    @Test
    public void closingTheScreenAboveKeepsTheAppInTheForeground() {
        above.get().finish();
        above.pause();

        assertTrue(CyderixApplication.getInstance().getConnectionManager().isSessionActive());
    }

    /** A turn of the phone recreates the screen; the app's foreground stretch goes on. */
    @Test
    public void recreatingTheScreenKeepsTheAppInTheForeground() {
        long startedAt = ReflectionHelpers.getStaticField(ActivityTracker.class, "startedAt");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        above.recreate();

        assertEquals(startedAt, (long) ReflectionHelpers.getStaticField(ActivityTracker.class, "startedAt"));
        assertTrue(CyderixApplication.getInstance().getConnectionManager().isSessionActive());
    }
}
