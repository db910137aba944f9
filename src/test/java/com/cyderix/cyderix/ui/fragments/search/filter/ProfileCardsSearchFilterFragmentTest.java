package com.cyderix.cyderix.ui.fragments.search.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.CheckBox;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.user.Religion;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.fragments.search.tabs.SearchEditFragment;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search filters: the filter screen lists the saved searches, and choosing one sets its
 * criteria; with six saved searches the create row refuses a seventh.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileCardsSearchFilterFragmentTest {

    private final RpcServer server = new RpcServer();

    private static String savedSearch(String name) {
        return "{\"criteria\":{\"name\":\"" + name + "\",\"numerics\":{\"age_min\":25,\"age_max\":35}}}";
    }

    /** Logs in with these saved searches and opens the filter screen once its rows are there. */
    private RecyclerView openFilters(String... savedSearches) throws Exception {
        server.answer("search/criteria/saved/get", "{\"timestamp\":1700000000,\"data\":{\"criteria_list\":{\"list_item\":["
                        + String.join(",", savedSearches) + "]}}}")
                .answer("search/criteria/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .start();
        Sessions.logIn(server);
        server.awaitCall("search/criteria/saved/get");
        return showFilters(savedSearches.length);
    }

    /** Opens the filter screen of the logged-in member once its rows are there. */
    private RecyclerView showFilters(int savedSearches) {
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, ProfileCardsSearchFilterFragment.class);
        activity = opened(Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup()).get();
        RecyclerView filters = activity.findViewById(R.id.recycler_filter_items);
        RpcServer.await(() -> filters.getAdapter().getItemCount() == savedSearches + 3);
        return filters;
    }

    private static View row(RecyclerView filters, int position) {
        filters.scrollToPosition(position);
        RpcServer.await(() -> filters.findViewHolderForAdapterPosition(position) != null);
        return filters.findViewHolderForAdapterPosition(position).itemView;
    }

    private FragmentActivity activity;
    /** Destroyed after each test: a filter screen left open stays on the EventBus and reopens search on every later search fetch. */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private <T extends ActivityController<?>> T opened(T controller) {
        controllers.add(controller);
        return controller;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void choosingASavedSearchSetsItsCriteria() throws Exception {
        RecyclerView filters = openFilters(savedSearch("Nearby"));

        // rows: default, Online Now, the saved searches, create
        View saved = row(filters, 2);
        assertEquals("Nearby", ((TextView) ((android.view.ViewGroup) saved).getChildAt(1)).getText().toString());
        // the default and create rows and the screen's title held their names ("Search filter default", ...)
        assertEquals("Default search", ((TextView) ((android.view.ViewGroup) row(filters, 0)).getChildAt(1)).getText().toString());
        assertEquals("New search", ((TextView) ((android.view.ViewGroup) row(filters, 3)).getChildAt(1)).getText().toString());
        assertNotNull(com.cyderix.cyderix.ui.fragments.settings.SettingsFragmentTest.rowWithText(activity.getWindow().getDecorView(), "Searches"));
        saved.performClick();
        server.awaitCall("search/criteria/set");

        Map<String, String> criteria = server.calls("search/criteria/set").get(0).params;
        assertEquals("Nearby", criteria.get("name"));
        assertEquals("25", criteria.get("age_min"));
        assertEquals("35", criteria.get("age_max"));
        // once set, the filter screen goes back to the search (the criteria's answer reached no screen, so it stayed)
        List<Object> sections = new ArrayList<>();
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
            sections.add(started.getSerializableExtra(MainActivityBase.EXTRA_SECTION));
        }
        assertTrue(sections.toString(), sections.contains(com.cyderix.cyderix.data.events.NavigationSection.Search));
    }

    /**
     * The screen checks the saved search that the shown results ran with (the `criteria` of the search's answer, matched
     * by name); with no criteria named, the default row.
     */
    @Test
    public void theSavedSearchTheResultsRanWithIsChecked() throws Exception {
        server.answer("search/get_v42", "{\"response\":{\"data\":{\"result_list\":{\"result\":[]},"
                + "\"subset_info\":{\"total_count\":0,\"count\":0,\"has_more\":false},"
                + "\"criteria\":{\"id\":\"7\",\"name\":\"Work\",\"numerics\":{\"age_min\":25,\"age_max\":35}}}}}");
        RecyclerView filters = openFilters(savedSearch("Nearby"), savedSearch("Work"));
        assertEquals(R.drawable.ic_check, shadowOf(((android.widget.ImageView) ((ViewGroup) row(filters, 0)).getChildAt(0)).getDrawable()).getCreatedFromResId());

        // closed first, as the main screen's section closes the overlay
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        opened(Sessions.startMain());
        server.awaitCall("search/get_v42");
        RpcServer.await(() -> "Work".equals(CyderixApplication.getInstance().getUserSession().getSearchCriteriaManager().getSearchResults().getCriteria().getName()));
        filters = showFilters(2);
        assertNull(((android.widget.ImageView) ((ViewGroup) row(filters, 0)).getChildAt(0)).getDrawable());
        assertNull(((android.widget.ImageView) ((ViewGroup) row(filters, 2)).getChildAt(0)).getDrawable());
        assertEquals(R.drawable.ic_check, shadowOf(((android.widget.ImageView) ((ViewGroup) row(filters, 3)).getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    /**
     * The saved searches fetched at login, answered once the filter screen is open, show on it: the screen kept the rows
     * of the empty list it opened on, so the saved search stood nowhere and its row said New search.
     */
    @Test
    public void savedSearchesAnsweredWhileTheFilterIsOpenShowOnIt() throws Exception {
        server.hold("search/criteria/saved/get").answer("search/criteria/saved/get",
                "{\"timestamp\":1700000000,\"data\":{\"criteria_list\":{\"list_item\":[" + savedSearch("Nearby") + "]}}}").start();
        Sessions.logIn(server);
        server.awaitCall("search/criteria/saved/get");
        // opened on the list as it stands (rows: default, Online Now, create)
        RecyclerView filters = showFilters(0);
        RpcServer.await(() -> filters.getChildCount() == 3);

        server.release();
        RpcServer.await(() -> filters.getChildCount() == 4);
        assertEquals("Nearby", ((TextView) ((ViewGroup) row(filters, 2)).getChildAt(1)).getText().toString());
        assertEquals("New search", ((TextView) ((ViewGroup) row(filters, 3)).getChildAt(1)).getText().toString());
    }

    /** The filter screen shows all its rows at once (the first filled the list), a saved search's edit pencil among them. */
    @Test
    public void theRowsShowAtOnceWithEachSavedSearchsPencil() throws Exception {
        RecyclerView filters = openFilters(savedSearch("Nearby"), savedSearch("Work"));
        RpcServer.await(() -> filters.getChildCount() == 5);

        android.widget.ImageView pencil = (android.widget.ImageView) ((ViewGroup) filters.getChildAt(2)).getChildAt(2);
        assertEquals(View.VISIBLE, pencil.getVisibility());
        assertEquals(R.drawable.ic_pencil, shadowOf(pencil.getDrawable()).getCreatedFromResId());
        // the chosen row's check, each row's name and the pencil stand apart (all three lay at the row's start)
        ViewGroup chosen = (ViewGroup) filters.getChildAt(0);
        ViewGroup saved = (ViewGroup) filters.getChildAt(2);
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(chosen.getChildAt(0), chosen.getChildAt(1));
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(saved.getChildAt(1), pencil);
    }

    /**
     * In a window four rows high under the host's toolbar the list scrolls, and rows scrolled in reuse the views of rows scrolled out: the saved
     * searches scrolled in show no check of the default row (the binding never cleared a reused row's icon).
     */
    @Test
    @Config(qualifiers = "w480dp-h216dp")
    public void rowsScrolledInShowNoCheckOfTheRowWhoseViewTheyReuse() throws Exception {
        RecyclerView filters = openFilters(savedSearch("a"), savedSearch("b"), savedSearch("c"), savedSearch("d"), savedSearch("e"), savedSearch("f"));
        assertEquals(R.drawable.ic_check, shadowOf(((android.widget.ImageView) ((ViewGroup) filters.getChildAt(0)).getChildAt(0)).getDrawable()).getCreatedFromResId());

        for (int step = 0; step < 20; step++) {
            filters.scrollBy(0, 20);
        }
        // the rows' bindings run on the next frame
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        for (int position = 5; position < 8; position++) {
            assertNull("row " + position, ((android.widget.ImageView) ((ViewGroup) filters.findViewHolderForAdapterPosition(position).itemView).getChildAt(0)).getDrawable());
        }
    }

    /** The default row leaves Online Now and resets the criteria with search/criteria/reset. */
    @Test
    public void theDefaultRowResetsTheCriteria() throws Exception {
        server.answer("search/criteria/reset", "{\"timestamp\":1700000000,\"criteria\":{\"name\":\"\"}}");
        RecyclerView filters = openFilters(savedSearch("Nearby"));
        CyderixApplication.getInstance().getUserSession().getSearchManager().setOnlineNow(true);

        row(filters, 0).performClick();
        server.awaitCall("search/criteria/reset");
        assertFalse(CyderixApplication.getInstance().getUserSession().getSearchManager().isOnlineNowOnly());
    }

    @Test
    public void withSixSavedSearchesNoNewOneIsOffered() throws Exception {
        RecyclerView filters = openFilters(savedSearch("a"), savedSearch("b"), savedSearch("c"), savedSearch("d"), savedSearch("e"), savedSearch("f"));

        row(filters, 8).performClick();
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // (it read its name, "Max searches reached")
        assertEquals("You have saved as many searches as you can. Delete one to save a new one.",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
            assertNotEquals(SearchEditFragment.class, started.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        }
    }

    /** The saved search "Nearby" opened in its edit screen, with the Advanced Search section expanded. */
    private SearchEditFragment openAdvancedSearch() throws Exception {
        RecyclerView filters = openFilters(savedSearch("Nearby"));
        row(filters, 3).performClick();
        SearchEditFragment edit = openedEditScreen();
        ViewGroup rows = edit.getView().findViewById(R.id.layoutContainer);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.layoutHeaderRow).performClick();
        return edit;
    }

    /** The main screen the filter screen starts to show its overlay (no main screen runs in these tests). */
    private SearchEditFragment openedEditScreen() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && started.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS) != SearchEditFragment.class) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the edit screen was not started", started);
        MainActivityV2 main = opened(Robolectric.buildActivity(MainActivityV2.class, started).setup()).get();
        RpcServer.await(() -> editScreen(main) != null);
        return editScreen(main);
    }

    private static SearchEditFragment editScreen(MainActivityV2 main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchEditFragment && fragment.getView() != null) {
                return (SearchEditFragment) fragment;
            }
        }
        return null;
    }

    /** Saves the edited search under the name given in its name dialog, and returns that dialog. */
    private static AlertDialog saveAs(SearchEditFragment edit, String name) {
        edit.getView().findViewById(R.id.button_saveSearch).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.editTextSearchName)).setText(name);
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return nameDialog;
    }

    /** The name dialog opens without a blank row where a missing or taken name's message goes. */
    @Test
    public void theNameDialogOpensWithoutABlankErrorRow() throws Exception {
        RecyclerView filters = openFilters(savedSearch("Nearby"));
        row(filters, 3).performClick();
        openedEditScreen().getView().findViewById(R.id.button_saveSearch).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.textViewErrorMessage).isShown());
    }

    /** The name dialog's keyboard Search saves as its Save does (the written field took a new line, and its action was Done). */
    @Test
    public void theKeyboardsSearchSavesTheNamedSearch() throws Exception {
        server.answer("search/criteria/saved/set", "{\"timestamp\":1700000000,\"data\":{}}");
        RecyclerView filters = openFilters(savedSearch("Nearby"));
        row(filters, 3).performClick();
        openedEditScreen().getView().findViewById(R.id.button_saveSearch).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.editTextSearchName);
        name.setText("Downtown");

        Sessions.keyboardEnter(name);
        server.awaitCall("search/criteria/saved/set");
        assertEquals("Downtown", server.calls("search/criteria/saved/set").get(0).params.get("name"));
    }

    @Test
    public void aNewSearchIsSavedUnderTheNameGivenAndRun() throws Exception {
        server.answer("search/criteria/saved/set", "{\"timestamp\":1700000000,\"data\":{}}");
        RecyclerView filters = openFilters(savedSearch("Nearby"));
        CyderixApplication.getInstance().getUserSession().getSearchManager().setOnlineNow(true);

        row(filters, 3).performClick();
        SearchEditFragment edit = openedEditScreen();
        // Save says what it does, and the search button this page never wires is not shown (both had no word)
        assertEquals("Save and search", ((TextView) edit.getView().findViewById(R.id.button_saveSearch)).getText().toString());
        assertFalse(edit.getView().findViewById(R.id.buttonSearch).isShown());
        saveAs(edit, "Downtown");
        server.awaitCall("search/criteria/saved/set");

        assertEquals("Downtown", server.calls("search/criteria/saved/set").get(0).params.get("name"));
        // once saved, the new search is run, and Online Now, chosen before, is left (the filters checked it, not the search)
        RpcServer.await(() -> server.calls("search/criteria/set").stream().anyMatch(call -> "Downtown".equals(call.params.get("name"))));
        RpcServer.await(() -> !CyderixApplication.getInstance().getUserSession().getSearchManager().isOnlineNowOnly());
    }

    /** One result, of the given member, as the search answers. */
    private static String resultOf(String guid) {
        return "{\"response\":{\"data\":{\"result_list\":{\"result\":[{\"offset\":1,\"user\":{\"guid\":\"" + guid + "\",\"basic_info\":"
                + "{\"name\":{\"cdata\":\"Cy\"},\"photos\":{\"photo_set\":{\"public_id\":\"p" + guid + "\"}}}},\"user_relationship\":{\"with_guid\":\"" + guid
                + "\"}}]},\"subset_info\":{\"total_count\":1,\"count\":1,\"has_more\":false},\"criteria\":{}}}}";
    }

    /**
     * A search saved and run from its edit screen over the results brings the search back on the new criteria's results;
     * it showed the cards it held (the edit screen refreshed the older result list, which the search screen does not read).
     */
    @Test
    public void aSearchRunFromItsEditScreenShowsItsOwnResults() throws Exception {
        server.answer("search/criteria/saved/get", "{\"timestamp\":1700000000,\"data\":{\"criteria_list\":{\"list_item\":[]}}}")
                .answer("search/criteria/saved/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("search/criteria/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("search/get_v42", resultOf("u1"))
                .start();
        Sessions.logIn(server);
        MainActivityV2 main = opened(Sessions.startMain()).get();
        server.awaitCall("search/get_v42");
        server.answer("search/get_v42", resultOf("u2"));

        MainActivityBase.launchOverlayClass(SearchEditFragment.class);
        RpcServer.await(() -> editScreen(main) != null);
        saveAs(editScreen(main), "Downtown");
        server.awaitCall("search/criteria/set");
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getSearchResultsPager().getResults().stream()
                .anyMatch(result -> "u2".equals(result.getGuid())));
    }

    /**
     * Android ends the app's process on the edit screen of the search shown, then rebuilds it: once the new session's search
     * answers, a search saved from it keeps the search's criteria (the screen, rebuilt before the answer, edited empty
     * criteria, and saved them so).
     */
    @Test
    public void theEditScreenRestoredInANewProcessTakesTheSearchsCriteria() throws Exception {
        server.answer("search/criteria/saved/get", "{\"timestamp\":1700000000,\"data\":{\"criteria_list\":{\"list_item\":[]}}}")
                .answer("search/criteria/saved/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("search/criteria/set", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("search/get_v42", resultOf("u1").replace("\"criteria\":{}", "\"criteria\":{\"numerics\":{\"age_min\":25,\"age_max\":35}}"))
                .start();
        Sessions.logIn(server);
        ActivityController<MainActivityV2> main = opened(Sessions.startMain());
        server.awaitCall("search/get_v42");
        MainActivityBase.launchOverlayClass(SearchEditFragment.class);
        RpcServer.await(() -> editScreen(main.get()) != null);
        android.os.Bundle saved = new android.os.Bundle();
        main.pause().stop().saveInstanceState(saved).destroy();
        controllers.remove(main);

        // the new process: the app starts from what it stored; its search answers after the screen is rebuilt
        server.hold("search/get_v42");
        com.cyderix.cyderix.data.managers.SessionManager ended = Sessions.newProcess();
        MainActivityV2 restored = opened(Robolectric.buildActivity(MainActivityV2.class, main.getIntent()).setup(saved)).get();
        server.release();
        // the screen takes the criteria on the main thread after the search stores them (waiting on the store saved before it took them)
        RpcServer.await(() -> editScreen(restored) != null && "(25-35)".equals(((TextView) editScreen(restored).getView()
                .findViewWithTag(com.cyderix.cyderix.data.events.SearchFilterField.AGE).findViewById(R.id.textViewSelectedValue)).getText().toString()));
        saveAs(editScreen(restored), "Downtown");
        server.awaitCall("search/criteria/saved/set");
        assertEquals("25", server.calls("search/criteria/saved/set").get(0).params.get("age_min"));
        assertEquals("35", server.calls("search/criteria/saved/set").get(0).params.get("age_max"));
        ended.shutdown();
    }

    @Test
    public void aSavedSearchIsDeletedFromItsEditScreen() throws Exception {
        server.answer("search/criteria/saved/delete", "{\"timestamp\":1700000000,\"data\":{}}");
        RecyclerView filters = openFilters(savedSearch("Nearby"), savedSearch("Work"));

        // the saved search's filter icon opens it for editing
        ((ViewGroup) row(filters, 3)).getChildAt(2).performClick();
        SearchEditFragment edit = openedEditScreen();
        // the delete button shows a bin and names its action (it was a blank strip)
        assertNotNull(((ImageButton) edit.getView().findViewById(R.id.button_delete)).getDrawable());
        assertEquals("Remove", edit.getView().findViewById(R.id.button_delete).getContentDescription());
        edit.getView().findViewById(R.id.button_delete).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.awaitCall("search/criteria/saved/delete");

        assertEquals("Work", server.calls("search/criteria/saved/delete").get(0).params.get("name"));
    }

    /**
     * On the main screen, a saved search deleted from its edit screen gives way to the filter screen again, which Back closes (Back
     * left it on top and asked to leave the app, and it showed the results through it).
     */
    @Test
    public void theFilterScreenBackAfterADeletedSearchIsClosedByBack() throws Exception {
        server.answer("search/criteria/saved/delete", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("search/criteria/saved/get", "{\"timestamp\":1700000000,\"data\":{\"criteria_list\":{\"list_item\":["
                        + savedSearch("Nearby") + "]}}}").start();
        Sessions.logIn(server);
        server.awaitCall("search/criteria/saved/get");
        MainActivityV2 main = opened(Sessions.startMain()).get();
        MainActivityBase.launchOverlayClass(ProfileCardsSearchFilterFragment.class);
        RpcServer.await(() -> main.findViewById(R.id.recycler_filter_items) != null);
        ((ViewGroup) row(main.findViewById(R.id.recycler_filter_items), 2)).getChildAt(2).performClick();
        RpcServer.await(() -> editScreen(main) != null);
        editScreen(main).getView().findViewById(R.id.button_delete).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.awaitCall("search/criteria/saved/delete");

        Fragment filter = main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
        assertTrue(filter instanceof ProfileCardsSearchFilterFragment);
        assertNotNull(filter.getView().getBackground());
        main.onBackPressed();
        RpcServer.await(() -> !filter.isAdded());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNameAlreadySavedIsRefused() throws Exception {
        RecyclerView filters = openFilters(savedSearch("Nearby"));

        row(filters, 3).performClick();
        AlertDialog nameDialog = saveAs(openedEditScreen(), "nearby");
        RpcServer.await(() -> true);

        // (it read its name, "Rename search prompt")
        assertEquals("You already have a search with this name. Enter another name.",
                ((TextView) nameDialog.findViewById(R.id.textViewErrorMessage)).getText().toString());
        assertTrue(nameDialog.isShowing());
        assertTrue(server.calls("search/criteria/saved/set").isEmpty());
    }
    /** The age row's range picker (RangePickerFragment): the range picked shows on the row and goes out with the saved search. */
    @Test
    public void anAgeRangePickedIsSavedWithTheSearch() throws Exception {
        server.answer("search/criteria/saved/set", "{\"timestamp\":1700000000,\"data\":{}}");
        RecyclerView filters = openFilters(savedSearch("Nearby"));

        row(filters, 3).performClick();
        SearchEditFragment edit = openedEditScreen();
        View ageRow = edit.getView().findViewWithTag(com.cyderix.cyderix.data.events.SearchFilterField.AGE);
        // laid out, the row's name and value show beside its pencil (the pencils, blank views, took the row's width)
        com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(edit.getView());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(ageRow.findViewById(R.id.textViewLabel),
                ageRow.findViewById(R.id.textViewSelectedValue), ageRow.findViewById(ageRow.findViewById(R.id.onPencil).isShown() ? R.id.onPencil : R.id.offPencil));
        ageRow.findViewById(R.id.layoutHeaderRow).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.numberPickerMin) != null);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPickerMin)).setValue(30);
        ((NumberPicker) picker.findViewById(R.id.numberPickerMax)).setValue(40);
        picker.findViewById(R.id.acceptButton).performClick();
        RpcServer.await(() -> !picker.isShowing());
        assertEquals("(30-40)", ((TextView) ageRow.findViewById(R.id.textViewSelectedValue)).getText().toString());

        saveAs(edit, "Thirties");
        server.awaitCall("search/criteria/saved/set");

        Map<String, String> saved = server.calls("search/criteria/saved/set").get(0).params;
        assertEquals("30", saved.get("age_min"));
        assertEquals("40", saved.get("age_max"));
    }

    /**
     * The age picker open as the phone turned crashed the app: the picker hidden with the old screen reported a cancel
     * to that screen, its view gone; the restored picker now sets the turned screen's row.
     */
    @Test
    public void anAgePickerTurnedSetsTheTurnedScreensRange() throws Exception {
        RecyclerView filters = openFilters(savedSearch("Nearby"));
        row(filters, 3).performClick();
        openedEditScreen().getView().findViewWithTag(com.cyderix.cyderix.data.events.SearchFilterField.AGE)
                .findViewById(R.id.layoutHeaderRow).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.numberPickerMin) != null);

        ActivityController<?> main = controllers.get(controllers.size() - 1);
        main.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPickerMin)).setValue(30);
        ((NumberPicker) picker.findViewById(R.id.numberPickerMax)).setValue(40);
        picker.findViewById(R.id.acceptButton).performClick();
        View ageRow = editScreen((MainActivityV2) main.get()).getView().findViewWithTag(com.cyderix.cyderix.data.events.SearchFilterField.AGE);
        assertEquals("(30-40)", ((TextView) ageRow.findViewById(R.id.textViewSelectedValue)).getText().toString());
    }

    /** Turned sideways, the age picker's worded Cancel and OK can be reached and do their jobs (its column did not scroll: Cancel was 0 px high; the buttons had no words, the window no background). */
    @Test
    @Config(qualifiers = "w731dp-h411dp-land")
    public void turnedSidewaysTheAgePickersButtonsAreReached() throws Exception {
        RecyclerView filters = openFilters(savedSearch("Nearby"));
        row(filters, 3).performClick();
        View ageRow = openedEditScreen().getView().findViewWithTag(com.cyderix.cyderix.data.events.SearchFilterField.AGE);
        for (int button : new int[]{R.id.cancelButton, R.id.acceptButton}) {
            ageRow.findViewById(R.id.layoutHeaderRow).performClick();
            RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            android.app.Dialog picker = ShadowDialog.getLatestDialog();
            ((NumberPicker) picker.findViewById(R.id.numberPickerMin)).setValue(30);
            ((NumberPicker) picker.findViewById(R.id.numberPickerMax)).setValue(40);
            // worded, and readable on the dialog's transparent window
            assertEquals(button == R.id.acceptButton ? "OK" : "Cancel", ((TextView) picker.findViewById(button)).getText().toString());
            assertTrue(com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(picker.findViewById(R.id.titleText)) >= 4.5);
            Sessions.tapScrolledTo(picker.findViewById(button));
            assertFalse(picker.isShowing());
            // Cancel keeps the row's range, Accept sets the one picked
            assertEquals(button == R.id.acceptButton, "(30-40)".equals(((TextView) ageRow.findViewById(R.id.textViewSelectedValue)).getText().toString()));
        }
    }

    /** The height row's range picker works on positions in the height list: those picked go out in centimetres. */
    @Test
    public void aHeightRangePickedIsSavedInCentimetres() throws Exception {
        server.answer("search/criteria/saved/set", "{\"timestamp\":1700000000,\"data\":{}}");
        SearchEditFragment edit = openAdvancedSearch();

        View heightRow = edit.getView().findViewWithTag(com.cyderix.cyderix.data.events.SearchFilterField.HEIGHT);
        heightRow.findViewById(R.id.layoutHeaderRow).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.numberPickerMin) != null);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPickerMin)).setValue(10);
        ((NumberPicker) picker.findViewById(R.id.numberPickerMax)).setValue(20);
        picker.findViewById(R.id.acceptButton).performClick();
        RpcServer.await(() -> !picker.isShowing());
        List<Integer> centimetres = com.cyderix.cyderix.data.objects.java.HeightHelper.getCentimeterValues();
        assertEquals("(" + com.cyderix.cyderix.data.objects.java.HeightHelper.localizedValue(centimetres.get(10)) + "-"
                        + com.cyderix.cyderix.data.objects.java.HeightHelper.localizedValue(centimetres.get(20)) + ")",
                ((TextView) heightRow.findViewById(R.id.textViewSelectedValue)).getText().toString());

        saveAs(edit, "Tall");
        server.awaitCall("search/criteria/saved/set");
        Map<String, String> saved = server.calls("search/criteria/saved/set").get(0).params;
        assertEquals(String.valueOf(centimetres.get(10)), saved.get("height_min"));
        assertEquals(String.valueOf(centimetres.get(20)), saved.get("height_max"));
    }

    /**
     * The distance row's picker lists the distances in miles for a US device (Distance.localizedValues, getMiles): 80 km
     * is offered, and shown once picked, as 50 miles.
     */
    @Test
    public void aDistancePickedShowsInMilesOnTheRow() throws Exception {
        RecyclerView filters = openFilters(savedSearch("Nearby"));

        row(filters, 3).performClick();
        SearchEditFragment edit = openedEditScreen();
        View distanceRow = edit.getView().findViewWithTag(com.cyderix.cyderix.data.events.SearchFilterField.DISTANCE);
        distanceRow.findViewById(R.id.layoutHeaderRow).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // "Auto Selected" heads the list: the fifth distance (80 km) is at position 5
        assertEquals("50 miles", String.valueOf(picker.getListView().getAdapter().getItem(5)));
        shadowOf(picker).clickOnItem(5);
        assertEquals("(50 miles)", ((TextView) distanceRow.findViewById(R.id.textViewSelectedValue)).getText().toString());
    }

    /** A member in Great Britain, on the same US device, gets the distances in kilometres, as the heights beside them in centimetres. */
    @Test
    public void aMemberInBritainIsOfferedDistancesInKilometres() throws Exception {
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"basic_info\":{", "\"basic_info\":{\"location\":{\"country\":{\"iso\":\"GB\"}},"));
        RecyclerView filters = openFilters(savedSearch("Nearby"));

        row(filters, 3).performClick();
        View distanceRow = openedEditScreen().getView().findViewWithTag(com.cyderix.cyderix.data.events.SearchFilterField.DISTANCE);
        distanceRow.findViewById(R.id.layoutHeaderRow).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("80 km", String.valueOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(5)));
    }

    /**
     * Advanced Search lists every criterion; a multi-select row (religion) opens its options, the ones checked are counted on
     * the row and go out with the saved search.
     */
    @Test
    public void religionsCheckedUnderAdvancedSearchAreSavedWithTheSearch() throws Exception {
        server.answer("search/criteria/saved/set", "{\"timestamp\":1700000000,\"data\":{}}");
        SearchEditFragment edit = openAdvancedSearch();

        View religionRow = edit.getView().findViewWithTag(com.cyderix.cyderix.data.events.SearchFilterField.RELIGION);
        View options = religionRow.findViewById(R.id.layoutExpandedViewGroup);
        assertEquals(View.GONE, options.getVisibility());
        religionRow.findViewById(R.id.layoutHeaderRow).performClick();
        assertEquals(View.VISIBLE, options.getVisibility());
        // laid out, the row and its options get the screen's width (the rows stood side by side, all after the first 0 wide)
        assertEquals(480, com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest.layOut(edit.getView()).findViewWithTag(
                com.cyderix.cyderix.data.events.SearchFilterField.RELIGION).findViewById(R.id.layoutExpandedViewGroup).getWidth());
        List<View> boxes = new ArrayList<>();
        collectCheckBoxes(options, boxes);
        boxes.get(0).performClick();
        boxes.get(2).performClick();
        assertEquals(String.format(activity.getString(R.string.number_selected), "2"),
                ((TextView) religionRow.findViewById(R.id.textViewSelectedValue)).getText().toString());

        saveAs(edit, "Faith");
        server.awaitCall("search/criteria/saved/set");

        // the batch's own copy of the call's parameters keeps both values of religion[]
        String sent = server.calls("search/criteria/saved/set").get(0).params.get("params0");
        assertTrue(sent, sent.contains("religion%5B%5D=" + Religion.values()[0].intValue())
                && sent.contains("religion%5B%5D=" + Religion.values()[2].intValue()));
    }

    /**
     * One multi-select row is open at a time: opening ethnicity folds religion away at once; tapping ethnicity again
     * turns its pencil off and folds its options as the collapse ends.
     */
    @Test
    public void aSecondMultiSelectRowClosesTheFirstAndTappingItAgainFoldsIt() throws Exception {
        SearchEditFragment edit = openAdvancedSearch();
        View religionRow = edit.getView().findViewWithTag(com.cyderix.cyderix.data.events.SearchFilterField.RELIGION);
        View ethnicityRow = edit.getView().findViewWithTag(com.cyderix.cyderix.data.events.SearchFilterField.ETHNICITY);
        religionRow.findViewById(R.id.layoutHeaderRow).performClick();
        ethnicityRow.findViewById(R.id.layoutHeaderRow).performClick();
        assertEquals(View.GONE, religionRow.findViewById(R.id.layoutExpandedViewGroup).getVisibility());
        View options = ethnicityRow.findViewById(R.id.layoutExpandedViewGroup);
        assertEquals(View.VISIBLE, options.getVisibility());

        ethnicityRow.findViewById(R.id.layoutHeaderRow).performClick();
        assertEquals(View.GONE, ethnicityRow.findViewById(R.id.onPencil).getVisibility());
        // Robolectric draws no frames: the collapse is run to its end as a frame would.
        Animation collapse = options.getAnimation();
        collapse.setStartTime(0);
        collapse.getTransformation(collapse.getDuration(), new Transformation());
        assertEquals(View.GONE, options.getVisibility());
    }

    /** The Online Now row lists who is online: the filter screen goes back to the search, online only. */
    @Test
    public void theOnlineNowRowGoesBackToTheSearchOfWhoIsOnline() throws Exception {
        RecyclerView filters = openFilters(savedSearch("Nearby"));

        row(filters, 1).performClick();
        RpcServer.await(() -> true);

        assertTrue(CyderixApplication.getInstance().getUserSession().getSearchManager().isOnlineNowOnly());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("search was not opened", started);
        assertEquals(MainActivityV2.class.getName(), started.getComponent().getClassName());
        // the section opened is Online Now (the Search section, opened before, searched by the criteria)
        List<Object> sections = new ArrayList<>();
        for (; started != null; started = shadowOf(activity).getNextStartedActivity()) {
            sections.add(started.getSerializableExtra(MainActivityBase.EXTRA_SECTION));
        }
        assertTrue(sections.toString(), sections.contains(com.cyderix.cyderix.data.events.NavigationSection.OnlineNow));
    }

    /**
     * The filter screen opened over the results while their next page is out stays open when the page comes, and the
     * results go on: the search posts its criteria with each page (IdleMarker), which the screen took for a choice, so it
     * reset the results and opened search again (a first page asked anew).
     */
    @Test
    public void aNextPageAnsweredWhileTheFilterIsOpenLeavesTheSearchAlone() throws Exception {
        StringBuilder five = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            five.append(i > 1 ? "," : "").append(resultOf("u" + i).replaceAll(".*\\[(\\{.*\\})\\].*", "$1").replace("\"offset\":1", "\"offset\":" + i));
        }
        server.answer("search/criteria/saved/get", "{\"timestamp\":1700000000,\"data\":{\"criteria_list\":{\"list_item\":[]}}}")
                .answer("search/get_v42", resultOf("u1").replaceAll("\\[\\{.*\\}\\]", "[" + five + "]").replace("\"has_more\":false", "\"has_more\":true"))
                .start();
        Sessions.logIn(server);
        MainActivityV2 main = opened(Sessions.startMain()).get();
        com.cyderix.cyderix.data.managers.reactive.SearchResultsPager pager = CyderixApplication.getInstance().getUserSession().getSearchResultsPager();
        RpcServer.await(() -> pager.getResults().size() == 5);
        Fragment results = main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
        server.hold("search/get_v42").answer("search/get_v42", resultOf("u6").replace("\"offset\":1", "\"offset\":6"));
        RecyclerView cards = ((com.cyderix.cyderix.databinding.AbstractAnimatedListBinding)
                org.robolectric.util.ReflectionHelpers.getField(results, "binding")).recyclerView;
        // the cards hold the page before the scroll (a scroll past an adapter not yet told of it is dropped)
        RpcServer.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() >= 5);
        cards.scrollToPosition(5);
        server.awaitTelling(() -> server.calls("search/get_v42").size() == 2);

        MainActivityBase.launchOverlayClass(ProfileCardsSearchFilterFragment.class);
        RpcServer.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof ProfileCardsSearchFilterFragment);
        server.release();
        RpcServer.await(() -> pager.getResults().stream().anyMatch(result -> "u6".equals(result.getGuid())) || server.calls("search/get_v42").size() > 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertEquals(2, server.calls("search/get_v42").size());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof ProfileCardsSearchFilterFragment);
        assertTrue(results == main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer));
    }

    /** A saved search edited from its filter icon is saved under its own name, with no name asked, and run. */
    @Test
    public void anEditedSavedSearchIsSavedUnderItsOwnName() throws Exception {
        server.answer("search/criteria/saved/set", "{\"timestamp\":1700000000,\"data\":{}}");
        RecyclerView filters = openFilters(savedSearch("Nearby"), savedSearch("Work"));

        ((ViewGroup) row(filters, 3)).getChildAt(2).performClick();
        openedEditScreen().getView().findViewById(R.id.button_saveSearch).performClick();
        server.awaitCall("search/criteria/saved/set");

        assertEquals("Work", server.calls("search/criteria/saved/set").get(0).params.get("name"));
        RpcServer.await(() -> server.calls("search/criteria/set").stream().anyMatch(call -> "Work".equals(call.params.get("name"))));
    }

    /** A save the server refuses shows an alert and frees the save button; the search is not run. */
    @Test
    public void aRefusedSaveShowsAnAlertAndFreesTheButton() throws Exception {
        server.answer("search/criteria/saved/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}");
        RecyclerView filters = openFilters(savedSearch("Nearby"));

        row(filters, 3).performClick();
        SearchEditFragment edit = openedEditScreen();
        AlertDialog nameDialog = saveAs(edit, "Downtown");
        server.awaitCall("search/criteria/saved/set");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != nameDialog && ShadowAlertDialog.getLatestAlertDialog() != null);

        assertFalse(((com.cyderix.cyderix.ui.widgets.ProgressButton) edit.getView().findViewById(R.id.button_saveSearch)).getShowProgressIndicator());
        assertTrue(server.calls("search/criteria/set").stream().noneMatch(call -> "Downtown".equals(call.params.get("name"))));
    }

    /** The name dialog refuses an empty name, and cancelling it frees the save button with nothing saved. */
    @Test
    public void anEmptyNameIsRefusedAndCancellingSavesNothing() throws Exception {
        RecyclerView filters = openFilters(savedSearch("Nearby"));

        row(filters, 3).performClick();
        SearchEditFragment edit = openedEditScreen();
        AlertDialog nameDialog = saveAs(edit, "");
        assertEquals(activity.getString(R.string.enter_name_for_saved_search),
                ((TextView) nameDialog.findViewById(R.id.textViewErrorMessage)).getText().toString());
        assertTrue(nameDialog.isShowing());

        nameDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RpcServer.await(() -> !nameDialog.isShowing());
        assertFalse(((com.cyderix.cyderix.ui.widgets.ProgressButton) edit.getView().findViewById(R.id.button_saveSearch)).getShowProgressIndicator());
        assertTrue(server.calls("search/criteria/saved/set").isEmpty());
    }

    /** The religion boxes of the saved search at this row, opened from its pencil with Advanced Search expanded. */
    private List<CheckBox> religionsOfSavedSearch(RecyclerView filters, int position) {
        android.app.Activity current = CyderixApplication.getInstance().getConnectionManager().getCurrentActivity();
        MainActivityV2 shown = current instanceof MainActivityV2 ? (MainActivityV2) current : null;
        SearchEditFragment before = shown == null ? null : editScreen(shown);
        ((ViewGroup) row(filters, position)).getChildAt(2).performClick();
        // the first visit starts the main screen, the next shows the screen in it
        RpcServer.await(() -> before == null || (editScreen(shown) != null && editScreen(shown) != before));
        SearchEditFragment edit = before == null ? openedEditScreen() : editScreen(shown);
        ViewGroup rows = edit.getView().findViewById(R.id.layoutContainer);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.layoutHeaderRow).performClick();
        List<View> boxes = new ArrayList<>();
        collectCheckBoxes(edit.getView().findViewWithTag(com.cyderix.cyderix.data.events.SearchFilterField.RELIGION), boxes);
        List<CheckBox> religions = new ArrayList<>();
        boxes.forEach(box -> religions.add((CheckBox) box));
        return religions;
    }

    /** A religion checked on a saved search's edit screen and left unsaved is not checked on the next visit (the screen checked it into the saved search). */
    @Test
    public void aReligionCheckedAndLeftUnsavedIsNotCheckedOnTheNextVisit() throws Exception {
        RecyclerView filters = openFilters("{\"criteria\":{\"name\":\"Faith\",\"multi_selects\":{\"religion\":{\"selected\":[{\"value\":"
                + Religion.values()[0].intValue() + "}]}}}}");
        religionsOfSavedSearch(filters, 2).get(2).performClick();

        List<CheckBox> again = religionsOfSavedSearch(filters, 2);
        assertTrue(again.get(0).isChecked());
        assertFalse(again.get(2).isChecked());
        // the row, yellow for its chosen religion, reads on the yellow
        View row = again.get(0);
        while (row.findViewById(R.id.textViewSelectedValue) == null) row = (View) row.getParent();
        for (int id : new int[] {R.id.textViewLabel, R.id.textViewSelectedValue}) {
            TextView text = row.findViewById(id);
            assertTrue(text.getText() + " is hard to read", com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(text) >= 4.5);
        }
    }

    private static void collectCheckBoxes(View view, List<View> boxes) {
        if (view instanceof android.widget.CheckBox) {
            boxes.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCheckBoxes(((ViewGroup) view).getChildAt(i), boxes);
            }
        }
    }
}
