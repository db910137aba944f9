package com.cyderix.cyderix.ui.fragments.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.databinding.BaseListBinding;
import com.cyderix.cyderix.databinding.MutualUserBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.adapters.MutualsAdapter;
import com.cyderix.cyderix.ui.fragments.ConnectionsFragment;
import com.cyderix.cyderix.ui.fragments.profile.material.HorizontalProfileFragment;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

/** Connections: the Connections entry lists the mutuals, and a mutual can be removed from its card's menu. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.cyderix.cyderix.ui.fragments.profile.OtherProfileTest.GestureDisplay.class)
public class ConnectionsFragmentTest {

    static final String OTHER_GUID = "guid2";

    static String v5(String data) {
        return "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":" + data + "}}";
    }

    static String mutuals(String... guids) {
        StringBuilder items = new StringBuilder();
        for (String guid : guids) {
            if (items.length() > 0) items.append(',');
            items.append("{\"sort_key\":\"1\",\"user_mutual\":{\"has_viewed\":false,\"source\":\"carousel\",\"created\":1700000000,"
                    + "\"personals_user_ref\":{\"guid\":\"").append(guid).append("\"}}}");
        }
        return v5("{\"user_mutual_list\":{\"list_item\":[" + items + "]},\"subset_info\":{\"has_more\":false,\"total_count\":" + guids.length + "}}");
    }

    /** The mutual's profile, with the relationship the card reads (the detailed profile carries it beside the user). */
    static final String OTHER_USER = "{\"timestamp\":1700000000,\"response\":{\"data\":{\"user\":{\"guid\":\"" + OTHER_GUID + "\","
            + "\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"sex\":\"f\",\"online_status\":\"offline\",\"photos\":{\"count\":0,\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}}},"
            + "\"user_relationship\":{\"with_guid\":\"" + OTHER_GUID + "\",\"friend_status\":\"connected\",\"convo_info\":{\"can_message_text\":true}},"
            + "\"user_pages\":{\"user_guid\":\"" + OTHER_GUID + "\",\"page_list\":{\"list_item\":[{\"offset\":0,\"page\":\"gallery\"}]}}}}}";

    /** Puts the mutual's full profile, under its name, in the session's user cache, where the cards look first. */
    static void cacheMutual(String guid, String name) {
        cacheMutual(guid, name, "");
    }

    /** As cacheMutual, the relationship given more fields (", ..."). */
    static void cacheMutual(String guid, String name, String relationship) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        com.cyderix.cyderix.data.objects.gson.User user = gson.fromJson("{\"guid\":\"" + guid + "\",\"basic_info\":{\"name\":{\"cdata\":\"" + name
                + "\"},\"sex\":\"f\",\"online_status\":\"offline\",\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}}}",
                com.cyderix.cyderix.data.objects.gson.User.class);
        user.setUserRelationship(gson.fromJson("{\"with_guid\":\"" + guid + "\",\"friend_status\":\"connected\"" + relationship + "}",
                com.cyderix.cyderix.data.objects.gson.UserRelationship.class));
        user.setFullUser(true);
        // with her photo set and her profile's pages, as a detailed fetch stores her (her profile pager reads both)
        user.setUserProfilePages(java.util.Collections.singletonList(new com.cyderix.cyderix.data.objects.gson.UserProfilePage(0, "gallery")));
        CyderixApplication.getInstance().getUserSession().getUserCache().cacheUser(user);
    }

    /** The own profile with its photo's size and count, which the boost upsell cards read. */
    static final String PROFILE_ME = Sessions.PROFILE_ME.replace("\"photos\":{\"photo_set\":{\"public_id\":\"p1\"}}",
            "\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p1\",\"width\":100,\"height\":100}}");

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;
    private com.sun.net.httpserver.HttpServer images;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", PROFILE_ME).answer("user/mutuals/online/get", mutuals()).start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
        if (images != null) {
            images.stop(0);
        }
    }

    /** Her gallery, her photos on a local image server, where they load and can be tapped. */
    private String servedGallery(String guid) throws java.io.IOException {
        images = RpcServer.pngServer();
        return com.cyderix.cyderix.ui.fragments.profile.OtherProfileTest.gallery(guid, images);
    }


    private MainActivityV2 openConnections() {
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchSection(NavigationSection.Connections, null);
        server.awaitTelling(() -> shown(main) instanceof ConnectionsFragment);
        return main;
    }

    private static Fragment shown(MainActivityV2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    /** The list pulled down, as the refresh layout tells its listener. */
    private static void pullDown(BaseListBinding views) {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener pulled = ReflectionHelpers.getField(views.refreshLayout, "mListener");
        pulled.onRefresh();
    }

    private static BaseListBinding binding(Fragment fragment) throws Exception {
        Field field = ConnectionsFragment.class.getDeclaredField("binding");
        field.setAccessible(true);
        return (BaseListBinding) field.get(fragment);
    }

    /** The mutual's user as the card holds it once the profile answer is handled (null before). */
    private static Object loadedUser(MutualsAdapter.MutualViewHolder card) {
        try {
            Field field = MutualsAdapter.MutualViewHolder.class.getDeclaredField("user");
            field.setAccessible(true);
            return field.get(card);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theMutualsAreListed() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID));
        MainActivityV2 main = openConnections();
        server.awaitCall("user/mutuals/get");

        RecyclerView grid = binding(shown(main)).list;
        // the header, the mutual and the boost upsell
        server.awaitTelling(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(OTHER_GUID, ((com.cyderix.cyderix.ui.adapters.MutualsGridAdapter) grid.getAdapter()).getMutual(1).getUserGuid());
        // the empty state's search button goes with the empty state
        assertFalse(binding(shown(main)).actionButton.isShown());
    }

    /**
     * With online and other mutuals, the Online now header, the online strip, the one online mutual's opener and the grid
     * stand apart, and the grid's boost card shows its offer under its art (the written layouts laid them over one another at their top).
     */
    /** The online mutuals' row, let go between two cards, settles with a whole card at its start: back under a third, on to the next past half. */
    @Test
    public void theOnlineMutualsRowSnapsToACard() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID)).answer("user/mutuals/online/get", mutuals("guid3", "guid4", "guid5"));
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        // The grid's answer too, and the window's layout it asks for: come later, it lays the screen out again at the
        // window's width (320, not layOut's 480), and the row let go a third of a card of 480 stands at half a card.
        server.awaitTelling(() -> views.onlineList.getAdapter().getItemCount() == 3 && views.list.getAdapter().getItemCount() == 3
                && !views.getRoot().isLayoutRequested());
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(shown(main).getView());
        androidx.recyclerview.widget.LinearLayoutManager row = (androidx.recyclerview.widget.LinearLayoutManager) views.onlineList.getLayoutManager();
        int width = views.onlineList.getChildAt(0).getWidth();

        views.onlineList.smoothScrollBy(width / 3, 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, row.findFirstCompletelyVisibleItemPosition());
        assertEquals(0, row.findViewByPosition(0).getLeft());

        views.onlineList.smoothScrollBy(width * 3 / 4, 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, row.findFirstCompletelyVisibleItemPosition());
        assertEquals(0, row.findViewByPosition(1).getLeft());
    }

    @Test
    public void theOnlineMutualsStandAboveTheGrid() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID)).answer("user/mutuals/online/get", mutuals("guid3"));
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 3 && views.onlineList.getAdapter().getItemCount() == 1);

        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(shown(main).getView());
        assertEquals("Online now", views.countText.getText().toString());
        MaterialCarouselPlayFragmentTest.assertApart(views.countText, views.onlineList, views.emptyText, views.list);
        // the boost card's offer stands under its art and the member's picture on it
        views.list.scrollToPosition(2);
        View boost = com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(views.list).findViewHolderForAdapterPosition(2).itemView;
        MaterialCarouselPlayFragmentTest.assertApart(boost.findViewById(R.id.image_upsell_image), boost.findViewById(R.id.text_upsell_text));
        MaterialCarouselPlayFragmentTest.assertApart(boost.findViewById(R.id.image_user_image), boost.findViewById(R.id.text_upsell_text));
    }

    /** With no mutuals the empty state offers a search, which its button opens. */
    @Test
    public void noMutualsOfferASearch() throws Exception {
        server.answer("user/mutuals/get", mutuals());
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.emptyContainer.getVisibility() == View.VISIBLE && views.actionButton.isShown());

        assertEquals("Go to search", views.actionButton.getText().toString());
        // the empty state says why the grid is empty (its words read their name, "Mutuals empty mutuals title")
        assertEquals("You have no connections yet.", views.descriptionText.getText().toString());
        views.actionButton.performClick();
        server.awaitTelling(() -> !(shown(main) instanceof ConnectionsFragment));
    }

    /** The grid laid out at a phone's size, with the mutual's card loaded. */
    private static MutualsAdapter.MutualViewHolder loadedCard(RpcServer server, RecyclerView grid) {
        grid.scrollToPosition(1);
        OneInboxActionsTest.layOut(grid);
        MutualsAdapter.MutualViewHolder card = (MutualsAdapter.MutualViewHolder) grid.findViewHolderForAdapterPosition(1);
        server.awaitTelling(() -> loadedUser(card) != null);
        return card;
    }

    private static boolean showsSpinner(View view) {
        if (view instanceof android.widget.ProgressBar) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (showsSpinner(((android.view.ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** A mutual's photo opens its profile over the main screen; its name opens the chat with it. */
    @Test
    public void aMutualsPhotoOpensItsProfileAndItsNameTheChat() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID))
                .answer("profile/detailed/get_v42", OTHER_USER)
                .answer("user/mutuals/mark/seen", v5("{}"));
        MainActivityV2 main = openConnections();
        RecyclerView grid = binding(shown(main)).list;
        server.awaitTelling(() -> grid.getAdapter().getItemCount() == 3);
        MutualsAdapter.MutualViewHolder card = loadedCard(server, grid);
        Field field = MutualsAdapter.MutualViewHolder.class.getDeclaredField("binding");
        field.setAccessible(true);
        MutualUserBinding views = (MutualUserBinding) field.get(card);
        // the card's menu (Remove connection, ...) shows above the name (it had no art, under the name)
        assertTrue(views.imageNewView.getDrawable() != null && views.imageNewView.getBottom() <= views.userName.getTop());
        // the loaded card shows no spinner (a second, unbound spinner stood over every card)
        assertFalse(showsSpinner(card.itemView));

        views.userImage.performClick();
        server.awaitTelling(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HorizontalProfileFragment));
        Fragment profile = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HorizontalProfileFragment).findFirst().get();
        assertEquals(OTHER_GUID, profile.getArguments().getString("ARG_USER_GUID"));

        views.userName.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(OTHER_GUID, chat.getStringExtra(ChatActivity.EXTRA_USER_GUID_KEY));
    }

    /**
     * With several mutuals each card shows its own mutual's name, and a card used again for another mutual shows that
     * one's; the grid's card read the name of the user it held as it was bound, before the user it asked for came, so
     * every card first showed no name and a card used again the name of the mutual it showed before.
     */
    @Test
    public void eachMutualsCardShowsItsOwnName() throws Exception {
        cacheMutual(OTHER_GUID, "Bea");
        cacheMutual("guid3", "Cleo");
        server.answer("user/mutuals/get", mutuals(OTHER_GUID, "guid3"));
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 4);
        OneInboxActionsTest.layOut(views.list);
        server.awaitTelling(() -> "Cleo".equals(name(views.list, 2)));
        assertEquals("Bea", name(views.list, 1));
        // the boost card's words held their name, "Mutuals boost upsell description"
        assertNotNull(com.cyderix.cyderix.ui.fragments.settings.SettingsFragmentTest.rowWithText(views.list, "Boost your profile to meet more people."));
        // and, with nobody online, the online strip's note held its name, "Mutuals empty online mutuals text"
        assertNotNull(com.cyderix.cyderix.ui.fragments.settings.SettingsFragmentTest.rowWithText(
                main.getWindow().getDecorView(), "None of your connections is online right now."));

        server.answer("user/mutuals/get", mutuals("guid3", OTHER_GUID));
        pullDown(views);
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 4
                && "guid3".equals(((com.cyderix.cyderix.ui.adapters.MutualsGridAdapter) views.list.getAdapter()).getMutual(1).getUserGuid()));
        OneInboxActionsTest.layOut(views.list);
        server.awaitTelling(() -> "Bea".equals(name(views.list, 2)));
        assertEquals("Cleo", name(views.list, 1));
    }

    /** With only online mutuals the note where the others would be says all are online (its words read their name, "Mutuals empty offline text"). */
    @Test
    public void onlyOnlineMutualsAreAllOnline() throws Exception {
        server.answer("user/mutuals/get", mutuals()).answer("user/mutuals/online/get", mutuals("guid3"));
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.onlineList.getAdapter() != null && views.onlineList.getAdapter().getItemCount() == 1 && views.descriptionText.isShown());
        assertEquals("All your connections are online right now.", views.descriptionText.getText().toString());
    }

    /** A mutual the member may message for free says so on its card's message button (its words read their name, "Mutuals send message for free text"). */
    @Test
    public void aMutualWhoCanBeMessagedForFreeSaysSo() throws Exception {
        cacheMutual(OTHER_GUID, "Bea", ",\"convo_info\":{\"can_message_premium_member\":true}");
        server.answer("user/mutuals/get", mutuals(OTHER_GUID));
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 3);
        OneInboxActionsTest.layOut(views.list);
        server.awaitTelling(() -> "Bea".equals(name(views.list, 1)));
        MutualUserBinding card = ReflectionHelpers.getField(views.list.findViewHolderForAdapterPosition(1), "binding");
        assertEquals("Message for free", card.userName.getText().toString());
        // it reads on its green (grey on green, 3.4:1)
        assertTrue(com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(card.userName) >= 4.5);
    }

    /** The name shown on the grid's card at the position. */
    private static String name(RecyclerView grid, int position) {
        MutualUserBinding views = ReflectionHelpers.getField(grid.findViewHolderForAdapterPosition(position), "binding");
        return views.textNewView.getText().toString();
    }

    /**
     * Scrolled to the bottom of a first page that has more, the next page is fetched after the last mutual's key and
     * its mutuals are added before the loading row.
     */
    @Test
    public void theNextPageOfMutualsIsAddedAtTheBottom() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID).replace("\"has_more\":false", "\"has_more\":true"))
                .answer("profile/detailed/get_v42", OTHER_USER);
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        RecyclerView grid = views.list;
        // the header, the mutual, the boost upsell and the loading row
        server.awaitTelling(() -> grid.getAdapter().getItemCount() == 4);
        loadedCard(server, grid);

        server.answer("user/mutuals/get", mutuals("guid3").replace("\"sort_key\":\"1\"", "\"sort_key\":\"2\""));
        // the user scrolls the scroll view (the online mutuals over the grid, laid out by the window) to its bottom
        views.scrollView.scrollTo(0, views.scrollView.getChildAt(0).getHeight());
        server.awaitTelling(() -> server.calls("user/mutuals/get").size() == 2);
        assertEquals("1", server.calls("user/mutuals/get").get(1).params.get("subset_pivot"));
        server.awaitTelling(() -> grid.getAdapter().getItemCount() == 5);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        com.cyderix.cyderix.ui.adapters.MutualsGridAdapter adapter = (com.cyderix.cyderix.ui.adapters.MutualsGridAdapter) grid.getAdapter();
        assertEquals("guid3", adapter.getMutual(3).getUserGuid());
        // the loading row stays last
        assertEquals(3, adapter.getItemViewType(4));
    }

    /** A next page the server refuses ends the loading row's spinner (it turned at the grid's bottom for good). */
    @Test
    public void aRefusedNextPageEndsTheLoadingRow() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID).replace("\"has_more\":false", "\"has_more\":true"));
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 4);

        server.answerWhole("user/mutuals/get", 500, "");
        views.scrollView.scrollTo(0, views.scrollView.getChildAt(0).getHeight());
        server.awaitTelling(() -> server.calls("user/mutuals/get").size() == 2);
        // the header, the mutual and the boost upsell: the loading row goes
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 3);
    }

    /** A next page answered empty keeps the listed mutual and ends the loading row (the grid gave way to the empty state, its row spinning). */
    @Test
    public void anEmptyNextPageKeepsTheGridAndEndsTheLoadingRow() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID).replace("\"has_more\":false", "\"has_more\":true"));
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 4);

        server.answer("user/mutuals/get", mutuals());
        views.scrollView.scrollTo(0, views.scrollView.getChildAt(0).getHeight());
        server.awaitTelling(() -> server.calls("user/mutuals/get").size() == 2);
        server.awaitTelling(() -> views.list.getVisibility() == View.GONE || views.list.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, views.list.getVisibility());
        assertEquals(View.GONE, views.emptyContainer.getVisibility());
        // the header, the mutual and the boost upsell: the loading row goes
        assertEquals(3, views.list.getAdapter().getItemCount());
    }

    @Test
    public void removingAMutualFromItsMenuSendsTheRemoval() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID))
                .answer("profile/detailed/get_v42", OTHER_USER)
                .answer("user/mutuals/remove", v5("{}"))
                .answer("user/mutuals/mark/seen", v5("{}"));
        MainActivityV2 main = openConnections();
        RecyclerView grid = binding(shown(main)).list;
        server.awaitTelling(() -> grid.getAdapter().getItemCount() == 3);
        // the grid, at a phone's size, is scrolled to the mutual's card, which fetches the mutual's profile
        grid.scrollToPosition(1);
        OneInboxActionsTest.layOut(grid);
        server.awaitTelling(() -> !server.calls("profile/detailed/get_v42").isEmpty());

        MutualsAdapter.MutualViewHolder card = (MutualsAdapter.MutualViewHolder) grid.findViewHolderForAdapterPosition(1);
        server.awaitTelling(() -> loadedUser(card) != null);
        card.showPopupMenu();
        // the card's menu is an appcompat popup list: its "remove" entry is picked as the popup's listener gets it
        PopupMenu menu = new PopupMenu(main, grid);
        menu.inflate(R.menu.mutuals_popup_menu);
        Method picked = MutualsAdapter.MutualViewHolder.class.getDeclaredMethod("onMenuItemSelected", MenuItem.class);
        picked.setAccessible(true);
        picked.invoke(card, menu.getMenu().findItem(R.id.mutuals_remove_connections));

        server.awaitTelling(() -> !server.calls("user/mutuals/remove").isEmpty());
        assertEquals(OTHER_GUID, server.calls("user/mutuals/remove").get(0).params.get("id"));
        // the card had loaded the mutual (with its relationship), so picking from its menu marks the mutual seen
        server.awaitTelling(() -> !server.calls("user/mutuals/mark/seen").isEmpty());
        // the card leaves the grid: the header and the boost upsell stay
        server.awaitTelling(() -> grid.getAdapter().getItemCount() == 2);
        // with no mutual left the empty state offers a search (the screen still counted the removed mutual);
        // its binding is redrawn on the next frame
        View empty = binding(shown(main)).emptyContainer;
        server.awaitTelling(() -> empty.getVisibility() == View.VISIBLE);
    }

    /** Pulled down, the list fetches the mutuals again and shows the new ones. */
    @Test
    public void pullingTheListDownFetchesTheMutualsAgain() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID));
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 3);

        server.answer("user/mutuals/get", mutuals(OTHER_GUID, "guid3"));
        pullDown(views);
        server.awaitTelling(() -> server.calls("user/mutuals/get").size() == 2);
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 4);
        assertEquals("guid3", ((com.cyderix.cyderix.ui.adapters.MutualsGridAdapter) views.list.getAdapter()).getMutual(2).getUserGuid());
    }

    /**
     * Pulled down while the next page is still out, the list shows the mutuals fetched again only: the late next page
     * came to the emptied grid first, its mutual at the top of the fetched ones.
     */
    @Test
    public void pulledDownWhileTheNextPageIsOutTheListShowsTheNewFirstPage() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID).replace("\"has_more\":false", "\"has_more\":true"));
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 4);
        server.hold("user/mutuals/get").answer("user/mutuals/get", mutuals("guid3").replace("\"sort_key\":\"1\"", "\"sort_key\":\"2\""));
        views.scrollView.scrollTo(0, views.scrollView.getChildAt(0).getHeight());
        server.awaitTelling(() -> server.calls("user/mutuals/get").size() == 2);

        server.answer("user/mutuals/get", mutuals(OTHER_GUID));
        pullDown(views);
        server.awaitTelling(() -> server.calls("user/mutuals/get").size() == 3);
        server.release();
        com.cyderix.cyderix.ui.adapters.MutualsGridAdapter grid = (com.cyderix.cyderix.ui.adapters.MutualsGridAdapter) views.list.getAdapter();
        server.awaitTelling(() -> grid.getMutuals() != null && grid.getMutuals().stream().anyMatch(mutual -> OTHER_GUID.equals(mutual.getUserGuid())));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, grid.getMutuals().size());
    }

    /**
     * A next page refused after the list was pulled down and filled again keeps the new list paging: the late refusal took
     * the new list's loading row away, so its bottom asked for no more (with more mutuals, a scroll there crashed).
     */
    @Test
    public void aNextPageRefusedAfterAPullKeepsTheNewListPaging() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID).replace("\"has_more\":false", "\"has_more\":true"));
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 4);
        server.hold("user/mutuals/get").answerWhole("user/mutuals/get", 500, "");
        views.scrollView.scrollTo(0, views.scrollView.getChildAt(0).getHeight());
        server.awaitTelling(() -> server.calls("user/mutuals/get").size() == 2);

        server.stopHolding();
        server.answerWhole("user/mutuals/get", 200, mutuals(OTHER_GUID).replace("\"has_more\":false", "\"has_more\":true"));
        views.scrollView.scrollTo(0, 0);
        pullDown(views);
        server.awaitTelling(() -> server.calls("user/mutuals/get").size() == 3 && views.list.getAdapter().getItemCount() == 4);
        server.release();
        server.awaitCall("user/mutuals/get");
        views.scrollView.scrollTo(0, views.scrollView.getChildAt(0).getHeight());
        server.awaitTelling(() -> server.calls("user/mutuals/get").size() == 4);
    }

    /** After a mutual's card was opened (its menu then hidden) and the list fetched again, the card used for another mutual shows its menu. */
    @Test
    public void aCardUsedAgainForAnotherMutualShowsItsMenu() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID))
                .answer("profile/detailed/get_v42", OTHER_USER)
                .answer("user/mutuals/mark/seen", v5("{}"));
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 3);
        MutualsAdapter.MutualViewHolder card = loadedCard(server, views.list);
        MutualUserBinding seen = ReflectionHelpers.getField(card, "binding");
        seen.userName.performClick();
        assertEquals(View.INVISIBLE, seen.imageNewView.getVisibility());

        server.answer("user/mutuals/get", mutuals("guid3", OTHER_GUID));
        pullDown(views);
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 4);
        OneInboxActionsTest.layOut(views.list);
        MutualUserBinding other = ReflectionHelpers.getField(views.list.findViewHolderForAdapterPosition(1), "binding");
        assertEquals(View.VISIBLE, other.imageNewView.getVisibility());
    }

    /** The boost card below the mutuals opens the boost panel. */
    @Test
    public void theBoostCardOpensTheBoostPanel() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID)).answer("profile/detailed/get_v42", OTHER_USER);
        MainActivityV2 main = openConnections();
        RecyclerView grid = binding(shown(main)).list;
        server.awaitTelling(() -> grid.getAdapter().getItemCount() == 3);
        loadedCard(server, grid);

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        server.awaitTelling(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof com.cyderix.cyderix.ui.fragments.BoostFragment));
    }

    /** A mutual blocked from the profile its card opened leaves the grid. */
    @Test
    public void aMutualBlockedFromItsProfileLeavesTheGrid() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID))
                .answer("profile/detailed/get_v42", OTHER_USER.replace("\"count\":0", "\"count\":1"))
                .answer("user/mutuals/mark/seen", v5("{}")).answer("gallery/get", servedGallery(OTHER_GUID))
                .answer("ignore/out/add", "{\"timestamp\":1700000000,\"data\":{}}");
        MainActivityV2 main = openConnections();
        RecyclerView grid = binding(shown(main)).list;
        server.awaitTelling(() -> grid.getAdapter().getItemCount() == 3);
        MutualsAdapter.MutualViewHolder card = loadedCard(server, grid);
        Field field = MutualsAdapter.MutualViewHolder.class.getDeclaredField("binding");
        field.setAccessible(true);
        ((MutualUserBinding) field.get(card)).userImage.performClick();
        blockFromTheProfile(server, main);
        assertEquals(OTHER_GUID, server.calls("ignore/out/add").get(0).params.get("guid"));
        // the header and the boost upsell stay
        server.awaitTelling(() -> grid.getAdapter().getItemCount() == 2);
        // the profile closed itself: Back asks to leave the app (it did nothing, the closed profile still counted as on top)
        main.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.confirm_app_exit_male), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    /**
     * An online mutual blocked from the profile its strip card opened leaves the strip, whatever status the card read: the
     * screen took the list the card stood in from the member's status, so a card whose member was cached offline took the
     * grid's row at its position (the header) and stayed.
     */
    @Test
    public void anOnlineMutualBlockedFromItsProfileLeavesTheStrip() throws Exception {
        cacheMutual(OTHER_GUID, "Bea");
        cacheMutual("guid3", "Cleo");
        server.answer("user/mutuals/get", mutuals(OTHER_GUID)).answer("user/mutuals/online/get", mutuals("guid3"))
                .answer("profile/detailed/get_v42", OTHER_USER.replace(OTHER_GUID, "guid3"))
                .answer("user/mutuals/mark/seen", v5("{}")).answer("gallery/get", servedGallery("guid3"))
                .answer("ignore/out/add", "{\"timestamp\":1700000000,\"data\":{}}");
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 3 && views.onlineList.getAdapter().getItemCount() == 1);
        OneInboxActionsTest.layOut(shown(main).getView());
        MutualsAdapter.MutualViewHolder card = (MutualsAdapter.MutualViewHolder) views.onlineList.findViewHolderForAdapterPosition(0);
        server.awaitTelling(() -> loadedUser(card) != null);

        ((MutualUserBinding) ReflectionHelpers.getField(card, "binding")).userImage.performClick();
        blockFromTheProfile(server, main);
        assertEquals("guid3", server.calls("ignore/out/add").get(0).params.get("guid"));
        server.awaitTelling(() -> views.onlineList.getAdapter().getItemCount() == 0);
        assertEquals(3, views.list.getAdapter().getItemCount());
    }

    /**
     * The one online mutual removed from her strip card's menu takes the opener offered for her away with the strip: it
     * stayed under "None of your connections is online right now", the screen hiding it only for two or more online.
     */
    @Test
    public void theOpenerGoesWithTheLastOnlineMutual() throws Exception {
        cacheMutual(OTHER_GUID, "Bea");
        cacheMutual("guid3", "Cleo");
        server.answer("user/mutuals/get", mutuals(OTHER_GUID)).answer("user/mutuals/online/get", mutuals("guid3"))
                .answer("user/mutuals/remove", v5("{}")).answer("user/mutuals/mark/seen", v5("{}"));
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.onlineList.getAdapter().getItemCount() == 1 && views.emptyText.isShown());

        OneInboxActionsTest.layOut(shown(main).getView());
        Method picked = MutualsAdapter.MutualViewHolder.class.getDeclaredMethod("onMenuItemSelected", MenuItem.class);
        picked.setAccessible(true);
        PopupMenu menu = new PopupMenu(main, views.onlineList);
        menu.inflate(R.menu.mutuals_popup_menu);
        picked.invoke(views.onlineList.findViewHolderForAdapterPosition(0), menu.getMenu().findItem(R.id.mutuals_remove_connections));
        // the count line is redrawn on the frame after the strip goes
        server.awaitTelling(() -> views.onlineList.getAdapter().getItemCount() == 0 && !views.onlineList.isShown()
                && "None of your connections is online right now.".equals(views.countText.getText().toString()));
        assertFalse(views.emptyText.isShown());
    }

    /**
     * A mutual blocked from a profile her card did not open (her chat's title opens it, the chat from her card's name)
     * leaves the grid, and the mutual whose profile was opened before stays: the screen removed the card last clicked.
     */
    @Test
    public void aMutualBlockedFromAProfileHerCardDidNotOpenLeavesTheGrid() throws Exception {
        cacheMutual(OTHER_GUID, "Bea");
        cacheMutual("guid3", "Cleo");
        server.answer("user/mutuals/get", mutuals(OTHER_GUID, "guid3")).answer("profile/detailed/get_v42", OTHER_USER)
                .answer("user/mutuals/mark/seen", v5("{}")).answer("ignore/out/add", "{\"timestamp\":1700000000,\"data\":{}}");
        MainActivityV2 main = openConnections();
        RecyclerView grid = binding(shown(main)).list;
        server.awaitTelling(() -> grid.getAdapter().getItemCount() == 4);
        ((MutualUserBinding) ReflectionHelpers.getField(loadedCard(server, grid), "binding")).userImage.performClick();
        server.awaitTelling(() -> com.cyderix.cyderix.ui.fragments.profile.ProfileGiftSendTest.find(main.getSupportFragmentManager(), HorizontalProfileFragment.class) != null);
        main.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        server.answer("profile/detailed/get_v42", OTHER_USER.replace(OTHER_GUID, "guid3"))
                .answer("gallery/get", servedGallery("guid3"));
        MainActivityBase.launchUserProfileDefault("guid3", null);
        blockFromTheProfile(server, main);
        server.awaitTelling(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(OTHER_GUID, ((com.cyderix.cyderix.ui.adapters.MutualsGridAdapter) grid.getAdapter()).getMutual(1).getUserGuid());
    }

    /**
     * A mutual's profile answered after the list was pulled down and her card used again for another mutual stays off that
     * card: it took the late member as its user (her photo, her status in the seen report) under the other mutual.
     */
    @Test
    public void aLateProfileStaysOffTheCardUsedAgainForAnotherMutual() throws Exception {
        server.answer("user/mutuals/get", mutuals(OTHER_GUID)).answer("profile/detailed/get_v42", OTHER_USER).hold("profile/detailed/get_v42");
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 3);
        OneInboxActionsTest.layOut(views.list);
        server.awaitTelling(() -> !server.calls("profile/detailed/get_v42").isEmpty());
        MutualsAdapter.MutualViewHolder card = (MutualsAdapter.MutualViewHolder) views.list.findViewHolderForAdapterPosition(1);

        cacheMutual("guid3", "Cleo");
        server.stopHolding();
        server.answer("user/mutuals/get", mutuals("guid3"));
        pullDown(views);
        com.cyderix.cyderix.ui.adapters.MutualsGridAdapter grid = (com.cyderix.cyderix.ui.adapters.MutualsGridAdapter) views.list.getAdapter();
        server.awaitTelling(() -> grid.getItemCount() == 3 && "guid3".equals(grid.getMutual(1).getUserGuid()));
        OneInboxActionsTest.layOut(views.list);
        assertEquals(card, views.list.findViewHolderForAdapterPosition(1));
        server.awaitTelling(() -> loadedUser(card) != null);
        server.release();
        // the late profile stored, its answer handled
        server.awaitTelling(() -> CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(OTHER_GUID) != null);
        server.awaitCall("profile/detailed/get_v42");

        assertEquals("guid3", ((com.cyderix.cyderix.data.objects.gson.User) loadedUser(card)).getGuid());
    }

    /**
     * Two pulls whose online mutuals are answered out of order leave the strip with the later pull's: the first pull's
     * answer, come last, put back the online mutual (guid3) the second had replaced with guid4.
     */
    @Test
    public void twoPullsAnsweredOutOfOrderLeaveTheLaterOnlineMutuals() throws Exception {
        cacheMutual(OTHER_GUID, "Bea");
        cacheMutual("guid3", "Cleo");
        cacheMutual("guid4", "Dee");
        server.answer("user/mutuals/get", mutuals(OTHER_GUID)).answer("user/mutuals/online/get", mutuals("guid5"));
        MainActivityV2 main = openConnections();
        BaseListBinding views = binding(shown(main));
        server.awaitTelling(() -> views.list.getAdapter().getItemCount() == 3 && views.onlineList.getAdapter().getItemCount() == 1);
        server.answer("user/mutuals/online/get", mutuals("guid3")).hold("user/mutuals/online/get");
        int fetches = server.calls("user/mutuals/online/get").size();
        pullDown(views);
        server.awaitTelling(() -> server.calls("user/mutuals/online/get").size() == fetches + 1);

        server.stopHolding();
        server.answer("user/mutuals/online/get", mutuals("guid4"));
        pullDown(views);
        MutualsAdapter strip = (MutualsAdapter) views.onlineList.getAdapter();
        server.awaitTelling(() -> "guid4".equals(strip.getMutual(0).getUserGuid()));
        server.release();
        server.awaitCall("user/mutuals/online/get");

        assertEquals("guid4", strip.getMutual(0).getUserGuid());
    }

    /**
     * The older connections screen (MutualsFragment) pulled down shows each online mutual once, and none once no one is
     * online: each answer was added to the row, which kept the ones shown before.
     */
    @Test
    public void aPulledDownOlderScreenShowsEachOnlineMutualOnce() throws Exception {
        cacheMutual("guid3", "Cleo");
        server.answer("user/mutuals/get", mutuals(OTHER_GUID)).answer("user/mutuals/online/get", mutuals("guid3"));
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        com.cyderix.cyderix.ui.fragments.MutualsFragment older = new com.cyderix.cyderix.ui.fragments.MutualsFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.mainFragmentContainer, older).commitNow();
        RecyclerView row = older.getView().findViewById(R.id.list_online_mutuals);
        MutualsAdapter strip = (MutualsAdapter) row.getAdapter();
        server.awaitTelling(() -> strip.getItemCount() == 1);

        server.answer("user/mutuals/online/get", mutuals("guid3", "guid4"));
        older.onRefresh();
        server.awaitTelling(() -> "guid4".equals(strip.getMutual(strip.getItemCount() - 1).getUserGuid()));
        assertEquals(2, strip.getItemCount());
        assertEquals("guid3", strip.getMutual(0).getUserGuid());

        // pulled down again with no one online, the row empties
        server.answer("user/mutuals/online/get", mutuals());
        older.onRefresh();
        server.awaitTelling(() -> strip.getItemCount() == 0);
    }

    /**
     * Blocks the member of the profile opened over the main screen (her profile pager) as a member does: a tap on her photo
     * opens the full-screen gallery, whose menu's Report/Block form blocks her (the pager's menu button is hidden there).
     */
    public static void blockFromTheProfile(RpcServer server, MainActivityV2 main) {
        com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView[] card = new com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView[1];
        server.awaitTelling(() -> {
            Fragment profile = com.cyderix.cyderix.ui.fragments.profile.ProfileGiftSendTest.find(main.getSupportFragmentManager(), HorizontalProfileFragment.class);
            return profile != null && profile.getView() != null && (card[0] = profile.getView().findViewById(R.id.include_profile_view)).getProfileViewModel().getUser() != null;
        });
        com.cyderix.cyderix.databinding.ProfileImageBinding photo = com.cyderix.cyderix.ui.fragments.profile.OtherProfileTest.tappablePhoto(server, card[0]);
        server.awaitTelling(() -> photo.imageView.getHeight() > 0 && !photo.imageView.isLayoutRequested());
        Intent started = com.cyderix.cyderix.ui.activities.StoreActivitiesTest.launched(() -> Sessions.tap(photo.imageView));
        ActivityController<com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity> gallery = org.robolectric.Robolectric
                .buildActivity(com.cyderix.cyderix.ui.activities.SimpleTranslucentFullscreenFragmentActivity.class, started).setup();
        androidx.viewpager.widget.ViewPager pager = gallery.get().findViewById(R.id.pager_images);
        com.cyderix.cyderix.databinding.ProfileBaseBinding images = androidx.databinding.DataBindingUtil.findBinding(pager);
        server.awaitTelling(() -> pager.getAdapter() != null && !images.backButton.isLayoutRequested());
        Sessions.tap(images.backButton);
        PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (main.getString(R.string.Report_Block).equals(menu.getMenu().getItem(i).getTitle().toString())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            }
        }
        server.awaitTelling(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spinner_report_reason) != null);
        Dialog form = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.spinner_report_reason)).setSelection(0);
        View block = form.findViewById(R.id.progress_button_report_user);
        server.awaitTelling(block::isEnabled);
        block.performClick();
        server.awaitCall("ignore/out/add");
        server.awaitTelling(gallery.get()::isFinishing);
        gallery.pause().stop().destroy();
    }
}
