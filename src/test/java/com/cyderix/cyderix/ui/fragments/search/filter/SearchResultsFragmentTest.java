package com.cyderix.cyderix.ui.fragments.search.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.profile.OtherProfileTest;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.databinding.AbstractAnimatedListBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.adapters.SearchAdapter;
import com.cyderix.cyderix.data.objects.kotlin.SearchResultItem;
import com.cyderix.cyderix.data.objects.kotlin.SearchAdItem;
import com.cyderix.cyderix.ui.views.ad.SearchBannerAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/** Search and online now: the main screen's search asks the server and shows the results it gets. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsFragmentTest {

    private static final String RESULTS = "{\"response\":{\"data\":{\"result_list\":{\"result\":["
            + "{\"offset\":1,\"user\":{\"guid\":\"u1\",\"basic_info\":{\"name\":{\"cdata\":\"Cy\"}}},"
            + "\"user_relationship\":{\"with_guid\":\"u1\"}}]},"
            + "\"subset_info\":{\"total_count\":1,\"count\":1,\"has_more\":false},\"criteria\":{}}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The session ends (its pings stop), so the next test starts logged out.
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    private ActivityController<MainActivityV2> controller;

    /** Logs in with the answers given so far and starts the main screen, which opens search. */
    private MainActivityV2 startMain() {
        try {
            Sessions.logIn(server);
        } catch (AssertionError e) {
            throw new AssertionError("login sent " + server.allPaths(), e);
        }
        return (controller = Sessions.startMain()).get();
    }

    private static SearchResultsFragment shown(MainActivityV2 main) {
        return (SearchResultsFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = SearchResultsFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }


    /** Five results: the ad slot (after four cards by default) falls among them. */
    private static String fiveResults() {
        StringBuilder results = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            results.append(i > 1 ? "," : "").append("{\"offset\":").append(i).append(",\"user\":{\"guid\":\"u").append(i)
                    .append("\",\"basic_info\":{\"name\":{\"cdata\":\"Cy").append(i).append("\"}}},\"user_relationship\":{\"with_guid\":\"u").append(i).append("\"}}");
        }
        return "{\"response\":{\"data\":{\"result_list\":{\"result\":[" + results + "]},"
                + "\"subset_info\":{\"total_count\":5,\"count\":5,\"has_more\":false},\"criteria\":{}}}}";
    }

    /**
     * With search ads on (mission `m5424`), a free member's results hold an ad card after the fourth card: with no native
     * ad placed, the card shows the banner ad view. A subscriber's results hold no ad.
     */
    @Test
    public void aFreeMembersResultsHoldABannerAdCard() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m5424\":true}}"))
                .answer("search/get_v42", fiveResults());
        MainActivityV2 main = startMain();
        server.awaitCall("search/get_v42");

        SearchAdapter adapter = (SearchAdapter) field(shown(main), "adapter");
        server.awaitTelling(() -> adapter.getItems().stream().filter(item -> item instanceof SearchResultItem).count() == 5);
        int ad = adapter.getItems().indexOf(adapter.getItems().stream().filter(item -> item instanceof SearchAdItem).findFirst().get());
        assertEquals(4, ad);
        RecyclerView list = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;
        list.scrollToPosition(ad);
        RpcServer.await(() -> list.findViewHolderForAdapterPosition(ad) != null);
        assertTrue(((ViewGroup) list.findViewHolderForAdapterPosition(ad).itemView).getChildAt(0) instanceof SearchBannerAdView);
    }

    @Test
    public void aSubscribersResultsHoldNoAd() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m5424\":true}}")
                        .replace("\"is_subscriber\":false", "\"is_subscriber\":true"))
                .answer("search/get_v42", fiveResults());
        MainActivityV2 main = startMain();
        server.awaitCall("search/get_v42");

        SearchAdapter adapter = (SearchAdapter) field(shown(main), "adapter");
        server.awaitTelling(() -> adapter.getItems().stream().filter(item -> item instanceof SearchResultItem).count() == 5);
        assertTrue(adapter.getItems().stream().noneMatch(item -> item instanceof SearchAdItem));
    }

    @Test
    public void onlineNowWithTheOnlineFilterSearchesWhoIsOnline() {
        server.answer("search/get_v42", RESULTS).answer("search/onlinenow/get_v42", RESULTS);
        MainActivityV2 main = startMain();
        CyderixApplication.getInstance().getUserSession().getSearchManager().setOnlineNow(true);

        MainActivityBase.launchSection(NavigationSection.OnlineNow, null);
        server.awaitTelling(() -> !server.calls("search/onlinenow/get_v42").isEmpty());
        assertTrue(shown(main).isOnlineOnly());
    }

    /** Online Now's results end with a card saying no more online members match (its words read their names, "Online end search title"). */
    @Test
    public void onlineNowsLastCardSaysNoMoreOnlineMembersMatch() throws Exception {
        server.answer("search/get_v42", RESULTS).answer("search/onlinenow/get_v42", RESULTS);
        MainActivityV2 main = startMain();
        CyderixApplication.getInstance().getUserSession().getSearchManager().setOnlineNow(true);
        MainActivityBase.launchSection(NavigationSection.OnlineNow, null);
        server.awaitCall("search/onlinenow/get_v42");

        RecyclerView list = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;
        server.awaitTelling(() -> list.getAdapter().getItemCount() == 2);
        list.scrollToPosition(1);
        server.awaitTelling(() -> list.findViewHolderForAdapterPosition(1) != null);
        View card = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("No more online members match your search", ((android.widget.TextView) card.findViewById(R.id.text_emptySearchTitle)).getText().toString());
        assertEquals("Change your search to see more members.", ((android.widget.TextView) card.findViewById(R.id.text_emptySearchDescription)).getText().toString());
    }

    /** Online Now with nobody online offers a refresh, which searches who is online again (it opened the search by criteria). */
    @Test
    public void onlineNowWithNobodyOnlineRefreshesTheOnlineSearch() throws Exception {
        String none = "{\"response\":{\"data\":{\"result_list\":{\"result\":[]},"
                + "\"subset_info\":{\"total_count\":0,\"count\":0,\"has_more\":false},\"criteria\":{}}}}";
        server.answer("search/get_v42", none).answer("search/onlinenow/get_v42", none);
        MainActivityV2 main = startMain();
        CyderixApplication.getInstance().getUserSession().getSearchManager().setOnlineNow(true);
        MainActivityBase.launchSection(NavigationSection.OnlineNow, null);
        server.awaitCall("search/onlinenow/get_v42");

        RecyclerView list = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;
        server.awaitTelling(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.button_emptySearchAction) != null);
        android.widget.Button refresh = list.getChildAt(0).findViewById(R.id.button_emptySearchAction);
        // the written words held their names ("No online search title", "No online search action")
        assertEquals("Nobody is online right now",
                ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.text_emptySearchTitle)).getText().toString());
        assertEquals("Refresh", refresh.getText().toString());
        refresh.performClick();
        server.awaitTelling(() -> server.calls("search/onlinenow/get_v42").size() == 2);
        assertTrue(shown(main).isOnlineOnly());
    }

    @Test
    public void aFailedSearchEndsTheLoadingWithNoCards() throws Exception {
        server.answer("search/get_v42",
                "{\"error\":{\"type\":\"server\",\"code\":\"unknown\",\"field\":\"\",\"cdata\":\"down\"}}");
        MainActivityV2 main = startMain();
        server.awaitCall("search/get_v42");

        SearchResultsFragment search = shown(main);
        AbstractAnimatedListBinding binding = (AbstractAnimatedListBinding) field(search, "binding");
        server.awaitTelling(() -> !binding.getModel().animationPlaying.get());
        assertEquals(View.GONE, binding.getModel().animationVisibility.get());
        assertTrue(((SearchAdapter) field(search, "adapter")).getItems().stream().noneMatch(item -> item instanceof SearchResultItem));
    }

    /**
     * A next page the server refuses is asked for again when the list comes back to its loading card, and follows the
     * cards shown; the refusal ended the pager's stream, so the card spun on and no page was asked for again.
     */
    @Test
    public void aRefusedNextPageIsAskedForAgain() throws Exception {
        server.answer("search/get_v42", fiveResults().replace("\"has_more\":false", "\"has_more\":true"));
        MainActivityV2 main = startMain();
        server.awaitCall("search/get_v42");
        server.answer("search/get_v42", "{\"error\":{\"type\":\"server\",\"code\":\"unknown\",\"field\":\"\",\"cdata\":\"down\"}}");
        RecyclerView list = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;
        server.awaitTelling(() -> list.getChildCount() > 0);
        list.scrollToPosition(5);
        server.awaitTelling(() -> server.calls("search/get_v42").size() > 1);
        // the refusal comes back from the network: wait until the screen has heard it
        Object presenter = ((AbstractAnimatedListBinding) field(shown(main), "binding")).getModel();
        server.awaitTelling(() -> !org.robolectric.util.ReflectionHelpers.<Boolean>getField(presenter, "pageRequested"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        server.answer("search/get_v42", RESULTS.replace("u1", "u6").replace("\"offset\":1", "\"offset\":6"));

        // back to the first card, then card by card to the loading card again
        for (int position = 0; position < 6; position++) {
            list.scrollToPosition(position);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        SearchAdapter adapter = (SearchAdapter) field(shown(main), "adapter");
        server.awaitTelling(() -> adapter.getItems().stream().filter(item -> item instanceof SearchResultItem).count() == 6);
        List<RpcServer.Call> searches = server.calls("search/get_v42");
        assertEquals("5", searches.get(searches.size() - 1).params.get("subset_offset"));
    }

    /**
     * Search opened again while its next page is out asks for that page once: the results already held, shown first,
     * ended the page's request, so nearing the end asked for the same page again and its cards stood twice.
     */
    @Test
    public void searchOpenedAgainWhileTheNextPageIsOutAsksForItOnce() throws Exception {
        server.answer("search/get_v42", fiveResults().replace("\"has_more\":false", "\"has_more\":true"));
        MainActivityV2 main = startMain();
        RecyclerView list = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;
        server.awaitTelling(() -> list.getChildCount() > 0);
        server.hold("search/get_v42").answer("search/get_v42", RESULTS.replace("u1", "u6").replace("\"offset\":1", "\"offset\":6"));
        list.scrollToPosition(5);
        server.awaitTelling(() -> server.calls("search/get_v42").size() == 2);

        SearchResultsFragment first = shown(main);
        MainActivityBase.launchSection(NavigationSection.Search, null);
        server.awaitTelling(() -> shown(main) != first && server.calls("search/get_v42").size() == 3);
        RecyclerView again = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;
        for (int position = 0; position < 6; position++) {
            again.scrollToPosition(position);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        server.release();
        SearchAdapter adapter = (SearchAdapter) field(shown(main), "adapter");
        server.awaitTelling(() -> adapter.getItems().stream().filter(item -> item instanceof SearchResultItem).count() >= 6);
        for (int i = 0; i < 10; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals(3, server.calls("search/get_v42").size());
        assertEquals(6, adapter.getItems().stream().filter(item -> item instanceof SearchResultItem).count());
    }

    /**
     * A location refused (the own profile's location editor) leaves the shown results paging on after their cards: the
     * refusal reset the results pager the shown results page from, with no refresh, so the next page asked for the
     * first page again (no subset_offset).
     */
    @Test
    public void aRefusedLocationLeavesTheNextPageAfterTheCardsShown() throws Exception {
        server.answer("search/get_v42", fiveResults().replace("\"has_more\":false", "\"has_more\":true"))
                .answer("location/set/geoid", "{\"timestamp\":0,\"error\":{\"type\":\"server\",\"code\":\"unknown\",\"field\":\"\",\"cdata\":\"no\"}}");
        MainActivityV2 main = startMain();
        RecyclerView list = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;
        server.awaitTelling(() -> list.getChildCount() > 0);
        CyderixApplication.getInstance().getUserSession().getUserProfileManager().saveLocation("g42", null, null);
        server.awaitCall("location/set/geoid");

        list.scrollToPosition(5);
        server.awaitTelling(() -> server.calls("search/get_v42").size() == 2);
        assertEquals("5", server.calls("search/get_v42").get(1).params.get("subset_offset"));
    }

    /**
     * A member's profile opened over the results and closed: the next page follows the cards shown (subset_offset of
     * the last); the profile cleared the pager's held results, so the results asked for their first page again.
     */
    @Test
    public void theNextPageAfterAProfileFollowsTheCardsShown() throws Exception {
        server.answer("search/get_v42", fiveResults().replace("\"has_more\":false", "\"has_more\":true")
                .replace("\"}}},\"user_relationship\"", "\"},\"photos\":{\"count\":0}}},\"user_relationship\""));
        MainActivityV2 main = startMain();
        RecyclerView list = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;
        server.awaitTelling(() -> list.getChildCount() > 0);
        MainActivityBase.launchUserProfileDefault("u2", null);
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer)
                instanceof com.cyderix.cyderix.ui.fragments.profile.material.HorizontalProfileFragment);
        main.onBackPressed();

        list.scrollToPosition(5);
        server.awaitTelling(() -> server.calls("search/get_v42").size() == 2);
        assertEquals("5", server.calls("search/get_v42").get(1).params.get("subset_offset"));
    }

    /**
     * The next page answered while a member's profile is open over the results (a slow network), she among its
     * results: the page stored her on the network thread, where her open profile redrew and threw
     * (CalledFromWrongThreadException), so the page never reached the results. It is stored on the main thread.
     */
    @Test
    public void aNextPageAnsweredWhileAMembersProfileIsOpenShowsItsCards() throws Exception {
        server.answer("search/get_v42", fiveResults().replace("\"has_more\":false", "\"has_more\":true"))
                .answer("profile/detailed/get_v42", OtherProfileTest.detailedV4(1).replace(OtherProfileTest.OTHER_GUID, "u6"));
        MainActivityV2 main = startMain();
        RecyclerView list = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;
        server.awaitTelling(() -> list.getChildCount() > 0);
        server.hold("search/get_v42").answer("search/get_v42", RESULTS.replace("u1", "u6").replace("\"offset\":1", "\"offset\":6"));
        list.scrollToPosition(5);
        server.awaitTelling(() -> server.calls("search/get_v42").size() == 2);
        MainActivityBase.launchUserProfileDefault("u6", null);
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer)
                instanceof com.cyderix.cyderix.ui.fragments.profile.material.HorizontalProfileFragment);
        server.awaitCall("profile/detailed/get_v42");

        server.release();
        SearchAdapter adapter = (SearchAdapter) field(shown(main), "adapter");
        server.awaitTelling(() -> adapter.getItems().stream().filter(item -> item instanceof SearchResultItem).count() == 6);
    }

    @Test
    public void aSearchShowsTheResultsTheServerSends() throws Exception {
        server.answer("search/get_v42", RESULTS);
        MainActivityV2 main = startMain();
        server.awaitCall("search/get_v42");

        SearchAdapter adapter = (SearchAdapter) field(shown(main), "adapter");
        server.awaitTelling(() -> adapter.getItems().stream().anyMatch(item -> item instanceof SearchResultItem));
        SearchResultItem shown = (SearchResultItem) adapter.getItems().stream()
                .filter(item -> item instanceof SearchResultItem).findFirst().get();
        assertEquals("u1", shown.getSearchResult().getGuid());
    }

    /** A new interested-in saved from the profile asks the search again (the search opened again showed the old results). */
    @Test
    public void aSavedInterestedInSearchesAgain() throws Exception {
        server.answer("search/get_v42", RESULTS).answer("profile/basics/set", "{\"timestamp\":1700000000,\"data\":{}}");
        MainActivityV2 main = startMain();
        server.awaitCall("search/get_v42");
        server.answer("search/get_v42", RESULTS.replace("u1", "u2"));

        CyderixApplication.getInstance().getUserSession().getUserProfileManager()
                .saveProfileField(com.cyderix.cyderix.data.email.ProfileField.GenderPreference, "f", null, null);
        server.awaitTelling(() -> server.calls("search/get_v42").size() == 2);
        SearchAdapter adapter = (SearchAdapter) field(shown(main), "adapter");
        server.awaitTelling(() -> adapter.getItems().stream().anyMatch(item -> item instanceof SearchResultItem
                && ((SearchResultItem) item).getSearchResult().getGuid().equals("u2")));
    }

    /**
     * No results: the list's last card says so with Update search, which opens the search filter. Its words and button
     * lie apart (the written card held them on one spot).
     */
    @Test
    public void noResultsOfferToUpdateTheSearch() throws Exception {
        server.answer("search/get_v42", "{\"response\":{\"data\":{\"result_list\":{\"result\":[]},"
                + "\"subset_info\":{\"total_count\":0,\"count\":0,\"has_more\":false},\"criteria\":{}}}}");
        MainActivityV2 main = startMain();
        server.awaitCall("search/get_v42");

        RecyclerView list = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;
        server.awaitTelling(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.button_emptySearchAction) != null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View card = list.getChildAt(0);
        android.widget.Button update = card.findViewById(R.id.button_emptySearchAction);
        assertEquals(main.getString(R.string.update_search), update.getText().toString());
        // the title stands in the title (the title and the description were each set on the other's view)
        // and says what it means (the written no_search_title held its name, "No search title")
        assertEquals("No more members match your search", ((android.widget.TextView) card.findViewById(R.id.text_emptySearchTitle)).getText().toString());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(
                card.findViewById(R.id.text_emptySearchTitle), card.findViewById(R.id.text_emptySearchDescription), update);

        update.performClick();
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer)
                instanceof ProfileCardsSearchFilterFragment);
    }

    /**
     * No results and no subset info (the server leaves out what is empty): the list's last card offers Update search. The
     * pager unboxed the missing has_more, so the search's stream ended in an error and the screen stayed blank.
     */
    @Test
    public void noResultsWithoutSubsetInfoOfferToUpdateTheSearch() throws Exception {
        server.answer("search/get_v42", "{\"response\":{\"data\":{\"result_list\":{\"result\":[]}}}}");
        MainActivityV2 main = startMain();
        server.awaitCall("search/get_v42");

        RecyclerView list = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;
        server.awaitTelling(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.button_emptySearchAction) != null);
    }

    /**
     * The first card, once in place, is reported seen (seen/users/mark). The presenter looked for the card at
     * rest as the results came, before the list had laid them out, so it found none and the first card was never
     * reported; it now looks once they are laid out.
     */
    @Test
    public void theFirstCardIsReportedSeen() {
        server.answer("search/get_v42", RESULTS).answer("seen/users/mark", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        startMain();
        server.awaitCall("search/get_v42");

        server.awaitCall("seen/users/mark");
        assertEquals("u1", server.calls("seen/users/mark").get(0).params.get("seen_user_guids"));
        assertEquals(1, server.calls("seen/users/mark").size());
    }

    /**
     * The touch area at the card's right brings the next card, which is reported seen, and shows the one at its left,
     * which brings the card before; on the first card the left one hides again.
     */
    @Test
    public void theTouchAreasBringTheNextAndTheCardBefore() throws Exception {
        server.answer("search/get_v42", fiveResults()).answer("seen/users/mark", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        MainActivityV2 main = startMain();
        server.awaitCall("seen/users/mark");
        AbstractAnimatedListBinding binding = (AbstractAnimatedListBinding) field(shown(main), "binding");
        View left = org.robolectric.util.ReflectionHelpers.getField(binding, "leftTouchArea");
        View right = org.robolectric.util.ReflectionHelpers.getField(binding, "rightTouchArea");
        assertEquals(View.GONE, left.getVisibility());

        right.performClick();
        server.awaitTelling(() -> server.calls("seen/users/mark").size() == 2 && left.getVisibility() == View.VISIBLE);
        assertEquals("u2", server.calls("seen/users/mark").get(1).params.get("seen_user_guids"));

        left.performClick();
        androidx.recyclerview.widget.LinearLayoutManager cards = (androidx.recyclerview.widget.LinearLayoutManager) binding.recyclerView.getLayoutManager();
        server.awaitTelling(() -> cards.findFirstCompletelyVisibleItemPosition() == 0 && left.getVisibility() == View.GONE);
    }

    /**
     * A view recorded from the second card (userviews/out/add, on a touch of the card) names the card's own page, as
     * the first card's does; the screen looked the card up at the list's child index of its adapter position, found
     * the end card there and sent the search slideshow's page.
     */
    @Test
    public void aViewRecordedFromTheSecondCardNamesItsPage() throws Exception {
        String second = ",{\"offset\":2,\"user\":{\"guid\":\"u2\",\"basic_info\":{\"name\":{\"cdata\":\"Cy2\"}}},\"user_relationship\":{\"with_guid\":\"u2\"}}";
        server.answer("search/get_v42", RESULTS.replace("}}]}", "}}" + second + "]}"))
                .answer("userviews/out/add", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        MainActivityV2 main = startMain();
        server.awaitCall("search/get_v42");
        RecyclerView list = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;
        server.awaitTelling(() -> list.getChildCount() > 0);
        list.scrollToPosition(1);
        server.awaitTelling(() -> list.findViewHolderForAdapterPosition(1) != null);

        com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView card =
                (com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView) list.findViewHolderForAdapterPosition(1).itemView;
        card.show(false);
        long now = android.os.SystemClock.uptimeMillis();
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 10, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        server.awaitCall("userviews/out/add");
        assertEquals("u2", server.calls("userviews/out/add").get(0).params.get("guid"));
        assertEquals("gal", server.calls("userviews/out/add").get(0).params.get("page"));
    }

    /**
     * A member blocked from a chat opened over the results (the main screen stopped beneath it) leaves the results when
     * the member comes back: the block's event came while the results, listening only while started, heard nothing.
     */
    @Test
    public void aMemberBlockedWhileTheResultsWereStoppedLeavesThem() throws Exception {
        server.answer("search/get_v42", fiveResults()).answer("ignore/out/add", "{\"timestamp\":1700000000,\"data\":{}}");
        MainActivityV2 main = startMain();
        server.awaitCall("search/get_v42");
        SearchAdapter adapter = (SearchAdapter) field(shown(main), "adapter");
        server.awaitTelling(() -> adapter.getItems().stream().filter(item -> item instanceof SearchResultItem).count() == 5);

        controller.pause().stop();
        com.cyderix.cyderix.data.managers.SessionManager session = CyderixApplication.getInstance().getUserSession();
        session.getUserManager().addIgnore("u2", com.cyderix.cyderix.data.events.ReportReason.JUST_BECAUSE, null,
                new com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder());
        RpcServer.await(() -> !session.getSearchResultsPager().getResultGuids().contains("u2"));
        controller.start().resume();

        assertTrue(adapter.getItems().stream().noneMatch(item -> item instanceof SearchResultItem
                && "u2".equals(((SearchResultItem) item).getSearchResult().getGuid())));
        assertEquals(4, adapter.getItems().stream().filter(item -> item instanceof SearchResultItem).count());
    }

    /**
     * A member blocked and then unblocked, found again by a new search, stays in the results when they start again (a
     * chat opened over them and closed): the block's sticky event, never taken back, took her off each time.
     */
    @Test
    public void anUnblockedMemberFoundAgainStaysWhenTheResultsStartAgain() throws Exception {
        server.answer("search/get_v42", fiveResults()).answer("ignore/out/add", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("ignore/out/remove", "{\"timestamp\":1700000000,\"data\":{}}");
        MainActivityV2 main = startMain();
        server.awaitCall("search/get_v42");
        com.cyderix.cyderix.data.managers.SessionManager session = CyderixApplication.getInstance().getUserSession();
        session.getUserManager().addIgnore("u2", com.cyderix.cyderix.data.events.ReportReason.JUST_BECAUSE, null,
                new com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder());
        RpcServer.await(() -> !session.getSearchResultsPager().getResultGuids().contains("u2"));
        session.getUserManager().removeIgnore("u2");
        server.awaitCall("ignore/out/remove");

        // a new search, as a new location starts one
        session.getSearchResultsPager().reset();
        com.cyderix.cyderix.data.managers.ActionDispatcher.getSharedInstance().sendRefresh();
        server.awaitTelling(() -> server.calls("search/get_v42").size() == 2);
        RpcServer.await(() -> session.getSearchResultsPager().getResultGuids().contains("u2"));
        controller.pause().stop();
        controller.start().resume();

        SearchAdapter adapter = (SearchAdapter) field(shown(main), "adapter");
        server.awaitTelling(() -> adapter.getItems().stream().filter(item -> item instanceof SearchResultItem).count() == 5);
        assertTrue(session.getSearchResultsPager().getResultGuids().contains("u2"));
    }

    /**
     * A member blocked from the card at rest leaves it to the next card, which is shown with its interactions bar and
     * reported seen: no scroll brought it to rest, so it stayed as bound, its bar hidden and its touches ignored.
     */
    @Test
    public void theCardAfterABlockedMemberIsShownAtRest() throws Exception {
        server.answer("search/get_v42", fiveResults()).answer("seen/users/mark", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        MainActivityV2 main = startMain();
        server.awaitCall("seen/users/mark");
        RecyclerView list = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;

        server.answer("ignore/out/add", "{\"timestamp\":1700000000,\"data\":{}}");
        CyderixApplication.getInstance().getUserSession().getUserManager().addIgnore("u1", com.cyderix.cyderix.data.events.ReportReason.JUST_BECAUSE, null,
                new com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder());
        server.awaitTelling(() -> server.calls("seen/users/mark").size() == 2);
        assertEquals("u2", server.calls("seen/users/mark").get(1).params.get("seen_user_guids"));
        com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView card =
                (com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, card.getProfileViewModel().footerVisibility.get());
    }

    /**
     * The card's menu button (its report and block menu) sat just under the toolbar's store item, the same orange square
     * with no word; its art has its own colour now.
     */
    @Test
    public void theCardsMenuButtonLooksUnlikeTheToolbarsStoreItem() throws Exception {
        server.answer("search/get_v42", RESULTS).answer("seen/users/mark", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        MainActivityV2 main = startMain();
        server.awaitCall("seen/users/mark");
        int store = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) main.findViewById(R.id.menu_item_sub_or_coins)).getDrawable()).getBitmap().getPixel(0, 0);
        RecyclerView list = ((AbstractAnimatedListBinding) field(shown(main), "binding")).recyclerView;
        android.widget.ImageButton menu = androidx.databinding.DataBindingUtil.<com.cyderix.cyderix.databinding.ProfilePagerViewBinding>getBinding(
                ((android.view.ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0)).backButton;
        assertTrue(menu.isShown() && menu.hasOnClickListeners());
        int art = ((android.graphics.drawable.BitmapDrawable) menu.getDrawable()).getBitmap().getPixel(0, 0);
        assertTrue("the card's menu looks like the store item", art != store);
    }
}
