/*
 * Describes each navigation menu entry: the fragment or activity class it opens, its icon and
 * label resources, and an optional secondary action. Each getter switches on the constant. Search
 * is the only entry with a secondary class and a secondary icon. Callers must treat the fallbacks
 * as absence: 0 means no icon, -1 means no label or no secondary icon, and null means no secondary
 * class.
 */
package com.cyderix.cyderix.data.enums;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.carousel.CarouselTabFragment;
import com.cyderix.cyderix.ui.fragments.connections.ConnectionTabFragment;
import com.cyderix.cyderix.ui.fragments.profile.ProfileFragment;
import com.cyderix.cyderix.ui.fragments.search.OnlineSearchFragment;
import com.cyderix.cyderix.ui.fragments.search.SearchEditTabFragment;
import com.cyderix.cyderix.ui.fragments.search.SearchFragment;
import com.cyderix.cyderix.ui.fragments.settings.SettingsListFragment;
import com.cyderix.cyderix.ui.fragments.smartpick.SmartPickFragment;
import com.cyderix.cyderix.ui.fragments.userview.UserViewsFragment;
import com.cyderix.cyderix.ui.oneinbox.OneInboxFragment;

public enum NavigationMenuItem {

    Profile, Search, Carousel, OnlineNow, Messages, Connections, Views, SmartPick, Subscribe, Settings;

    /**
     * Returns a raw Class because the targets mix fragments and an activity: Subscribe opens
     * SubscriptionActivity, while all other constants open fragments.
     */
    public Class getActionClass() {

        switch (this) {
            case Profile:
                return ProfileFragment.class;
            case Carousel:
                return CarouselTabFragment.class;
            case Messages:
                return OneInboxFragment.class;
            case Connections:
                return ConnectionTabFragment.class;
            case Search:
                return SearchFragment.class;
            case OnlineNow:
                return OnlineSearchFragment.class;
            case Settings:
                return SettingsListFragment.class;
            case Subscribe:
                return SubscriptionActivity.class;
            case Views:
                return UserViewsFragment.class;
            case SmartPick:
                return SmartPickFragment.class;
        }

        // Reached only if a constant has no case; Messages maps to OneInboxFragment and
        // OnlineNow to OnlineSearchFragment.
        return null;
    }

    /**
     * Profile returns 0, the same value as the fallback, so callers cannot tell it apart from a
     * missing icon. Every other constant has a drawable.
     */
    public int getIconResId() {

        switch (this) {
            case Profile:
                return 0;
            case Carousel:
                return R.drawable.icon_carousel;
            case Messages:
                return R.drawable.icon_messages;
            case Connections:
                return R.drawable.icon_connections;
            case Search:
                return R.drawable.icon_search;
            case OnlineNow:
                return R.drawable.icon_online_now;
            case Subscribe:
                return R.drawable.icon_subscribe;
            case Settings:
                return R.drawable.icon_settings;
            case Views:
                return R.drawable.icon_views;
            case SmartPick:
                return R.drawable.icon_smartpick;
        }

        return 0;
    }

    /**
     * Profile has no case and gets -1, so only the other nine constants have a label resource.
     */
    public int getLabelResId() {

        switch (this) {
            case Carousel:
                return R.string.Carousel;
            case Messages:
                return R.string.Messages;
            case Connections:
                return R.string.Connections;
            case Search:
                return R.string.Search;
            case OnlineNow:
                return R.string.Online_Now;
            case Subscribe:
                return R.string.Subscribe;
            case Settings:
                return R.string.Settings;
            case Views:
                return R.string.Views;
            case SmartPick:
                return R.string.SmartPick;
        }

        return -1;
    }

    /**
     * Only Search has a secondary action, which opens SearchEditTabFragment; every other constant
     * returns null.
     */
    public Class getSecondaryActionClass() {

        switch (this) {
            case Search:
                return SearchEditTabFragment.class;
        }

        return null;
    }

    /**
     * Pairs with getSecondaryActionClass: Search gets the modify-search icon and all others get
     * -1, unlike getIconResId, whose fallback is 0.
     */
    public int getSecondaryIconResId() {

        switch (this) {
            case Search:
                return R.drawable.icon_modify_search;
        }

        return -1;
    }
}
