package com.cyderix.cyderix.ui.fragments.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.fragments.profile.material.HorizontalProfileFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The events feed: the right drawer of the main screen lists the events the server sends;
 * a tapped event opens what it names and is marked viewed; opening the drawer resets the events
 * badge and refreshes the list, whose failure offers a retry.
 */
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


    @Test
    public void theEventsAreListedInTheRightDrawer() {
        server.answer("event/get", EVENTS);
        Sessions.logIn(server);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        server.awaitCall("event/get");

        RecyclerView events = main.findViewById(R.id.eventFragmentContainer).findViewById(R.id.recyclerView_events);
        server.awaitTelling(() -> events.getVisibility() == View.VISIBLE && events.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.container_noAlerts).getVisibility());

    }

    /** With no events the drawer says so with its empty state (written beside it, always shown and wordless), whose Go to search opens the search. */
    @Test
    public void withNoEventsTheDrawerOffersASearch() {
        server.answer("event/get", "{\"timestamp\":1700000000,\"data\":{\"event_list\":{\"event\":[]}}}");
        Sessions.logIn(server);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchCarouselDefault(null);
        server.awaitCall("event/get");

        View empty = main.findViewById(R.id.eventFragmentContainer).findViewById(R.id.container_noAlerts);
        server.awaitTelling(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("You have no notifications yet", ((TextView) empty.findViewById(R.id.text_emptySearchTitle)).getText().toString());
        TextView search = empty.findViewById(R.id.button_emptySearchAction);
        assertEquals("Go to search", search.getText().toString());
        search.performClick();
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer).getClass()
                == NavigationSection.Search.getActionClass());
    }

    /** Where the config asks for an imprint, the drawer shows its Imprint link (written without a word), which opens it. */
    @Test
    public void whereTheConfigAsksTheDrawerShowsTheImprint() {
        server.answer("config/get", Sessions.CONFIG.replace("\"data\":{", "\"data\":{\"show_impressum\":\"DE\","));
        listedEvents(EVENTS);

        TextView imprint = controller.get().findViewById(R.id.eventFragmentContainer).findViewById(R.id.textViewImprint);
        assertEquals(View.VISIBLE, imprint.getVisibility());
        assertEquals("Imprint", imprint.getText().toString());
        assertEquals(Intent.ACTION_VIEW, StoreActivitiesTest.launched(imprint::performClick).getAction());
    }

    /** event/get with one event of the given type by guid2. */
    static String event(String type) {
        return EVENTS.replace("\"view\"", "\"" + type + "\"");
    }

    /** Shows the main screen once the drawer lists its events; returns the list. */
    private RecyclerView listedEvents(String answer) {
        server.answer("event/get", answer).answer("event/status/change", "{\"timestamp\":1700000000,\"data\":{}}");
        Sessions.logIn(server);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        RecyclerView events = main.findViewById(R.id.eventFragmentContainer).findViewById(R.id.recyclerView_events);
        server.awaitTelling(() -> events.findViewHolderForAdapterPosition(0) instanceof com.cyderix.cyderix.ui.adapters.EventAdapter.EventViewHolder);
        return events;
    }

    /** The drawer lists the events newest first, each with its text under its picture, its age under the text and, unread, its dot; an expired one and one of a type the app does not know are left out. */
    @Test
    public void eventsAreListedNewestFirstWithoutExpiredOrUnknownOnes() {
        String older = "{\"event_id\":\"e1\",\"event_type\":\"view\",\"creation_time\":1690000000,\"unread\":true,"
                + "\"payload\":{\"actor_guid\":\"guid2\",\"actor_gender\":\"f\",\"actor_nicename\":{\"cdata\":\"Bea\"}}}";
        long now = System.currentTimeMillis() / 1000;
        String newer = older.replace("e1", "e2").replace("1690000000", String.valueOf(now - 7200)).replace("guid2", "guid3").replace("Bea", "Cat");
        String expired = older.replace("e1", "e3").replace("1690000000", String.valueOf(now - 60)).replace("guid2", "guid4")
                .replace("Bea", "Dee").replace("\"payload\":{", "\"payload\":{\"expiration_time\":1000,");
        String unknown = older.replace("e1", "e4").replace("\"view\"", "\"no_such_event\"").replace("guid2", "guid5");
        RecyclerView events = listedEvents("{\"timestamp\":1700000000,\"data\":{\"event_list\":{\"event\":["
                + String.join(",", older, expired, unknown, newer) + "]}}}");

        // the newest left (Cat's of two hours ago, not the later expired one) heads the list, in the drawer opened
        ((androidx.drawerlayout.widget.DrawerLayout) controller.get().findViewById(R.id.drawerLayout)).openDrawer(androidx.core.view.GravityCompat.END, false);
        assertEquals(2, events.getAdapter().getItemCount());
        List<String> first = StoreActivitiesTest.texts(events.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(first.toString(), first.stream().anyMatch(t -> t.contains("Cat")) && first.contains("2 hours ago"));
        ImageView unread = events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_readIndicator);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertNotNull(unread.getDrawable());
        // laid out, the row's text stands under its picture and its age under the text, and two rows fit the list
        OneInboxActionsTest.layOut(events);
        View row = events.findViewHolderForAdapterPosition(0).itemView;
        View text = row.findViewById(R.id.text_eventDescription);
        assertTrue(text.getTop() >= row.findViewById(R.id.layout_imageWrapper).getBottom() && text.getHeight() > 0);
        // the unread dot beside the picture, over neither it nor the text
        MaterialCarouselPlayFragmentTest.assertApart(unread, row.findViewById(R.id.layout_imageWrapper), text);
        assertTrue(row.findViewById(R.id.text_eventDate).getTop() >= text.getBottom());
        assertTrue(events.findViewHolderForAdapterPosition(1).itemView.getBottom() <= 800);
    }

    /** A view event tapped in the drawer opened from the bell opens the viewer's profile and closes the drawer over it (it stayed open over it). */
    @Test
    public void aTappedEventClosesTheDrawerOverTheProfileItOpens() {
        RecyclerView events = listedEvents(EVENTS);
        MainActivityV2 main = controller.get();
        androidx.drawerlayout.widget.DrawerLayout drawers = main.findViewById(R.id.drawerLayout);
        Sessions.tap(main.findViewById(R.id.menu_item_events));
        settle(drawers);
        assertTrue(drawers.isDrawerOpen(androidx.core.view.GravityCompat.END));

        Sessions.tap(events.findViewHolderForAdapterPosition(0).itemView);
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof HorizontalProfileFragment);
        // the viewer's profile
        assertEquals("guid2", main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer).getArguments()
                .getString("ARG_USER_GUID"));
        settle(drawers);
        assertFalse(drawers.isDrawerVisible(androidx.core.view.GravityCompat.END));
    }

    /** A SmartPick match event tapped in the drawer opens SmartPick. */
    @Test
    public void aTappedSmartPickEventOpensSmartPick() {
        RecyclerView events = listedEvents(event("zsms_match"));
        MainActivityV2 main = controller.get();
        events.findViewHolderForAdapterPosition(0).itemView.performClick();
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) != null && main.getSupportFragmentManager()
                .findFragmentById(R.id.mainFragmentContainer).getClass() == NavigationSection.SmartPick.getActionClass());
        server.awaitCall("smartpick/matches/get");
    }

    /**
     * An event tapped while the events are fetched again is the one marked viewed, though the answer, come within the
     * mark's delay, put a newer event in its row: the row's event when the delay ended (Cat's) was marked.
     */
    @Test
    public void anEventTappedWhileTheEventsAreFetchedAgainIsTheOneMarkedViewed() {
        RecyclerView events = listedEvents(EVENTS);
        String newer = "{\"event_id\":\"e2\",\"event_type\":\"view\",\"creation_time\":" + (System.currentTimeMillis() / 1000 - 60)
                + ",\"unread\":true,\"payload\":{\"actor_guid\":\"guid3\",\"actor_gender\":\"f\",\"actor_nicename\":{\"cdata\":\"Cat\"}}}";
        server.answer("event/get", EVENTS.replace("\"event\":[", "\"event\":[" + newer + ",")).hold("event/get");
        int fetches = server.calls("event/get").size();
        CyderixApplication.getInstance().getUserSession().getEventManager().getEvents().fetch();
        server.awaitTelling(() -> server.calls("event/get").size() > fetches);

        events.findViewHolderForAdapterPosition(0).itemView.performClick();
        server.release();
        server.awaitTelling(() -> !server.calls("event/status/change").isEmpty());

        assertEquals("e1", server.calls("event/status/change").get(0).params.get("event_id_list"));
    }

    /** Lets the drawer's slide end (Robolectric draws nothing, so its scroll is stepped here). */
    private static void settle(androidx.drawerlayout.widget.DrawerLayout drawers) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawers.computeScroll();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aTappedMessageOpensTheChatAndIsMarkedViewed() {
        RecyclerView events = listedEvents(event("chat_message"));
        events.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("guid2", started.getStringExtra(ChatActivity.EXTRA_USER_GUID_KEY));
        server.awaitTelling(() -> !server.calls("event/status/change").isEmpty());
        assertEquals("e1", server.calls("event/status/change").get(0).params.get("event_id_list"));
        assertEquals("viewed", server.calls("event/status/change").get(0).params.get("status"));
    }

    /** A chat message's event (also what a message over the chat connection adds) reads as her message; it read as a chat request. */
    @Test
    public void aChatMessageReadsAsAMessage() {
        RecyclerView events = listedEvents(event("chat_message"));
        TextView text = events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_eventDescription);
        assertEquals("Bea sent you a chat message", text.getText().toString());
    }

    /** A message event the server marks as a greeting is told as a reaction (the drawer worded it by its type alone). */
    @Test
    public void aGreetingReadsAsAReaction() {
        RecyclerView events = listedEvents(event("flirt").replace("\"payload\":{", "\"payload\":{\"is_greeting\":true,"));
        TextView text = events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_eventDescription);
        assertEquals("Bea reacted to your profile", text.getText().toString());
    }

    @Test
    public void aTappedPhotoImportNoticeOpensTheGalleryEditor() {
        RecyclerView events = listedEvents(event("fb_photo_import_success_notification"));
        events.findViewHolderForAdapterPosition(0).itemView.performClick();

        MainActivityV2 main = controller.get();
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer)
                instanceof com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment);
    }

    @Test
    public void openingTheDrawerResetsTheBadgeAndAFailedRefreshOffersARetry() {
        server.answer("counter/reset", "{\"timestamp\":1700000000,\"data\":{}}").answer("counter/get", "{\"timestamp\":1700000000,\"data\":{\"counter_set\":{}}}");
        RecyclerView events = listedEvents(EVENTS);
        int fetches = server.calls("event/get").size();

        // the user opens the events drawer (at once: Robolectric does not run the drawer's settling
        // animation): the badge is reset and the list refreshed, which fails
        server.answer("event/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"server\",\"code\":\"unknown\",\"field\":\"\",\"cdata\":\"down\"}}");
        ((androidx.drawerlayout.widget.DrawerLayout) controller.get().findViewById(R.id.drawerLayout))
                .openDrawer(androidx.core.view.GravityCompat.END, false);
        server.awaitCall("counter/reset");
        assertEquals("events", server.calls("counter/reset").get(0).params.get("counter_type_list"));
        server.awaitTelling(() -> events.getAdapter().getItemViewType(0) == 1 && events.findViewHolderForAdapterPosition(0) != null);

        // the retry row says so and fetches again, showing a progress row until the events come back without it
        assertEquals(List.of("Retry"), StoreActivitiesTest.texts(events.findViewHolderForAdapterPosition(0).itemView));
        // the kept event shows under it (the written row filled the drawer)
        OneInboxActionsTest.layOut(events);
        assertNotNull(events.findViewHolderForAdapterPosition(1));
        server.answer("event/get", EVENTS);
        events.findViewHolderForAdapterPosition(0).itemView.performClick();
        OneInboxActionsTest.layOut(events);
        assertTrue(((android.view.ViewGroup) events.findViewHolderForAdapterPosition(0).itemView).getChildAt(0) instanceof android.widget.ProgressBar);
        server.awaitTelling(() -> server.calls("event/get").size() > fetches + 1 && events.getAdapter().getItemCount() == 1);
        assertEquals(0, events.getAdapter().getItemViewType(0));
    }

    /** A first fetch the server refuses offers its Retry row, not the empty state's "no notifications yet", which hid it; so does the retry's progress row. */
    @Test
    public void aRefusedFirstFetchOffersARetry() {
        server.answer("event/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"server\",\"code\":\"unknown\",\"field\":\"\",\"cdata\":\"down\"}}");
        Sessions.logIn(server);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        RecyclerView events = main.findViewById(R.id.eventFragmentContainer).findViewById(R.id.recyclerView_events);
        server.awaitTelling(() -> events.getAdapter().getItemCount() == 1 && events.getAdapter().getItemViewType(0) == 1);

        assertEquals(View.VISIBLE, events.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.eventFragmentContainer).findViewById(R.id.container_noAlerts).getVisibility());

        // its Retry shows the progress row while the fetch is out, not "no notifications yet" (which hid it)
        int fetches = server.calls("event/get").size();
        server.answer("event/get", EVENTS).hold("event/get");
        OneInboxActionsTest.layOut(events);
        events.findViewHolderForAdapterPosition(0).itemView.performClick();
        server.awaitTelling(() -> server.calls("event/get").size() > fetches);
        assertEquals(View.VISIBLE, events.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.eventFragmentContainer).findViewById(R.id.container_noAlerts).getVisibility());
        server.release();
    }

    /** A carousel card answered drops only that member's carousel interest; her profile view stays (it went too). */
    @Test
    public void anAnsweredCarouselCardKeepsTheMembersOtherEvents() {
        String view = EVENTS.substring(EVENTS.indexOf('[') + 1, EVENTS.lastIndexOf(']'));
        listedEvents(EVENTS.replace(view, view + "," + view.replace("e1", "e2").replace("\"view\"", "\"carousel_interested\"")));
        com.cyderix.cyderix.data.lists.EventStore store = CyderixApplication.getInstance().getUserSession().getEventManager().getEvents();
        assertEquals(2, store.size());

        store.removeCarouselInterested("guid2", com.cyderix.cyderix.data.events.EventType2.CAROUSEL_INTERESTED);
        assertEquals(1, store.size());
        assertEquals(com.cyderix.cyderix.data.events.EventType2.VIEW, store.get(0).getEventType());
    }

    /** A drawer full of events keeps its Notifications title above the list (written below it, the title got no room). */
    @Test
    public void aFullDrawerKeepsItsTitleAboveTheList() {
        String one = EVENTS.substring(EVENTS.indexOf('[') + 1, EVENTS.lastIndexOf(']'));
        StringBuilder many = new StringBuilder(one);
        for (int i = 10; i < 24; i++) many.append(',').append(one.replace("e1", "e" + i).replace("guid2", "guid" + i));
        RecyclerView events = listedEvents(EVENTS.replace(one, many));

        View title = OneInboxActionsTest.layOut(((android.view.ViewGroup) controller.get().findViewById(R.id.eventFragmentContainer)).getChildAt(0)).findViewById(R.id.text_tabTitle);
        MaterialCarouselPlayFragmentTest.assertApart(title, events);
        assertTrue(title.getBottom() <= events.getTop());
    }

    /**
     * A row whose member's photo is still loading, used again for an event that names no photo, shows no late photo of
     * the earlier member (it showed it: the image view's tag, meant to drop a late photo, kept the earlier address).
     */
    @Test
    public void aRowUsedAgainForAnEventWithoutAPhotoShowsNoLatePhotoOfTheEarlierMember() throws Exception {
        java.util.concurrent.CountDownLatch photoSent = new java.util.concurrent.CountDownLatch(1);
        com.sun.net.httpserver.HttpServer images = RpcServer.pngServer(android.graphics.Color.RED, photoSent);
        try {
            // the newest event names its actor's photo (on the slow image server); the 29 others name none
            StringBuilder events = new StringBuilder();
            for (int i = 0; i < 30; i++) {
                events.append(i > 0 ? "," : "").append("{\"event_id\":\"e").append(i).append("\",\"event_type\":\"view\",\"creation_time\":").append(1700000000 - i)
                        .append(",\"unread\":true,\"payload\":{\"actor_guid\":\"guid").append(i + 2).append("\",\"actor_gender\":\"f\",")
                        .append(i == 0 ? "\"actor_photo_url\":\"http://localhost:" + images.getAddress().getPort() + "/photo.jpg\"," : "")
                        .append("\"actor_nicename\":{\"cdata\":\"Bea\"}}}");
            }
            RecyclerView list = listedEvents("{\"timestamp\":1700000000,\"data\":{\"event_list\":{\"event\":[" + events + "]}}}");
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            com.cyderix.cyderix.ui.widgets.ZRemoteImageView image = first.itemView.findViewById(R.id.image_eventUser);
            server.awaitTelling(() -> String.valueOf(image.getTag()).endsWith("/photo.jpg"));

            int exactly480 = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
            int exactly800 = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
            for (int position = 1; position < 30 && first.getAdapterPosition() <= 0; position++) {
                list.scrollToPosition(position);
                list.measure(exactly480, exactly800);
                list.layout(0, 0, 480, 800);
            }
            assertTrue("the row was not used again", first.getAdapterPosition() > 0);
            photoSent.countDown();
            for (int i = 0; i < 20; i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            android.graphics.drawable.Drawable shown = image.getDrawable();
            android.graphics.Bitmap bitmap = shown instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) shown).getBitmap() : null;
            assertFalse(bitmap != null && bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == android.graphics.Color.RED);
        } finally {
            photoSent.countDown();
            images.stop(0);
        }
    }
}
