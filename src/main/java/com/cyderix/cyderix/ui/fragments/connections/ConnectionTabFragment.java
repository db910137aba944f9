/*
 * Hosts two tabs, connection requests and connections, in a tab bar and swaps the matching child
 * fragment into the container when the selected tab changes. It registers with the session in
 * onCreate so that session ping updates refresh the request-count badge, and removeAsListener
 * undoes that registration. onAttach clears the chat-request badge counter, and onResume refreshes
 * the badge. The initial tab comes from the arguments, or otherwise from whether any requests are
 * pending.
 */
package com.cyderix.cyderix.ui.fragments.connections;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.TabBar;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;

public class ConnectionTabFragment extends ZFragment implements Listener, TabHost.OnTabChangeListener {

    /**
     * Declaration order matters: each value's ordinal is used as its tab index in the tab bar, and
     * its name is used as the tab's identifier.
     */
    public enum ConnectionTab {
        REQUESTS,
        CONNECTIONS;

        /**
         * Returns 0 for any value without a case here, so a new tab value also needs its own title
         * case.
         */
        private int getTitleResId() {
            int titleResId = 0;
            switch(this) {
                case REQUESTS:
                    titleResId = R.string.Requests;
                    break;
                case CONNECTIONS:
                    titleResId = R.string.Connections;
                    break;
            }
            return titleResId;
        }
    }

    /**
     * Holds the last tab matched in onTabChanged.
     */
    private ConnectionTab currentTab;

    @Override
    public Page getPage() {
        return Page.CHAT;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Works only after onCreateView has run, because it finds the tab bar through getView(). The
     * request tab's empty-view button calls it to switch to the connections tab.
     */
    public void setCurrentTab(ConnectionTab targetTab) {
        // Set the currently selected tab
        final TabBar tabBar = (TabBar)getView().findViewById(R.id.tabBar);
        tabBar.setCurrentTab(targetTab.ordinal());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.addListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.simple_tabbed_fragment);

        // Load the tabs into the view
        final TabBar tabBar = (TabBar)view.findViewById(R.id.tabBar);
        tabBar.setOnTabChangedListener(this);

        for (ConnectionTab tab : ConnectionTab.values()) {
            // The enum name registered here is the string that onTabChanged later compares
            // against.
            tabBar.addTextualTab(tab.toString(), tab.getTitleResId());
        }

        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // check arguments to determine which tab should be displayed
            ConnectionTab tabToDisplay = null;
            if (getArguments() != null) {
                // The caller passes the tab as an argument keyed by the enum's canonical class
                // name.
                tabToDisplay = (ConnectionTab)getArguments().get(ConnectionTab.class.getCanonicalName());
            }

            // If arguments are absent, default to "Connection Requests" if there are
            // any, and to "Connections" if there aren't
            if (tabToDisplay == null) {
                // For example, a ping count of 3 opens the requests tab, while a count of 0 opens
                // the connections tab.
                if (session.getPing().getConnectionRequestCount() > 0) {
                    tabToDisplay = ConnectionTab.REQUESTS;
                } else {
                    tabToDisplay = ConnectionTab.CONNECTIONS;
                }
            }

            // Set the currently selected tab
            tabBar.setCurrentTab(tabToDisplay.ordinal());
        }

        return view;
    }

    @Override
    protected void removeAsListener() {
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on resume keeps the badge current with pings that arrived while the fragment
        // was paused.
        updateTabs();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // Clears the chat-request badge as soon as this screen is attached.
            session.getCounterManager().resetCounter(BadgeType.CHAT_REQUESTS);
        }
    }

    @Override
    public void onTabChanged(String tabName) {
        for (ConnectionTab tab : ConnectionTab.values()) {
            // A tab name that matches no enum value leaves both the child fragment and currentTab
            // unchanged.
            if (tab.toString().equals(tabName)) {
                displayTab(tab);

                currentTab = tab;
                break;
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        // let the displayed tab fragment handle the back press
        ZFragment childFragment = (ZFragment)getMainChildFragment();
        // The child decides the result; for example, the request tab returns true only when it had
        // a detail view open and closed it.
        return childFragment.handleBackPressed();
    }


    private void displayTab(ConnectionTab tab) {
        boolean tabIsValid = false;
        ZFragment tabFragment = null;

        if (tab == ConnectionTab.REQUESTS) {
            tabIsValid = true;
            tabFragment = new ConnectionRequestFragment();
        } else if (tab == ConnectionTab.CONNECTIONS) {
            tabIsValid = true;
            tabFragment = new ConnectionFragment();
        }

        if (tabIsValid) {
            // Each child receives this fragment's arguments, including the tab-selection entry.
            tabFragment.setArguments(this.getArguments());
            this.setMainChildFragment(R.id.fragmentContainer, tabFragment);
        }
    }

    private void updateTabs() {
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            final TabBar tabBar = (TabBar)this.getView().findViewById(R.id.tabBar);
            // The count goes on the requests tab, at ordinal 0, and uses the same ping count that
            // chooses the default tab.
            tabBar.setBadgeValueForTab(ConnectionTab.REQUESTS.ordinal(), session.getPing().getConnectionRequestCount());
        }
    }

    @Override
    public void update(Update update) {
        // Only ping changes affect the badge; all other update events are ignored.
        if (update.getEvent() == UpdateEvent.SESSION_PING_MODIFIED) {
            updateTabs();
        }
    }
}
