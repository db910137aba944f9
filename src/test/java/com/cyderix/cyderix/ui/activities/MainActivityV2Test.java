package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.DrawerItem;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.databinding.ProfilePagerViewBinding;
import com.cyderix.cyderix.databinding.ViewNavigationDrawerBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.BoostFragment;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.fragments.search.filter.ProfileCardsSearchFilterFragment;
import com.cyderix.cyderix.ui.fragments.settings.SettingsFragment;
import com.cyderix.cyderix.ui.fragments.smartpick.v2.SmartPickV2FragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The main shell: the main screen opens Search, and each navigation entry opens its screen;
 * the exit prompt: Back on the main screen asks before the app closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityV2Test {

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

    /** Logs in (with the answers a test gave before) and starts the main screen. */
    private MainActivityV2 startMain() {
        Sessions.logIn(server);
        Intent intent = new Intent(Sessions.launcher, MainActivityV2.class).putExtra(ZActivity.EXTRA_START_ROOT, true);
        // Not made visible: the screens are checked as the navigation shows them, not laid out.
        controller = Robolectric.buildActivity(MainActivityV2.class, intent).create().start().postCreate(null).resume();
        MainActivityV2 main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment shown(MainActivityV2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    @Test
    public void eachNavigationEntryOpensItsScreen() {
        MainActivityV2 main = startMain();
        assertEquals(NavigationSection.Search.getActionClass(), shown(main).getClass());

        for (NavigationSection section : new NavigationSection[] {NavigationSection.Carousel, NavigationSection.OnlineNow,
                NavigationSection.Search}) {
            MainActivityBase.launchSection(section, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(section.name(), section.getActionClass(), shown(main).getClass());
            assertEquals(section, main.getCurrentSection());
        }

        MainActivityBase.launchSection(NavigationSection.Subscribe, null);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), store.getComponent().getClassName());
    }

    /**
     * The toolbar names the screen shown: Search, the Boost panel on top, Search again once Back closed it, Online Now, and
     * the panel after a turn. It read the app's name (the action bar's own title) for every screen.
     */
    @Test
    public void theToolbarNamesTheScreenShown() {
        MainActivityV2 main = startMain();
        assertEquals("Search", title(main));
        MainActivityBase.launchBoostFragment(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Boost", title(main));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Search", title(main));
        MainActivityBase.launchOnlineNow(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Online now", title(main));

        MainActivityBase.launchBoostFragment(false);
        shadowOf(Looper.getMainLooper()).idle();
        main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Boost", title(main));
    }

    /** Back from the Boost panel over the own profile leaves the toolbar blank, as the profile shows it (it read "Empty"). */
    @Test
    public void backFromAScreenOnTopOfTheOwnProfileLeavesTheToolbarBlank() {
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"p1\"", "\"p1\",\"width\":400,\"height\":400"));
        MainActivityV2 main = startMain();
        MainActivityBase.launchProfile(null);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityBase.launchBoostFragment(false);
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", title(main));
    }

    /** The toolbar's title view, once the toolbar shows no title of its own. */
    private static String title(MainActivityV2 main) {
        assertNull(((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        return ((TextView) main.findViewById(R.id.text_screenTitle)).getText().toString();
    }

    @Test
    public void backOnTheMainScreenAsksBeforeClosing() {
        MainActivityV2 main = startMain();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertFalse(main.isFinishing());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    /** The toolbar's store item opens the subscription store for a member without one, the coin store for a subscriber. */
    @Test
    public void theToolbarStoreItemOpensTheSubscriptionStoreOrForASubscriberTheCoinStore() {
        MainActivityV2 main = startMain();
        // the toolbar's items show their images (they were bare views)
        for (int item : new int[] {R.id.menu_item_sub_or_coins, R.id.menu_item_promote_yourself, R.id.menu_item_events}) {
            assertNotNull(((ImageView) main.findViewById(item)).getDrawable());
        }
        // Z+ for a member without a subscription, coins and their count for a subscriber (nothing showed either)
        assertEquals(R.drawable.ic_z_plus_small, shadowOf(((ImageView) main.findViewById(R.id.menu_item_sub_or_coins)).getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.menu_item_sub_or_coins).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        CyderixApplication.getInstance().logout();

        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false,\"coin_count\":0", "\"is_subscriber\":true,\"coin_count\":40"));
        MainActivityV2 subscriber = startMain();
        assertEquals(R.drawable.ic_coins_menu_item, shadowOf(((ImageView) subscriber.findViewById(R.id.menu_item_sub_or_coins)).getDrawable()).getCreatedFromResId());
        assertEquals("40", ((TextView) subscriber.findViewById(R.id.text_coin_count)).getText().toString());
        assertTrue("the coin count is hard to read", com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(subscriber.findViewById(R.id.text_coin_count)) >= 4.5);
        subscriber.findViewById(R.id.menu_item_sub_or_coins).performClick();
        assertEquals(CoinStoreActivity.class.getName(), shadowOf(subscriber).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The toolbar's bell opens the events drawer (the main layout's binding gave it the invisibility overlay's tap).
     * Laid out, the toolbar's items, the section shown and the closed events drawer lie apart (all lay at the top left,
     * the events list over the section).
     */
    @Test
    public void theToolbarBellOpensTheEventsDrawer() {
        // laid out, the menu's own photo is sized by its width and height
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"p1\"", "\"p1\",\"width\":400,\"height\":400"));
        MainActivityV2 main = startMain();
        // shown, so the layout's binding runs its pending bindings as on a device
        controller.visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        OneInboxActionsTest.layOut(main.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(main.findViewById(R.id.menu_item_sub_or_coins), main.findViewById(R.id.menu_item_events),
                main.findViewById(R.id.menu_item_promote_yourself), main.findViewById(R.id.mainFragmentContainer),
                main.findViewById(R.id.eventFragmentContainer));
        main.findViewById(R.id.menu_item_events).performClick();
        // the drawer slides open: Robolectric draws nothing, so the slide is stepped to its end here
        DrawerLayout drawers = main.findViewById(R.id.drawerLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawers.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawers.isDrawerOpen(GravityCompat.END));
    }

    /** Shows the main screen, laid out, and opens the navigation drawer with a tap on the toolbar's menu icon. */
    private DrawerLayout openNavigationDrawer() {
        // laid out, the menu's own photo is sized by its width and height
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"p1\"", "\"p1\",\"width\":400,\"height\":400"));
        MainActivityV2 main = startMain();
        controller.visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return openNavigationDrawer(main);
    }

    private static DrawerLayout openNavigationDrawer(MainActivityV2 main) {
        OneInboxActionsTest.layOut(main.getWindow().getDecorView());
        DrawerLayout drawers = main.findViewById(R.id.drawerLayout);
        Sessions.tap(main.findViewById(R.id.container_leftDrawerIcon));
        settle(drawers);
        assertTrue(drawers.isDrawerOpen(GravityCompat.START));
        return drawers;
    }

    /** Robolectric draws nothing, so a drawer's slide is stepped to its end here, and its scrim with it (as the next frame does). */
    private static void settle(DrawerLayout drawers) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawers.computeScroll();
        drawers.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The toolbar's menu icon opens the navigation drawer, whose Messages row opens the inbox and closes the drawer; its
     * Search row then opens Search again. The written row laid its filter button (shown on the Search row only) over the
     * whole row, so the Search row's tap opened the search filter over the inbox.
     */
    @Test
    public void theMenuIconOpensTheNavigationDrawerWhoseRowsOpenTheirSections() {
        DrawerLayout drawers = openNavigationDrawer();
        MainActivityV2 main = controller.get();

        tapMenuRow(main, DrawerItem.MESSAGES);
        settle(drawers);
        assertEquals(NavigationSection.Conversations.getActionClass(), shown(main).getClass());
        assertFalse(drawers.isDrawerVisible(GravityCompat.START));

        openNavigationDrawer(main);
        tapMenuRow(main, DrawerItem.DISCOVER);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationSection.Search.getActionClass(), shown(main).getClass());
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer));
    }

    /**
     * With SmartPick's New SmartPicks tip showing, the toolbar's menu icon opens the menu and the tip goes. The icon did not
     * tell the screens (as the older main screen's menu did), so the tip stayed over the open menu.
     */
    @Test
    public void theMenuIconClosesSmartPicksFirstRunTip() {
        MainActivityV2 main = openSmartPickWithItsFirstRunTipDue();
        PopupWindow tip = shadowOf(CyderixApplication.getInstance()).getLatestPopupWindow();
        assertEquals(main.getString(R.string.New_SmartPicks), ((TextView) tip.getContentView().findViewById(R.id.textViewHeader)).getText().toString());
        assertTrue(tip.isShowing());

        openNavigationDrawer(main);
        assertFalse(tip.isShowing());
    }

    /** The main screen on SmartPick with its first-run tutorial pending, as the server's module sets it, once the tip shows. */
    private MainActivityV2 openSmartPickWithItsFirstRunTipDue() {
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"p1\"", "\"p1\",\"width\":400,\"height\":400"))
                .answer("smartpick/matches/get", SmartPickV2FragmentTest.PICKS);
        MainActivityV2 main = startMain();
        controller.visible();
        // as the server's smartpick_v2_tutorial module sets it (UserExperienceManagerTest)
        CyderixApplication.getInstance().getUserSession().getUserExperienceManager().setSmartPickV2Tutorial(true);
        MainActivityBase.launchSmartPick(null);
        RpcServer.await(() -> shadowOf(CyderixApplication.getInstance()).getLatestPopupWindow() != null);
        return main;
    }

    /**
     * Back from the background, a pass the server refuses fetches the picks again and the New SmartPicks tip shows again
     * (the tutorial still pending); the menu icon closes it as the menu opens. SmartPick stopped hearing the icon once in
     * the background (it took itself off in onStop and on again only with a new view), so the tip stayed over the menu.
     */
    @Test
    public void theMenuIconClosesSmartPicksFirstRunTipAfterAReturn() {
        MainActivityV2 main = openSmartPickWithItsFirstRunTipDue();
        PopupWindow first = shadowOf(CyderixApplication.getInstance()).getLatestPopupWindow();
        controller.pause().stop().start().resume();
        assertFalse(first.isShowing());

        server.answer("smartpick/choose", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}");
        ListView cards = main.findViewById(R.id.listView);
        RpcServer.await(() -> cards.getChildCount() > 0 && cards.getChildAt(0).findViewById(R.id.imageButtonDislike) != null);
        cards.getChildAt(0).findViewById(R.id.imageButtonDislike).performClick();
        RpcServer.await(() -> shadowOf(CyderixApplication.getInstance()).getLatestPopupWindow() != first);
        PopupWindow tip = shadowOf(CyderixApplication.getInstance()).getLatestPopupWindow();
        assertEquals(main.getString(R.string.New_SmartPicks), ((TextView) tip.getContentView().findViewById(R.id.textViewHeader)).getText().toString());
        assertTrue(tip.isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        openNavigationDrawer(main);
        assertFalse(tip.isShowing());
    }

    /**
     * The main screen turned on SmartPick (recreated): the menu's Search row opens Search. The rebuilt menu took Search
     * as its selected row, whose tap opens nothing.
     */
    @Test
    public void theMenusSearchRowOpensSearchAfterATurn() {
        server.answer("smartpick/matches/get", "{\"timestamp\":1700000000,\"data\":{\"smartpick_list\":{\"list_item\":[]}}}");
        DrawerLayout drawers = openNavigationDrawer();
        tapMenuRow(controller.get(), DrawerItem.SMARTPICK);
        settle(drawers);
        assertEquals(NavigationSection.SmartPick.getActionClass(), shown(controller.get()).getClass());

        MainActivityV2 main = controller.recreate().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = OneInboxActionsTest.layOut(main.findViewById(R.id.recycler_navigation_items).getRootView())
                .findViewById(R.id.recycler_navigation_items);
        rows.getLayoutManager().findViewByPosition(DrawerItem.DISCOVER.ordinal()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationSection.Search.getActionClass(), shown(main).getClass());
    }

    /**
     * After SmartPick's Go to search, the menu's SmartPick row opens SmartPick again (the drawer kept SmartPick as its
     * selected row, whose tap opens nothing).
     */
    @Test
    public void theMenusRowOpensItsSectionLeftOtherThanByTheMenu() {
        server.answer("smartpick/matches/get", "{\"timestamp\":1700000000,\"data\":{\"smartpick_list\":{\"list_item\":[]}}}");
        DrawerLayout drawers = openNavigationDrawer();
        MainActivityV2 main = controller.get();
        tapMenuRow(main, DrawerItem.SMARTPICK);
        settle(drawers);
        RpcServer.await(() -> main.findViewById(R.id.smartPickEmptyView).getVisibility() == android.view.View.VISIBLE);
        Sessions.tap(OneInboxActionsTest.layOut(main.getWindow().getDecorView()).findViewById(R.id.buttonEmptyView));
        assertEquals(NavigationSection.Search.getActionClass(), shown(main).getClass());

        openNavigationDrawer(main);
        tapMenuRow(main, DrawerItem.SMARTPICK);
        settle(drawers);
        assertEquals(NavigationSection.SmartPick.getActionClass(), shown(main).getClass());
    }

    /**
     * For a member without a subscription the menu's upgrade row, below SmartPick, says Upgrade and a tap on it opens the
     * subscription store. The written row was an empty view as high as the menu: it showed nothing, its middle lay below
     * the screen, and it pushed the testimonial off the menu.
     */
    @Test
    public void theMenusUpgradeRowSaysUpgradeAndOpensTheSubscriptionStore() {
        DrawerLayout drawers = openNavigationDrawer();
        MainActivityV2 main = controller.get();
        RecyclerView rows = OneInboxActionsTest.layOut(main.findViewById(R.id.recycler_navigation_items).getRootView())
                .findViewById(R.id.recycler_navigation_items);
        android.view.View upgrade = rows.getLayoutManager().findViewByPosition(DrawerItem.SUBSCRIBER_UPSELL.ordinal());
        assertEquals(java.util.Collections.singletonList("Upgrade"), StoreActivitiesTest.texts(upgrade));
        assertNotNull(rows.getLayoutManager().findViewByPosition(DrawerItem.LAST_ITEM.ordinal()));
        // its words and the member's story below read on the black menu (grey on black, 1.0:1)
        android.view.View story = rows.getLayoutManager().findViewByPosition(DrawerItem.LAST_ITEM.ordinal());
        for (TextView text : new TextView[] {(TextView) ((ViewGroup) upgrade).getChildAt(0), story.findViewById(R.id.text_message), story.findViewById(R.id.text_author)}) {
            assertTrue(text.getText() + " is hard to read", com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(text) >= 4.5);
        }
        Intent store = StoreActivitiesTest.launched(() -> Sessions.tap(upgrade));
        assertEquals(SubscriptionActivity.class.getName(), store.getComponent().getClassName());
    }

    /**
     * The menu's rows read on the menu (its grey-white words lay on the light window, 1.0:1), the selected row's blue
     * too, a row's count badge (the default dark words on the black menu), and the screen's title, the menu's name and its
     * Settings read on their blue bars (grey on blue, 2.7:1).
     */
    @Test
    public void theMenusRowsAndTheBarsTextsRead() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":0,\"counter_set\":{\"one_inbox\":{\"count\":3}}"));
        openNavigationDrawer();
        java.util.List<TextView> texts = new java.util.ArrayList<>();
        for (int part : new int[] {R.id.recycler_navigation_items, R.id.appBar_navigationHeader}) {
            com.cyderix.cyderix.ui.fragments.profile.OtherProfileTest.walk(controller.get().findViewById(part), view -> {
                if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
                    texts.add((TextView) view);
                }
            });
        }
        texts.add(controller.get().findViewById(R.id.text_screenTitle));
        assertTrue(texts.stream().anyMatch(text -> "Settings".contentEquals(text.getText())));
        assertTrue(texts.stream().anyMatch(text -> "3".contentEquals(text.getText())));
        for (TextView text : texts) {
            assertTrue(text.getText() + " is hard to read", com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(text) >= 4.5);
        }
    }

    /** Lays the open navigation drawer out and taps the item's row. */
    private static void tapMenuRow(MainActivityV2 main, DrawerItem item) {
        RecyclerView rows = OneInboxActionsTest.layOut(main.findViewById(R.id.recycler_navigation_items).getRootView())
                .findViewById(R.id.recycler_navigation_items);
        Sessions.tap(rows.getLayoutManager().findViewByPosition(item.ordinal()));
    }

    /**
     * The navigation drawer's header shows the member's photo above the menu rows, and a tap on it opens the member's
     * profile. The written menu held the header and the rows at its top, one over another, so a menu row took the tap
     * and opened its section (Connections).
     */
    @Test
    public void theNavigationDrawersPhotoOpensTheMembersProfile() {
        MainActivityV2 main = tapTheMenusPhoto();
        assertEquals(NavigationSection.Profile.getActionClass(), shown(main).getClass());
    }

    /** Opens the navigation drawer and, laid out, taps the member's own photo in its header. */
    private MainActivityV2 tapTheMenusPhoto() {
        openNavigationDrawer();
        MainActivityV2 main = controller.get();
        ViewNavigationDrawerBinding menu = DataBindingUtil.findBinding(main.findViewById(R.id.recycler_navigation_items));
        OneInboxActionsTest.layOut(main.getWindow().getDecorView());
        Sessions.tap(menu.userImage);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * From the own profile, opened by the navigation drawer's photo, the menu's Search row opens Search: the menu kept Search
     * as its selected row, whose tap opens nothing, and Back there asks to leave the app.
     */
    @Test
    public void theMenusSearchRowOpensSearchFromTheOwnProfile() {
        MainActivityV2 main = tapTheMenusPhoto();
        openNavigationDrawer(main);
        tapMenuRow(main, DrawerItem.DISCOVER);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationSection.Search.getActionClass(), shown(main).getClass());
    }

    /**
     * The menu's Settings link opens the settings hub (Log out, Account...), and from there the menu's Search row opens
     * Search again. Nothing on the main screen led to the hub: the link was the imprint's, shown in Germany only, and
     * the Settings section showed nothing.
     */
    @Test
    public void theMenusSettingsLinkOpensTheSettingsHub() {
        DrawerLayout drawers = openNavigationDrawer();
        MainActivityV2 main = controller.get();
        ViewNavigationDrawerBinding menu = DataBindingUtil.findBinding(main.findViewById(R.id.recycler_navigation_items));
        assertEquals("Settings", menu.titleText.getText().toString());
        Sessions.tap(menu.titleText);
        settle(drawers);
        assertTrue(shown(main) instanceof SettingsFragment);
        assertFalse(drawers.isDrawerVisible(GravityCompat.START));
        assertEquals("Settings", title(main));

        openNavigationDrawer(main);
        tapMenuRow(main, DrawerItem.DISCOVER);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationSection.Search.getActionClass(), shown(main).getClass());
    }

    /** Back with the events drawer open closes the drawer and does not ask to exit; Back over a screen on top closes that screen. */
    @Test
    public void backClosesAnOpenDrawerOrTheScreenOnTopBeforeAsking() {
        MainActivityV2 main = startMain();
        DrawerLayout drawers = main.findViewById(R.id.drawerLayout);
        drawers.openDrawer(GravityCompat.END, false);
        assertTrue(drawers.isDrawerOpen(GravityCompat.END));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawers.isDrawerOpen(GravityCompat.END));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivityBase.launchBoostFragment(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof BoostFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BoostFragment));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(main.isFinishing());
    }

    /**
     * Back after a screen on top was closed goes back in the section first: a SmartPick's profile page, opened after the
     * Boost panel was closed, closes (the main screen still asked the closed panel, so Back asked to leave the app).
     */
    @Test
    public void backClosesTheSectionsOwnPageAfterAScreenOnTopWasClosed() {
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"p1\"", "\"p1\",\"width\":400,\"height\":400"))
                .answer("smartpick/matches/get", SmartPickV2FragmentTest.PICKS);
        MainActivityV2 main = startMain();
        controller.visible();
        MainActivityBase.launchSmartPick(null);
        RpcServer.await(() -> main.findViewById(R.id.listView) != null && ((ListView) main.findViewById(R.id.listView)).getChildCount() > 0
                && ((ListView) main.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.textViewViewProfile) != null);
        MainActivityBase.launchBoostFragment(false);
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        ((ListView) main.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.textViewViewProfile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment smartPick = shown(main);
        assertFalse(smartPick.getChildFragmentManager().getFragments().isEmpty());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(smartPick.getChildFragmentManager().getFragments().isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The main screen turned with a SmartPick's profile page open: Back closes the page (it asked to leave the app). */
    @Test
    public void backClosesTheSectionsOwnPageAfterTheMainScreenTurned() {
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"p1\"", "\"p1\",\"width\":400,\"height\":400"))
                .answer("smartpick/matches/get", SmartPickV2FragmentTest.PICKS);
        MainActivityV2 first = startMain();
        controller.visible();
        MainActivityBase.launchSmartPick(null);
        RpcServer.await(() -> first.findViewById(R.id.listView) != null && ((ListView) first.findViewById(R.id.listView)).getChildCount() > 0
                && ((ListView) first.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.textViewViewProfile) != null);
        ((ListView) first.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.textViewViewProfile).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MainActivityV2 main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment smartPick = shown(main);
        assertFalse(smartPick.getChildFragmentManager().getFragments().isEmpty());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(smartPick.getChildFragmentManager().getFragments().isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * A tap on a blank part of a screen on top stays there: over one search result, a tap on the search filter's blank
     * lower part reached the card beneath and recorded a view of her profile (userviews/out/add).
     */
    @Test
    public void aTapOnAScreenOnTopDoesNotReachTheSectionBeneath() {
        server.answer("search/get_v42", "{\"response\":{\"data\":{\"result_list\":{\"result\":[{\"offset\":1,\"user\":{\"guid\":\"u1\","
                + "\"basic_info\":{\"name\":{\"cdata\":\"Cy\"}}},\"user_relationship\":{\"with_guid\":\"u1\"}}]},"
                + "\"subset_info\":{\"total_count\":1,\"count\":1,\"has_more\":false},\"criteria\":{}}}}")
                .answer("userviews/out/add", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}")
                .answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"p1\"", "\"p1\",\"width\":400,\"height\":400"));
        MainActivityV2 main = startMain();
        controller.visible();
        ViewGroup results = (ViewGroup) ((ViewGroup) shown(main).getView()).getChildAt(0);
        RpcServer.await(() -> results.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivityBase.launchOverlayClass(ProfileCardsSearchFilterFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        OneInboxActionsTest.layOut(main.getWindow().getDecorView());

        Sessions.tap(results.getChildAt(0));
        // a second of real time, for a view recorded to reach the server
        java.time.Instant later = java.time.Instant.now().plusSeconds(1);
        RpcServer.await(() -> java.time.Instant.now().isAfter(later));
        assertTrue(server.calls("userviews/out/add").isEmpty());
    }

    /** The search card's menu tapped while the member's profile is still on its way opens nothing yet (it crashed the app). */
    @Test
    public void theSearchCardsMenuTappedBeforeTheProfileCameOpensNothing() {
        server.answer("search/get_v42", "{\"response\":{\"data\":{\"result_list\":{\"result\":[{\"offset\":1,\"user\":{\"guid\":\"u1\","
                + "\"basic_info\":{\"name\":{\"cdata\":\"Cy\"}}},\"user_relationship\":{\"with_guid\":\"u1\"}}]},"
                + "\"subset_info\":{\"total_count\":1,\"count\":1,\"has_more\":false},\"criteria\":{}}}}")
                .hold("profile/detailed/get_v42");
        MainActivityV2 main = startMain();
        controller.visible();
        ViewGroup results = (ViewGroup) ((ViewGroup) shown(main).getView()).getChildAt(0);
        RpcServer.await(() -> results.getChildCount() > 0);
        server.awaitCall("profile/detailed/get_v42");

        DataBindingUtil.<ProfilePagerViewBinding>getBinding(((ViewGroup) results.getChildAt(0)).getChildAt(0)).backButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    /** A section asked for from a screen above the main screen brings the main screen back showing that section. */
    @Test
    public void aSectionAskedForFromAnotherScreenIsShownWhenTheMainScreenComesBack() {
        MainActivityV2 main = startMain();
        controller.pause();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent(main, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, "http://localhost/help")).setup().get();

        MainActivityBase.launchSection(NavigationSection.Carousel, null);
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivityV2.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back).resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationSection.Carousel.getActionClass(), shown(main).getClass());
        assertEquals(NavigationSection.Carousel, main.getCurrentSection());
    }

    /**
     * The main screen recreated with a screen on top (the phone turned): that screen still covers the section (it lost its
     * white background, so the results showed through it) and Back closes it (it asked to leave the app, the screen kept).
     */
    @Test
    public void aScreenOnTopOfARecreatedMainScreenIsClosedByBack() {
        // laid out again, the own photo is sized by its width and height
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"p1\"", "\"p1\",\"width\":400,\"height\":400"));
        startMain();
        MainActivityBase.launchBoostFragment(false);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityV2 main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment boost = main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
        assertTrue(boost instanceof BoostFragment);
        assertNotNull(boost.getView().getBackground());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BoostFragment));
    }

    /**
     * The main screen started showing a section (none was open to take it), moved to another, then rebuilt after
     * Android ended the process: it shows the section the member left, not the one it started on (the intent that
     * started it, given back on restore, was taken again and replaced the restored section).
     */
    @Test
    public void aMainScreenStartedOnASectionIsRestoredOnTheSectionLeft() {
        Sessions.logIn(server);
        while (shadowOf(Sessions.launcher).getNextStartedActivity() != null) {
            // drop the screens the login started
        }
        MainActivityBase.launchSection(NavigationSection.Carousel, null);
        Intent intent = shadowOf(Sessions.launcher).getNextStartedActivity();
        Intent started = new Intent(intent);
        controller = Robolectric.buildActivity(MainActivityV2.class, intent).setup();
        assertEquals(NavigationSection.Carousel.getActionClass(), shown(controller.get()).getClass());
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityBase.launchSection(NavigationSection.OnlineNow, null);
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> left = shown(controller.get()).getClass();
        assertFalse(NavigationSection.Carousel.getActionClass() == left);

        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        SessionManager ended = Sessions.newProcess();
        controller = Robolectric.buildActivity(MainActivityV2.class, started).setup(state);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, shown(controller.get()).getClass());
        ended.shutdown();
    }
}
