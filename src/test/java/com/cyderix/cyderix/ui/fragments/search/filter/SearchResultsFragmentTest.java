package com.cyderix.cyderix.ui.fragments.search.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.databinding.AbstractAnimatedListBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.adapters.SearchAdapter;
import com.cyderix.cyderix.data.objects.kotlin.SearchResultItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Job 12, search and online now: the main screen's search asks the server and shows the results it gets. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsFragmentTest {

    private static final String RESULTS = "{\"response\":{\"data\":{\"result_list\":{\"result\":["
            + "{\"offset\":1,\"user\":{\"guid\":\"u1\",\"basic_info\":{\"displayname\":\"Cy\"}},"
            + "\"user_relationship\":{\"with_guid\":\"u1\"}}]},"
            + "\"subset_info\":{\"total_count\":1,\"count\":1,\"has_more\":false},\"criteria\":{}}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        try {
            Sessions.logIn(server);
        } catch (AssertionError e) {
            throw new AssertionError("login sent " + server.allPaths(), e);
        }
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

    private MainActivityV2 startMain() {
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


    @Test
    public void onlineNowWithTheOnlineFilterSearchesWhoIsOnline() {
        server.answer("search/get_v42", RESULTS).answer("search/onlinenow/get_v42", RESULTS);
        MainActivityV2 main = startMain();
        CyderixApplication.getInstance().getUserSession().getSearchManager().setOnlineNow(true);

        MainActivityBase.launchSection(NavigationSection.OnlineNow, null);
        server.awaitTelling(() -> !server.calls("search/onlinenow/get_v42").isEmpty());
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

    /**
     * The first card, once in place, is reported seen (seen/users/mark) (job 12). The presenter looked for the card at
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
}
