package com.cyderix.cyderix.zs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.UserCredentials;
import com.cyderix.cyderix.services.widget.BoostPurchaseService;
import com.cyderix.cyderix.services.widget.WidgetUpdateService;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.LaunchActivity;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.function.BooleanSupplier;

/**
 * The home-screen widget asks WidgetUpdateService for boost info and counters, shows the
 * counters as badges and opens the app at the tapped section with a zsk:// link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetProviderTest.InTheBackground.class)
public class WidgetProviderTest {

    /**
     * The widget's app has no screen in front (the home screen shows the widget), and Android 8 and later refuse a
     * service it starts then, at the manifest's target (26 and up): Robolectric enforces no such rule, this does.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class InTheBackground extends ShadowContextImpl {
        @Implementation
        protected ComponentName startService(Intent service) {
            throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
        }
    }

    private static final String BOOST_INFO = "{\"timestamp\":1700000000,\"data\":{\"boost_campaign\":{\"has_boost\":false,"
            + "\"views_remaining\":0},\"purchase_boost\":{\"count\":10,\"cost_coins\":5}}}";

    private static final String COUNTERS = "{\"timestamp\":1700000000,\"data\":{\"counter_set\":{\"inbox\":{\"count\":3},"
            + "\"views\":{\"count\":12},\"chat_requests\":{\"count\":0}}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("boost/info/get", BOOST_INFO).answer("counter/get", COUNTERS)
                .answer("reporting/client", "{\"timestamp\":1700000000,\"data\":{}}").start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The job of the given service the widget asked for, taken from the scheduler as the system takes it to run it. */
    private static JobInfo nextJob(Class<?> serviceClass) {
        JobScheduler scheduler = (JobScheduler) CyderixApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(serviceClass.getName())) {
                scheduler.cancel(job.getId());
                return job;
            }
        }
        return null;
    }

    /** Adds a widget to the home screen; returns the job of the update service it asks for. */
    private static JobInfo addWidget() {
        shadowOf(AppWidgetManager.getInstance(CyderixApplication.getInstance())).createWidget(WidgetProvider.class, R.layout.widget);
        return nextJob(WidgetUpdateService.class);
    }

    /** Starts the job in its service, as the scheduler does (it holds the service bound till the job is finished). */
    private static <T extends JobService> ServiceController<T> startJob(ServiceController<T> service) {
        service.get().onStartJob(null);
        return service;
    }

    /**
     * Starts the update job (its service held as the scheduler holds it till the job is done: the RPC listener center
     * keeps only a weak reference to it), waits for each condition in turn and destroys it.
     */
    private static void startUntil(ServiceController<WidgetUpdateService> service, BooleanSupplier... done) {
        startJob(service);
        for (BooleanSupplier condition : done) {
            RpcServer.await(condition);
        }
        service.destroy();
    }

    @Test
    public void theWidgetShowsTheCountersAndATapOpensTheAppAtMessages() {
        Sessions.logIn(server);
        CyderixApplication app = CyderixApplication.getInstance();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);

        assertNotNull(nextJob(WidgetUpdateService.class));
        // held as the scheduler holds a job's service: the RPC listener center keeps only a weak reference to it
        ServiceController<WidgetUpdateService> service = startJob(Robolectric.buildService(WidgetUpdateService.class).create());
        RpcServer.await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> WidgetUpdateService.dataUpdatedAction.equals(intent.getAction())));
        service.destroy();
        Intent data = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> WidgetUpdateService.dataUpdatedAction.equals(intent.getAction())).findFirst().get();
        assertEquals(WidgetProvider.class.getName(), data.getComponent().getClassName());
        new WidgetProvider().onReceive(app, data);

        View widget = widgets.getViewFor(widgetId);
        // shown and laid out, the header, the four sections and the coin button each have room and lie apart (the written layout gave them none)
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.setContentView(widget);
        OneInboxActionsTest.layOut(home.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(widget.findViewById(R.id.layoutHeader), widget.findViewById(R.id.layoutViews),
                widget.findViewById(R.id.layoutRequests), widget.findViewById(R.id.layoutMessages), widget.findViewById(R.id.layoutCarousel),
                widget.findViewById(R.id.AddBoostCoins));
        TextView messages = widget.findViewById(R.id.textViewMessagesBadge);
        assertEquals(View.VISIBLE, messages.getVisibility());
        assertEquals("3", messages.getText().toString());
        assertEquals("10+", ((TextView) widget.findViewById(R.id.textViewViewsBadge)).getText().toString());
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.textViewRequestsBadge).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.layoutMain).getVisibility());
        // the coin button's price (it showed the bare "%1$s coins")
        assertEquals("5 coins", ((TextView) widget.findViewById(R.id.AddBoostCoins)).getText().toString());

        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens the login started
        }
        widget.findViewById(R.id.layoutMessages).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("zsk://n", open.getDataString());
        assertEquals(3, open.getIntExtra(WidgetProvider.EXTRA_GA_VALUE, -1));
    }

    /** The header's refresh arrows show on the widget's white (the system's light grey arrows were lost on it). */
    @Test
    public void theRefreshArrowsShowOnTheWidget() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(CyderixApplication.getInstance()));
        View widget = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget));
        int white = ((ColorDrawable) widget.getBackground()).getColor();
        ImageView refresh = widget.findViewById(R.id.imageViewRefresh);
        Bitmap arrows = ((BitmapDrawable) refresh.getDrawable().getCurrent()).getBitmap();
        double best = 1;
        for (int x = 0; x < arrows.getWidth(); x++) {
            for (int y = 0; y < arrows.getHeight(); y++) {
                int pixel = arrows.getPixel(x, y);
                if (Color.alpha(pixel) > 0x80) {
                    // a tint paints the arrows' every pixel in its colour
                    int shown = refresh.getImageTintList() != null ? refresh.getImageTintList().getDefaultColor() : pixel | 0xFF000000;
                    best = Math.max(best, ColorUtils.calculateContrast(shown, white));
                }
            }
        }
        assertTrue("refresh arrows at " + best + ":1", best >= 3);
    }

    /**
     * A refresh the server refuses as a whole (HTTP 403, an account held back; HTTP 401, a session ended) does not lock
     * the widget's refresh: the next one asks again (every later refresh was ignored as one still in flight, and the
     * widget stayed refreshing).
     */
    @Test
    public void aRefreshRefusedAsAWholeLeavesTheNextRefreshToAskAgain() {
        Sessions.logIn(server);
        server.answerWhole("boost/info/get", 403, "{}").answerWhole("counter/get", 403, "{}");
        int asked = server.calls("counter/get").size();
        assertNotNull(addWidget());
        startUntil(Robolectric.buildService(WidgetUpdateService.class).create(), () -> server.calls("counter/get").size() == asked + 1);

        // and one refused with HTTP 401, the session ended, too
        server.answerWhole("boost/info/get", 401, "{}").answerWhole("counter/get", 401, "{}");
        startUntil(Robolectric.buildService(WidgetUpdateService.class).create(), () -> server.calls("counter/get").size() == asked + 2);
        startUntil(Robolectric.buildService(WidgetUpdateService.class).create(), () -> server.calls("counter/get").size() == asked + 3);
    }

    /**
     * A refresh answered with HTTP 503 (the server down for maintenance) keeps no later refresh back: once the server is
     * back the next start asks again (the 503 dropped the refresh's listener without its clean-up, and every later start
     * was taken for one still in flight).
     */
    @Test
    public void aRefreshAnsweredInMaintenanceKeepsNoLaterRefreshBack() {
        Sessions.logIn(server);
        server.answerWhole("boost/info/get", 503, "{}").answerWhole("counter/get", 503, "{}");
        int asked = server.calls("counter/get").size();
        assertNotNull(addWidget());
        startUntil(Robolectric.buildService(WidgetUpdateService.class).create(), () -> server.calls("counter/get").size() == asked + 1,
                () -> CyderixApplication.getInstance().isMaintenanceMode());

        server.answerWhole("boost/info/get", 200, BOOST_INFO).answerWhole("counter/get", 200, COUNTERS);
        startUntil(Robolectric.buildService(WidgetUpdateService.class).create(), () -> server.calls("counter/get").size() == asked + 2);
    }

    /**
     * A refresh answered that the member's location is not served keeps no later refresh back: once it is served again
     * the next start asks again (the answer dropped the refresh's listener without its clean-up).
     */
    @Test
    public void aRefreshAnsweredLocationNotSupportedKeepsNoLaterRefreshBack() {
        Sessions.logIn(server);
        String refused = "{\"timestamp\":1700000000,\"error\":{\"type\":\"fatal\",\"code\":\"user_location_not_supported\"}}";
        server.answerWhole("boost/info/get", 200, refused).answerWhole("counter/get", 200, refused);
        int asked = server.calls("counter/get").size();
        assertNotNull(addWidget());
        startUntil(Robolectric.buildService(WidgetUpdateService.class).create(), () -> !CyderixApplication.getInstance().isLocationSupported());

        server.answerWhole("boost/info/get", 200, BOOST_INFO).answerWhole("counter/get", 200, COUNTERS);
        startUntil(Robolectric.buildService(WidgetUpdateService.class).create(), () -> server.calls("counter/get").size() == asked + 2);
    }

    /**
     * A refresh cut off by a logout (its counters came, its boost info after the logout) and the service started again
     * for the next member: her widget shows her own messages (it showed the first member's, kept from the cut-off round).
     */
    @Test
    public void aRefreshCutOffByALogoutGivesTheNextMemberHerOwnCounts() {
        Sessions.logIn(server);
        CyderixApplication app = CyderixApplication.getInstance();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        assertNotNull(nextJob(WidgetUpdateService.class));
        server.hold("boost/info/get");
        ServiceController<WidgetUpdateService> service = startJob(Robolectric.buildService(WidgetUpdateService.class).create());
        server.awaitCall("counter/get");
        app.logout();
        server.release();

        // her counters come after her boost info
        server.answer("counter/get", COUNTERS.replace("\"inbox\":{\"count\":3}", "\"inbox\":{\"count\":7}")).hold("counter/get");
        app.login(new UserCredentials("token2", "guid2"));
        int asked = server.calls("boost/info/get").size();
        startJob(service);
        RpcServer.await(() -> server.calls("boost/info/get").size() == asked + 1);
        server.awaitCall("boost/info/get");
        server.release();
        RpcServer.await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> WidgetUpdateService.dataUpdatedAction.equals(intent.getAction())));
        service.destroy();
        new WidgetProvider().onReceive(app, shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> WidgetUpdateService.dataUpdatedAction.equals(intent.getAction())).findFirst().get());
        assertEquals("7", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.textViewMessagesBadge)).getText().toString());
    }

    /**
     * A refresh still out at a logout (neither answer come) keeps no later refresh back: the next member's widget asks
     * again (the logout dropped the refresh's listener, and every later start was taken for one still in flight).
     */
    @Test
    public void aRefreshOutAtALogoutKeepsNoLaterRefreshBack() {
        Sessions.logIn(server);
        CyderixApplication app = CyderixApplication.getInstance();
        assertNotNull(addWidget());
        server.hold("boost/info/get").hold("counter/get");
        ServiceController<WidgetUpdateService> service = startJob(Robolectric.buildService(WidgetUpdateService.class).create());
        server.awaitCall("counter/get");
        server.awaitCall("boost/info/get");
        app.logout();
        server.release();

        app.login(new UserCredentials("token2", "guid2"));
        int asked = server.calls("boost/info/get").size();
        startUntil(service, () -> server.calls("boost/info/get").size() == asked + 1);
    }

    /** While the widget refreshes, a tap on its grey Boost button buys nothing (the tap went through to the coin button). */
    @Test
    public void whileTheWidgetRefreshesItsGreyBoostButtonBuysNothing() {
        Sessions.logIn(server);
        CyderixApplication app = CyderixApplication.getInstance();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.setContentView(widget);
        OneInboxActionsTest.layOut(home.getWindow().getDecorView());

        Sessions.tap(widget.findViewById(R.id.AddBoostCoins));
        assertFalse(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> BoostPurchaseService.broadcastActionBoostPurchase.equals(intent.getAction())));
    }

    @Test
    public void loggedOutTheWidgetOnlyOffersTheLogin() {
        // the preferences singleton outlives a test: no login of another test stays stored
        UserCredentials.clearStoredUserCredentials();
        CyderixApplication app = CyderixApplication.getInstance();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);

        View widget = widgets.getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.layoutLogin).getVisibility());
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.layoutMain).getVisibility());
        assertEquals(null, nextJob(WidgetUpdateService.class));
        widget.findViewById(R.id.layoutLogin).performClick();
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCoinButtonBuysABoostAndWithTooFewCoinsOpensTheAppAtTheCoinStore() {
        server.answer("boost/purchase/coins", "{\"timestamp\":1700000000,\"error\":{\"type\":\"user\",\"code\":\"insufficient_coins\"}}");
        Sessions.logIn(server);
        CyderixApplication app = CyderixApplication.getInstance();
        ServiceController<BoostPurchaseService> service = tapTheCoinButton();
        assertEquals("1", server.calls("boost/purchase/coins").get(0).params.get("num_packages"));
        RpcServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        service.destroy();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("zsk://ic", open.getDataString());
    }

    /** The widget's coin button tapped: the purchase job it asks for (its service held as the scheduler holds it) has sent the purchase. */
    private ServiceController<BoostPurchaseService> tapTheCoinButton() {
        CyderixApplication app = CyderixApplication.getInstance();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);

        widgets.getViewFor(widgetId).findViewById(R.id.AddBoostCoins).performClick();
        Intent coins = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> BoostPurchaseService.broadcastActionBoostPurchase.equals(intent.getAction())).findFirst().get();
        new WidgetProvider().onReceive(app, coins);
        assertNotNull(nextJob(BoostPurchaseService.class));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens the login started
        }
        ServiceController<BoostPurchaseService> service = startJob(Robolectric.buildService(BoostPurchaseService.class).create());
        server.awaitCall("boost/purchase/coins");
        return service;
    }

    /** A boost bought from the widget is counted (for the app's next start to report), and the boost info, fetched again, is broadcast; no screen opens. */
    @Test
    public void aBoostBoughtFromTheWidgetIsCountedAndItsInfoBroadcast() {
        server.answer("boost/purchase/coins", "{\"timestamp\":1700000000,\"data\":{}}");
        int counted = com.cyderix.cyderix.Globals.getSharedInstance().getWidgetBoostCount();
        Sessions.logIn(server);
        CyderixApplication app = CyderixApplication.getInstance();
        // the session's own boost info, fetched at the login, broadcast first
        RpcServer.await(() -> app.getUserSession().getBoostManager().getBoostInfo() != null);
        java.util.function.LongSupplier broadcasts = () -> shadowOf(app).getBroadcastIntents().stream().filter(intent ->
                com.cyderix.cyderix.data.objects.json.BoostInfo.BROADCAST_ACTION_BOOST_INFO_CHANGED.equals(intent.getAction())).count();
        long before = broadcasts.getAsLong();
        ServiceController<BoostPurchaseService> service = tapTheCoinButton();
        RpcServer.await(() -> broadcasts.getAsLong() > before);
        service.destroy();
        assertEquals(counted + 1, com.cyderix.cyderix.Globals.getSharedInstance().getWidgetBoostCount());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
