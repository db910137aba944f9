/*
 * Shows a tab bar with one text tab per SearchEditTab value and swaps that tab's fragment into the
 * container when the user picks a tab. Each tab's tag is its enum name, so onTabChanged maps the
 * tag back to the enum value, and displayTab creates the fragment and hands it this fragment's own
 * arguments. The starting tab is read from the arguments under the enum's canonical class name,
 * and NEW is used when none is given.
 */
package com.cyderix.cyderix.ui.fragments.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.TabBar;
import com.cyderix.cyderix.util.Analytics;

import org.holoeverywhere.LayoutInflater;

public class SearchEditTabFragment extends ZFragment implements
		TabHost.OnTabChangeListener {

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.simple_tabbed_fragment);
		TabBar tabBar = (TabBar) contentView.findViewById(R.id.tabBar);
		tabBar.setOnTabChangedListener(this);
		for (SearchEditTab carouselTab : SearchEditTab.values()) {
			tabBar.addTextualTab(carouselTab.toString(),
					carouselTab.getTitleResId());
		}

		SearchEditTab tab = null;
		if (getArguments() != null) {
			tab = (SearchEditTab) getArguments().get(
					SearchEditTab.class.getCanonicalName());
		}

		// The ordinal works as a tab index only because the tabs were added in declaration order
		// in the loop above.
		tabBar.setCurrentTab(((tab == null) ? SearchEditTab.NEW
				: tab).ordinal());

		return contentView;
	}

	@Override
	protected void removeAsListener() {

	}

	@Override
	public boolean handleBackPressed() {
		return false;
	}

	@Override
	public void onTabChanged(final String tabTag) {
		for (SearchEditTab carouselTab : SearchEditTab.values()) {
			if (carouselTab.toString().equals(tabTag)) {
				displayTab(carouselTab);
				break;
			}
		}
	}

	@Override
	protected String getScreenName() {
		return null;
	}

	private void displayTab(SearchEditTab tab) {
		ZFragment fragment = null;
		try {
			// Needs a public no-argument constructor; if creation fails for any reason the method
			// returns and the current child fragment stays.
			fragment = (ZFragment) tab.getFragmentClass().newInstance();
			fragment.setArguments(getArguments());
		} catch (Exception e) {
			return;
		}

		if (tab == SearchEditTab.SAVED) {
			Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SavedSearchSavedTab);
		}
		setMainChildFragment(R.id.fragmentContainer, fragment);
	}

	public enum SearchEditTab {
		NEW, SAVED;

		/**
		 * A value missing from this switch yields null, and then newInstance in displayTab throws
		 * and that tab shows nothing.
		 */
		private Class getFragmentClass() {
			Class fragmentClass = null;
			switch (this) {
			case NEW:
				fragmentClass = SearchEditNewSearchFragment.class;
				break;
			case SAVED:
				fragmentClass = SearchEditSavedSearchFragment.class;
				break;
			}
			return fragmentClass;
		}

		private int getTitleResId() {
			// Zero stays the result for any value not listed below.
			int titleResId = 0;
			switch (this) {
			case NEW:
				titleResId = R.string.New_Search;
				break;
			case SAVED:
				titleResId = R.string.Saved_Searches;
				break;
			}
			return titleResId;
		}
	}
}
