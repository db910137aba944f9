/*
 * Shows a vertically paged list of the people who viewed the user's profile. The list is rebuilt
 * from the session's paged views store each time a watched manager reports a change, with extra
 * cards mixed in: a boosted member, an invisibility or Hide & Seek card, native ads and a footer.
 * Scroll-state changes drive page selection, which opens profiles, marks them read, starts card
 * animations and fetches more pages near the end. Some fields record what the last rebuild
 * inserted, and the views-count header reads them. Local unread and selection state are pushed
 * back to the session when the view is destroyed.
 */
package com.cyderix.cyderix.ui.fragments.userviews;

import android.graphics.Point;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.crashlytics.android.Crashlytics;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.events.SubscriptionPurchasedEvent;
import com.cyderix.cyderix.events.UserGuidEvent;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.InvisibilityManager;
import com.cyderix.cyderix.data.managers.RequestParameterManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.paging.UserViewsStore;
import com.cyderix.cyderix.data.objects.builders.AddOnsHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.interfaces.IUserView;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.InvisibilityMode;
import com.cyderix.cyderix.data.objects.json.UserView;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUserView;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.adapters.AdapterCallbacks;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.popover.SubscriptionPayWallFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.ReportUserFragment;
import com.cyderix.cyderix.ui.fragments.settings.HideAndSeekSettingFragment;
import com.cyderix.cyderix.ui.fragments.settings.HideAdsSettingFragment;
import com.cyderix.cyderix.ui.fragments.userviews.UserViewItem.ViewType;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.AddOnUtils;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerticalUserViewsFragmentPager extends BaseFragment implements RecyclerViewPager.OnPageChangedListener, EventListener, AdapterCallbacks.AdapterListener {

    /**
     * Used only outside the new views experience: any pager height above this adds the same amount
     * of bottom padding, so a pager 700dp tall gets 100dp of extra padding plus listPaddingPx.
     */
    public static final int viewHeightThreshold = ViewUtils.dpToPx(600);
    public static final int listPaddingPx = ViewUtils.dpToPx(16);

    @BindView(R.id.empty_views)
    FrameLayout emptyView;
    @BindView(R.id.tv_new_views_count)
    TextView newViewsCountHeader;
    @BindView(R.id.progress_bar_loading_more)
    ProgressBar progressBar;
    @BindView(R.id.progress_bar_views_loading)
    LottieAnimationView progressBarHeart;
    @BindView(R.id.tv_total_views_count)
    TextView totalViewsCountHeader;
    @BindView(R.id.viewPager)
    RecyclerViewPager verticalViewPager;
    @BindView(R.id.layout_view_fragment)
    ViewGroup viewFragment;
    @BindView(R.id.container_views_count_header)
    View viewsCountHeaderContainer;

    /**
     * Guid of the boosted member card; the card is inserted only while this is non-null.
     */
    private String boostedGuid;
    /**
     * Set by buildViewList when a footer card was appended; updateTotalCountText adds one to the
     * total while it is set.
     */
    private boolean footerAdded;
    /**
     * Set by buildViewList only when the invisibility card fit within the list; it counts as one
     * extra item in the total.
     */
    private boolean invisibilityItemInserted;
    /**
     * Number of native ad cards inserted by the last rebuild, lowered by one each time the adapter
     * reports an ad closed.
     */
    private int nativeAdCount;
    private AdapterCallbacks adapter;
    private CyderixSession userSession;
    /**
     * Last page seen by the scroll listener; compared with the pager's position to detect a page
     * change.
     */
    private int currentPosition;
    private int cardHorizontalSpacing;
    private int cardVerticalSpacing;
    private int cardListTopSpacing;
    private boolean newViewsExperience;
    /**
     * Set when the pager first becomes visible before the fragment is started; onStart then
     * applies the padding and clears it.
     */
    private boolean pendingPaddingUpdate;
    /**
     * Cached mutable copies of the stored views, kept across rebuilds so that changes such as
     * markCanVisit survive when a rebuild reuses them.
     */
    private List<MutableUserView> userViews;
    /**
     * Snapshot of the unread count from the ping, lowered locally as views are read or dismissed;
     * onDestroyView compares it with the ping to decide whether to refresh.
     */
    private int profileViewUnreadCount = 0;

    /**
     * Guid of the last selected or clicked profile, used to find its position again after a
     * purchase or unlock.
     */
    private String selectedGuid;
    // When set, native ads are not added to the list
    private boolean nativeAdsSuppressed = false;


    /**
     * Recomputes the card size whenever the container's bounds change; attached only in the new
     * views experience.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateCardSizes();

    /**
     * True until the first rebuild with no pending request; while true the heart animation is used
     * as the loader and the first profile has not yet been opened.
     */
    private boolean isInitialLoad = true;

    @Override
    public AnalyticsPage getPage() {
        return AnalyticsPage.USER_VIEWS;
    }

    @Override
    public String getResult() {
        // Uses the label of the Views navigation section as this screen's result text.
        return getResources().getString(NavigationSection.Views.getLabelResId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.userSession = CyderixApplication.getInstance().getSession();

        // Without a session no observers are registered, and onCreateView also skips loading.
        if (this.userSession == null) {
            return;
        }
        newViewsExperience = userSession.getConfig().isNewViewsExperienceEnabled();
        // Registering these managers routes their events to onEvent, which decides whether to
        // rebuild the list.
        registerObserver(this.userSession.getUserViewManager());
        registerObserver(this.userSession.getBoostManager());
        registerObserver(this.userSession.getProfileManager());
        registerObserver(this.userSession.getInvisibilityManager());
        registerObserver(this.userSession.getHideAndSeekManager());
        registerObserver(this.userSession.getStoreManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.vertical_user_views_fragment, container, false);
        ButterKnife.bind(this, view);

        LinearLayoutManager vertLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // Page changes are detected here: on each scroll-state change, the pager's current
        // position is compared with the last one seen.
        this.verticalViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int currentViewPosition = VerticalUserViewsFragmentPager.this.verticalViewPager.getCurrentPosition();

                if (VerticalUserViewsFragmentPager.this.currentPosition != currentViewPosition) {

                    VerticalUserViewsFragmentPager.this.OnPageChanged(
                            VerticalUserViewsFragmentPager.this.currentPosition,
                            VerticalUserViewsFragmentPager.this.verticalViewPager.getCurrentPosition());

                    if (newViewsExperience) {
                        // Runs before currentPosition is updated, so it stops the animation on the
                        // page being left.
                        VerticalUserViewsFragmentPager.this.stopProfileAnimation(VerticalUserViewsFragmentPager.this.currentPosition);
                    }
                    VerticalUserViewsFragmentPager.this.currentPosition = VerticalUserViewsFragmentPager.this.verticalViewPager.getCurrentPosition();
                }

                // Runs for every state change, showing the count header while scrolling and hiding
                // it after the idle state.
                updateViewsCountHeader(newState);
            }
        });

        this.verticalViewPager.setLayoutManager(vertLayoutManager);

        this.adapter = new AdapterCallbacks(this);
        this.adapter.setListener(this);

        this.verticalViewPager.setAdapter(adapter);

        // The pager and adapter are still set up, but no views are loaded without a session.
        if (this.userSession == null) {
            return view;
        }
        userSession.getBadgeManager().clearCount(BadgeType.VIEWS);
        String guidToLoad = getRequestedGuid();

        // The requested guid from the arguments is handed to the store before the first fetch.
        this.userSession.getUserViewManager().getUserViews().setViewerGuid(guidToLoad);

        // isInitialLoad is still true here, so showLoading starts the heart animation and not the
        // small progress bar.
        showLoading();
        loadMoreViews();

        this.userSession.getStoreManager().fetchAvailableAddOns();

        // Snapshot taken before any views are marked read, so onDestroyView can tell whether the
        // count changed.
        this.profileViewUnreadCount = this.userSession.getPing().getProfileViewUnreadCount();


        this.cardHorizontalSpacing = (int) getResources().getDimension(R.dimen.search_profile_card_horizontal_spacing);
        this.cardVerticalSpacing = (int) getResources().getDimension(R.dimen.search_profile_card_vertical_spacing);
        this.cardListTopSpacing = (int) getResources().getDimension(R.dimen.search_profile_card_list_top_spacing);


        if (newViewsExperience) {
            viewFragment.addOnLayoutChangeListener(layoutChangeListener);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes for purchase and unlock events only while started; onStop unregisters.
        EventBus.getDefault().register(this);
        // Applies padding deferred by a refresh that happened before the fragment was started.
        if (this.pendingPaddingUpdate) {
            updatePadding();
            this.pendingPaddingUpdate = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start card animation when returning from another fragment
        // Except for the initial load
        if (!isInitialLoad) {
            playProfileAnimation(verticalViewPager.getCurrentPosition());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Refreshes the ping only when reading or dismissing views changed the unread count during
        // this view's life.
        if (userSession != null && this.profileViewUnreadCount != this.userSession.getPing().getProfileViewUnreadCount()) {
            userSession.updatePing();
        }

        this.adapter.release();
        // Removing the listener is done even when it was never added, because removing an absent
        // listener changes nothing.
        viewFragment.removeOnLayoutChangeListener(layoutChangeListener);
        super.onDestroyView();
    }

    /**
     * Rebuilds the adapter's items from the store; when the argument is true the cached mutable
     * views are reused rather than copied again from the store.
     */
    private void refreshViews(boolean ignoreExistingViewsList) {
        hideLoading();

        // The first refresh reveals the pager and sets its padding, at once if started and
        // otherwise deferred to onStart.
        if (verticalViewPager.getVisibility() == View.GONE) {
            verticalViewPager.setVisibility(View.VISIBLE);
            if (getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                updatePadding();
            } else {
                pendingPaddingUpdate = true;
            }
        }

        List<IUserView> viewList = buildViewList(ignoreExistingViewsList);
        adapter.setItems(viewList);

        // The empty view is shown only once no fetch is pending, so an empty list during loading
        // keeps the loader.
        if (!userSession.getUserViewManager().getUserViews().hasPendingRequest() && viewList.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();

            // The first profile is opened exactly once, on the first rebuild that has no request
            // pending.
            if (!userSession.getUserViewManager().getUserViews().hasPendingRequest() && isInitialLoad) {
                isInitialLoad = false;

                // Open first profile when initial load
                IUserView item = adapter.getItem(0);
                if (item != null && item instanceof UserView) {
                    onUserViewOpened((UserView) item);
                }
            }

            // Play the card animation on the current position
            if (newViewsExperience) {
                // Posted so the animation runs after the adapter has bound the new items and a
                // view holder exists for the position.
                verticalViewPager.post(() -> playProfileAnimation(verticalViewPager.getCurrentPosition()));
            }
        }
    }

    /**
     * Sets the list padding once the pager has been laid out
     */
    private void updatePadding() {
        // Padding needs the pager's measured height, so it is applied from a one-shot global
        // layout listener that removes itself after the first pass.
        ViewTreeObserver observer = verticalViewPager.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (newViewsExperience) {
                    // In the new views experience, cards get fixed side spacing and equal top and
                    // bottom padding.
                    verticalViewPager.setPadding(cardHorizontalSpacing,
                            cardVerticalSpacing + listPaddingPx,
                            cardHorizontalSpacing,
                            cardVerticalSpacing + listPaddingPx);
                } else {
                    // Otherwise only bottom padding is set, growing with the pager height above
                    // viewHeightThreshold.
                    int extraBottomPadding = verticalViewPager.getHeight() > viewHeightThreshold
                            ? verticalViewPager.getHeight() - viewHeightThreshold : 0;
                    verticalViewPager.setPadding(0, 0, 0, extraBottomPadding + listPaddingPx);
                }
                // A ViewTreeObserver can stop being alive, and removing a listener from one that
                // is not alive throws, hence the check.
                if (observer.isAlive()) {
                    observer.removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private List<IUserView> buildViewList(boolean ignoreExistingViewsList) {
        // The cache is rebuilt from the store unless the caller asks to keep it and it already
        // exists.
        if (this.userViews == null || !ignoreExistingViewsList) {
            this.userViews = new ArrayList<>();
            for (UserView userViewJSON: this.userSession.getUserViewManager().getUserViews()) {
                this.userViews.add(userViewJSON.getMutableObject());
            }
        }

        // A copy is made so that inserted cards never end up in the cached list of views.
        List<IUserView> adapterList = new ArrayList<>(this.userViews);
        if (this.userSession.getConfig().getShowBoostedMembersInViewsEnabled()
                && this.boostedGuid != null) {
            IUserView boostedItem = new BoostedViewItem(this.boostedGuid);

            // The boosted card goes at index 4 only when at least four views exist; with fewer it
            // is left out.
            if (this.userViews.size() >= 4) {
                adapterList.add(4, boostedItem);
            }
        }

        // Inserted after the boosted card, so the invisibility position is counted in a list that
        // may already hold it.
        UserViewItem invisibilityItem = this.createInvisibilityItem();
        this.invisibilityItemInserted = false;
        if (invisibilityItem != null) {
            int invisibilityPos = invisibilityItem.getPosition();
            // Out of bounds check
            if (invisibilityPos <= adapterList.size()) {
                adapterList.add(invisibilityPos, invisibilityItem);
                this.invisibilityItemInserted = true;
            } else {
                Crashlytics.log(String.format("Invisibility index OOB (pos=%d size=%d type=%s, hsmode=%s)",
                        invisibilityPos,
                        adapterList.size(),
                        invisibilityItem.getViewType().toString(),
                        userSession.getHideAndSeekManager().getCurrentMode().toString()));
            }
        }

        // Reset on each rebuild so the total count reflects only ads in the current list.
        this.nativeAdCount = 0;

        // Ads need a non-subscriber (a null subscriber flag counts as one), no dismissal in this
        // fragment, config and app switches both on, and at least five items.
        if (this.userSession.getPing().getIsSubscriber() != Boolean.TRUE
                && !this.nativeAdsSuppressed
                && this.userSession.getConfig().getIsNativeAdsInUserViewsEnabled() == Boolean.TRUE.booleanValue()
                && !AppConfig.nativeAdsDisabled
                && adapterList.size() >= 5) {
            RequestParameterManager adManager = RequestParameterManager.getInstance();
            // The bound is read on each pass because every insert grows the list; an ad inserted
            // at pos shifts the item that was there to pos + 1, which is then checked as a new
            // index.
            for (int pos = 5; pos < adapterList.size(); pos++) {
                if (adManager.isAdIndex(pos)) {
                    adapterList.add(pos, new NativeAdItem());
                    this.nativeAdCount++;
                }
            }
        }

        this.footerAdded = false;
        // The footer is added only after the last page has loaded, the list is not empty, and Hide
        // & Seek is not in HIDE mode.
        if (!this.hasMoreViews()
                && !adapterList.isEmpty()
                && this.userSession.getHideAndSeekManager().getCurrentMode() != AddOnMode.HIDE) {
            adapterList.add(new FooterItem());
            this.footerAdded = true;
        }

        return adapterList;
    }

    /**
     * Delegates to the store's paging state; false once the last page has been fetched.
     */
    private boolean hasMoreViews() {
        return userSession.getUserViewManager().getUserViews().canLoadMore();
    }

    /**
     * Asks the store for the next page; the result arrives as a USER_VIEW_FETCH_COMPLETED event in
     * onEvent.
     */
    private void loadMoreViews() {
        userSession.getUserViewManager().getUserViews().fetchNext();
    }

    /**
     * Dispatches on the kind of card now on screen: boosted members, Hide & Seek upsell cards and
     * real views each get their own handling.
     */
    protected void onViewSelected(int position) {
        IUserView userView = this.adapter.getItem(position);
        if (userView == null) {
            return;
        }

        // Only the new views experience animates cards and remembers the selected guid on
        // selection.
        if (newViewsExperience) {
            playProfileAnimation(position);
            selectedGuid = userView.getGuid();
        }
        if (userView instanceof BoostedViewItem) {
            final BoostedViewItem boostedViewItem = (BoostedViewItem) userView;
            // The analytics event is sent only the first time a boosted member is shown; after
            // that markShown makes wasShown true.
            if (!this.userSession.getBoostManager().getShownBoostedMembers().wasShown(boostedViewItem.getGuid())) {
                AnalyticsTracker.getInstance().track(AnalyticsEvent.BoostedMemberShown);
            }

            userSession.getBoostManager().getShownBoostedMembers().markShown(boostedViewItem.getGuid());

            // In the default mode a view-back is recorded as soon as the card is shown; in the
            // click-only mode onViewProfileClicked records it instead.
            if (!this.userSession.getConfig().isViewBackOnlyOnClickEnabled() && !this.userSession.getConfig().isViewsPaywallDisabled()) {
                this.userSession.getUserViewManager().addViewBack(boostedViewItem.getGuid(), this.createUserInteractionBuilder());
            }
        } else if (userView instanceof UserViewItem) {
            // If the current item shown is the Hide & Seek Upsell send an AnalyticsEvent
            if (((UserViewItem) userView).getViewType().equals(ViewType.TYPE_HIDE_AND_SEEK_UPSELL)) {
                AddOnsHiveEventDataBuilder eventData = new AddOnsHiveEventDataBuilder();
                eventData.setTypeOfAddOn(AddOnType.HIDE_AND_SEEK.getNameCode());
                eventData.setSource("views");
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AddOnUpsellView, eventData);
            }
        } else if (userView instanceof UserView) {
            onUserViewOpened((UserView) userView);
        }
    }

    /**
     * Called for the page left when paging forward; marks it read and, if it was unread, redraws
     * it and lowers the local unread count.
     */
    protected void onViewScrolledAway(int position) {
        IUserView userView = this.adapter.getItem(position);
        if (userView == null) {
            return;
        }

        if (userView instanceof MutableUserView) {
            MutableUserView mutableUserView = (MutableUserView) userView;
            if (!mutableUserView.getIsRead()) {
                this.adapter.notifyItemChanged(position);
                this.profileViewUnreadCount--;
            }

            // Called even for views already read.
            this.userSession.getUserViewManager().markAsRead(mutableUserView);
        }
    }

    private void updateViewsCountHeader(int scrollState) {
        // Scroll state 0 is RecyclerView's idle state: any other state shows the header, idle
        // hides it after a 400 ms delay.
        if (this.userSession.getConfig().isViewsCounterDisabled()) {
            this.viewsCountHeaderContainer.setVisibility(View.GONE);
        } else if (scrollState != 0) {
            // Show the count header while the pager is scrolling
            this.viewsCountHeaderContainer.setVisibility(View.VISIBLE);
            updateTotalCountText();

            if (this.profileViewUnreadCount > 0) {

                this.newViewsCountHeader.setVisibility(View.VISIBLE);
                // For example, an unread count of 3 picks the plural form of new_count for 3.
                String newCountHeaderText = LocalizedStrings.formatPluralString(R.array.new_count, this.profileViewUnreadCount);
                this.newViewsCountHeader.setText(newCountHeaderText);
            } else {
                this.newViewsCountHeader.setVisibility(View.GONE);
            }
        } else {
            // Hide the count header shortly after scrolling stops
            updateTotalCountText();
            postRunnableDelayed(() -> this.viewsCountHeaderContainer.setVisibility(View.GONE), 400);
        }
    }

    private void updateTotalCountText() {
        // Count also includes the footer, the invisibility card and native ads, if present
        int viewsCount = this.userSession.getUserViewManager().getUserViews().getTotalCount();
        if (this.footerAdded) {
            viewsCount++;
        }

        if (this.invisibilityItemInserted) {
            viewsCount++;
        }

        viewsCount += this.nativeAdCount;

        // The position shown is one-based; at page 0 with 10 stored views, a footer, the
        // invisibility card and 2 ads, the values passed are 1 and 14.
        this.totalViewsCountHeader.setText(String.format(getString(R.string.total_view_count),
                String.valueOf(this.verticalViewPager.getCurrentPosition() + 1),
                String.valueOf(viewsCount)));
    }

    private String getRequestedGuid() {
        // Null when the fragment has no arguments or the key is absent.
        return getArguments() != null ? getArguments().getString("ARG_REQUESTED_GUID") : null;
    }

    /**
     * Redraws the current items without rebuilding the list.
     */
    private void refreshAdapter() {
        this.footerAdded = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Chooses the type and list position of the invisibility-related card, or returns null when no
     * card applies.
     */
    private UserViewItem createInvisibilityItem() {
        int invisibilityPos = -1;
        ViewType invisibilityViewType = null;

        // Invisibility or Hide & Seek upsell card once there are at least 5 views
        if (userSession.getUserViewManager().getUserViews().size() >= 5) {
            InvisibilityManager invisibilityComponent = userSession.getInvisibilityManager();

            if (invisibilityComponent.isInvisibilityAvailable()) {
                invisibilityViewType = ViewType.TYPE_INVISIBILITY;
                invisibilityPos = 2;
            } else {
                InvisibilityMode mode = invisibilityComponent.getInvisibilityMode();
                // A missing invisibility mode is logged and treated as not invisible, so the
                // upsell can still appear.
                boolean isInvisible = mode != null ? mode.getIsInvisible() : false;
                if (mode == null) {
                    Crashlytics.log(String.format("User %s has no invisibility component", this.userSession.getUserGuid()));
                }
                // The upsell is shown only when a Hide & Seek add-on can be bought and the user is
                // not already invisible.
                if (!AddOnUtils.getAvailableAddOns(AddOnType.HIDE_AND_SEEK).isEmpty() && !isInvisible) {
                    invisibilityViewType = ViewType.TYPE_HIDE_AND_SEEK_UPSELL;
                    invisibilityPos = 2;
                }
            }
        }

        AddOnMode hsMode = this.userSession.getHideAndSeekManager().getCurrentMode();
        // An active Hide & Seek mode overrides any choice above, replacing both the card type and
        // its position.
        if (hsMode == AddOnMode.HIDE || hsMode == AddOnMode.SNEAK) {

            final HashSet<String> hsQueue = userSession.getUserViewManager().getHideAndSeekQueue();
            int hsQueueSize = hsQueue.size();
            // In SNEAK mode with 3 queued profiles the card goes to index 3; in HIDE mode it
            // starts at index 0.
            int hsVisibleProfileCount = hsMode != AddOnMode.SNEAK || hsQueueSize <= 0
                    // In sneak mode the queued profiles come before the card, none otherwise
                    ? 0 : hsQueueSize;
            // A requested profile that is not in the queue takes one more slot
            if (this.getRequestedGuid() != null && !hsQueue.contains(this.getRequestedGuid())) {
                hsVisibleProfileCount += 1;
            }

            invisibilityViewType = hsMode == AddOnMode.HIDE
                    ? ViewType.TYPE_HIDE_MODE : ViewType.TYPE_SNEAK_MODE;

            invisibilityPos = hsVisibleProfileCount;
        }

        // Both a chosen type and a non-negative position are needed to produce a card.
        return invisibilityViewType != null && invisibilityPos >= 0
                ? new UserViewItem(invisibilityViewType, invisibilityPos)
                : null;
    }

    private void showEmptyView() {
        this.emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        this.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onEvent(Event event) {
        // Fetch results, removals and deactivation rebuild the list at once; an add-on list only
        // does so when it contains Hide & Seek.
        if (event.getType() == EventType.USER_VIEW_FETCH_COMPLETED
                || event.getType() == EventType.USER_VIEW_REMOVED
                || event.getType() == EventType.INVISIBILITY_DEACTIVATED
                || (event.getType() == EventType.STORE_ADDON_AVAILABLE_GET_COMPLETED && !AddOnUtils.getAvailableAddOns(AddOnType.HIDE_AND_SEEK).isEmpty())) {
            refreshViews(false);
        } else if (event.getType() == EventType.USER_REPORT_SUCCEEDED) {
            // A report only affects this screen when it concerns the boosted member card.
            if (event.getData().equals(this.boostedGuid)) {
                this.refreshAdapter();
            }
        } else if (event.getType() == EventType.INVISIBILITY_SET_SUCCEEDED) {
            // The rebuild is delayed 500 ms after invisibility is set, matching the delay used in
            // onInvisibilityBuyClicked.
            postRunnableDelayed(() -> refreshViews(false), 500);
        } else if (event.getType() == EventType.INVISIBILITY_SET_FAILED_INSUFFICIENT_COINS) {
            MainActivityBase.launchActivationFeeStore(UpsellPlacement.PAY_WALL_INVISIBILITY);

            postRunnableDelayed(() -> refreshViews(false), 500);
        } else if (event.getType() == EventType.INVISIBILITY_SET_FAILED) {
            // Failure data is an RPCResponse; the alert is skipped when it is null.
            RPCResponse response = (RPCResponse) event.getData();
            if (response != null) {
                showAlert(response.getMessage());
            }
        } else if (event.getType() == EventType.CONVO_SEND_PHOTO_REQUEST_SUCCEEDED) {
            // The convo manager is observed only while a request from onUserInteraction is in
            // flight; either result stops observing it.
            userSession.getConvoManager().removeListener(this);
        } else if (event.getType() == EventType.CONVO_SEND_PHOTO_REQUEST_FAILED) {
            userSession.getConvoManager().removeListener(this);
            RPCResponse response = (RPCResponse) event.getData();
            // The alert is shown only when ActionGate did not already handle the response.
            if (!ActionGate.handleRpcResponse(response)) {
                showAlert(response.getMessage());
            }
        }
    }

    /**
     * Receives page changes from the scroll listener: selects the new page, loads or prefetches
     * near the end, and marks the old page read when moving forward.
     */
    @Override
    public void OnPageChanged(int oldPosition, int newPosition) {
        this.onViewSelected(newPosition);

        // Equal positions count as forward.
        boolean isForward = oldPosition <= newPosition;
        if (isForward) {
            // Load new views when reaching the last item
            if (newPosition == adapter.getItemCount() - 1 && hasMoreViews()) {
                showLoading();
                loadMoreViews();
            }
            this.onViewScrolledAway(oldPosition);
        }

        // Prefetch when three items away from the end
        if (hasMoreViews() && newPosition + 3 == adapter.getItemCount()) {
            loadMoreViews();
        }
    }

    private void showLoading() {
        // The heart animation serves as the loader until the first complete load; later fetches
        // use the small progress bar.
        if (isInitialLoad) {
            progressBarHeart.resumeAnimation();
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        // The heart is hidden once it has stopped; after that only the small progress bar is
        // toggled.
        if (progressBarHeart.isAnimating()) {
            progressBarHeart.cancelAnimation();
            progressBarHeart.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewDismissed(IUserView userView) {
        if (userView instanceof BoostedViewItem) {
            this.refreshAdapter();
        } else if (userView instanceof UserView) {
            // The view is cast to MutableUserView, the type of every view that buildViewList puts
            // in the list.
            MutableUserView userViewJSON = ((MutableUserView) userView);
            // A null read flag counts as unread.
            if (userViewJSON.getIsRead() != Boolean.TRUE) {
                this.profileViewUnreadCount--;
            }

            // The next view is looked up before removeView, while the dismissed view is still in
            // the store.
            IUserView nextUserView = findNextView(userView);

            userSession.getUserViewManager().removeView(userViewJSON, this.createUserInteractionBuilder());

            // if next visible is a profile always open it
            if (nextUserView != null) {
                this.onUserViewOpened((UserView) nextUserView);
                // Delayed so the list has settled after the removal before the animation is
                // started.
                verticalViewPager.postDelayed(() -> playProfileAnimation(verticalViewPager.getCurrentPosition()), 500);
            }
        }

        // Prefetch when close to the end of the list
        if (hasMoreViews() && verticalViewPager.getCurrentPosition() + 3 >= adapter.getItemCount()) {
            this.loadMoreViews();
        }
    }

    @Override
    public void onNoViews() {
        this.showEmptyView();
    }

    @Override
    public void onViewProfileClicked(IUserView userView) {
        if (userSession == null || userView == null) {
            return;
        }

        selectedGuid = userView.getGuid();

        // A caller can request through the arguments that the profile be viewable, which bypasses
        // the paywall just like canVisit or a disabled paywall.
        boolean showRewarded = getArguments() != null &&
                getArguments().getBoolean("ARG_REQUESTED_IS_VIEWABLE");

        boolean isViewsPaywallDisabled = userSession.getConfig().isViewsPaywallDisabled();
        if (showRewarded || userView.getCanVisit() || isViewsPaywallDisabled) {
            if (userSession.getUserViewManager().wasUnlockedByAd(selectedGuid)) {
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ViewsAdUnlockedProfileViewed);
            }

            MainActivityBase.launchUserProfileDefault(selectedGuid, getPage());

        } else {
            // Profiles that cannot be visited open the subscription paywall for this user instead.
            showDialogFragment((DialogFragment) SubscriptionPayWallFragment.createWithUser(
                    selectedGuid,
                    SubscriptionPayWallFragment.PayWallType.VIEW));
        }

        // In the click-only mode the view-back is recorded on each click, whether the profile or
        // the paywall opened.
        if (this.userSession.getConfig().isViewBackOnlyOnClickEnabled() && !isViewsPaywallDisabled) {
            this.userSession.getUserViewManager().addViewBack(userView.getGuid(), this.createUserInteractionBuilder());
        }
    }

    @Override
    public void onShowViewOptions(IUserView userView) {
        showDialogFragment((DialogFragment) ReportUserFragment.newInstance(userView.getGuid()));
    }

    @Override
    public void onHideAdsClicked() {
        MainActivityBase.launchOverlayClass(HideAdsSettingFragment.class);
        AnalyticsTracker.getInstance().track(AnalyticsEvent.UserViewNativeAdHideAdsClicked);
    }

    @Override
    public void onAdsDismissed() {
        // The suppression flag lasts for this fragment instance, so rebuilds no longer insert ads.
        nativeAdsSuppressed = true;
        refreshViews(false);
    }

    @Override
    public void onHideAndSeekSettingsClicked() {
        MainActivityBase.launchOverlayClass(HideAndSeekSettingFragment.class);
    }

    @Override
    public void onHideAndSeekUpsellClicked() {
        List<AddOn> addons = AddOnUtils.getAvailableAddOns(AddOnType.HIDE_AND_SEEK);
        // Does nothing when no Hide & Seek add-on is available to buy.
        if (addons.isEmpty()) {
            return;
        }

        // Started AnalyticsEventId for Analytics
        AddOnsHiveEventDataBuilder eventData = new AddOnsHiveEventDataBuilder();
        eventData.setTypeOfAddOn(AddOnType.HIDE_AND_SEEK.getNameCode());
        eventData.setSource("views");
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AddOnUpsellClick, eventData);

        // Navigate to HideAndSeek Upsell
        MainActivityBase.launchSubscriptionForAddOns(addons, UpsellPlacement.UPSELL);
    }

    @Override
    public void onInvisibilityBuyClicked() {
        AnalyticsTracker.getInstance().track(AnalyticsEvent.InvisibleModeBuyButtonClicked);

        // Without a session, or when the user cannot pay, the activation fee store opens instead.
        if (userSession != null && userSession.getInvisibilityManager().canAffordInvisibility()) {
            userSession.getInvisibilityManager().setInvisibility();

            // After 500 ms the card's position is recomputed and reported as removed for the
            // removal animation, then the list is rebuilt without it.
            postRunnableDelayed(() -> {
                // Animate item removal
                UserViewItem invisibilityItem = this.createInvisibilityItem();
                if (invisibilityItem != null) {
                    this.adapter.notifyItemRemoved(invisibilityItem.getPosition());
                }
                refreshViews(false);
                verticalViewPager.postDelayed(() -> playProfileAnimation(verticalViewPager.getCurrentPosition()), 500);
            }, 500);
        } else {
            MainActivityBase.launchActivationFeeStore(UpsellPlacement.PAY_WALL_INVISIBILITY);
        }
    }

    @Override
    public void onUserInteraction(IUserView userView) {
        // Observing the convo manager lets onEvent receive the result of the send and stop
        // observing there.
        registerObserver(this.userSession.getConvoManager());
        this.userSession.getConvoManager().sendGhost(
                userView.getGuid(),
                this.createUserInteractionBuilder());
    }

    /**
     * The boost upsell card.
     */
    @Override
    public void onUpsellClicked() {
        MainActivityBase.launchBoostFragment(false);
    }

    /**
     * Called by the adapter when the user closes a native ad.
     */
    @Override
    public void onNativeAdRemoved() {
        // Kept at zero or above, so the total count cannot drop below the stored views.
        if (this.nativeAdCount > 0) {
            this.nativeAdCount--;
        }
    }

    @OnClick(R.id.btn_action)
    public void onSearchFromEmptyViewClicked() {
        MainActivityBase.launchSearch(AnalyticsPage.USER_VIEWS);
    }


    /**
     * Marks the view read in the manager and, unless view-backs are click-only or the paywall is
     * disabled, records a view-back.
     */
    private void onUserViewOpened(UserView userView) {
        if (userSession == null) {
            return;
        }

        userSession.getUserViewManager().readViews(userView.getGuid());
        if (!userSession.getConfig().isViewBackOnlyOnClickEnabled() && !userSession.getConfig().isViewsPaywallDisabled()) {
            userSession.getUserViewManager().addViewBack(userView.getGuid(), this.createUserInteractionBuilder());
        }
    }

    /**
     * Searches the store, not the adapter, so inserted cards are never returned; returns null when
     * the view is last or missing.
     */
    private IUserView findNextView(IUserView view) {
        UserViewsStore viewList = CyderixApplication.getInstance().getSession().getUserViewManager().getUserViews();

        // The bound stops one short of the end, so a match on the last entry is never made and
        // null results.
        for (int i = 0; i < viewList.size() - 1; i++) {
            if (viewList.get(i).getGuid().equals(view.getGuid())) {
                return viewList.get(i + 1);
            }
        }

        return null;
    }

    /**
     * Returns the first adapter index whose guid matches, or 0 when none matches or the guid is
     * null; cards without a guid are skipped.
     */
    private int findPositionByGuid(String guid) {
        int position = 0;

        for (int i = 0; i < adapter.getItemCount(); i++) {
            IUserView iUserView = adapter.getItem(i);
            String viewGuid = iUserView.getGuid();
            if (viewGuid != null && viewGuid.equals(guid)) {
                position = i;
                break;
            }
        }

        return position;
    }


    /**
     * Card size is the container minus spacing on both sides: a 1080 x 1800 container with
     * horizontal spacing 48 and top spacing 64 gives cards of 984 x 1672.
     */
    private void updateCardSizes() {
        Point currentLayoutSize = new Point(
                viewFragment.getWidth(),
                viewFragment.getHeight());

        adapter.setCardSize(
                currentLayoutSize.x - 2 * this.cardHorizontalSpacing,
                currentLayoutSize.y - 2 * this.cardListTopSpacing);
    }


    /**
     * After a purchase every cached view becomes visitable, and the list is rebuilt from the same
     * cached objects so the change shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionPurchaseCompleted(SubscriptionPurchasedEvent subscriptionPurchasedEvent) {
        if (this.userViews != null) {
            for (MutableUserView userView: this.userViews) {
                userView.markCanVisit();
            }
        }

        // The selected position is found only after the rebuild, because the inserted cards change
        // positions.
        refreshViews(true);
        int selectedPosition = findPositionByGuid(selectedGuid);

        // Posted so the scroll and animation run after the adapter has applied the new items.
        verticalViewPager.post(() -> {
            verticalViewPager.scrollToPosition(selectedPosition);
            playProfileAnimation(selectedPosition);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileUnlocked(UserGuidEvent userGuidEvent) {
        // Redraws the last selected card; if its guid is not found this redraws position 0.
        int selectedPosition = findPositionByGuid(selectedGuid);
        adapter.notifyItemChanged(selectedPosition);
    }

    /**
     * Works only when a view holder is bound at that position and its item view is a
     * ProfilePagerView; otherwise nothing happens.
     */
    private void playProfileAnimation(int position) {
        RecyclerView.ViewHolder selectedProfileViewHolder = verticalViewPager.findViewHolderForAdapterPosition(position);
        if (selectedProfileViewHolder != null
                && selectedProfileViewHolder.itemView != null
                && selectedProfileViewHolder.itemView instanceof ProfilePagerView) {
            ((ProfilePagerView) selectedProfileViewHolder.itemView).show(true);
        }
    }

    /**
     * Same lookup as playProfileAnimation, but hides the card's animated content.
     */
    private void stopProfileAnimation(int position) {
        RecyclerView.ViewHolder selectedProfileViewHolder = verticalViewPager.findViewHolderForAdapterPosition(position);
        if (selectedProfileViewHolder != null
                && selectedProfileViewHolder.itemView != null
                && selectedProfileViewHolder.itemView instanceof ProfilePagerView) {
            ((ProfilePagerView) selectedProfileViewHolder.itemView).hide(true);
        }
    }

    @Override
    public String getTrackingName() {
        return "UserViews";
    }

}
