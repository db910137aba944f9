package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.enums.LaunchCommand;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.Instant;

/** The start: the launcher waits for the config, then the launch flow picks the next screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        Sessions.logOutStored();
        server.answer("config/get", Sessions.CONFIG).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutStoredLoginTheLauncherOpensTheFunnel() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        server.awaitCall("config/get");
        RpcServer.await(() -> shadowOf(launch).peekNextStartedActivity() != null);

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertNotNull(CyderixApplication.getInstance().getConfig(true));
        assertEquals(FunnelActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withStoredLoginTheLauncherOpensTheMainScreen() {
        Sessions.logIn(server);
        LaunchActivity launch = Sessions.launcher;
        RpcServer.await(() -> shadowOf(launch).peekNextStartedActivity() != null);

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivityV2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLinkOpenedOverTheMainScreenOpensTheMainScreenAgain() {
        Sessions.logIn(server);
        ActivityController<MainActivityV2> main = Sessions.startMain();
        CyderixApplication app = CyderixApplication.getInstance();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens the login started
        }
        // a push's or the widget's link: the launcher comes over the main screen, which the launch flow finishes
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zsk://n"))).setup();

        // the main screen was finished and none started, leaving the empty launcher
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivityV2.class.getName(), next.getComponent().getClassName());
        launch.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /**
     * A push's or the widget's link, then the watch's "open on phone", opens the main screen at its section, and a plain
     * start after them at the default, Search: each opened Search (the recorded code was read by nothing).
     */
    @Test
    public void aLinkOrTheWatchOpensTheMainScreenAtItsSectionAndAPlainStartAtTheDefault() {
        Sessions.logIn(server);
        ActivityController<MainActivityV2> main = Sessions.startMain();
        // the login's launcher, which the main screen finished, is gone as on a phone (left below, it would be the root)
        CyderixApplication.getInstance().getConnectionManager().removeActivity(Sessions.launcher);
        String[] links = {"zsk://n/chat/message?event_key=a_b_c", "zsk://crp", "zsk://wv", "zsk://f", null, null};
        NavigationSection[] sections = {NavigationSection.Conversations, NavigationSection.Carousel, NavigationSection.Views,
                NavigationSection.Connections, NavigationSection.Carousel, NavigationSection.Search};
        for (int i = 0; i < links.length; i++) {
            // the app closed, then opened by the link (or, once, by the watch, which records its target first)
            main.pause().stop().destroy();
            if (i == 4) {
                CyderixApplication.getInstance().setLaunchCommand(LaunchCommand.CAROUSEL_MUTUAL);
            }
            Intent intent = new Intent(CyderixApplication.getInstance(), LaunchActivity.class);
            ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class,
                    links[i] == null ? intent : intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(links[i]))).setup();
            Intent next = shadowOf(launch.get()).getNextStartedActivity();
            launch.pause().stop().destroy();
            main = Robolectric.buildActivity(MainActivityV2.class, next).setup();

            assertEquals(String.valueOf(links[i]), sections[i], main.get().getCurrentSection());
        }
        main.pause().stop().destroy();
    }

    @Test
    public void aLoginStartedBeforeTheConfigPingsAtTheConfigsInterval() throws Exception {
        server.answer("config/get", Sessions.CONFIG.replace("\"version\"", "\"intervals\":{\"ping\":20},\"version\""));
        Sessions.logIn(server);
        int pings = server.calls("ping/get_v41").size();

        // 45 s: two pings at the config's 20 s (the session kept the default minute it began with)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        // their requests go out off the main thread: wait RpcServer.await's 30 s of real time, with the looper's clock held at 45 s
        Instant end = Instant.now().plusSeconds(30);
        while (server.calls("ping/get_v41").size() < pings + 2 && Instant.now().isBefore(end)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("pings " + server.calls("ping/get_v41").size(), server.calls("ping/get_v41").size() >= pings + 2);
    }

    @Test
    public void aDeviceIdOnlyALaterConfigGivesIsSent() {
        CyderixApplication app = CyderixApplication.getInstance();
        CyderixPreferences.getInstance().setDeviceId(null);
        try {
            Robolectric.buildActivity(LaunchActivity.class).setup();
            RpcServer.await(() -> app.getConfig(true) != null);

            // the config asked for again (a return to the app, an expired config) carries the device's id
            server.answer("config/get", Sessions.CONFIG.replace("\"version\"", "\"z_device_id\":\"dev9\",\"version\""));
            app.requestConfig();
            RpcServer.await(() -> "dev9".equals(app.getConfig(true).getZDeviceId()));
            int calls = server.calls("config/get").size();
            app.requestConfig();
            RpcServer.await(() -> server.calls("config/get").size() > calls);

            assertEquals("dev9", server.calls("config/get").get(calls).params.get("z_device_id"));
        } finally {
            CyderixPreferences.getInstance().setDeviceId(null);
        }
    }
}
