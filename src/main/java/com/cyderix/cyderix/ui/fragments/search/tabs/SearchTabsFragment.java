/*
 * Hosts a tab bar with a new-search tab and a saved-searches tab, and swaps the matching child
 * fragment into the container whenever the bar reports a tab change. onCreateView starts loading
 * saved searches and adds one tab per SearchTab constant, tagged with the constant's enum name. It
 * then selects the tab passed in the arguments, or NEW. onTabChanged maps the tag back to a
 * constant. showTab then creates that tab's fragment class by reflection and hands it this
 * fragment's arguments.
 */
package com.cyderix.cyderix.ui.fragments.search.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.widgets.TabBar;
import com.cyderix.cyderix.util.AnalyticsTracker;

public class SearchTabsFragment extends BaseFragment implements TabHost.OnTabChangeListener {

    public enum SearchTab {
        NEW,
        SAVED;

        /**
         * Maps each constant to the fragment class created for it. The null after the switch is
         * reached only by a constant that has no case.
         */
        private Class tabClass() {
            switch (this) {
                case NEW:
                    return SearchEditFragment.class;
                case SAVED:
                    return SavedSearchListFragment.class;
            }

            return null;
        }

        /**
         * Maps each constant to its tab title in the same way, returning 0 for a constant with no
         * case.
         */
        private int titleResId() {
            switch (this) {
                case NEW:
                    return R.string.New_Search;
                case SAVED:
                    return R.string.Saved_Searches;
            }

            return 0;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.simple_tabbed_fragment, container, false);

        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return view; // avoid processing further if session is lost
        }
        session.getSearchManager().fetchSavedSearches();

        final TabBar tabBar = (TabBar) view.findViewById(R.id.tabBar);
        tabBar.setOnTabChangedListener(this);

        // add search parameter tabs
        for (final SearchTab searchParam : SearchTab.values()) {
            // The enum name is the tag that onTabChanged compares against. Tabs are added in
            // values() order, so a constant's ordinal equals its tab index.
            tabBar.addTextualTab(searchParam.toString(), searchParam.titleResId());
        }

        // Which tab should be shown first? default to 'NEW' if none are specified
        SearchTab tabToShow = null;
        if (getArguments() != null) {
            // Bundle.get returns whatever is stored under the class's canonical name, and a value
            // of any other type fails this cast.
            tabToShow = (SearchTab) getArguments().get(SearchTab.class.getCanonicalName());
        }

        if (tabToShow == null) {
            tabToShow = SearchTab.NEW;
        }
        // Selecting by ordinal relies on the insertion order above.
        tabBar.setCurrentTab(tabToShow.ordinal());

        return view;
    }

    @Override
    public void onTabChanged(final String tabName) {
        for (final SearchTab tab : SearchTab.values()) {
            // An unknown tag matches no constant and leaves the current child in place.
            if (tab.toString().equals(tabName)) {
                showTab(tab);
                return;
            }
        }
    }

    private void showTab(final SearchTab tab) {
        final BaseFragment fragment;

        try {
            // newInstance needs an accessible no-argument constructor. Any failure is swallowed
            // and the method returns without changing the child.
            fragment = (BaseFragment) tab.tabClass().newInstance();
            // The child receives the same argument Bundle reference that this fragment holds,
            // including the initial-tab entry.
            fragment.setArguments(this.getArguments());
        } catch (Exception e) {
            return;
        }

        if (tab == SearchTab.SAVED) {
            // update Tracking
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SavedSearchSavedTab);
        }

        // load the child fragment
        this.setChildFragment(R.id.fragmentContainer, fragment);
    }

    @Override
    public String getTrackingName() {
        return null;
    }

    @Override
    public boolean popChildFragment() {
        return false;
    }

}
