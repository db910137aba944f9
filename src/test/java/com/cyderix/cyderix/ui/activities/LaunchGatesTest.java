/*
 * Robolectric tests of the launch gates, driven by the fake RPC server's answer to config/get.
 * Most tests set that answer, start the server, build LaunchActivity, wait for its config call,
 * then read the next activity the launcher started and check that it is
 * SimpleFullscreenFragmentActivity carrying a given fragment class. Several tests then build that
 * full-screen activity from the same intent and check its words, layout, buttons and Back. setUp
 * calls Sessions.logOutStored before each test and tearDown stops the server, so every test starts
 * the server itself, after setting its answers and before launch().
 */
package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.CannotConnectFragment;
import com.cyderix.cyderix.ui.fragments.MaintenanceFragment;
import com.cyderix.cyderix.ui.fragments.TlsNotSupportedFragment;
import com.cyderix.cyderix.ui.fragments.UnsupportedLocationFragment;
import com.cyderix.cyderix.ui.fragments.UpgradeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The gates the launch flow puts before every other screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchGatesTest {

    /**
     * One server per test instance; launch() waits on a call to it, so start() must come first or
     * that wait has nothing to see.
     */
    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() {
        Sessions.logOutStored();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs LaunchActivity through Robolectric's full setup, then blocks until the server has seen
     * config/get, so whatever the launcher starts next follows from the config answer the test
     * gave.
     */
    private LaunchActivity launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        server.awaitCall("config/get");
        return launch;
    }

    /**
     * Polls until the activity has queued a started intent, then takes it. Robolectric's
     * getNextStartedActivity removes it from the queue, so a second call returns the intent after
     * it.
     */
    private static Intent nextStarted(Activity launch) {
        RpcServer.await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        return shadowOf(launch).getNextStartedActivity();
    }

    /**
     * A gate is both the shared full-screen host activity and the fragment class passed in its
     * extra, so both are checked.
     */
    private static void assertFullscreen(Class<?> fragment, Intent intent) {
        assertEquals(SimpleFullscreenFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fragment, intent.getSerializableExtra(SimpleFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA));
    }

    @Test
    public void aServerInMaintenanceShowsTheMaintenanceScreen() throws Exception {
        // A 503 comes with the server's own page, not JSON.
        server.answerWhole("config/get", 503, "<html><body>Down for maintenance</body></html>").start();
        // The application's own config request, alone, before any screen is up.
        server.awaitCall("config/get");

        // The launcher's own config call is awaited again inside launch() before the started
        // intent is read.
        Intent next = nextStarted(launch());

        assertFullscreen(MaintenanceFragment.class, next);
        // the maintenance page failing to load says Tap to retry, with room to be tapped (a bare view left no height)
        SimpleFullscreenFragmentActivity maintenance = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, next).setup().get();
        WebView page = maintenance.findViewById(R.id.webView);
        // Calls the page's WebViewClient directly with a host-lookup failure, since the test
        // WebView loads nothing; this is what turns the error layout on.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", null);
        // The decor view is laid out first, so the error layout has bounds both for the wording
        // check and for the spacing check below.
        FunnelLoginTest.assertWorded(OneInboxActionsTest.layOut(maintenance.getWindow().getDecorView()), R.id.layoutError);
        MaterialCarouselPlayFragmentTest.assertApart(maintenance.findViewById(R.id.layoutError));
        // Back asks before leaving; the written question held its name, "Confirm app exit", over Yes and Retry
        maintenance.onBackPressed();
        // The exit question is shown through the main looper, so it is idled before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Are you sure you want to exit Cyderix?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aLegacyVersionForcesTheUpgradeWithNoWayToPostpone() throws Exception {
        // Here legacy is 1; the next test sends 0 with the same latest_google, and the only change
        // the tests check is whether the postpone group is shown.
        server.answer("config/get", "{\"timestamp\":1700000000,\"data\":{\"version\":{\"legacy\":1,\"latest_google\":2}}}").start();

        Intent next = nextStarted(launch());
        assertFullscreen(UpgradeFragment.class, next);

        SimpleFullscreenFragmentActivity upgrade = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, next).setup().get();
        assertEquals(View.GONE, upgrade.findViewById(R.id.layoutPostpone).getVisibility());
        // the written explanations held their names, "Deprecated explanation" and "New version explanation"
        assertEquals("This version of Cyderix is no longer supported. Upgrade to keep using Cyderix.",
                ((TextView) upgrade.findViewById(R.id.textViewExplanation)).getText().toString());
        // The postpone button sits inside the group that is GONE, so isShown is false even though
        // the button's own visibility is not checked.
        assertFalse(upgrade.findViewById(R.id.progressButtonPostpone).isShown());
        upgrade.findViewById(R.id.buttonUpgrade).performClick();

        // Read at once without waiting, so the upgrade click must start the store intent
        // synchronously.
        Intent store = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(CyderixApplication.getStoreUrl(), store.getDataString());
    }

    @Test
    public void aNewerVersionMayBePostponedAndThenTheLaunchGoesOn() throws Exception {
        server.answer("config/get", "{\"timestamp\":1700000000,\"data\":{\"version\":{\"legacy\":0,\"latest_google\":2}}}").start();

        Intent next = nextStarted(launch());
        assertFullscreen(UpgradeFragment.class, next);

        SimpleFullscreenFragmentActivity upgrade = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.layoutPostpone).getVisibility());
        assertEquals("A new version of Cyderix is available.",
                ((TextView) upgrade.findViewById(R.id.textViewExplanation)).getText().toString());
        // Upgrade and Not now are worded and, laid out, stand apart (the postpone group was a bare view taking the height)
        FunnelLoginTest.assertWorded(upgrade.getWindow().getDecorView(), R.id.buttonUpgrade, R.id.progressButtonPostpone);
        // Laid out before assertApart, which needs real bounds to compare the two buttons.
        OneInboxActionsTest.layOut(upgrade.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(upgrade.findViewById(R.id.buttonUpgrade), upgrade.findViewById(R.id.progressButtonPostpone));
        upgrade.findViewById(R.id.progressButtonPostpone).performClick();

        // After postponing, the launch goes on to the funnel; no session is logged in after setUp,
        // so the funnel is expected rather than the main screen.
        assertEquals(FunnelActivity.class.getName(), nextStarted(upgrade).getComponent().getClassName());
    }

    @Test
    public void anUnsupportedLocationErrorShowsTheUnsupportedLocationScreen() throws Exception {
        // A 200 whose body holds an error object: the gate comes from the error code, while the
        // maintenance test gets its gate from a 503 with a page body.
        server.answerWhole("config/get", 200, "{\"timestamp\":1700000000,\"error\":{\"type\":\"fatal\",\"code\":\"user_location_not_supported\","
                + "\"field\":\"\",\"cdata\":\"Not available in your country\"}}").start();

        Intent next = nextStarted(launch());

        assertFullscreen(UnsupportedLocationFragment.class, next);
        // the screen says why (its layout was empty)
        SimpleFullscreenFragmentActivity screen = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, next).setup().get();
        assertTrue(StoreActivitiesTest.texts(screen.findViewById(R.id.fragmentContainer))
                .contains(screen.getString(R.string.location_not_supported)));
    }

    /** The TLS screen says why and its Close, which showed no word, closes the app. */
    @Test
    public void theTlsScreenSaysWhyAndItsCloseClosesTheApp() throws Exception {
        // Started with no answers; the TLS screen is built straight from buildDefaultExtras,
        // without going through the launcher.
        server.start();
        Intent intent = new Intent(CyderixApplication.getInstance(), SimpleFullscreenFragmentActivity.class)
                .putExtras(SimpleFullscreenFragmentActivity.buildDefaultExtras(TlsNotSupportedFragment.class));
        SimpleFullscreenFragmentActivity screen = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        assertTrue(StoreActivitiesTest.texts(screen.findViewById(R.id.fragmentContainer)).contains(screen.getString(R.string.tls_not_supported)));
        FunnelLoginTest.assertWorded(screen.getWindow().getDecorView(), R.id.button_close);
        screen.findViewById(R.id.button_close).performClick();
        // A finishing screen is how Robolectric shows that the app closes.
        assertTrue(screen.isFinishing());
    }

    /** Offline on another full-screen page (here the optional upgrade) shows the cannot-connect screen too; it showed nothing. */
    @Test
    public void losingTheConnectionOnTheUpgradeScreenShowsTheCannotConnectScreen() throws Exception {
        server.answer("config/get", "{\"timestamp\":1700000000,\"data\":{\"version\":{\"legacy\":0,\"latest_google\":2}}}").start();
        SimpleFullscreenFragmentActivity upgrade = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, nextStarted(launch())).setup().get();

        // A connectivity broadcast with no-connectivity set to true stands for losing the network;
        // no real network state is changed.
        CyderixApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));

        // Idling the main looper delivers the broadcast, and the intent is read from the upgrade
        // activity, so that screen itself must react to going offline.
        shadowOf(Looper.getMainLooper()).idle();
        assertFullscreen(CannotConnectFragment.class, shadowOf(upgrade).getNextStartedActivity());
    }

    @Test
    public void losingTheConnectionShowsTheCannotConnectScreen() throws Exception {
        // No config answer: the launcher stays up waiting for it.
        server.start();
        // The config call is never answered, so the launcher stays on screen and only the
        // broadcast can start the next screen.
        LaunchActivity launch = launch();

        CyderixApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));

        // Uses the polling read, since the cannot-connect screen may be started after the
        // broadcast is handled on the looper.
        assertFullscreen(CannotConnectFragment.class, nextStarted(launch));
    }
}
