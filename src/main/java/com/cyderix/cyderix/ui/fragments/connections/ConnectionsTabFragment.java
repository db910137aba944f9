package com.cyderix.cyderix.ui.fragments.connections;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.DrawerItem;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.ConnectionsFragment;
import com.cyderix.cyderix.ui.widgets.TabBar;

/**
 * Hosts the Requests and Connections tabs, and swaps in a new child fragment each time the tab
 * changes.
 */
public class ConnectionsTabFragment extends BaseFragment implements TabHost.OnTabChangeListener, EventListener {
	
	@Override
	public AnalyticsPage getPage() {
		return AnalyticsPage.CHAT;
	}

	@Override
	public String getResult() {
		return getResources().getString(DrawerItem.CONNECTIONS.getText());
	}
	
	@Override
	public String getTrackingName() {
		return null;
	}
	
	/**
	 * Each tab's ordinal is its TabBar index, so the order of the constants must match the order
	 * in which tabs are added.
	 */
	public enum Tab {
		REQUESTS,
		CONNECTIONS;
		
		private int getTitleResId() {
			SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
			if (sessionManager == null) {
				// Without a session the tab gets resource id 0 for its title.
				return 0;
			}
			
			switch (this) {
			case REQUESTS:
				return R.string.Requests;
			case CONNECTIONS:
				return R.string.Connections;
			default:
				return 0;
			}
		}
	}
	
	public void showTab(Tab tab) {
		TabBar tabBar = (TabBar) getView().findViewById(R.id.tabBar);
		tabBar.setCurrentTab(tab.ordinal());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
		if (sessionManager == null) {
			return;
		}
		
		registerObserver(sessionManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.simple_tabbed_fragment, container, false);
		
		TabBar tabBar = (TabBar) rootView.findViewById(R.id.tabBar);
		
        tabBar.setOnTabChangedListener(this);
        
        // Tabs are keyed by their enum name, which onTabChanged matches to find the tab.
        for (Tab tab : Tab.values()) {
        	tabBar.addTextualTab(tab.toString(), tab.getTitleResId());
        }
		
		SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
		if (sessionManager == null) {
			return rootView;
		}
		
		// A tab passed in the arguments wins; otherwise Requests opens when requests are waiting,
		// and Connections when there are none.
		Tab tab = (getArguments() != null ? (Tab) getArguments().get(Tab.class.getCanonicalName()) : null);
		if (tab == null) {
			if (sessionManager.getPing().getConnectionRequestCount() > 0) {
				tab = Tab.REQUESTS;
			} else {
				tab = Tab.CONNECTIONS;
			}
		}
		
		// Setting the tab is expected to fire onTabChanged, which loads the first child fragment.
		tabBar.setCurrentTab(tab.ordinal());
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshBadge();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
		if (sessionManager == null) {
			return;
		}
		
		sessionManager.getCounterManager().clearCount(BadgeType.CHAT_REQUESTS);
	}
	
	@Override
	public void onTabChanged(String tabString) {
		for (Tab tab : Tab.values()) {
			if (tab.toString().equals(tabString)) {
				loadTabFragment(tab);
				break;
			}
		}
	}
	
	@Override
	public boolean popChildFragment() {
		BaseFragment childFragment = (BaseFragment) getChildFragment();
		// Assumes a child fragment is always loaded; with none, this throws a
		// NullPointerException.
		return childFragment.popChildFragment();
	}
	
	private void loadTabFragment(Tab tab) {
		SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
		if (sessionManager == null) {
			return;
		}
		
		BaseFragment tabFragment = null;
		if (tab == Tab.REQUESTS) {
			tabFragment = new ConnectionRequestsFragment();
		} else if (tab == Tab.CONNECTIONS) {
			tabFragment = new ConnectionsFragment();
		}
		
		if (tabFragment != null) {
			// The child receives this fragment's own arguments, including the tab key.
			tabFragment.setArguments(getArguments());
			setChildFragment(R.id.fragmentContainer, tabFragment);
		}
	}
	
	private void refreshBadge() {
		SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
		if (sessionManager == null) {
			return;
		}
		
		// Only update the badge while this fragment is active
		if (!isActive()) {
			return;
		}
		
		TabBar tabBar = (TabBar) getView().findViewById(R.id.tabBar);
		tabBar.setBadgeValueForTab(Tab.REQUESTS.ordinal(), sessionManager.getPing().getConnectionRequestCount());
	}

	@Override
	public void onEvent(Event event) {
		if (event.getType() == EventType.SESSION_PING_MODIFIED) {
			refreshBadge();
		}
	}

}
