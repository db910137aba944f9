/*
 * Discover screen: builds one tab per DiscoverFragmentTab value in enum order, so a tab's position
 * equals its enum ordinal, and every lookup here (isTabAt, selectTab, badges, getSelectedTab)
 * relies on that. Selecting a tab replaces the child fragment in R.id.container_fragment and
 * recolours the indicator, while reselecting the search tab opens or closes a horizontal strip of
 * saved search filters. Session and manager events arrive in onEvent, and EventBus events reach
 * the @Subscribe handlers only between onStart and onStop. On resume the fragment consumes the
 * one-shot requested-tab and online-only arguments, refreshes badges and may queue a tutorial;
 * when there was no session at onCreateView, most handlers return early.
 */
package com.cyderix.cyderix.ui.fragments.v2;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.events.ClearNotificationEvent;
import com.cyderix.cyderix.events.OverlayFragmentStatusEvent;
import com.cyderix.cyderix.events.SearchCriteriaChangedEvent;
import com.cyderix.cyderix.events.SearchFilterVisibilityEvent;
import com.cyderix.cyderix.events.SetRecommendedSearchFilterEvent;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.TapTargetHelper;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.navigation.DiscoverFragmentTab;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.tracking.Referrer;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.managers.CounterManager;
import com.cyderix.cyderix.data.managers.TutorialStateTracker;
import com.cyderix.cyderix.data.objects.builders.SearchCriteriaBuilder;
import com.cyderix.cyderix.data.objects.builders.SearchTabHiveEventBuilder;
import com.cyderix.cyderix.data.objects.interfaces.TabLayoutHeightListener;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.adapters.SearchFilterAdapter;
import com.cyderix.cyderix.ui.behaviors.OutOfBoundsTouchBehavior;
import com.cyderix.cyderix.ui.decoration.EndSpacingDecoration;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.search.filter.SearchResultsFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.util.DialogUtils;
import com.cyderix.cyderix.ui.widgets.Badge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Discover screen: hosts one tab for each DiscoverFragmentTab and the search filter bar
 * shown on the search tab.
 */
public class DiscoverFragment extends BaseFragment
        implements TabLayout.OnTabSelectedListener, EventListener, TabLayoutHeightListener,
        SearchFilterAdapter.SearchFilterListener, OutOfBoundsTouchBehavior.OutOfBoundsListener {

    /**
     * Captured once in onCreateView; if it is null there, no tabs or listeners are set up and the
     * guarded handlers below return at once.
     */
    private CyderixSession session;

    @BindView(R.id.toolbar_discover) AppBarLayout mAppBarLayout;
    @BindView(R.id.tab_layout) TabLayout mTabLayout;
    /**
     * Content view whose top padding follows the measured tab bar height, so its content starts
     * below the bar.
     */
    @BindView(R.id.fragment_view) View mFragmentView;

    /**
     * Accent colour for the indicator on non-search tabs; the primary and secondary colours style
     * the selected and unselected tab titles.
     */
    @BindColor(R.color.default_accent_color) int mDefaultAccentColor;
    @BindColor(R.color.primary_text_color) int mPrimaryTextColor;
    @BindColor(R.color.secondary_text_color) int mSecondaryTextColor;


    private AnalyticsTracker mAnalyticsTracker;


    /**
     * When non-null, showFragmentForTab hands this bundle to the next child fragment as-is instead
     * of the merged bundle, then resets it to null.
     */
    private Bundle mPendingDataBundle;


    /**
     * Funnel icon inside the search tab's custom view; visible only while the search tab is
     * selected.
     */
    private ImageView mSelectedFilterImageView;

    private SearchFilterAdapter mSearchFilterAdapter;
    @BindView(R.id.recycler_view_search_filters) RecyclerView mRecyclerViewSearchFilters;
    /**
     * Drawables swapped in by hideFilters and showFilters; onCreateView assigns the same funnel
     * drawable to both.
     */
    Drawable mTransparentFilterIconDrawable;
    Drawable mSelectedFilterIconDrawable;

    /**
     * Mirrors whether the filter strip is shown; kept in step only through showFilters and
     * hideFilters, and read by onTabReselected to decide whether to open or close it.
     */
    private boolean mFiltersVisible = false;
    /**
     * True only while selectTab's tab.select() is running: the tab callback that follows clears
     * it, and while it is set a reselect reloads the tab's fragment instead of toggling the
     * filters.
     */
    private boolean mIgnoreNewTabSelected = false;

    /**
     * True while a tap-target tutorial is on screen, so onResume does not queue a second one on
     * top of it.
     */
    private boolean mShowingTutorial;
    /**
     * Height of the tab layout after its first layout pass, zero until then; used as the content's
     * top padding and as the full distance for sliding the bar out of view.
     */
    private int mAppBarLayoutHeight;

    private final int mContainerId;


    /**
     * This creates a new instance of the discover fragment
     *
     * @return Newly created discover fragment.
     */
    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    public DiscoverFragment() {
        mContainerId = R.id.container_fragment;
    }

    @Override
    public String getTrackingName() {
        return null;
    }


    /**
     * Android specific method that is invoked to perform the fragment's UI creation
     *
     * @param inflater the View inflater used to inflate this view.
     * @param container the parent view that the fragment's UI should be attached to.
     * @param savedInstanceState if not null, this is the state of the view created previously.
     *
     * @return the inflated view to be displayed on the screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /**
         * First call the parent implementation.
         */
        super.onCreateView(inflater, container, savedInstanceState);

        /**
         * Inflate the layout of this fragment
         */
        final CoordinatorLayout dFragmentView = (CoordinatorLayout) inflater.inflate(R.layout.fragment_discover, container, false);

        /**
         * Bind the views and resources of this fragment
         */
        ButterKnife.bind(this, dFragmentView);

        /**
         * Retrieve the active session
         */
        session = CyderixApplication.getInstance().getSession();

        /**
         * Then we get an instance of the analytics tracker
         */
        mAnalyticsTracker = AnalyticsTracker.getInstance();


        /**
         * Continue only if there is an active session
         */
        if (session == null) {
            // Without a session the bare layout is returned: no tabs exist, so tab lookups by
            // ordinal later find nothing.
            return dFragmentView;
        }

        /**
         * Hide the app bar when the new profile is enabled
         */
        if (session.getConfig().isNewProfileEnabled()) {
            mAppBarLayout.setVisibility(View.GONE);
        }

        /**
         * Set up the tabs
         */
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mTabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.discover_selected_tab_indicator_height));

        mTabLayout.setBackgroundColor(getResources().getColor(R.color.material_theme_primary));


        /**
         * Load the filter icon, used for both the deselected and the selected filter state
         */
        @SuppressWarnings("deprecation")
        Drawable filterIcon = this.getContext().getResources()
                .getDrawable(R.drawable.ic_funnel);


        // Both filter states share this one drawable instance.
        mTransparentFilterIconDrawable = filterIcon;
        mSelectedFilterIconDrawable = mTransparentFilterIconDrawable;


        /**
         * Loop through the different tabs, creating the tab item layout for each of them.
         * The search tab also gets the filter icon.
         * Assign the default color for the tab indicator.
         */
        for (DiscoverFragmentTab mTab : DiscoverFragmentTab.values()) {
            TabLayout.Tab t2;
            // Only the search tab uses the icon layout that holds the funnel; the others use the
            // badged layout whose badge_icon the badge methods toggle. Both layouts must contain
            // text_tabTitle, since every tab callback reads it.
            if (mTab.equals(DiscoverFragmentTab.SEARCH)) {
                t2 = mTabLayout.newTab().setCustomView(R.layout.icon_tab);
                /**
                 * Retrieve the filter icon and show it
                 */
                mSelectedFilterImageView = (ImageView) t2.getCustomView().findViewById(R.id.image_arrow);
                mSelectedFilterImageView.setImageDrawable(mTransparentFilterIconDrawable);
                mSelectedFilterImageView.setVisibility(View.VISIBLE);
            }
            else {
                t2 = mTabLayout.newTab().setCustomView(R.layout.badged_tab);
            }

            ((TextView) t2.getCustomView().findViewById(R.id.text_tabTitle)).setText(getString(mTab.getLabelResId()));

            // Starts the indicator at the default accent; refreshSearchFilters at the end of
            // onCreateView replaces it with the selected filter's colour.
            updateTabIndicatorColor(mDefaultAccentColor);
            // Tabs are appended in enum order, so DiscoverFragmentTab.values()[position] always
            // names the tab at that position.
            mTabLayout.addTab(t2);


        }



        /**
         * Register the tab selection listener
         */
        mTabLayout.addOnTabSelectedListener(this);

        /**
         * Make the tabLayout visible now
         */
        mTabLayout.setVisibility(View.VISIBLE);

        /**
         * Set a layout listener so that we can retrieve the  tab layout  height once drawn
         */
        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the height is read only once after the
                    // first layout; later size changes do not update mAppBarLayoutHeight.
                    mTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Example: a 48dp tab bar on a density-3 screen measures 144 px, which becomes
                    // the content's top padding and the maximum slide distance.
                    mAppBarLayoutHeight = mTabLayout.getHeight();
                    updateFragmentPadding();
                }
            });

        /**
         * Listen for session events
         */
        registerObserver(CyderixApplication.getInstance().getUserSession());


        /**
         * Listen for events of the search criteria and smartpick managers
         */
        registerObserver(session.getSearchCriteriaManager());
        // Events from both managers come back through onEvent: SmartPick success refreshes badges,
        // and the search criteria completions clear results, switch tabs or refresh the filter
        // strip.
        registerObserver(session.getSmartPickManager());

        /**
         * Now that the rest of the UI is set, its time to set the search filters
         */
        mSearchFilterAdapter = new SearchFilterAdapter(getActivity());
        /**
         * Assign the horizontal layout manager to the search filters
         */

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewSearchFilters.setLayoutManager(linearLayoutManager);


        /**
         * Add the spacing between the filters, assign the adapter and turn off the change animations
         */
        mRecyclerViewSearchFilters.addItemDecoration(new EndSpacingDecoration(ViewUtils.dpToPx(12)));

        // Change animations are turned off on the next line, so a filter item rebound after a
        // selection change is redrawn in place rather than cross-faded.
        mRecyclerViewSearchFilters.setAdapter(mSearchFilterAdapter);
        ((SimpleItemAnimator) mRecyclerViewSearchFilters.getItemAnimator()).setSupportsChangeAnimations(false);

        /**
         * Finally, get notified of touches outside of the search filters on the CoordinatorLayout using the OutOfBoundsTouchBehavior
         */
        OutOfBoundsTouchBehavior<RecyclerView> coordinatorLayoutBehavior = new OutOfBoundsTouchBehavior<>();
        // onOutOfBounds below answers this behaviour's notifications by hiding the filter strip.
        coordinatorLayoutBehavior.setListener(this);
        ((CoordinatorLayout.LayoutParams) mRecyclerViewSearchFilters.getLayoutParams()).setBehavior(coordinatorLayoutBehavior);


        /**
         * Set this class as the listener of the filter option selector
         */
        mSearchFilterAdapter.setListener(this);

        /**
         * Request the saved searches
         */
        session.getSearchCriteriaManager().fetchSavedCriteria();

        /**
         * Now refresh the search filters
         */
        refreshSearchFilters();

        // fetchSavedCriteria runs before this first refresh, and onEvent refreshes the strip again
        // on SEARCH_SAVED_GET_COMPLETED.
        return dFragmentView;
    }


    /**
     * Android specific method that is called every time this fragment comes to the foreground again.
     */
    @Override
    public void onResume() {
        super.onResume();

        /**
         * Then continue if and only if we have an active session
         */
        if (session == null) {
            return;
        }

        /**
         * Check whether the caller requested a specific tab or the online now filter
         * and display it.
         */

        DiscoverFragmentTab requestedMenuTab = null;
        // The requested tab arrives as an enum constant name under ARG_FRAGMENT_TAB; a name that
        // matches no constant leaves requestedMenuTab null, and the arguments bundle must exist
        // since the helper dereferences it.
        if(getPendingTabArg() != null) {
            DiscoverFragmentTab[] tabs = DiscoverFragmentTab.values();
            for(DiscoverFragmentTab tab: tabs) {
                if(tab.toString().equals(this.getPendingTabArg())) {
                    requestedMenuTab = tab;
                    break;
                }
            }
        }
        // The tab argument is removed even when it matched nothing, so each request is acted on at
        // most once.
        clearTabArg();

        // Online-only wins over a requested tab: when both are present the strip selects online
        // now, and the tab request, already cleared above, is dropped.
        if(this.getOnlineOnlyArg()) {
            mSearchFilterAdapter.selectOnlineNow();
            clearOnlineOnlyArg();
        }
        else if(requestedMenuTab != null) {
            selectTab(requestedMenuTab);
        }

        /**
         * Show a pending tutorial when the app bar is fully visible
         */
        if (isAppBarExpanded()) {
            TutorialStateTracker userExperienceState = CyderixApplication.getInstance().getUserSession().getTutorialStateTracker();

            // The carousel tutorial takes precedence and is skipped when the new profile is
            // enabled; at most one tutorial is queued per resume, and the delayed task rechecks
            // the selected tab and dialog state before showing anything.
            if (!mShowingTutorial && userExperienceState.shouldShowCarousel() && !session.getConfig().isNewProfileEnabled()) {
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCarouselTutorial();
                    }
                }, 500);
            }
            else if (!mShowingTutorial && userExperienceState.shouldShowFilterTutorial()) {
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFilterTutorial();
                    }
                }, 500);
            }
        }

        /**
         * Update the badges of the tabs
         */
        updateTabBadgeStates();
    }







    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering before super.onStop limits the @Subscribe handlers to
        // the started state, so they never touch views while the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDetach() {
        // The tab bar is hidden as the fragment leaves its activity.
        mTabLayout.setVisibility(View.GONE);
        super.onDetach();
    }

    /**
     * Restyles the new tab, closes the filter strip, swaps in the tab's child fragment, clears the
     * programmatic-selection flag and reapplies the top padding; the flag is cleared only after
     * showFragmentForTab has run.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        TextView titleView = (TextView) tab.getCustomView().findViewById(R.id.text_tabTitle);

        // Change the tab label color and bold style
        titleView.setTextColor(mPrimaryTextColor);
        // Selected tabs are bold in the primary colour; onTabUnselected reverses both.
        titleView.setTypeface(null, Typeface.BOLD);

        // Show the filter icon and use the filter color if it's the search tab
        if (isTabAt(DiscoverFragmentTab.SEARCH, tab.getPosition())) {

            mSelectedFilterImageView.setVisibility(View.VISIBLE);
            // On the search tab the indicator takes the selected filter's colour, for example a
            // filter picked in red turns the indicator red.
            updateTabIndicatorColor(mSearchFilterAdapter.getSelectedColor());

            // Logged without a builder, unlike logFilterClick, so plain search tab selections and
            // filter opens are reported apart.
            mAnalyticsTracker.trackHiveEvent(AnalyticsEventId.SearchTabClicked);

        } else {
            // Any tab other than search restores the default accent.
            updateTabIndicatorColor(mDefaultAccentColor);
        }

        /**
         * Hide the filter options for search
         */
        hideFilters();

        /**
         * Display the corresponding fragment based on the tab position selected
         */
        showFragmentForTab(tab.getPosition());

        /**
         * inform that we are no longer switching tabs
         */
        setTabChanging(false);

        /**
         * Update the fragment padding
         */
        updateFragmentPadding();
    }

    /**
     * Fires when the user taps the current tab or when selectTab targets the tab already selected.
     * A programmatic reselect reloads the tab's fragment and, on search, closes the strip; a user
     * tap on search opens or closes the strip, logging only when it opens. Taps on other tabs do
     * nothing but clear the flag.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

        // For a reselect the layout's selected position equals tab.getPosition(), so either
        // identifies the search tab.
        boolean searchSelected = isTabAt(DiscoverFragmentTab.SEARCH, mTabLayout.getSelectedTabPosition());

        if (mIgnoreNewTabSelected) {

            showFragmentForTab(tab.getPosition());

            if (searchSelected) {
                hideFilters();
            }
        } else if (searchSelected) {

            if (isFiltersVisible()) {
                hideFilters();
            } else {
                showFilters();
                logFilterClick();
            }
        }

        setTabChanging(false);
    }

    /**
     * Reverses onTabSelected's title styling; the funnel is hidden only when leaving the search
     * tab.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

        TextView titleView = (TextView) tab.getCustomView().findViewById(R.id.text_tabTitle);

        // Change the tab label color and normal style
        titleView.setTextColor(mSecondaryTextColor);
        titleView.setTypeface(null, Typeface.NORMAL);

        // Hide the filter icon if it's the search tab
        if (isTabAt(DiscoverFragmentTab.SEARCH, tab.getPosition())) {
            mSelectedFilterImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Called through TabLayoutHeightListener by the search results child. Example: height 144 and
     * interpolate 0.5 give translationY −72, hiding half the bar; 1 hides it fully and 0 shows it.
     * A zero duration applies the move at once.
     */
    @Override
    public void translateTabLayoutWithInterpolar(float interpolate) {
        float yPos = mAppBarLayoutHeight * interpolate;

        mAppBarLayout.animate().translationY(-yPos).setDuration(0).start();
    }

    @Override
    public void showTabLayoutWithInterpolar(float interpolate) {
        // Acts only while the bar is displaced, and passes the value on unchanged, so translation
        // becomes −height × interpolate and 0 restores the bar fully.
        if (mAppBarLayout.getTranslationY() != 0) {
            translateTabLayoutWithInterpolar(interpolate);
        }
    }

    /**
     * Hides the badge on every tab whose counter type equals the event's badge type. A null badge
     * type hides nothing, and tabs whose ordinal is at or beyond the tab count are skipped, which
     * covers the case where no tabs were built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleClearNotification(ClearNotificationEvent clearNotificationEvent) {
        BadgeType badgeType = clearNotificationEvent.badgeType;

        DiscoverFragmentTab[] tabs = DiscoverFragmentTab.values();
        for (DiscoverFragmentTab tab : tabs) {
            if (badgeType != null && tab.ordinal() < mTabLayout.getTabCount()
                    && tab.getCounterType() != null && tab.getCounterType().equals(badgeType)) {
                TabLayout.Tab t = mTabLayout.getTabAt(tab.ordinal());
                t.getCustomView().findViewById(R.id.badge_icon).setVisibility(View.GONE);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleOverlayFragmentStatus(OverlayFragmentStatusEvent event) {
        // An overlay hides the whole tab bar, and closing it shows the bar again.
        if (event.isOverlayShown()) {
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSearchCriteriaChangedEvent(SearchCriteriaChangedEvent searchCriteriaChangedEvent) {
        if (session == null) {
            return;
        }

        // update the filter adapter to refresh the custom search
        hideFilters();
        // The strip is closed before its items are replaced, and the indicator then takes the
        // adapter's newly selected colour.
        refreshSearchFilters();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSetRecommendedSearchFilterEvent(SetRecommendedSearchFilterEvent setRecommendedSearchFilterEvent) {
        // Same as choosing the default filter: online now off and criteria reset.
        setSearchActive(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleChangeSearchFilterVisibilityEvent(SearchFilterVisibilityEvent searchFilterVisibilityEvent) {
        if (session == null) {
            return;
        }

        // Only GONE and VISIBLE are acted on; any other visibility, such as INVISIBLE, is ignored.
        if (searchFilterVisibilityEvent.getVisibility() == View.GONE) {
            hideFilters();
        } else if (searchFilterVisibilityEvent.getVisibility() == View.VISIBLE) {
            showFilters();
        }
    }

    @Override
    public void onEvent(Event event) {
        if (session == null) {
            return;
        }

        // Both events can change counters, so all tab badges are refreshed.
        if (event.getType() == EventType.SESSION_PING_MODIFIED ||
                event.getType() == EventType.SMARTPICK_CHOOSE_SUCCEEDED) {
            updateTabBadgeStates();
        } else if (event.getType() == EventType.SEARCH_CRITERIA_SET_COMPLETED) {
            // Cached results are cleared before switching; if search is already selected,
            // selectTab's flag makes onTabReselected reload its fragment instead of opening the
            // filters.
            session.getSearchCriteriaManager().getSearchResults().clear();

            selectTab(DiscoverFragmentTab.SEARCH);
        } else if (event.getType() == EventType.SEARCH_CRITERIA_RESET_COMPLETED) {
            session.getSearchCriteriaManager().getSearchResults().clear();

            // The event data must be a SearchCriteria, otherwise the cast fails; it is wrapped in
            // a builder and applied as the current criteria.
            final SearchCriteriaBuilder criteriaBuilder = new SearchCriteriaBuilder((SearchCriteria) event.getData());
            session.getSearchCriteriaManager().applySearchCriteria(criteriaBuilder);
        } else if(event.getType() == EventType.SEARCH_SAVED_DELETE_COMPLETED) {
            session.getSearchCriteriaManager().getSearchResults().clear();

            // Results are cleared and the strip is closed after a saved search is deleted.
            mSearchFilterAdapter.resetIfRemoved();
            hideFilters();
        } else if(event.getType() == EventType.SEARCH_SAVED_GET_COMPLETED) {
            // Fired when the saved list that onCreateView requested has arrived, so the strip is
            // rebuilt from it.
            refreshSearchFilters();
        }
    }

    /**
     * Returns the selected tab's label, or the Online Now string when search is selected and
     * ARG_ONLINE_ONLY is still set; with no tab layout it returns the empty string resource.
     */
    public String getActionBarTitle() {

        int title = R.string.empty;

        DiscoverFragmentTab tab = getSelectedTab();
        if (tab != null){
            if (tab == DiscoverFragmentTab.SEARCH && getOnlineOnlyArg()) {
                title = R.string.Online_Now;
            }
            else {
                title = tab.getLabelResId();
            }
        }

        return getResources().getString(title);
    }

    /**
     * Maps the selected position to the enum by ordinal, relying on the tabs being added in enum
     * order; returns null only before the views are bound.
     */
    private DiscoverFragmentTab getSelectedTab() {

        if (mTabLayout == null){
            return null;
        }

        int pos = mTabLayout.getSelectedTabPosition();
        return DiscoverFragmentTab.values()[pos];
    }

    /**
     * Back presses go to the current child fragment, and true means it consumed them; with no
     * child present the result is false.
     */
    @Override
    public boolean handleBackPressed() {
        final BaseFragment baseFragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.container_fragment);

        return baseFragment != null && baseFragment.handleBackPressed();
    }

    private boolean isAppBarExpanded() {
        return mAppBarLayout.getTranslationY() == 0;
    }

    /**
     * The flag is raised before select() so the tab callback it triggers knows the change was
     * programmatic; if the tab does not exist, for example without a session, nothing happens.
     */
    private void selectTab(DiscoverFragmentTab discoverFragmentTab) {
        TabLayout.Tab tab = mTabLayout.getTabAt(discoverFragmentTab.ordinal());
        if (tab != null) {
            setTabChanging(true);
            tab.select();
        }
    }

    private void showFragmentForTab(int selectedTabPosition) {

        // Positions past the last enum constant throw at once, before the title or the child
        // fragment is touched.
        if (selectedTabPosition >= DiscoverFragmentTab.values().length) {
            throw new RuntimeException("Out of bounds in enum DiscoverFragmentTab");
        }

        if (getActivity() != null) {
            // The title is read before this fragment's arguments are cleared below, so
            // getActionBarTitle still sees ARG_ONLINE_ONLY on this first pass.
            getActivity().setTitle(getActionBarTitle());
        }

        // Get the selected tab and the corresponding fragment for it
        DiscoverFragmentTab discoverFragmentTab = DiscoverFragmentTab.values()[selectedTabPosition];
        // Each enum constant supplies its own child fragment; a null one is rejected.
        BaseFragment baseFragment = (BaseFragment) discoverFragmentTab.getFragment();

        if (baseFragment == null) {
            throw new RuntimeException("Fragment should not be null");
        }

        // The child's bundle starts from a NAVIGATION_MENU referrer bundle, then gains the child's
        // existing arguments, which overwrite keys with the same name.
        Bundle toastArg = MainActivityBase.createDataBundle(Referrer.NAVIGATION_MENU);

        if (baseFragment.getArguments() != null) {
            toastArg.putAll(baseFragment.getArguments());
        }

        // Check if there are any arguments for the fragment
        if (mPendingDataBundle != null) {
            toastArg = mPendingDataBundle;
        } else {
            // This fragment's arguments are copied in and then cleared, so they reach only the
            // first child shown. Example: with ARG_ONLINE_ONLY=true, the first child receives it,
            // but a later tab switch passes none and getOnlineOnlyArg reads false.
            toastArg.putAll(getArguments());
            getArguments().clear();
        }

        baseFragment.setArguments(toastArg);

        // Only the search results child gets the height listener, so only its scrolling slides the
        // tab bar.
        if (baseFragment instanceof SearchResultsFragment) {
            ((SearchResultsFragment) baseFragment).setTabLayoutHeightListener(this);
        }

        replaceChildFragment(R.id.container_fragment, baseFragment);

        // Reset the pending arguments
        mPendingDataBundle = null;

        // Analytics are sent only for tabs that define an event.
        DiscoverFragmentTab discoverTab = DiscoverFragmentTab.values()[selectedTabPosition];
        AnalyticsEvent analyticsEvent = discoverTab.getGAEvent();
        if (analyticsEvent != null){
            AnalyticsTracker.getInstance().trackEvent(analyticsEvent);
        }
    }

    private String getPendingTabArg() {
        // Returns null when no tab was requested; the arguments bundle itself must be non-null.
        return this.getArguments().getString("ARG_FRAGMENT_TAB");
    }

    private void clearTabArg() {
        Bundle args = this.getArguments();
        args.remove("ARG_FRAGMENT_TAB");
    }

    private Boolean getOnlineOnlyArg() {
        // Absent means false; the boxed result is unboxed wherever it is tested.
        return this.getArguments().getBoolean("ARG_ONLINE_ONLY", false);
    }

    private void clearOnlineOnlyArg() {
        Bundle args = this.getArguments();
        args.remove("ARG_ONLINE_ONLY");
    }

    /**
     * Only shows and updates badges: a count that falls to zero leaves an existing badge visible,
     * and handleClearNotification is what hides it. Example: a tab whose counter reads 3 shows a
     * visible badge with 3. A missing view or session skips the update.
     */
    private void updateTabBadgeStates() {

        if (session == null || this.getView() == null) {
            return;
        }

        // Retrieve the badge counters
        CounterManager counters = session.getCounterManager();

        // Iterate over each type of existing tab
        for (DiscoverFragmentTab discoverFragmentTab : DiscoverFragmentTab.values()) {

            BadgeType badgeType = discoverFragmentTab.getCounterType();
            TabLayout.Tab t = mTabLayout.getTabAt(discoverFragmentTab.ordinal());

            // Only tabs with a counter type and a positive count get a badge
            if (badgeType != null && counters.getCount(badgeType) > 0) {
                // Show the notification icon and update the counter number
                Badge badgeIcon = (Badge) t.getCustomView().findViewById(R.id.badge_icon);
                badgeIcon.setVisibility(View.VISIBLE);
                badgeIcon.setValue(counters.getCount(badgeType));
            }
        }
    }

    private boolean isTabAt(DiscoverFragmentTab discoverFragmentTab, int position) {
        // The position must be a valid ordinal, or the array lookup throws.
        final DiscoverFragmentTab fragmentTabAtPosition = DiscoverFragmentTab.values()[position];

        return fragmentTabAtPosition.equals(discoverFragmentTab);
    }

    private void updateTabIndicatorColor(int color) {
        mTabLayout.setSelectedTabIndicatorColor(color);
    }

    private void setTabChanging(boolean tabChanging) {
        mIgnoreNewTabSelected = tabChanging;
    }

    /**
     * Online now is switched off before the saved criteria are applied; when the manager later
     * reports SEARCH_CRITERIA_SET_COMPLETED, onEvent clears the results and selects the search
     * tab.
     */
    @Override
    public void onSavedSearchSelected(SearchCriteria searchCriteria) {

        if (session == null) {
            return;
        }

        // Turn off the online only search
        session.getSearchManager().setOnlineNow(false);

        // Apply the chosen search criteria
        final SearchCriteriaBuilder searchCriteriaBuilder = new SearchCriteriaBuilder(searchCriteria);
        session.getSearchCriteriaManager().applySearchCriteria(searchCriteriaBuilder);

        // Hide the selected filter section now
        hideFilters();
    }

    @Override
    public void onDefaultSelected() {
        // Choosing the default filter turns online now off and resets the criteria.
        setSearchActive(false);
    }

    @Override
    public void onFilterColorSelected(int color) {
        // Choosing a colour filter turns online now on, selects the search tab and colours the
        // indicator to match.
        applySearchFilterPosition(true, color);
    }

    @Override
    public void onCreateSearchSelected() {
        // Creating a new search from the strip only shows the maximum searches alert.
        showAlert(getString(R.string.max_searches_reached));
    }

    @Override
    public void onOutOfBounds() {
        hideFilters();
    }

    /**
     * Opens the strip scrolled so the selected filter is in view and records it as visible.
     */
    private void showFilters() {
        mRecyclerViewSearchFilters.setVisibility(View.VISIBLE);
        mRecyclerViewSearchFilters.scrollToPosition(mSearchFilterAdapter.getSelectedPosition());

        mSelectedFilterImageView.setImageDrawable(mSelectedFilterIconDrawable);
        setFiltersVisible(true);
    }

    private void hideFilters() {
        mRecyclerViewSearchFilters.setVisibility(View.GONE);

        mSelectedFilterImageView.setImageDrawable(mTransparentFilterIconDrawable);
        setFiltersVisible(false);
    }

    private boolean isFiltersVisible() {
        return mFiltersVisible;
    }

    private void setFiltersVisible(boolean filtersVisible) {
        mFiltersVisible = filtersVisible;
    }

    /**
     * The indicator is recoloured before setSearchActive runs, so the colour changes even when
     * there is no session.
     */
    private void applySearchFilterPosition(boolean isOnline, int selectedColor) {
        // Set the tab indicator to the color of the chosen filter
        updateTabIndicatorColor(selectedColor);

        // Update the search with this new filter
        setSearchActive(isOnline);
    }

    /**
     * With true, online now is turned on and the search tab selected; with false, online now is
     * turned off and the criteria reset. The strip is closed in both cases.
     */
    private void setSearchActive(boolean isOnline) {

        if (session == null) {
            return;
        }

        session.getSearchManager().setOnlineNow(isOnline);

        if (isOnline) {
            // Change the discover section to use the search type
            selectTab(DiscoverFragmentTab.SEARCH);
        } else {
            session.getSearchCriteriaManager().resetCriteria();
        }

        // Now hide the selected filter section
        hideFilters();
    }

    /**
     * Runs 500 ms after onResume, so it rechecks that search is still selected and that
     * DialogUtils allows a dialog. It points at the carousel tab: tapping the target switches to
     * carousel, tapping outside dismisses, and dismissal marks the carousel seen and clears
     * mShowingTutorial.
     */
    private void showCarouselTutorial() {
        if (session == null) {
            return;
        }

        final TutorialStateTracker userExperienceState = CyderixApplication.getInstance().getUserSession().getTutorialStateTracker();

        final DiscoverFragmentTab selectedTab = getSelectedTab();
        final boolean fragmentResumed = DialogUtils.canShowDialog(getFragmentManager());

        if (selectedTab != null && selectedTab.equals(DiscoverFragmentTab.SEARCH) && fragmentResumed) {

            mShowingTutorial = true;

            final View carouselTabView = mTabLayout.getTabAt(DiscoverFragmentTab.CAROUSEL.ordinal()).getCustomView();
            // The carousel is marked seen as soon as the tutorial is shown, not only when it is
            // dismissed.
            userExperienceState.markCarouselStartSeen();

            TapTargetView.showFor(getActivity(), TapTargetHelper.getInstance().createTarget(
                    carouselTabView,
                    getResources().getString(R.string.carousel_tutorial_title),
                    getResources().getString(R.string.carousel_tutorial_desc)
            ), new TapTargetView.Listener() {

                @Override
                public void onTargetClick(TapTargetView tapTargetViewParam) {
                    super.onTargetClick(tapTargetViewParam);
                    selectTab(DiscoverFragmentTab.CAROUSEL);
                }

                @Override
                public void onOuterCircleClick(TapTargetView tapTargetViewParam) {
                    super.onOuterCircleClick(tapTargetViewParam);
                    tapTargetViewParam.dismiss(true);
                }

                @Override
                public void onTargetDismissed(TapTargetView tapTargetViewParam, boolean isUserInitiated) {
                    super.onTargetDismissed(tapTargetViewParam, isUserInitiated);
                    userExperienceState.markCarouselStartSeen();
                    mShowingTutorial = false;
                }
            });
        }
    }

    /**
     * Rechecks the same conditions as the carousel tutorial, then points at the search tab itself;
     * dismissal records the filter tutorial through onFilterTutorialDismissed and clears
     * mShowingTutorial.
     */
    private void showFilterTutorial() {
        if (session == null) {
            return;
        }

        final TutorialStateTracker userExperienceState = CyderixApplication.getInstance().getUserSession().getTutorialStateTracker();

        final DiscoverFragmentTab selectedTab = getSelectedTab();
        final boolean fragmentResumed = DialogUtils.canShowDialog(getFragmentManager());

        if (DiscoverFragmentTab.SEARCH.equals(selectedTab) && fragmentResumed) {

            mShowingTutorial = true;

            final View searchTabView = mTabLayout.getTabAt(DiscoverFragmentTab.SEARCH.ordinal()).getCustomView();

            TapTargetView.showFor(getActivity(), TapTargetHelper.getInstance().createTarget(
                    searchTabView,
                    getContext().getString(R.string.filter_ftue_title),
                    getContext().getString(R.string.filter_ftue_description)
            ), new TapTargetView.Listener() {

                @Override
                public void onTargetClick(TapTargetView tapTargetViewParam) {
                    // Tapping the target opens the strip and logs it as a filter click before the
                    // default target handling runs.
                    showFilters();
                    logFilterClick();
                    super.onTargetClick(tapTargetViewParam);
                }

                @Override
                public void onOuterCircleClick(TapTargetView tapTargetViewParam) {
                    super.onOuterCircleClick(tapTargetViewParam);
                    tapTargetViewParam.dismiss(true);
                }

                @Override
                public void onTargetDismissed(TapTargetView tapTargetViewParam, boolean isUserInitiated) {
                    super.onTargetDismissed(tapTargetViewParam, isUserInitiated);
                    userExperienceState.onFilterTutorialDismissed();
                    mShowingTutorial = false;
                }
            });
        }
    }

    /**
     * Logs the search tab event with the filter-click flag, so opening the filters is reported
     * apart from plain tab selection.
     */
    private void logFilterClick() {
        final SearchTabHiveEventBuilder searchTabClickedEventBuilder = new SearchTabHiveEventBuilder();
        searchTabClickedEventBuilder.setFilterClick();
        mAnalyticsTracker.trackHiveEvent(AnalyticsEventId.SearchTabClicked, searchTabClickedEventBuilder);
    }

    private void updateFragmentPadding() {
        // Padding is zero until the tab layout has been measured once.
        mFragmentView.setPadding(0, mAppBarLayoutHeight, 0, 0);
    }

    /**
     * Update the search filter options
     * Also, change the tab indicator to the color of the selected filter
     */
    private void refreshSearchFilters() {
        // The session must be non-null, and every caller checks it first; the indicator takes the
        // adapter's selected colour for the new list, whichever tab is currently selected.
        mSearchFilterAdapter.setCriteria(session.getSearchCriteriaManager().getSavedCriteriaList());
        updateTabIndicatorColor(mSearchFilterAdapter.getSelectedColor());
    }
}
