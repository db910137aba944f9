package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.DrawerItem;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.cyderix.zaframework.json.JsonObject;

/**
 * The badge counters come with the ping; a reset clears one at once and syncs with the
 * server; opening a section resets its counter.
 */
@RunWith(RobolectricTestRunner.class)
public class CounterManagerTest {

    private static String ping(int inbox, int views) {
        return "{\"timestamp\":1700000000,\"data\":{\"user_config\":{},"
                + "\"pong\":{\"type\":\"ping\",\"user_status\":{\"is_subscriber\":false,\"coin_count\":0,"
                + "\"counter_set\":{\"inbox\":{\"count\":" + inbox + "},\"views\":{\"count\":" + views + "}}}}}}";
    }

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", ping(4, 2)).start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
            CyderixApplication.getInstance().logout();
        }
        server.stop();
    }

    @Test
    public void aResetClearsTheCounterAndTakesTheServersCountsAfterward() {
        server.answer("counter/reset", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("counter/get", "{\"timestamp\":1700000000,\"data\":{\"counter_set\":"
                        + "{\"inbox\":{\"count\":1},\"views\":{\"count\":5}}}}");
        CounterManager counters = Sessions.logIn(server).getCounterManager();
        assertEquals(4, counters.getCount(BadgeType.INBOX));
        assertEquals(0, counters.getCount(BadgeType.CAROUSEL));

        // The session pings every 60 s of looper time (the waits below may pass that): after the
        // reset the server's pings carry the counts its counter/get answers.
        server.answer("ping/get_v41", ping(1, 5));
        counters.resetCounterRemote(BadgeType.INBOX);
        assertEquals(0, counters.getCount(BadgeType.INBOX));
        server.awaitCall("counter/reset");
        assertEquals("inbox", server.calls("counter/reset").get(0).params.get("counter_type_list"));
        RpcServer.await(() -> counters.getCount(BadgeType.VIEWS) == 5);
        assertEquals(1, counters.getCount(BadgeType.INBOX));
    }

    @Test
    public void openingConnectionsResetsTheMutualLikesCounter() {
        server.answer("ping/get_v41", ping(0, 0).replace("\"views\"", "\"mutual_likes\"").replace(":0}}}}}}", ":3}}}}}}"))
                .answer("counter/reset", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("counter/get", "{\"timestamp\":1700000000,\"data\":{\"counter_set\":{\"mutual_likes\":{\"count\":0}}}}");
        CounterManager counters = Sessions.logIn(server).getCounterManager();
        assertEquals(3, counters.getCount(BadgeType.MUTUAL_LIKES));

        // the server's later pings agree with the reset
        server.answer("ping/get_v41", ping(0, 0));
        controller = Sessions.startMain();
        MainActivityBase.launchSection(NavigationSection.Connections, null);
        server.awaitCall("counter/reset");
        assertEquals("mutual_likes", server.calls("counter/reset").get(0).params.get("counter_type_list"));
        assertEquals(0, counters.getCount(BadgeType.MUTUAL_LIKES));
    }

    /** Opening Views resets its counter, as the pager it was written from did (the written screen did not, so the menu's Views badge stayed for good). */
    @Test
    public void openingViewsResetsTheViewsCounter() {
        server.answer("counter/reset", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("counter/get", "{\"timestamp\":1700000000,\"data\":{\"counter_set\":{\"inbox\":{\"count\":4},\"views\":{\"count\":0}}}}")
                .answer("userviews/in/get_v42", "{\"timestamp\":1700000000,\"data\":{\"userview_list\":{\"userview\":[]},\"subset_info\":{\"has_more\":false,\"total_count\":0}}}");
        CounterManager counters = Sessions.logIn(server).getCounterManager();
        assertEquals(2, counters.getCount(BadgeType.VIEWS));

        server.answer("ping/get_v41", ping(4, 0));
        controller = Sessions.startMain();
        MainActivityBase.launchSection(NavigationSection.Views, null);
        server.awaitCall("counter/reset");
        assertEquals("views", server.calls("counter/reset").get(0).params.get("counter_type_list"));
        assertEquals(0, counters.getCount(BadgeType.VIEWS));
    }

    /**
     * The inbox paywall hides a free member's Messages badge; a member who subscribed and opened the inbox again sees
     * it (the paywall flag stayed set for the session, so the server's message count never showed).
     */
    @Test
    public void aMemberWhoSubscribedSeesTheMessagesBadgeAfterOpeningTheInbox() {
        String paywall = "\"user_config\":{\"ab_tests\":{\"one_inbox_paywall_enabled\":true,\"material_inbox_paywall_enabled\":false}},";
        server.answer("ping/get_v41", ping(0, 0).replace("\"user_config\":{},", paywall))
                .answer("convo/paywall/get", "{\"timestamp\":1700000000,\"data\":{\"message_count\":3,\"greeting_count\":0}}")
                .answer("convo/previews/get", "{\"timestamp\":1700000000,\"data\":{}}");
        SessionManager session = Sessions.logIn(server);
        controller = Sessions.startMain();
        MainActivityBase.launchSection(NavigationSection.Conversations, null);
        ShadowLooper.idleMainLooper();

        // subscribed, the member opens the inbox again; the next ping counts 2 messages
        server.answer("ping/get_v41", ping(2, 0).replace("\"user_config\":{},", paywall)
                .replace("\"is_subscriber\":false", "\"is_subscriber\":true").replace("\"inbox\"", "\"one_inbox\""));
        session.restartPing();
        RpcServer.await(() -> session.getPing().getIsSubscriber());
        MainActivityBase.launchSection(NavigationSection.Conversations, null);
        // the inbox shows (and resets its count) before the next ping counts again
        ShadowLooper.idleMainLooper();
        session.restartPing();
        RpcServer.await(() -> session.getCounterManager().getCount(BadgeType.ONE_INBOX) == 2);

        TextView badge = messagesBadge();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    /**
     * A free member who subscribes from the inbox's paywall, the inbox open, sees the Messages badge without opening the
     * inbox again (the paywall left the screen, but its flag stayed set, so the drawer counted no messages).
     */
    @Test
    public void aMemberWhoSubscribedFromTheOpenInboxSeesTheMessagesBadge() {
        String paywall = "\"user_config\":{\"ab_tests\":{\"one_inbox_paywall_enabled\":true,\"material_inbox_paywall_enabled\":false}},";
        server.answer("ping/get_v41", ping(0, 0).replace("\"user_config\":{},", paywall))
                .answer("convo/paywall/get", "{\"timestamp\":1700000000,\"data\":{\"message_count\":3,\"greeting_count\":0}}")
                .answer("convo/previews/get", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}");
        SessionManager session = Sessions.logIn(server);
        controller = Sessions.startMain();
        MainActivityBase.launchSection(NavigationSection.Conversations, null);
        server.awaitCall("convo/paywall/get");

        // the paywall's store buys the subscription; the next ping counts 2 messages
        server.answer("ping/get_v41", ping(2, 0).replace("\"user_config\":{},", paywall)
                .replace("\"is_subscriber\":false", "\"is_subscriber\":true").replace("\"inbox\"", "\"one_inbox\""));
        StorePurchaseData card = new StorePurchaseData();
        card.setCardHash("hash1");
        card.setCreditCardNumber("4111111111111111");
        session.getStoreManager().purchaseWithCreditCard(new SubscriptionPlan(new JsonObject("{\"id\":10}")), card, null);
        server.awaitCall("store/creditcard/purchase");
        RpcServer.await(() -> controller.get().findViewById(R.id.oneInboxPaywallLayout).getVisibility() == View.GONE);
        session.restartPing();
        RpcServer.await(() -> session.getPing().getIsSubscriber() && session.getCounterManager().getCount(BadgeType.ONE_INBOX) == 2);

        TextView badge = messagesBadge();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    /** The member opens the drawer: closed, it is hidden (no layout pass hides it here), and it binds its rows as it shows. */
    private TextView messagesBadge() {
        DrawerLayout drawers = controller.get().findViewById(R.id.drawerLayout);
        drawers.closeDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        drawers.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        RecyclerView rows = controller.get().findViewById(R.id.recycler_navigation_items);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        return rows.getLayoutManager().findViewByPosition(DrawerItem.MESSAGES.ordinal()).findViewById(R.id.text_menu_item_badge);
    }
}
