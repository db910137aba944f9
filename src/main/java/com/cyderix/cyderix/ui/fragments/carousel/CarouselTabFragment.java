/*
 * Hosts the three carousel tabs. onCreateView adds one textual tab per CarouselTab, identified by
 * the constant's name, and selects the tab passed in the arguments or else PLAY. onTabChanged maps
 * the identifier back to a constant, and displayTab creates that tab's fragment, hands it this
 * fragment's arguments and sets it as the child in the container. Listening to the carousel
 * manager from onCreate, the fragment refreshes the interested and mutual badges on each summary
 * change. Attaching resets the carousel badge counter, and detaching clears the shared candidate
 * store.
 */
package com.cyderix.cyderix.ui.fragments.carousel;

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
import com.cyderix.cyderix.data.objects.json.CarouselSummary;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.TabBar;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;

public class CarouselTabFragment extends ZFragment implements Listener, TabHost.OnTabChangeListener {

    /**
     * Sets the current tab of the fragment.
     */
    public void setCurrentTab(final CarouselTab currentTab) {
        // Tabs are addressed by enum ordinal, which matches the order onCreateView adds them in;
        // the fragment's view must already exist.
        TabBar tabBar = (TabBar) getView().findViewById(R.id.tabBar);
        tabBar.setCurrentTab(currentTab.ordinal());
    }

    @Override
    public Page getPage() {
        return Page.CAROUSEL;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Registration comes before the coin and summary fetches, so summary changes they cause can
     * reach update.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getCarouselManager().addListener(this);
            session.getCarouselManager().fetchCarouselCoins();
            session.getCarouselManager().fetchSummary();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_tabbed_fragment);

        TabBar tabBar = (TabBar) view.findViewById(R.id.tabBar);
        tabBar.setOnTabChangedListener(this);

        for (CarouselTab tab : CarouselTab.values()) {
            tabBar.addTextualTab(tab.toString(), tab.getTitleResId());
        }

        // The starting tab is read from the arguments under the CarouselTab canonical name; a
        // missing bundle or entry falls back to PLAY.
        CarouselTab tab = null;
        if (getArguments() != null) {
            tab = (CarouselTab) getArguments().get(CarouselTab.class.getCanonicalName());
        }

        tabBar.setCurrentTab((tab == null) ? CarouselTab.PLAY.ordinal() : tab.ordinal());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateTabs();
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onTabChanged(final String identifier) {
        for (CarouselTab tab : CarouselTab.values()) {
            if (tab.toString().equals(identifier)) {
                displayTab(tab);
                break;
            }
        }
    }

    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getCarouselManager().removeListener(this);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getCounterManager().resetCounter(BadgeType.CAROUSEL);
        }
    }

    /**
     * Clearing the candidate store means the play pager finds it empty on its next onResume and
     * fetches anew.
     */
    @Override
    public void onDetach() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getCarouselManager().getCandidatesStore().clear();
        }

        super.onDetach();
    }

    /**
     * Badges keep their current values until a summary has been fetched.
     */
    private void updateTabs() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            CarouselSummary summary = session.getCarouselManager().getSummary();
            if (summary != null) {
                TabBar tabBar = (TabBar) getView().findViewById(R.id.tabBar);
                tabBar.setBadgeValueForTab(CarouselTab.INTERESTED.ordinal(), summary.getNewInterested());
                tabBar.setBadgeValueForTab(CarouselTab.MUTUAL.ordinal(), summary.getNewMutual());
            }
        }
    }

    /**
     * Each tab change creates a new child fragment by reflection and gives it this fragment's
     * arguments; if creation fails, the current child stays in place.
     */
    private void displayTab(final CarouselTab tab) {

        ZFragment fragment = null;
        try {
            fragment = (ZFragment) tab.getFragmentClass().newInstance();
            fragment.setArguments(getArguments());

        } catch (Exception exc) {
            return;
        }

        setMainChildFragment(R.id.fragmentContainer, fragment);
    }

    @Override
    public void update(final Update anUpdate) {
        if (anUpdate.getEvent() == UpdateEvent.CAROUSEL_SUMMARY_MODIFIED) {
            updateTabs();
        }
    }

    /**
     * Declaration order fixes the tab order and the ordinals used for selection and badges.
     */
    public enum CarouselTab {
        PLAY,
        INTERESTED,
        MUTUAL;

        private Class<?> getFragmentClass() {
            switch (this) {
                case PLAY:
                    return CarouselPlayFragmentPager.class;
                case INTERESTED:
                    return CarouselInterestedFragment.class;
                case MUTUAL:
                    return CarouselMutualFragment.class;
                default:
                    return null;
            }
        }

        private int getTitleResId() {
            switch (this) {
                case PLAY:
                    return R.string.Play;
                case INTERESTED:
                    return R.string.Interested;
                case MUTUAL:
                    return R.string.Mutual;
                default:
                    return 0;
            }
        }
    }
}
