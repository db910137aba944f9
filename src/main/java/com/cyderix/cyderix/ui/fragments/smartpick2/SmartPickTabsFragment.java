/*
 * Hosts a two-tab bar and swaps a child fragment per tab, with SMARTPICKS showing
 * SmartPickV2Fragment and MATCHES showing SmartPickMatchesFragment. The start tab comes from the
 * arguments, keyed by the enum's canonical class name and defaulting to SMARTPICKS. A tab change
 * maps the tab tag back to the enum and installs a fresh child that gets the same arguments.
 * onAllViewsCleared, run on resume and by the matches child, copies the unread mutual count onto
 * the MATCHES tab badge. Tabs are addressed by enum ordinal, so tab order follows declaration
 * order.
 */
package com.cyderix.cyderix.ui.fragments.smartpick2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.smartpick.v2.SmartPickV2Fragment;
import com.cyderix.cyderix.ui.widgets.TabBar;
import com.cyderix.cyderix.util.LocalizedStrings;

public class SmartPickTabsFragment extends BaseFragment implements TabHost.OnTabChangeListener, EventListener {

    public static enum SmartPickTab {
        SMARTPICKS("smartpicks"),
        MATCHES("matches");

        private final String value;

        private SmartPickTab(String value) {
            this.value = value;
        }

        /**
         * Matches the lowercase value ignoring case; null or an unknown label gives null, which
         * onCreateView replaces with SMARTPICKS.
         */
        public static SmartPickTab enumOf(String label) {
            if (label == null) {
                return null;
            }

            for (SmartPickTab tab : SmartPickTab.values()) {
                if (tab.value.equalsIgnoreCase(label)) {
                    return tab;
                }
            }

            return null;
        }

        public String stringValue() {
            return this.value;
        }

        /**
         * Yields null without a session, which makes newInstance in showTab throw; that is caught
         * there and the current child is left in place.
         */
        private Class getFragmentClass() {
            if (CyderixApplication.getInstance().getUserSession() == null) {
                return null;
            }

            switch (this) {
                case SMARTPICKS:
                    return SmartPickV2Fragment.class;
                case MATCHES:
                    return SmartPickMatchesFragment.class;
                default:
                    return null;
            }
        }

        private int getTitleResId() {
            switch (this) {
                case SMARTPICKS:
                    return R.string.SmartPicks;
                case MATCHES:
                    // The MATCHES title resource is picked between male and female variants by
                    // LocalizedStrings.
                    return LocalizedStrings.getPreferenceResId(R.string.Matches_male, R.string.Matches_female);
                default:
                    return 0;
            }
        }
    }

    /**
     * A fragment that displays a second level tab bar.
     */

    @Override
    public String getTrackingName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.simple_tabbed_fragment, container, false);
        TabBar tabBar = (TabBar) view.findViewById(R.id.tabBar);

        tabBar.setOnTabChangedListener(this);

        for (SmartPickTab tab : SmartPickTab.values()) {
            // Each tab's tag is the constant's name, which onTabChanged compares against to find
            // the tab.
            tabBar.addTextualTab(tab.toString(), tab.getTitleResId());
        }

        Bundle args = this.getArguments();
        SmartPickTab startTab = SmartPickTab.enumOf(args != null ? args.getString(SmartPickTab.class.getCanonicalName()) : null);
        if (startTab == null) {
            startTab = SmartPickTab.SMARTPICKS;
        }

        // The ordinal works as a tab index because tabs were added in values() order just above.
        tabBar.setCurrentTab(startTab.ordinal());

		return view;
	}

    @Override
    public void onResume() {
        super.onResume();

        this.onAllViewsCleared();
    }

    public void selectTab(SmartPickTab tab) {
        TabBar tabBar = (TabBar) getView().findViewById(R.id.tabBar);
        tabBar.setCurrentTab(tab.ordinal());
    }

    @Override
    public void onEvent(Event event) {

    }

    @Override
    public boolean popChildFragment() {
        // Back navigation is handed to the current child, which is assumed to be a BaseFragment.
        return ((BaseFragment) this.getChildFragment()).popChildFragment();
    }

    @Override
    public void onTabChanged(String tag) {
        for (SmartPickTab tab : SmartPickTab.values()) {
            if (tab.toString().equals(tag)) {

                this.showTab(tab);
                break;
            }
        }
    }

    public void onAllViewsCleared() {
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        if (this.getView() != null) {
            final TabBar tabBar = (TabBar) getView().findViewById(R.id.tabBar);

            final int mutualsUnread = userSession.getCounterManager().getCount(BadgeType.SMARTPICK_MUTUAL);

            // The count is read after the matches child cleared it on attach, so that path shows
            // the cleared value.
            tabBar.setBadgeValueForTab(SmartPickTab.MATCHES.ordinal(), Integer.valueOf(mutualsUnread));
        }
    }

    private void showTab(SmartPickTab tab) {
        BaseFragment f;
        try {
            // A new child is created on every switch, so the tab's previous child state is not
            // kept; reflective creation needs a public no-argument constructor.
            f = (BaseFragment) tab.getFragmentClass().newInstance();
            f.setArguments(this.getArguments());
        } catch (Exception e) {
            return;
        }

        this.setChildFragment(R.id.fragmentContainer, f);
    }
}
