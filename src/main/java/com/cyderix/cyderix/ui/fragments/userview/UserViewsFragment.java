package com.cyderix.cyderix.ui.fragments.userview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.InvisibilityManager;
import com.cyderix.cyderix.data.managers.RequestParameterManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.objects.builders.AddOnsHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.interfaces.IUserView;
import com.cyderix.cyderix.data.objects.java.BaseDisposableCompletable;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.InvisibilityMode;
import com.cyderix.cyderix.data.objects.json.UserView;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUserView;
import com.cyderix.cyderix.data.paging.UserViewsStore;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.databinding.UserViewsFragmentBinding;
import com.cyderix.cyderix.events.SubscriptionPurchasedEvent;
import com.cyderix.cyderix.events.TextHolder;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.network.rpcV2.RPCException;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.adapters.VerticalViewsAdapter;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.ReportUserFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionPayWallFragment;
import com.cyderix.cyderix.ui.fragments.settings.HideAndSeekSettingFragment;
import com.cyderix.cyderix.ui.fragments.userviews.FooterItem;
import com.cyderix.cyderix.ui.fragments.userviews.NativeAdItem;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView;
import com.cyderix.cyderix.util.AddOnUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The Views screen the navigation menu opens: a vertical pager of the members who viewed the user,
 * with the privacy card (invisibility or Hide & Seek), native ads and the boost upsell closing the
 * list, on the vertical_user_views_fragment layout.
 */
public class UserViewsFragment extends BaseFragment implements EventListener, VerticalViewsAdapter.VerticalViewsListener, RecyclerViewPager.OnPageChangedListener {

    private static final String ARG_REQUESTED_GUID = "ARG_REQUESTED_GUID";
    private static final String ARG_REQUESTED_IS_VIEWABLE = "ARG_REQUESTED_IS_VIEWABLE";

    SessionManager session;

    private UserViewsFragmentBinding binding;
    private VerticalViewsAdapter adapter;
    /**
     * The adapter keeps this very list (setItems does not copy), so removals here are seen by it.
     */
    private List<IUserView> items = new ArrayList<>();
    private int cardHorizontalSpacing;
    private int cardListTopSpacing;
    private boolean newViewsExperience;
    private boolean isInitialLoad = true;
    // Set by the ad card's hide button: native ads are no longer added to the list
    private boolean nativeAdsSuppressed;
    private int nativeAdCount;
    private boolean footerAdded;
    private boolean privacyItemInserted;
    private int profileViewUnreadCount;

    private final View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateCardSizes();

    @Override
    public String getTrackingName() {
        return "UserViews";
    }

    @Override
    public AnalyticsPage getPage() {
        return AnalyticsPage.USER_VIEWS;
    }

    @Override
    public String getResult() {
        return getResources().getString(NavigationSection.Views.getLabelResId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CyderixApplication.getInstance().getLoginComponent().inject(this);

        binding = DataBindingUtil.inflate(inflater, R.layout.vertical_user_views_fragment, container, false);
        newViewsExperience = session.getUserConfig().isNewViewsExperienceEnabled();

        adapter = new VerticalViewsAdapter(this);
        adapter.setListener(this);
        binding.viewPager.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.addOnPageChangedListener(this);
        binding.emptyState.button.setOnClickListener(v -> MainActivityBase.launchSearch(getPage()));

        registerObserver(session.getUserViewsManager());
        registerObserver(session.getInvisibilityManager());
        registerObserver(session.getHideAndSeekManager());
        registerObserver(session.getSubscriptionStoreManager());

        cardHorizontalSpacing = (int) getResources().getDimension(R.dimen.search_profile_card_horizontal_spacing);
        cardListTopSpacing = (int) getResources().getDimension(R.dimen.search_profile_card_list_top_spacing);
        if (newViewsExperience) {
            binding.viewFragmentLayout.addOnLayoutChangeListener(layoutChangeListener);
        }

        Integer unreadCount = session.getPing().getProfileViewUnreadCount();
        profileViewUnreadCount = unreadCount != null ? unreadCount : 0;
        session.getCounterManager().clearCount(BadgeType.VIEWS);

        // The requested viewer comes first on the first page; setting it starts paging over.
        UserViewsStore userViews = session.getUserViewsManager().getUserViews();
        userViews.setViewerGuid(getRequestedGuid());
        showLoading();
        userViews.fetchNext();
        // The Hide & Seek card offers the add-ons of this fetch.
        session.getSubscriptionStoreManager().fetchAvailableAddOns();

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // A card's photo request answered once the member has left gates nothing over the screen they went to.
        disposables.clear();
        adapter.refreshHolders();
        binding.viewFragmentLayout.removeOnLayoutChangeListener(layoutChangeListener);
        super.onDestroyView();
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.USER_VIEW_FETCH_COMPLETED
                || event.getType() == EventType.USER_VIEW_FETCH_FAILED
                || event.getType() == EventType.USER_VIEW_REMOVED
                || (event.getType() == EventType.STORE_ADDON_AVAILABLE_GET_COMPLETED && !AddOnUtils.getAvailableAddOns(AddOnType.HIDE_AND_SEEK).isEmpty())) {
            refreshViews();
        } else if (event.getType() == EventType.INVISIBILITY_DEACTIVATED
                || event.getType() == EventType.USER_VIEW_LIST_MODIFIED) {
            // The mode card tops the list, above the rows setItems draws again, so all are drawn again; so are the
            // views the session's ping marks visitable once the member subscribed elsewhere (the website).
            refreshViews();
            adapter.notifyDataSetChanged();
        } else if (event.getType() == EventType.INVISIBILITY_SET_SUCCEEDED) {
            // Delayed so the new mode has settled before the cards are rebuilt.
            postRunnableDelayed(() -> {
                refreshViews();
                adapter.notifyDataSetChanged();
            }, 500);
        } else if (event.getType() == EventType.INVISIBILITY_SET_FAILED_INSUFFICIENT_COINS) {
            MainActivityBase.launchActivationFeeStore(UpsellPlacement.PAY_WALL_INVISIBILITY);
            postRunnableDelayed(this::refreshViews, 500);
        } else if (event.getType() == EventType.INVISIBILITY_SET_FAILED) {
            RPCResponse response = (RPCResponse) event.getData();
            if (response != null) {
                showAlert(response.getMessage());
            }
        } else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_COMPLETED) {
            // The store's own activity covers this screen, so no bus post reaches it while it buys.
            onSubscriptionPurchaseCompleted(null);
        }
    }

    /**
     * After a purchase every view is visitable: the session's views (it marks them itself only on
     * its next ping) and the cards' own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionPurchaseCompleted(SubscriptionPurchasedEvent event) {
        session.getUserViewsManager().markAllCanVisit();
        for (IUserView userView : items) {
            if (userView instanceof MutableUserView) {
                ((MutableUserView) userView).markCanVisit();
            }
        }
    }

    /**
     * A member reported or blocked, from a card's menu or her profile: her card takes itself off the pager, and she
     * leaves the session's views too (posted, once her card is off), as a card menu's block does, so that the list
     * is rebuilt and the card that takes her place is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRemoved(TextHolder event) {
        binding.viewPager.post(() -> session.getUserViewsManager().getUserViews().removeByGuid(event.getValue()));
    }

    private void refreshViews() {
        hideLoading();

        UserViewsStore userViews = session.getUserViewsManager().getUserViews();
        boolean privacyItemWasInserted = privacyItemInserted;
        items = buildViewList();
        adapter.setItems(items, binding.viewPager.getCurrentPosition());
        // The privacy card coming or going moves the rows under it, also those above the ones setItems draws again.
        if (privacyItemInserted != privacyItemWasInserted) {
            adapter.notifyDataSetChanged();
        }

        // The empty state shows only once no fetch is in flight, so a running fetch does not
        // flash it.
        if (!userViews.hasPendingRequest() && items.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();

            // The first profile counts as opened once, on the first refresh after fetching ends.
            if (!userViews.hasPendingRequest() && isInitialLoad) {
                isInitialLoad = false;
                IUserView item = adapter.getUserView(0);
                if (item instanceof UserView) {
                    onUserViewOpened((UserView) item);
                }
            }

            // Posted so the card in view is bound (with touch off) before it is looked up, and once a removed card has
            // animated out (while it does, it is the card in the middle, at no position).
            binding.viewPager.post(() -> binding.viewPager.getItemAnimator().isRunning(
                    () -> showCard(binding.viewPager.getCurrentPosition(), true)));
        }
    }

    private List<IUserView> buildViewList() {
        UserViewsStore userViews = session.getUserViewsManager().getUserViews();
        List<IUserView> list = new ArrayList<>();
        // Mutable views, so a view marked read (or visitable) is marked on the card's own item.
        for (UserView userView : userViews) {
            list.add(userView.getMutableObject());
        }

        PrivacyViewItem privacyItem = createPrivacyItem();
        privacyItemInserted = false;
        if (privacyItem != null && privacyItem.getPosition() <= list.size()) {
            list.add(privacyItem.getPosition(), privacyItem);
            privacyItemInserted = true;
        }

        // Ads only for non-subscribers with native ads in views on, from index 5 on the fixed ad slots.
        nativeAdCount = 0;
        if (RequestParameterManager.getInstance().isNotSubscriber()
                && session.getUserConfig().getIsNativeAdsInUserViewsEnabled()
                && !nativeAdsSuppressed
                && !AppConfig.nativeAdsDisabled
                && list.size() >= 5) {
            for (int pos = 5; pos < list.size(); pos++) {
                if (RequestParameterManager.getInstance().isAdIndex(pos)) {
                    list.add(pos, new NativeAdItem());
                    nativeAdCount++;
                }
            }
        }

        // The boost upsell closes the list once every page is loaded, except in hide mode.
        footerAdded = false;
        if (!userViews.canLoadMore()
                && !list.isEmpty()
                && session.getHideAndSeekManager().getCurrentMode() != AddOnMode.HIDE) {
            list.add(new FooterItem());
            footerAdded = true;
        }

        return list;
    }

    /**
     * The invisibility or Hide & Seek upsell at index 2 once there are 5 views; in hide or sneak
     * mode the mode card at the top replaces it. Null when no card applies.
     */
    private PrivacyViewItem createPrivacyItem() {
        PrivacyViewItem.PrivacyViewType viewType = null;
        int position = -1;

        if (session.getUserViewsManager().getUserViews().size() >= 5) {
            InvisibilityManager invisibilityManager = session.getInvisibilityManager();
            if (invisibilityManager.isInvisibilityAvailable()) {
                viewType = PrivacyViewItem.PrivacyViewType.TYPE_INVISIBILITY;
                position = 2;
            } else {
                InvisibilityMode mode = invisibilityManager.getInvisibilityMode();
                boolean isInvisible = mode != null && mode.getIsInvisible() == Boolean.TRUE;
                if (!AddOnUtils.getAvailableAddOns(AddOnType.HIDE_AND_SEEK).isEmpty() && !isInvisible) {
                    viewType = PrivacyViewItem.PrivacyViewType.TYPE_HIDE_AND_SEEK_UPSELL;
                    position = 2;
                }
            }
        }

        AddOnMode hsMode = session.getHideAndSeekManager().getCurrentMode();
        if (hsMode == AddOnMode.HIDE || hsMode == AddOnMode.SNEAK) {
            viewType = hsMode == AddOnMode.HIDE
                    ? PrivacyViewItem.PrivacyViewType.TYPE_HIDE_MODE : PrivacyViewItem.PrivacyViewType.TYPE_SNEAK_MODE;
            position = 0;
        }

        return viewType != null && position >= 0 ? new PrivacyViewItem(viewType, position) : null;
    }

    @Override
    public void OnPageChanged(int oldPosition, int newPosition) {
        showCard(oldPosition, false);
        onViewSelected(newPosition);

        UserViewsStore userViews = session.getUserViewsManager().getUserViews();
        // Only forward moves mark the page left behind as read; the last page loads more.
        if (oldPosition <= newPosition) {
            if (newPosition == adapter.getItemCount() - 1 && userViews.canLoadMore()) {
                showLoading();
                userViews.fetchNext();
            }
            onViewScrolledAway(oldPosition);
        }

        // Prefetch when three items away from the end
        if (userViews.canLoadMore() && newPosition + 3 == adapter.getItemCount()) {
            userViews.fetchNext();
        }

        updateViewsCountHeader();
    }

    private void onViewSelected(int position) {
        showCard(position, true);
        IUserView userView = adapter.getUserView(position);
        if (userView instanceof PrivacyViewItem) {
            if (((PrivacyViewItem) userView).getViewType() == PrivacyViewItem.PrivacyViewType.TYPE_HIDE_AND_SEEK_UPSELL) {
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AddOnUpsellView, createAddOnEventData());
            }
        } else if (userView instanceof UserView) {
            onUserViewOpened((UserView) userView);
        }
    }

    /**
     * The new views' card in view is shown, with its interactions bar, and takes touches (the adapter binds each card
     * with touch off); the card that leaves is hidden, as the old Views pager did.
     */
    private void showCard(int position, boolean shown) {
        RecyclerView.ViewHolder holder = binding.viewPager.findViewHolderForAdapterPosition(position);
        if (holder != null && holder.itemView instanceof ProfilePagerView) {
            if (shown) {
                ((ProfilePagerView) holder.itemView).show(true);
            } else {
                ((ProfilePagerView) holder.itemView).hide(true);
            }
        }
    }

    private void onViewScrolledAway(int position) {
        IUserView userView = adapter.getUserView(position);
        if (userView instanceof UserView) {
            UserView view = (UserView) userView;
            if (view.getIsRead() != Boolean.TRUE) {
                adapter.notifyItemChanged(position);
                profileViewUnreadCount--;
            }
            session.getUserViewsManager().markAsRead(view);
        }
    }

    private void onUserViewOpened(UserView userView) {
        session.getUserViewsManager().readViews(userView.getGuid());
        // Viewing back on sight, unless it is kept for the profile click or the paywall is off.
        if (!session.getUserConfig().isViewBackOnlyOnClickEnabled() && !session.getUserConfig().isViewsPaywallDisabled()) {
            session.getUserViewsManager().addViewBack(userView.getGuid(), createUserInteractionBuilder());
        }
    }

    private void updateViewsCountHeader() {
        if (session.getUserConfig().isViewsCounterDisabled()) {
            binding.container.setVisibility(View.GONE);
            return;
        }

        // The total also counts the footer, the privacy card and the native ads in the list.
        int viewsCount = session.getUserViewsManager().getUserViews().getTotalCount() + nativeAdCount;
        if (footerAdded) {
            viewsCount++;
        }
        if (privacyItemInserted) {
            viewsCount++;
        }
        binding.totalViewsCount.setText(String.format(getString(R.string.total_view_count),
                String.valueOf(binding.viewPager.getCurrentPosition() + 1),
                String.valueOf(viewsCount)));

        if (profileViewUnreadCount > 0) {
            binding.newViewsCount.setVisibility(View.VISIBLE);
            binding.newViewsCount.setText(LocalizedStrings.formatPluralString(R.array.new_count, profileViewUnreadCount));
        } else {
            binding.newViewsCount.setVisibility(View.GONE);
        }

        // The header shows on a page change and hides again shortly after.
        binding.container.setVisibility(View.VISIBLE);
        postRunnableDelayed(() -> binding.container.setVisibility(View.GONE), 400);
    }

    private void updateCardSizes() {
        // The card fills the container minus the spacing on both sides, above and below.
        adapter.setItemSize(
                binding.viewFragmentLayout.getWidth() - 2 * cardHorizontalSpacing,
                binding.viewFragmentLayout.getHeight() - 2 * cardListTopSpacing);
    }

    private void showLoading() {
        if (isInitialLoad) {
            binding.loadingMoreAnimation.resumeAnimation();
        } else {
            binding.viewsLoadingBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (binding.loadingMoreAnimation.isAnimating()) {
            binding.loadingMoreAnimation.cancelAnimation();
            binding.loadingMoreAnimation.setVisibility(View.GONE);
        } else {
            binding.viewsLoadingBar.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        binding.emptyState.getRoot().setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        binding.emptyState.getRoot().setVisibility(View.GONE);
    }

    private String getRequestedGuid() {
        return getArguments() != null ? getArguments().getString(ARG_REQUESTED_GUID) : null;
    }

    private AddOnsHiveEventDataBuilder createAddOnEventData() {
        AddOnsHiveEventDataBuilder eventData = new AddOnsHiveEventDataBuilder();
        eventData.setTypeOfAddOn(AddOnType.HIDE_AND_SEEK.getNameCode());
        eventData.setSource("views");
        return eventData;
    }

    /**
     * The ad card's hide button: the list is rebuilt without native ads.
     */
    @Override
    public void onRefreshRequested() {
        nativeAdsSuppressed = true;
        refreshViews();
    }

    /**
     * The card menu's Report / Block item. The adapter has already reported the card removed, so
     * it leaves the list here too, and the session's views, which the list is rebuilt from.
     */
    @Override
    public void onUserViewClicked(IUserView userView) {
        items.remove(userView);
        session.getUserViewsManager().getUserViews().remove(userView);
        showDialogFragment(ReportUserFragment.newInstance(userView.getGuid()));
    }

    /**
     * An ad that could not load; the adapter sends its removal with the next setItems.
     */
    @Override
    public void onUserViewSelected(IUserView userView) {
        if (items.remove(userView) && nativeAdCount > 0) {
            nativeAdCount--;
        }
        adapter.setItems(items, binding.viewPager.getCurrentPosition());
    }

    /**
     * The card's photo request button. A refusal the gate does not handle shows the server's message.
     */
    @Override
    public void onUserViewDismissed(IUserView userView) {
        disposables.add(session.getInteractionRepository()
                .sendPhotoRequest(userView.getGuid(), createUserInteractionBuilder())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableCompletable() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e.getCause() instanceof RPCException
                                && !ActionGate.handleRpcExceptionWithContext((RPCException) e.getCause(), GetApi.ConvoSendGhost, null)) {
                            showAlert(e.getCause().getMessage());
                        }
                    }
                }));
    }

    /**
     * The card's go-to-profile button: the profile opens when the view is visitable, otherwise the
     * subscription paywall for this member.
     */
    @Override
    public void onUserViewRemoved(IUserView userView) {
        boolean isViewable = getArguments() != null && getArguments().getBoolean(ARG_REQUESTED_IS_VIEWABLE);
        boolean isViewsPaywallDisabled = session.getUserConfig().isViewsPaywallDisabled();
        if (isViewable || userView.getCanVisit() == Boolean.TRUE || isViewsPaywallDisabled) {
            MainActivityBase.launchUserProfileDefault(userView.getGuid(), getPage());
        } else {
            showDialogFragment(SubscriptionPayWallFragment.newInstanceWithGuid(userView.getGuid(), SubscriptionPayWallFragment.Type.VIEW));
        }

        if (session.getUserConfig().isViewBackOnlyOnClickEnabled() && !isViewsPaywallDisabled) {
            session.getUserViewsManager().addViewBack(userView.getGuid(), createUserInteractionBuilder());
        }
    }

    @Override
    public void onAllViewsCleared() {
        showEmptyView();
    }

    /**
     * The hide or sneak mode card's change-visibility button.
     */
    @Override
    public void onReachedStart() {
        MainActivityBase.launchOverlayClass(HideAndSeekSettingFragment.class);
    }

    /**
     * The invisibility card's button: go invisible for coins, or the coin store when they do not
     * suffice.
     */
    @Override
    public void onHidden() {
        AnalyticsTracker.getInstance().track(AnalyticsEvent.InvisibleModeBuyButtonClicked);
        if (session.getInvisibilityManager().canAffordInvisibility()) {
            session.getInvisibilityManager().setInvisibility();
        } else {
            MainActivityBase.launchActivationFeeStore(UpsellPlacement.PAY_WALL_INVISIBILITY);
        }
    }

    /**
     * The Hide & Seek upsell card's button: the store for the Hide & Seek add-ons.
     */
    @Override
    public void onLoadMore() {
        List<AddOn> addOns = AddOnUtils.getAvailableAddOns(AddOnType.HIDE_AND_SEEK);
        if (addOns.isEmpty()) {
            return;
        }
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AddOnUpsellClick, createAddOnEventData());
        MainActivityBase.launchSubscriptionForAddOns(addOns, UpsellPlacement.UPSELL);
    }

    /**
     * The boost upsell card of the classic layout.
     */
    @Override
    public void onEmptyState() {
        MainActivityBase.launchBoostFragment(false);
    }

    @Override
    public void onBoostUpsellClicked() {
        MainActivityBase.launchBoostFragment(false);
    }

    /**
     * A native ad card was removed from the list.
     */
    @Override
    public void onInvisibilityUpsellDismissed() {
        if (nativeAdCount > 0) {
            nativeAdCount--;
        }
    }
}
