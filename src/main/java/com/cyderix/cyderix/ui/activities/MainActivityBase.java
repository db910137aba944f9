package com.cyderix.cyderix.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsLocation;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.BoostFragment;
import com.cyderix.cyderix.ui.fragments.popover.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.profile.ProfileFragment;
import com.cyderix.cyderix.ui.fragments.profile.material.HorizontalProfileFragment;
import com.cyderix.cyderix.ui.fragments.roadblock.RoadblockDialogFragment;
import com.cyderix.cyderix.ui.fragments.search.tabs.SearchTabsFragment;
import com.cyderix.cyderix.ui.widgets.ZDrawerLayout;
import com.cyderix.cyderix.ui.util.FragmentUtils;
import com.cyderix.cyderix.util.AddOnUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the main screens. It shows the navigation sections in the main container, other screens
 * as an overlay above them and popovers as dialogs. The static launch methods are how the rest of
 * the app navigates: they act on the main screen when it is the current activity and otherwise
 * start it with the request as extras, which it carries out once created.
 */
public abstract class MainActivityBase extends ZActivity implements EventListener {

    public static final String EXTRA_SECTION = MainActivityBase.class.getCanonicalName() + ".EXTRA_SECTION";
    public static final String EXTRA_OVERLAY_CLASS = MainActivityBase.class.getCanonicalName() + ".EXTRA_OVERLAY_CLASS";
    public static final String EXTRA_OVERLAY_ARGS = MainActivityBase.class.getCanonicalName() + ".EXTRA_OVERLAY_ARGS";

    private List<RefreshListener> refreshListeners = new ArrayList<RefreshListener>();

    public interface RefreshListener {
        void refresh();
    }

    public void addRefreshListener(RefreshListener listener) {
        this.refreshListeners.add(listener);
    }

    public void removeRefreshListener(RefreshListener listener) {
        this.refreshListeners.remove(listener);
    }

    /**
     * Listeners are called in registration order; a listener that removes itself during refresh
     * would modify the list mid-iteration.
     */
    public void notifyRefreshListeners() {
        if (refreshListeners == null || refreshListeners.isEmpty()) {
            return;
        }
        for (RefreshListener listener : refreshListeners) {
            listener.refresh();
        }
    }

    /**
     * The analytics source set for the next screen launched without one of its own.
     */
    private static AnalyticsLocation pendingSource;

    protected BaseFragment overlayFragment;
    protected PopoverFragment popoverFragment;
    private NavigationSection currentSection;

    // ---------------------------------------------------------------------------------------
    // Static navigation used from anywhere in the app
    // ---------------------------------------------------------------------------------------

    /**
     * @return the main screen when it is the current activity, otherwise null.
     */
    private static MainActivityBase current() {
        Activity activity = CyderixApplication.getInstance().getConnectionManager().getCurrentActivity();
        return activity instanceof MainActivityBase ? (MainActivityBase) activity : null;
    }

    /**
     * Starts the main screen from the current activity (or the application) with the given extras.
     */
    private static void startMain(Bundle extras) {
        Activity activity = CyderixApplication.getInstance().getConnectionManager().getCurrentActivity();
        Intent intent = new Intent(activity != null ? activity : CyderixApplication.getInstance(), MainActivityV2.class);
        intent.putExtras(extras);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        (activity != null ? activity : CyderixApplication.getInstance()).startActivity(intent);
    }

    private static void startFromCurrent(Class<? extends Activity> activityClass, Bundle extras) {
        Activity activity = CyderixApplication.getInstance().getConnectionManager().getCurrentActivity();
        Intent intent = new Intent(activity != null ? activity : CyderixApplication.getInstance(), activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CyderixApplication.getInstance().startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * @return arguments that carry the analytics source of a screen.
     */
    public static Bundle createDataBundle(AnalyticsLocation source) {
        if (source == null) {
            source = pendingSource;
        }
        pendingSource = null;
        Bundle bundle = new Bundle();
        if (source != null) {
            bundle.putSerializable(AnalyticsLocation.class.getCanonicalName(), (Serializable) source);
        }
        return bundle;
    }

    /**
     * The next screen launched without a source of its own carries this one.
     */
    public static void setAnalyticsSource(AnalyticsLocation source) {
        pendingSource = source;
    }

    public static void launchSection(NavigationSection section, AnalyticsLocation source) {
        MainActivityBase main = current();
        if (main != null) {
            main.showSection(section, true, createDataBundle(source));
        } else {
            Bundle extras = createDataBundle(source);
            extras.putSerializable(EXTRA_SECTION, section);
            startMain(extras);
        }
    }

    public static void launchOverlayClass(Class<? extends Fragment> fragmentClass) {
        launchOverlayWithArgs(fragmentClass, null);
    }

    public static void launchOverlayWithArgs(Class<? extends Fragment> fragmentClass, Bundle args) {
        MainActivityBase main = current();
        if (main != null) {
            main.showOverlay(instantiate(fragmentClass, args));
        } else {
            Bundle extras = new Bundle();
            extras.putSerializable(EXTRA_OVERLAY_CLASS, fragmentClass);
            extras.putBundle(EXTRA_OVERLAY_ARGS, args);
            startMain(extras);
        }
    }

    public static void showPopover(Class<? extends Fragment> fragmentClass) {
        MainActivityBase main = current();
        if (main != null) {
            main.showPopover(instantiate(fragmentClass, null));
        }
    }

    /**
     * Shows a popover the user cannot dismiss by back or an outside tap.
     */
    public static void launchUncancelablePopover(Class<? extends Fragment> fragmentClass, Bundle args) {
        MainActivityBase main = current();
        if (main != null) {
            main.showPopover(instantiate(fragmentClass, args));
            main.popoverFragment.setCancelable(false);
        }
    }

    public static void launchUserProfileDefault(String userGuid, AnalyticsLocation source) {
        Bundle args = createDataBundle(source);
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        // another member's profile is the profile pager, whose menu holds Report/Block; the own one has the edit controls
        if (session != null && !android.text.TextUtils.isEmpty(userGuid) && !userGuid.equals(session.getUserGuid())) {
            args.putString("ARG_USER_GUID", userGuid);
            launchOverlayWithArgs(HorizontalProfileFragment.class, args);
            return;
        }
        args.putString(ProfileFragment.class.getCanonicalName() + ".ARG_USER_GUID", userGuid);
        launchOverlayWithArgs(ProfileFragment.class, args);
    }

    /**
     * Opens the user's own profile.
     */
    public static void launchProfile(AnalyticsLocation source) {
        launchSection(NavigationSection.Profile, source);
    }

    public static void launchSearch(AnalyticsLocation source) {
        launchSection(NavigationSection.Search, source);
    }

    /**
     * Opens the search criteria editor on the given tab (NEW when null).
     */
    public static void launchSearchCriteriaEdit(SearchTabsFragment.SearchTab tab) {
        Bundle args = new Bundle();
        args.putSerializable(SearchTabsFragment.SearchTab.class.getCanonicalName(), tab);
        launchOverlayWithArgs(SearchTabsFragment.class, args);
    }

    public static void launchCarouselDefault(AnalyticsLocation source) {
        launchSection(NavigationSection.Carousel, source);
    }

    /**
     * Online Now: the section lists who is online when the search is set to online only.
     */
    public static void launchOnlineNow(AnalyticsLocation source) {
        CyderixApplication.getApplication().getSession().getSearchManager().setOnlineNow(true);
        launchSection(NavigationSection.OnlineNow, source);
    }

    public static void launchConversations(AnalyticsLocation source) {
        launchSection(NavigationSection.Conversations, source);
    }

    public static void launchConnections(AnalyticsLocation source) {
        launchSection(NavigationSection.Connections, source);
    }

    public static void launchSmartPick(AnalyticsLocation source) {
        launchSection(NavigationSection.SmartPick, source);
    }

    public static void launchSettings() {
        launchSection(NavigationSection.Settings, null);
    }

    public static void launchBoostFragment(boolean fromSettings) {
        Bundle args = new Bundle();
        args.putBoolean(BoostFragment.ARG_IS_FROM_SETTINGS, fromSettings);
        launchOverlayWithArgs(BoostFragment.class, args);
    }

    public static void launchChatDefault(String userGuid, AnalyticsLocation source) {
        Bundle extras = createDataBundle(source);
        extras.putString(ChatActivity.EXTRA_USER_GUID_KEY, userGuid);
        startFromCurrent(ChatActivity.class, extras);
    }

    /**
     * Opens the coin store.
     */
    public static void launchActivationFeeStore(UpsellPlacement source) {
        launchCoinStore(source, null);
    }

    public static void launchCoinStore(UpsellPlacement source, Bundle args) {
        Bundle extras = args != null ? new Bundle(args) : new Bundle();
        extras.putSerializable(UpsellPlacement.class.getCanonicalName(), source);
        startFromCurrent(CoinStoreActivity.class, extras);
    }

    public static void launchSubscriptionStore(UpsellPlacement source, boolean skipBenefits) {
        launchSubscriptionStore(source, skipBenefits, null);
    }

    public static void launchSubscriptionStore(UpsellPlacement source, boolean skipBenefits, String messageType) {
        Bundle extras = new Bundle();
        extras.putSerializable(UpsellPlacement.class.getCanonicalName(), source);
        extras.putBoolean(SubscriptionActivity.EXTRA_SKIP_BENEFITS, skipBenefits);
        extras.putString(SubscriptionActivity.EXTRA_MESSAGE_TYPE, messageType);
        startFromCurrent(SubscriptionActivity.class, extras);
    }

    /**
     * Opens the subscription store for the given add-ons (ordinals of AddOnType).
     */
    public static void launchSubscriptionForAddOns(int[] addOnOrdinals, UpsellPlacement source, boolean skipBenefits) {
        Bundle extras = new Bundle();
        extras.putSerializable(UpsellPlacement.class.getCanonicalName(), source);
        extras.putBoolean(SubscriptionActivity.EXTRA_SKIP_BENEFITS, skipBenefits);
        extras.putIntArray(SubscriptionActivity.EXTRA_ADD_ONS_TO_PURCHASE_CONFIRMATION, addOnOrdinals);
        startFromCurrent(SubscriptionActivity.class, extras);
    }

    /**
     * Opens the subscription store for the given add-ons.
     */
    public static void launchSubscriptionForAddOns(List<AddOn> addOns, UpsellPlacement source) {
        launchSubscriptionForAddOns(AddOnUtils.toOrdinals(addOns), source, false);
    }

    /**
     * Back to the main screen once add-ons are bought (ordinals of AddOnType); the main version has no page of
     * bought add-ons, and the store with these extras would buy them again.
     */
    public static void launchAddOnPurchased(int[] addOnOrdinals) {
        startMain(new Bundle());
    }

    /**
     * Opens the subscription store to upgrade, from a promotion.
     */
    public static void launchUpgradeSubscription() {
        launchSubscriptionStore(UpsellPlacement.UPSELL, false);
    }

    /**
     * Closes the given drawer of the main screen, or every drawer when null.
     */
    public static void closeDrawer(View drawerView) {
        MainActivityBase main = current();
        if (main != null) {
            main.closeDrawerView(drawerView);
        }
    }

    protected void closeDrawerView(View drawerView) {
    }

    public static void dismissDialog() {
        MainActivityBase main = current();
        if (main != null) {
            main.closePopover();
        }
    }

    private static BaseFragment instantiate(Class<? extends Fragment> fragmentClass, Bundle args) {
        try {
            BaseFragment fragment = (BaseFragment) fragmentClass.newInstance();
            if (pendingSource != null) {
                args = args != null ? args : new Bundle();
                args.putAll(createDataBundle(null));
            }
            if (args != null) {
                fragment.setArguments(args);
            }
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(fragmentClass.getName(), e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // The screen
    // ---------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // before onStart, where the screens the fragment manager restored (the phone turned) make their views
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                // A screen the back stack brings back on top (the search filter, once a saved search's edit screen closes) is on top again.
                if (fragment.getId() == R.id.overlayFragmentContainer) {
                    overlayFragment = (BaseFragment) fragment;
                }
                // An overlay covers the section under it: a screen whose layout has no background gets a white one.
                if (fragment == overlayFragment && view.getBackground() == null) {
                    view.setBackgroundColor(Color.WHITE);
                }
            }
        }, false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Restored (the process ended), the intent is the one that started the screen, its section or overlay shown then.
        if (savedInstanceState == null) {
            runPendingNavigation(getIntent());
        }
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session != null) {
            addLifecycleListener(session.getRoadblockManager());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showRoadblock();
    }

    /**
     * The roadblock the session fetched (RoadblockManager) shows over the main screen.
     */
    private void showRoadblock() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session != null && session.getRoadblockManager().hasRoadblock()) {
            showDialog(new RoadblockDialogFragment());
            // it is made and takes the roadblock now, so a later answer replaces a shown pop-over
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        runPendingNavigation(intent);
    }

    /**
     * @return whether the intent that started the screen asks for a section or an overlay.
     */
    protected boolean hasPendingNavigation() {
        Intent intent = getIntent();
        return intent != null && (intent.hasExtra(EXTRA_SECTION) || intent.hasExtra(EXTRA_OVERLAY_CLASS));
    }

    @SuppressWarnings("unchecked")
    private void runPendingNavigation(Intent intent) {
        if (intent == null) {
            return;
        }
        NavigationSection section = (NavigationSection) intent.getSerializableExtra(EXTRA_SECTION);
        if (section != null) {
            showSection(section, true, intent.getExtras());
            intent.removeExtra(EXTRA_SECTION);
        }
        Class<? extends Fragment> overlayClass = (Class<? extends Fragment>) intent.getSerializableExtra(EXTRA_OVERLAY_CLASS);
        if (overlayClass != null) {
            showOverlay(instantiate(overlayClass, intent.getBundleExtra(EXTRA_OVERLAY_ARGS)));
            intent.removeExtra(EXTRA_OVERLAY_CLASS);
        }
    }

    public void navigateToSection(NavigationSection navigationSection, boolean userInitiated) {
        showSection(navigationSection, userInitiated, null);
    }

    /**
     * Shows a navigation section: its screen replaces the main content and closes any overlay;
     * Subscribe opens the store activity with the section's own arguments (its placement).
     */
    public void showSection(NavigationSection section, boolean userInitiated, Bundle extras) {
        Class<?> actionClass = section.getActionClass();
        if (actionClass != null && Activity.class.isAssignableFrom(actionClass)) {
            Intent intent = new Intent(this, actionClass);
            if (section.getBundle() != null) {
                intent.putExtras(section.getBundle());
            }
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
            return;
        }
        Fragment fragment = section.getFragment();
        if (fragment == null && actionClass != null) {
            // a section getFragment builds no screen for (Settings) shows its action class, a fragment
            fragment = instantiate(actionClass.asSubclass(Fragment.class), new Bundle());
        }
        if (!(fragment instanceof BaseFragment)) {
            return;
        }
        if (extras != null && fragment.getArguments() != null) {
            fragment.getArguments().putAll(extras);
        }
        currentSection = section;
        // every screen on top goes with the section left
        removeOverlay();
        showFragment((BaseFragment) fragment);
    }

    public NavigationSection getCurrentSection() {
        return currentSection;
    }

    protected void showFragment(BaseFragment baseFragment) {
        showFragment(R.id.mainFragmentContainer, baseFragment);
        closeDrawerView(null);
    }

    protected void showProfile(ProfileFragment profileFragment) {
        showOverlay(profileFragment);
    }

    /**
     * Shows a screen above the current section.
     */
    public void showOverlay(BaseFragment fragment) {
        overlayFragment = fragment;
        replaceFragment(R.id.overlayFragmentContainer, fragment);
        closeDrawerView(null);
    }

    /**
     * Back never steps through the main screen's back stack, so the screen on top leaves it with its own entry (kept,
     * the closed screen and its views went into every later saved state of the main screen).
     */
    public void closeOverlay() {
        if (overlayFragment != null && !isFinished() && FragmentUtils.getTopFragment(getSupportFragmentManager()) == overlayFragment
                && !getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().popBackStack();
            overlayFragment = null;
        } else {
            removeOverlay();
        }
    }

    /** Takes the screen on top away and leaves its entry: popped, the entry would bring back a screen on top it covered. */
    private void removeOverlay() {
        if (overlayFragment != null && !isFinished()) {
            getSupportFragmentManager().beginTransaction().remove(overlayFragment).commitAllowingStateLoss();
        }
        overlayFragment = null;
    }

    public void showPopover(BaseFragment contentFragment) {
        PopoverFragment popover = new PopoverFragment();
        popover.setContentFragment(contentFragment);
        popoverFragment = popover;
        showDialog(popover);
    }

    public void closePopover() {
        if (popoverFragment != null) {
            popoverFragment.dismissAllowingStateLoss();
        }
        popoverFragment = null;
    }

    protected ZDrawerLayout getDrawerLayout() {
        return (ZDrawerLayout) findViewById(R.id.drawerLayout);
    }

    protected boolean hasActionBar() {
        return findViewById(R.id.actionBar) != null;
    }

    protected boolean showsBackButton() {
        return true;
    }

    /**
     * A subclass returns true while the screen must not react to back (e.g. during a transition).
     */
    protected boolean blocksBackPress() {
        return false;
    }

    /**
     * @return true if the back press was used.
     */
    protected boolean handleBackPressed() {
        return currentFragment != null && currentFragment.isActive() && currentFragment.handleBackPressed();
    }

    /**
     * The screen goes back first (drawers, overlay, current fragment); otherwise, as in any
     * activity, leaving the root screen is confirmed.
     */
    @Override
    protected boolean consumeBackPress() {
        return handleBackPressed() || confirmExit();
    }

    public void showUpgrade() {
        launchSubscriptionStore(UpsellPlacement.LEFT_NAVIGATION, false);
    }

    /**
     * Refreshes what shows the invisible mode; the screens override it.
     */
    protected void refreshInvisibleMode() {
    }

    protected void showInvisibleModePrompt() {
    }

    protected void onInvisibleModeEnabled() {
    }

    protected void onInvisibleModeDisabled() {
    }

    /**
     * Releases what the screen holds; called once when it finishes.
     */
    protected void tearDown() {
        closePopover();
        overlayFragment = null;
    }

    @Override
    protected void onDestroy() {
        tearDown();
        super.onDestroy();
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.ROADBLOCK_MANAGER_FETCH_COMPLETED) {
            showRoadblock();
        }
    }
}
