/*
 * Hosts the main screen. It sets up the action bar and the side navigation drawer, routes drawer
 * taps to sections with analytics tracking, and keeps the drawer's look and the upgrade button in
 * step with the session's invisibility mode and store state. Showing a profile or fragment goes
 * through the base class and then closes the drawer. Back presses are taken in turn by the drawer,
 * an overlay, a popover and the base class, with an exit prompt as the last step. Drawer setup
 * needs an app session; without one the drawer list gets no adapter.
 */
package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.NavigationMenuItem;
import com.cyderix.cyderix.data.enums.tracking.Referrer;
import com.cyderix.cyderix.data.enums.tracking.Referrer;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.builders.SearchTabHiveEventBuilder;
import com.cyderix.cyderix.ui.adapters.NavigationMenuAdapter;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.ExitPromptFragment;
import com.cyderix.cyderix.ui.fragments.profile.ProfileFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.views.ActionBarView;
import com.cyderix.cyderix.ui.widgets.ZDrawerLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MainActivityBase implements DrawerLayout.DrawerListener, NavigationMenuAdapter.OnNavigationMenuItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.main_activity);

        // The action bar view may be absent from the layout, and the null check lets the screen
        // run without it.
        ActionBarView actionBarView = (ActionBarView)this.findViewById(R.id.actionBar);
        if (actionBarView != null) {
            actionBarView.setParentActivity(this);
        }

        this.setupNavigationDrawer();

        // Search is only the default: a navigation already pending wins. The true argument marks
        // this first show as user-initiated.
        if (!hasPendingNavigation()) {
            this.showSection(NavigationSection.Search, true, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on every resume, so the bar reflects changes made while the screen was away.
        refreshActionBar();
    }

    @Override
    protected boolean handleBackPressed() {
        // The order of the checks below decides what one back press closes: the drawer first, then
        // an overlay, then a popover. Each check returns true, so a single press closes only one
        // thing.
        if (blocksBackPress()) {
            return true;
        }

        ZDrawerLayout navigationDrawerLayout = this.getDrawerLayout();
        View navigationDrawerView = this.findViewById(R.id.layoutNavigationDrawer);

        if (navigationDrawerLayout != null && navigationDrawerLayout.isDrawerOpen(navigationDrawerView)) {
            navigationDrawerLayout.closeDrawer(navigationDrawerView);

            return true;
        } else if (this.overlayFragment != null) {

            // An active overlay gets the press first, and the overlay is closed only if it does
            // not consume the press itself.
            if (this.overlayFragment.isActive() && this.overlayFragment.handleBackPressed()) {
                return true;
            }

            this.closeOverlay();

            return true;
        } else if (this.popoverFragment != null) {

            this.closePopover();

            return true;
        }

        boolean backButtonHandled = super.handleBackPressed();

        // When nothing else took the press and a session exists, the exit prompt is shown instead
        // of leaving. Without a session, false leaves the press to the system.
        if (!backButtonHandled) {
            if (CyderixApplication.getInstance().getSession() != null) {
                this.showDialog(ExitPromptFragment.newPopover());

                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    @Override
    protected void tearDown() {
        // Because setupNavigationDrawer adds a header, ListView wraps the menu adapter in a
        // HeaderViewListAdapter. The menu adapter is therefore reached through getWrappedAdapter
        // before it is cleaned up.
        ListView navigationDrawerListView = (ListView)this.findViewById(R.id.navigationDrawer);

        if (navigationDrawerListView != null) {
            HeaderViewListAdapter navigationDrawerAdapter = (HeaderViewListAdapter) navigationDrawerListView.getAdapter();

            if (navigationDrawerAdapter != null) {
                NavigationMenuAdapter navigationMenuAdapter = (NavigationMenuAdapter) navigationDrawerAdapter.getWrappedAdapter();

                if (navigationMenuAdapter != null) {
                    navigationMenuAdapter.cleanup();
                }
            }
        }

        // The base teardown runs last, after the drawer adapter has been released.
        super.tearDown();
    }

    @Override
    public void navigateToSection(NavigationSection navigationSection, boolean userInitiated) {
        ZDrawerLayout navigationDrawerLayout = this.getDrawerLayout();
        View navigationDrawerView = this.findViewById(R.id.layoutNavigationDrawer);

        // The drawer is closed before switching, so the new section is not hidden behind it.
        if (navigationDrawerLayout != null && navigationDrawerLayout.isDrawerOpen(navigationDrawerView)) {
            navigationDrawerLayout.closeDrawer(navigationDrawerView);
        }

        Bundle extras = new Bundle();
        // Every section reached here is told that its referrer was the navigation menu.
        extras.putSerializable(Referrer.class.getCanonicalName(), Referrer.NAVIGATION_MENU);

        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();

        if (NavigationSection.OnlineNow.equals(navigationSection)) {
            analyticsTracker.trackEvent(AnalyticsEvent.NonSimpNavOnlineNow);
            analyticsTracker.trackHiveEvent(AnalyticsEventId.OnlineNowTabClick);

        } else if (NavigationSection.Search.equals(navigationSection)) {
            // A Search show the user started logs a plain tab click. One not started by the user
            // is logged as a filter click.
            if (userInitiated) {
                analyticsTracker.trackHiveEvent(AnalyticsEventId.SearchTabClicked);

            } else {
                SearchTabHiveEventBuilder searchTabHiveEventBuilder = new SearchTabHiveEventBuilder();
                searchTabHiveEventBuilder.setFilterClick();
                analyticsTracker.trackHiveEvent(AnalyticsEventId.SearchTabClicked, searchTabHiveEventBuilder);
            }
        }

        // Runs for every section, whether or not analytics were logged above.
        this.showSection(navigationSection, userInitiated, extras);
    }

    /**
     * A drawer row names its section (the Messages row is the Conversations section).
     */
    @Override
    public void onNavigationMenuItemClicked(NavigationMenuItem navigationMenuItem, boolean primaryClick) {
        // NavigationSection.valueOf throws IllegalArgumentException for any other menu item whose
        // name has no section of the same name.
        this.navigateToSection(navigationMenuItem == NavigationMenuItem.Messages
                ? NavigationSection.Conversations : NavigationSection.valueOf(navigationMenuItem.name()), true);
    }

    private void setupNavigationDrawer() {
        ZDrawerLayout navigationDrawerLayout = this.getDrawerLayout();

        if (navigationDrawerLayout != null) {
            // Listener, shadow and scrim are set before the session check, so they apply even when
            // no session exists.
            navigationDrawerLayout.setDrawerListener(this);
            navigationDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            navigationDrawerLayout.setScrimColor(this.getResources().getColor(R.color.barelyTranslucent));
        }

        ListView navigationDrawerListView = (ListView)this.findViewById(R.id.navigationDrawer);

        AppSession appSession = CyderixApplication.getInstance().getSession();
        // Without a session, the upgrade button and list adapter are left unset, so the drawer
        // list stays empty.
        if (appSession == null) {
            return;
        }

        if (appSession.getStoreManager().isStoreEnabled()) {
            this.findViewById(R.id.buttonUpgradeInNavigation).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.buttonUpgradeInNavigation).setVisibility(View.GONE);
        }

        this.findViewById(R.id.buttonUpgradeInNavigation).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SubscriptionAddOnUpgradeClickedNav);
                showUpgrade();
            }
        });

        // The pink-purple selector marks invisible mode. The null check covers a mode that has not
        // been loaded, which falls back to the plain selector.
        if (appSession.getInvisibilityManager().getInvisibilityMode() != null && appSession.getInvisibilityManager().getInvisibilityMode().getIsInvisible() == Boolean.TRUE) {
            navigationDrawerListView.setSelector(R.drawable.list_pink_purple_selector);
        } else {
            navigationDrawerListView.setSelector(R.drawable.list_selector_holo_light);
        }

        NavigationMenuAdapter navigationDrawerListViewAdapter = new NavigationMenuAdapter(this);

        // The header is added before setAdapter, and this makes getAdapter return the
        // HeaderViewListAdapter wrapper that tearDown and the invisible-mode methods cast to.
        navigationDrawerListView.addHeaderView(this.getLayoutInflater().inflate(R.layout.navigation_menu_header, null, false));
        navigationDrawerListView.setAdapter(navigationDrawerListViewAdapter);
        // The same adapter both supplies the rows and handles their clicks.
        navigationDrawerListView.setOnItemClickListener(navigationDrawerListViewAdapter);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {

        // The keyboard is hidden so it does not cover the opened drawer.
        ViewUtils.hideKeyboard(drawerView);

        AppSession appSession = CyderixApplication.getInstance().getSession();

        if (appSession == null) {
            return;
        }

        // Opening the drawer refreshes the action bar and the invisible-mode state only when the
        // feature is enabled and the user is currently invisible.
        if (appSession.getFeatureConfig().isInvisibleModeEnabled() && appSession.getInvisibilityManager().getInvisibilityMode() != null && appSession.getInvisibilityManager().getInvisibilityMode().getIsInvisible() == Boolean.TRUE) {
            this.refreshActionBar();
            this.refreshInvisibleMode();
        }

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    protected void showProfile(ProfileFragment profileFragment) {
        // Closing the drawer after the base class shows the profile leaves the new screen
        // uncovered. showFragment below follows the same rule.
        super.showProfile(profileFragment);
        this.closeNavigationDrawer();
    }

    @Override
    protected void showFragment(BaseFragment baseFragment) {
        super.showFragment(baseFragment);
        this.closeNavigationDrawer();
    }

    /**
     * Opens the navigation drawer, or closes it when it is open (the action bar's menu button).
     */
    public void toggleSideMenu() {
        ZDrawerLayout navigationDrawerLayout = this.getDrawerLayout();
        View navigationDrawerView = this.findViewById(R.id.layoutNavigationDrawer);

        if (navigationDrawerLayout != null) {
            if (navigationDrawerLayout.isDrawerOpen(navigationDrawerView)) {
                navigationDrawerLayout.closeDrawer(navigationDrawerView);
            } else {
                navigationDrawerLayout.openDrawer(navigationDrawerView);
            }
        }
    }

    private void closeNavigationDrawer() {
        ZDrawerLayout navigationDrawerLayout = this.getDrawerLayout();
        View navigationDrawerView = this.findViewById(R.id.layoutNavigationDrawer);

        if (navigationDrawerLayout != null) {
            navigationDrawerLayout.closeDrawer(navigationDrawerView);
        }
    }

    private void refreshActionBar() {
        // The check keeps refresh from being called on a view that the layout lacks.
        if (hasActionBar()) {
            ((ActionBarView)this.findViewById(R.id.actionBar)).refresh();
        }
    }

    @Override
    protected void onInvisibleModeDisabled() {
        this.refreshActionBar();

        ListView navigationDrawerListView = (ListView)this.findViewById(R.id.navigationDrawer);
        HeaderViewListAdapter navigationDrawerAdapter = (HeaderViewListAdapter) navigationDrawerListView.getAdapter();

        if (navigationDrawerAdapter != null) {
            NavigationMenuAdapter navigationMenuAdapter = (NavigationMenuAdapter) navigationDrawerAdapter.getWrappedAdapter();

            if (navigationMenuAdapter != null) {
                // Resetting the selector and notifying the adapter makes the rows redraw without
                // the invisible-mode look.
                navigationDrawerListView.setSelector(R.drawable.list_selector_holo_light);
                navigationMenuAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onInvisibleModeEnabled() {

        AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }

        ListView navigationDrawerListView = (ListView)this.findViewById(R.id.navigationDrawer);
        HeaderViewListAdapter navigationDrawerAdapter = (HeaderViewListAdapter) navigationDrawerListView.getAdapter();

        if (navigationDrawerAdapter == null) {
            return;
        }

        NavigationMenuAdapter navigationMenuAdapter = (NavigationMenuAdapter) navigationDrawerAdapter.getWrappedAdapter();
        // The selector switches even when the wrapped adapter is null; rows are redrawn only when
        // the adapter exists.
        navigationDrawerListView.setSelector(R.drawable.list_pink_purple_selector);

        if (navigationMenuAdapter != null) {
            navigationMenuAdapter.notifyDataSetChanged();
        }

        // With the feature on, navigationUpsellEnabled chooses between refreshing the state in
        // place and showing the invisible-mode prompt. With the feature off, only the action bar
        // is refreshed.
        if (appSession.getFeatureConfig().isInvisibleModeEnabled()) {
            if (AppConfig.navigationUpsellEnabled) {
                refreshInvisibleMode();
                refreshActionBar();
            } else {
                showInvisibleModePrompt();
            }
        } else {
            refreshActionBar();
        }
    }

    @Override
    public void onEvent(Event event) {
        // Both event types refresh the action bar. With navigation upsell on, they also bring the
        // upgrade button back in line with the store state.
        if (event.getType() == EventType.SESSION_PING_MODIFIED
                || event.getType() == EventType.EVENT_LIST_MODIFIED) {
            this.refreshActionBar();
            if (AppConfig.navigationUpsellEnabled) {
                AppSession appSession = CyderixApplication.getInstance().getSession();
                if (appSession == null) {
                    return;
                }
                View view = this.findViewById(R.id.buttonUpgradeInNavigation);
                // Visibility changes only when it disagrees with the store. For example, store
                // enabled and button GONE makes it VISIBLE; store disabled and button VISIBLE
                // makes it GONE.
                if (appSession.getStoreManager().isStoreEnabled() && view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                } else if (!appSession.getStoreManager().isStoreEnabled() && view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected boolean showsBackButton() {
        // The main screen shows no back button in its action bar.
        return false;
    }

}
