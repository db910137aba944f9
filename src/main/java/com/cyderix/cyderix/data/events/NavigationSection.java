/*
 * Describes each entry of the navigation menu and maps it to what the menu needs: a label and an
 * automation hook string resource, the fragment or activity class to open, an optional extra
 * bundle, a secondary class, a drawer item and an analytics event. Every lookup is a switch on the
 * constant, so a new section has to be checked against each switch; sections with no case get null
 * or false. getFragment builds a fresh fragment and tags it for analytics, and hasFragment tells
 * callers beforehand whether it will build one.
 */
package com.cyderix.cyderix.data.events;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsSource;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.ConnectionsFragment;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragment;
import com.cyderix.cyderix.ui.fragments.profile.ProfileFragment;
import com.cyderix.cyderix.ui.fragments.search.filter.SearchResultsFragment;
import com.cyderix.cyderix.ui.fragments.search.tabs.SearchTabsFragment;
import com.cyderix.cyderix.ui.fragments.settings.SettingsFragment;
import com.cyderix.cyderix.ui.fragments.smartpick.v2.SmartPickV2Fragment;
import com.cyderix.cyderix.ui.fragments.userview.UserViewsFragment;
import com.cyderix.cyderix.ui.oneinbox.OneInboxFragment;

public enum NavigationSection {
    Profile(R.string.empty, R.string._NAVIGATION_MENU_ITEM_profile),
    Search(R.string.Search, R.string._NAVIGATION_MENU_ITEM_search),
    Carousel(R.string.Carousel, R.string._NAVIGATION_MENU_ITEM_carousel),
    OnlineNow(R.string.Online_Now, R.string._NAVIGATION_MENU_ITEM_online_now),
    Conversations(R.string.Messages, -1),
    Connections(R.string.Connections, R.string._NAVIGATION_MENU_ITEM_connections),
    Views(R.string.Views, R.string._NAVIGATION_MENU_ITEM_views),
    SmartPick(R.string.SmartPick, R.string._NAVIGATION_MENU_ITEM_smartpick),
    Subscribe(R.string.Subscribe, R.string._NAVIGATION_MENU_ITEM_subscribe),
    Settings(R.string.Settings, R.string._NAVIGATION_MENU_ITEM_settings),
    Imprint(R.string.Imprint, -1);

    /**
     * String resource shown as the section's label; Profile uses the empty string resource.
     */
    private final int labelResId;
    /**
     * String resource used as an automation hook; Conversations and Imprint carry -1, which is not
     * a resource id.
     */
    private final int automationHookResId;

    NavigationSection(final int labelResId, final int automationHookResId) {
        this.labelResId = labelResId;
        this.automationHookResId = automationHookResId;
    }

    public final int getLabelResId() {
        return labelResId;
    }

    public final int getAutomationHookResId() {
        return automationHookResId;
    }

    /**
     * Class opened for the section. Most are fragments, but Subscribe yields SubscriptionActivity,
     * Search and OnlineNow share SearchResultsFragment, and Imprint has no case, so it returns
     * null.
     */
    @Nullable
    public final Class<?> getActionClass() {
        Class<?> actionClass = null;
        switch (this) {
            case Profile: {
                actionClass = ProfileFragment.class;
                break;
            }
            case Search:
            case OnlineNow: {
                actionClass = SearchResultsFragment.class;
                break;
            }
            case Carousel: {
                actionClass = MaterialCarouselPlayFragment.class;
                break;
            }
            case Conversations: {
                actionClass = OneInboxFragment.class;
                break;
            }
            case Connections: {
                actionClass = ConnectionsFragment.class;
                break;
            }
            case Views: {
                actionClass = UserViewsFragment.class;
                break;
            }
            case SmartPick: {
                actionClass = SmartPickV2Fragment.class;
                break;
            }
            case Subscribe: {
                actionClass = SubscriptionActivity.class;
                break;
            }
            case Settings: {
                actionClass = SettingsFragment.class;
                break;
            }
            default: {
                break;
            }
        }
        return actionClass;
    }

    /**
     * Extra arguments for the section. Only Subscribe gets one, a new Bundle on each call holding
     * UpsellPlacement.LEFT_NAVIGATION under the UpsellPlacement class's canonical name as key;
     * every other section returns null.
     */
    @Nullable
    public final Bundle getBundle() {
        Bundle bundle = null;
        switch (this) {
            case Subscribe: {
                bundle = new Bundle();
                bundle.putSerializable(UpsellPlacement.class.getCanonicalName(), UpsellPlacement.LEFT_NAVIGATION);
                break;
            }
            default: {
                break;
            }
        }
        return bundle;
    }

    /**
     * Only Search has a secondary class, SearchTabsFragment; every other section returns null.
     */
    @Nullable
    public final Class<?> getSecondaryActionClass() {
        Class<?> actionClass = null;
        switch (this) {
            case Search: {
                actionClass = SearchTabsFragment.class;
                break;
            }
            default: {
                break;
            }
        }
        return actionClass;
    }

    /**
     * Drawer item for the section. Search maps to DISCOVER; Profile, Connections, Subscribe,
     * Settings and Imprint have no case and return null.
     */
    @Nullable
    public final DrawerItem getDrawerItem() {
        DrawerItem drawerItem = null;
        switch (this) {
            case Search: {
                drawerItem = DrawerItem.DISCOVER;
                break;
            }
            case Carousel: {
                drawerItem = DrawerItem.CAROUSEL;
                break;
            }
            case OnlineNow: {
                drawerItem = DrawerItem.ONLINE_NOW;
                break;
            }
            case Conversations: {
                drawerItem = DrawerItem.MESSAGES;
                break;
            }
            case Views: {
                drawerItem = DrawerItem.VIEWS;
                break;
            }
            case SmartPick: {
                drawerItem = DrawerItem.SMARTPICK;
                break;
            }
            default: {
                break;
            }
        }
        return drawerItem;
    }

    /**
     * True for exactly the eight sections that getFragment has a case for. Settings is false even
     * though getActionClass gives SettingsFragment, and so is Subscribe, whose class is an
     * activity.
     */
    public final boolean hasFragment() {
        boolean hasFragment;
        switch (this) {
            case Profile:
            case Conversations:
            case Connections:
            case Views:
            case SmartPick:
            case Carousel:
            case OnlineNow:
            case Search: {
                hasFragment = true;
                break;
            }
            default: {
                hasFragment = false;
                break;
            }
        }
        return hasFragment;
    }

    /**
     * Builds a new fragment instance on each call; returns null for Subscribe, Settings and
     * Imprint.
     */
    @Nullable
    public final Fragment getFragment() {
        BaseFragment fragment = null;
        switch (this) {
            case Profile: {
                fragment = new ProfileFragment();
                break;
            }
            case Conversations: {
                fragment = OneInboxFragment.newInstance();
                break;
            }
            case Connections: {
                fragment = new ConnectionsFragment();
                break;
            }
            case Views: {
                fragment = new UserViewsFragment();
                break;
            }
            case SmartPick: {
                fragment = new SmartPickV2Fragment();
                break;
            }
            case Carousel: {
                fragment = new MaterialCarouselPlayFragment();
                break;
            }
            case Search: {
                fragment = SearchResultsFragment.newInstance();
                break;
            }
            case OnlineNow: {
                // OnlineNow reads the search manager's online-now-only setting when the fragment
                // is built; the boolean is passed by value, so a later change to the setting does
                // not reach this fragment.
                fragment = SearchResultsFragment.newInstanceWithOnlineFlag(CyderixApplication.getApplication().getSession().getSearchManager().isOnlineNowOnly());
                break;
            }
            default: {
                break;
            }
        }
        // Every fragment built here is tagged with NAVIGATION_MENU as its analytics source, added to
        // the arguments it already has (the OnlineNow flag).
        if (fragment != null) {
            // The fragment's own arguments are copied in after the analytics data, so on a shared
            // key the fragment's value wins.
            Bundle args = MainActivityBase.createDataBundle(AnalyticsSource.NAVIGATION_MENU);
            if (fragment.getArguments() != null) {
                args.putAll(fragment.getArguments());
            }
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Analytics event for the section. Search and OnlineNow both report SimplifiedNavSearch, while
     * Subscribe, Settings and Imprint return null.
     */
    @Nullable
    public final AnalyticsEvent getFirebaseEvent() {
        AnalyticsEvent analyticsEvent = null;
        switch (this) {
            case Carousel: {
                analyticsEvent = AnalyticsEvent.SimplifiedNavCarousel;
                break;
            }
            case SmartPick: {
                analyticsEvent = AnalyticsEvent.SimplifiedNavSmartpick;
                break;
            }
            case Profile: {
                analyticsEvent = AnalyticsEvent.SimplifiedNavProfileTab;
                break;
            }
            case Conversations: {
                analyticsEvent = AnalyticsEvent.SimplifiedNavMessagesTab;
                break;
            }
            case Connections: {
                analyticsEvent = AnalyticsEvent.SimplifiedNavConnectionsTab;
                break;
            }
            case Views: {
                analyticsEvent = AnalyticsEvent.SimplifiedNavViewsTab;
                break;
            }
            case Search:
            case OnlineNow: {
                analyticsEvent = AnalyticsEvent.SimplifiedNavSearch;
                break;
            }
            default: {
                break;
            }
        }
        return analyticsEvent;
    }
}
