package com.cyderix.cyderix.ui.fragments.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.R;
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

import static org.robolectric.Shadows.shadowOf;

/** The own profile's interests card opens the interests editor; a tapped interest is added or removed. */
@RunWith(RobolectricTestRunner.class)
public class InterestFragmentTest {

    static final String PROFILE_ME = "{\"timestamp\":1700000000,\"data\":{\"user\":{\"guid\":\"" + Sessions.USER_GUID + "\","
            + "\"basic_info\":{\"name\":{\"cdata\":\"Ann\"},\"age\":30,\"sex\":\"f\",\"interested_in\":\"m\","
            + "\"location\":{\"city\":{\"cdata\":\"Austin\"},\"state\":{\"cdata\":\"Texas\",\"abbrev\":\"TX\"},"
            + "\"country\":{\"cdata\":\"United States\",\"iso\":\"US\"}},"
            + "\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p1\",\"original_id\":\"o1\",\"is_primary\":true,"
            + "\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}}}},\"user_pending\":{}}}";

    static String interest(String id, String name) {
        return "{\"object\":{\"id\":\"" + id + "\",\"category\":\"music\",\"display_name\":{\"cdata\":\"" + name + "\"},"
                + "\"description\":{\"cdata\":\"\"},\"image_url\":\"http://localhost/i.png\"}}";
    }

    /** v4 affinity/me/get: the own list, read from affinity_list at the answer's top level. */
    static final String MY_INTERESTS = "{\"timestamp\":1700000000,\"affinity_list\":{\"user_guid\":\"" + Sessions.USER_GUID
            + "\",\"affinity\":[" + interest("i1", "Jazz") + "]}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", PROFILE_ME)
                .answer("affinity/me/get", MY_INTERESTS)
                .answer("gift/me/get", "{\"timestamp\":1700000000,\"user_gifts\":{}}")
                .answer("affinity/suggested/get", "{\"timestamp\":1700000000,\"data\":{}}")
                .start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    private MainActivityV2 openOwnProfile() {
        controller = Sessions.startMain();
        MainActivityV2 main = controller.get();
        MainActivityBase.launchProfile(null);
        server.awaitCall("affinity/me/get");
        return main;
    }

    private Fragment openEditor(MainActivityV2 main) {
        View edit = main.findViewById(R.id.textViewEditInterests);
        RpcServer.await(() -> edit.isShown());
        edit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
    }

    @Test
    public void aSearchedInterestTappedIsAddedAndTheOwnListFetchedAgain() {
        server.answer("affinity/search", "{\"timestamp\":1700000000,\"data\":{\"affinity_list\":{\"list_item\":[{\"affinity\":"
                        + "{\"id\":\"i2\",\"category\":{\"id\":2},\"display_name\":{\"cdata\":\"Blues\"},"
                        + "\"description\":{\"cdata\":\"\"},\"image_url\":\"http://localhost/i.png\"}}]}}}")
                .answer("affinity/add", "{\"timestamp\":1700000000,\"success\":{}}")
                .answer("affinity/object/get", "{\"timestamp\":1700000000,\"affinity_object_info\":" + interest("i2", "Blues") + "}");
        MainActivityV2 main = openOwnProfile();
        Fragment editor = openEditor(main);
        assertNotNull("the editor lets the profile under it show through", editor.getView().getBackground());
        int listFetches = server.calls("affinity/me/get").size();

        // typed text is searched; the result tapped is added for the own user, outside the wizard
        ((EditText) editor.getView().findViewById(R.id.editTextInterestSearch)).setText("blu");
        server.awaitCall("affinity/search");
        assertEquals("blu", server.calls("affinity/search").get(0).params.get("query"));
        // the keyboard's Enter puts the keyboard away (the written field took a new line and searched with it)
        EditText search = editor.getView().findViewById(R.id.editTextInterestSearch);
        Sessions.keyboardEnter(search);
        assertEquals("blu", search.getText().toString());
        ListView results = editor.getView().findViewById(R.id.listViewSearchResult);
        RpcServer.await(() -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null && results.getAdapter().getCount() == 1);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        server.awaitCall("affinity/add");
        RpcServer.Call add = server.calls("affinity/add").get(0);
        assertEquals("i2", add.params.get("object_id"));
        assertEquals(Sessions.USER_GUID, add.params.get("guid"));
        assertEquals("0", add.params.get("from_wizard"));
        RpcServer.await(() -> server.calls("affinity/me/get").size() > listFetches);
        // the added interest leads the editor's grid once the own list's answer is in
        GridView grid = editor.getView().findViewById(R.id.gridViewSuggestions);
        RpcServer.await(() -> grid.getAdapter().getCount() > 0
                && "Blues".equals(((com.cyderix.cyderix.data.objects.json.Interest) grid.getAdapter().getItem(0)).getDisplayName()));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Blues", ((com.cyderix.cyderix.data.objects.json.Interest) grid.getAdapter().getItem(0)).getDisplayName());
    }

    /** Back closes the editor at once (the written page's empty pop-over lay shown, so the first Back only hid it). */
    @Test
    public void backClosesTheEditorAtOnce() {
        MainActivityV2 main = openOwnProfile();
        Fragment editor = openEditor(main);
        // profile edit pages set up none of the funnel's close, Logout, Imprint, Skip, steps and splash views: none shows
        for (int id : new int[] {R.id.imageViewClose, R.id.textViewLogout, R.id.textViewImprint, R.id.textViewSkip,
                R.id.textViewStepsRemaining, R.id.textViewSplashText}) {
            assertFalse(editor.getView().findViewById(id).isShown());
        }

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.getView() != null && editor.getView().isShown());
    }

    @Test
    public void failedSuggestionsShowTheRetryViewWhichFetchesThemAgain() {
        server.answer("affinity/suggested/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"fatal\",\"code\":\"unknown\",\"cdata\":\"Try later\"}}");
        MainActivityV2 main = openOwnProfile();
        Fragment editor = openEditor(main);
        server.awaitCall("affinity/suggested/get");
        View retry = editor.getView().findViewById(R.id.retryView);
        RpcServer.await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, editor.getView().findViewById(R.id.gridViewSuggestions).getVisibility());
        int fetches = server.calls("affinity/suggested/get").size();
        retry.performClick();
        // the search box, the progress the retry shows and the tabs each have their room (a bare progress view took it all)
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(main.getWindow().getDecorView());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(editor.getView().findViewById(R.id.editTextInterestSearch),
                editor.getView().findViewById(R.id.progressView), editor.getView().findViewById(R.id.tabBar));
        RpcServer.await(() -> server.calls("affinity/suggested/get").size() > fetches);
    }

    @Test
    public void theOwnProfileOpensTheEditorWhereATappedInterestIsRemoved() {
        server.answer("affinity/remove", "{\"timestamp\":1700000000,\"success\":{}}")
                .answer("affinity/object/get", "{\"timestamp\":1700000000,\"affinity_object_info\":" + interest("i1", "Jazz") + "}");
        MainActivityV2 main = openOwnProfile();
        View edit = main.findViewById(R.id.textViewEditInterests);
        RpcServer.await(() -> edit.isShown());
        edit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment editor = main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
        assertEquals(InterestFragment.class, editor.getClass());
        // laid out, the editor's header stands above its search field (the page took the screen's height, the header lay under it)
        OneInboxActionsTest.layOut(main.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(editor.getView().findViewById(R.id.textViewHeader), editor.getView().findViewById(R.id.editTextInterestSearch));

        // the own interest is listed selected; a tap removes it
        GridView grid = editor.getView().findViewById(R.id.gridViewSuggestions);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(cell, 0, 0);
        server.awaitCall("affinity/remove");
        assertEquals("i1", server.calls("affinity/remove").get(0).params.get("object_id"));
        // once the removal is done, the profile's card under the editor shows no interests
        server.awaitCall("affinity/object/get");
        View none = main.findViewById(R.id.layoutNoInterests);
        RpcServer.await(() -> none.getVisibility() == View.VISIBLE);
    }

    /**
     * The editor's tabs: Popular lists the suggestions of affinity/suggested/get, My Interests the own list again. The tab
     * is chosen on the tab bar (its tab widget's indicator views are not reachable under Robolectric).
     */
    @Test
    public void theEditorsTabsSwitchBetweenTheSuggestionsAndTheOwnInterests() {
        server.answer("affinity/suggested/get", "{\"timestamp\":1700000000,\"data\":{\"affinity_set\":{\"affinity\":["
                + "{\"id\":\"i7\",\"score\":1,\"category\":\"music\",\"display_name\":{\"cdata\":\"Soul\"},"
                + "\"description\":{\"cdata\":\"\"},\"image_url\":\"http://localhost/i.png\"}]}}}");
        Fragment editor = openEditor(openOwnProfile());
        server.awaitCall("affinity/suggested/get");
        GridView grid = editor.getView().findViewById(R.id.gridViewSuggestions);
        com.cyderix.cyderix.ui.widgets.TabBar tabs = editor.getView().findViewById(R.id.tabBar);
        RpcServer.await(() -> grid.getAdapter().getCount() == 1);

        tabs.setCurrentTab(1);
        RpcServer.await(() -> "Soul".equals(((com.cyderix.cyderix.data.objects.json.Interest) grid.getAdapter().getItem(0)).getDisplayName()));
        assertEquals(View.VISIBLE, grid.getVisibility());
        // the grid shows the suggestion's cell (it had no height under a wordless clear control, and a tab bar in each
        // cell was the one the editor read its tab from), and profile edit hides the wizard's Skip and Continue
        RpcServer.await(() -> grid.getChildCount() == 1);
        assertFalse(editor.getView().findViewById(R.id.buttonContinue).isShown());
        assertFalse(editor.getView().findViewById(R.id.textViewSkipChild).isShown());

        tabs.setCurrentTab(0);
        RpcServer.await(() -> "Jazz".equals(((com.cyderix.cyderix.data.objects.json.Interest) grid.getAdapter().getItem(0)).getDisplayName()));
    }

    /** Popular chosen before the suggestions are in shows the progress; once they come, the grid shows them (it stayed hidden). */
    @Test
    public void popularChosenWhileTheSuggestionsLoadShowsThemOnceIn() {
        server.answer("affinity/suggested/get", "{\"timestamp\":1700000000,\"data\":{\"affinity_set\":{\"affinity\":["
                + "{\"id\":\"i7\",\"score\":1,\"category\":\"music\",\"display_name\":{\"cdata\":\"Soul\"},"
                + "\"description\":{\"cdata\":\"\"},\"image_url\":\"http://localhost/i.png\"}]}}}");
        Fragment editor = openEditor(openOwnProfile());
        ((com.cyderix.cyderix.ui.widgets.TabBar) editor.getView().findViewById(R.id.tabBar)).setCurrentTab(1);

        GridView grid = editor.getView().findViewById(R.id.gridViewSuggestions);
        server.awaitCall("affinity/suggested/get");
        RpcServer.await(() -> "Soul".equals(((com.cyderix.cyderix.data.objects.json.Interest) grid.getAdapter().getItem(0)).getDisplayName()));
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    /**
     * Popular chosen and left for My Interests while the suggestions load: once they are in, the own interests show
     * without the progress (only the popular tab hid it, so the progress stayed on both tabs for good).
     */
    @Test
    public void myInterestsChosenBackWhileTheSuggestionsLoadShowOnceTheyAreIn() {
        server.hold("affinity/suggested/get");
        Fragment editor = openEditor(openOwnProfile());
        com.cyderix.cyderix.ui.widgets.TabBar tabs = editor.getView().findViewById(R.id.tabBar);
        tabs.setCurrentTab(1);
        tabs.setCurrentTab(0);
        server.awaitCall("affinity/suggested/get");
        server.release();

        GridView grid = editor.getView().findViewById(R.id.gridViewSuggestions);
        RpcServer.await(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, editor.getView().findViewById(R.id.progressView).getVisibility());
        assertEquals("Jazz", ((com.cyderix.cyderix.data.objects.json.Interest) grid.getAdapter().getItem(0)).getDisplayName());
    }

    /** An interest removed and then searched and tapped again is added once more and stands once in the grid (it stood twice). */
    @Test
    public void aRemovedInterestSearchedAgainStandsOnceInTheGrid() {
        server.answer("affinity/remove", "{\"timestamp\":1700000000,\"success\":{}}")
                .answer("affinity/add", "{\"timestamp\":1700000000,\"success\":{}}")
                .answer("affinity/object/get", "{\"timestamp\":1700000000,\"affinity_object_info\":" + interest("i1", "Jazz") + "}")
                .answer("affinity/search", "{\"timestamp\":1700000000,\"data\":{\"affinity_list\":{\"list_item\":[{\"affinity\":"
                        + "{\"id\":\"i1\",\"category\":{\"id\":2},\"display_name\":{\"cdata\":\"Jazz\"},"
                        + "\"description\":{\"cdata\":\"\"},\"image_url\":\"http://localhost/i.png\"}}]}}}");
        Fragment editor = openEditor(openOwnProfile());
        GridView grid = editor.getView().findViewById(R.id.gridViewSuggestions);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        server.awaitCall("affinity/remove");

        ((EditText) editor.getView().findViewById(R.id.editTextInterestSearch)).setText("ja");
        server.awaitCall("affinity/search");
        ListView results = editor.getView().findViewById(R.id.listViewSearchResult);
        RpcServer.await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        server.awaitCall("affinity/add");
        assertEquals("i1", server.calls("affinity/add").get(0).params.get("object_id"));
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** Text typed while a search is out is searched once that search is refused (it was dropped, so nothing showed for it). */
    @Test
    public void textTypedWhileARefusedSearchWasOutIsSearched() {
        server.answer("affinity/search", "{\"timestamp\":1700000000,\"error\":{\"type\":\"fatal\",\"code\":\"unknown\",\"cdata\":\"No\"}}")
                .hold("affinity/search");
        Fragment editor = openEditor(openOwnProfile());
        EditText search = editor.getView().findViewById(R.id.editTextInterestSearch);
        search.setText("h");
        server.awaitCall("affinity/search");
        search.setText("he");
        server.answer("affinity/search", "{\"timestamp\":1700000000,\"data\":{\"affinity_list\":{\"list_item\":[{\"affinity\":"
                + "{\"id\":\"i9\",\"category\":{\"id\":3},\"display_name\":{\"cdata\":\"Heat\"},"
                + "\"description\":{\"cdata\":\"\"},\"image_url\":\"http://localhost/i.png\"}}]}}}");
        server.release();

        server.awaitTelling(() -> server.calls("affinity/search").size() == 2);
        assertEquals("he", server.calls("affinity/search").get(1).params.get("query"));
        ListView results = editor.getView().findViewById(R.id.listViewSearchResult);
        RpcServer.await(() -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null && results.getAdapter().getCount() == 1);
    }
}
