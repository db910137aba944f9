/*
 * Drives a horizontally swiping member profile: it loads a user and their photo sets, turns the
 * user's profile pages into a flat list of pager pages, and groups those pages into section tabs
 * shown in a one-row grid above the pager. loadUser resets per-user state, handleUserLoaded stores
 * the user and switches to the photo-set stream, and handleLoadedPhotoSets fills both adapters and
 * the badges. Scroll callbacks from the pager then drive updatePageAlpha and updatePageState,
 * which write alphas and visibilities into public observable fields and into the DetailViewModel.
 * setProfileView, bindPagerView, bindGridView and setUserListener must all run before loadUser,
 * because the load path uses each of them without null checks. EventBus subscriptions, registered
 * in onPrepare and removed in destroy, replace the user, scroll the pager or lift the dimmed lock.
 */
package com.cyderix.cyderix.ui.interactions.viewmodels;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.events.ClearMarker;
import com.cyderix.cyderix.events.UserCountEvent;
import com.cyderix.cyderix.events.UserHolder;
import com.cyderix.cyderix.events.UserUnlocked;
import com.cyderix.cyderix.data.events.ItemType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.reactive.SecretLastPageCache;
import com.cyderix.cyderix.data.managers.reactive.UserCache;
import com.cyderix.cyderix.data.objects.builders.PagerProfileFurthestRightEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.PagerProfileNavClickEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.data.objects.gson.SecretLastPage;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.gson.UserProfilePage;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.kotlin.UserInterestCategoriesWrapper;
import com.cyderix.cyderix.ui.adapters.GridPageAdapter;
import com.cyderix.cyderix.ui.adapters.ProfileSectionsAdapter;
import com.cyderix.cyderix.ui.decoration.EndSpacingDecoration;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.profiletab.MediaItem;
import com.cyderix.cyderix.ui.profiletab.PageItem;
import com.cyderix.cyderix.ui.paging.PagingScrollListener;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.UserActions;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;

/**
 * Acts as the pager's page-change listener and is handed to the grid adapter as its click
 * listener, so both lists report back into this one object.
 */
public class PagerProfilePresenter extends BaseViewModel implements PagingScrollListener.PageChangeListener, TabItemViewModel.Listener {

    private Context context;
    private UserListener listener;
    /**
     * Guards register and unregister so repeated calls are no-ops; greenrobot EventBus rejects
     * registering the same subscriber twice.
     */
    private boolean eventBusRegistered;
    /**
     * Written only by setDimmed and read live by the touch interceptors on both lists and by the
     * pager's canScrollHorizontally, so a change takes effect without rebinding.
     */
    private boolean swipeLocked;// blocks swiping while the profile is locked
    /**
     * Set by onPageSelected and cleared at the end of the next updatePageAlpha, so a group's page
     * number is refreshed only on the first scroll callback after a selection.
     */
    private boolean pageSelected;
    /**
     * Reset by loadUser so that requestExtraData fetches interests and the secret last page only
     * once per loaded user.
     */
    private boolean categoriesRequested;
    /**
     * Set once preloadPhotos has run for an index above 1, so onPageScrolled stops asking for the
     * remaining photos again.
     */
    private boolean extraPhotosLoaded;
    /**
     * Reset by loadUser; limits the recorded profile view to one per loaded user even though
     * sendUserInteraction runs on every scroll callback.
     */
    private boolean interactionSent;

    // Adapters
    private GridPageAdapter gridAdapter;
    /**
     * Its item list of PageItems is the source for every position lookup (getPageType,
     * getPageItem, getPageOffset), so pager positions and that list must stay aligned.
     */
    private ProfileSectionsAdapter pagerAdapter;

    // Views
    private DetailViewModel profileView;
    private RecyclerView pagerView;
    private RecyclerView gridView;

    // Repositories and Managers
    private SessionManager sessionManager;
    private UserCache userRepository;
    private SecretLastPageCache secretPageRepository;
    /**
     * Holds the UserActions singleton, which supplies menus, tips, card size and per-photo layout
     * sizes.
     */
    private UserActions photoLayoutHelper;

    // Colors
    private int whiteColor;
    private int darkColor;
    /**
     * Both heights are read once from resources; updateGradientHeight picks one of them from the
     * live config each time.
     */
    private float normalGradientHeight;
    private float unifiedGradientHeight;

    // Data
    private String userId;
    private User user;
    /**
     * Read once from the config at construction; while true, the verified and military badge
     * observables stay GONE.
     */
    private final boolean unifiedInteraction;
    /**
     * Set by setNavMode. Values 1 and 2 fetch the user fresh and send interactions, 0 skips
     * resetToFirstPage and shows the grid while loading, and 2 also lets a ClearMarker event lift
     * the dim.
     */
    private int navMode;

    // Observables
    public ObservableInt progressVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt navVisibility = new ObservableInt(View.GONE);
    public ObservableInt gridVisibility = new ObservableInt(View.GONE);
    public ObservableBoolean swipeEnabled = new ObservableBoolean(true);
    public ObservableInt overlayVisibility = new ObservableInt(View.GONE);
    public ObservableFloat overlayAlpha = new ObservableFloat(1.0f);
    public ObservableFloat dimAlpha = new ObservableFloat(1.0f);
    public ObservableFloat secondaryAlpha = new ObservableFloat(1.0f);
    public ObservableFloat interestsAlpha = new ObservableFloat(1.0f);
    public ObservableFloat interestsTitleAlpha = new ObservableFloat(1.0f);
    public ObservableInt fabVisibility = new ObservableInt(View.GONE);
    public ObservableInt verifiedBadgeVisibility = new ObservableInt(View.GONE);
    public ObservableInt militaryBadgeVisibility = new ObservableInt(View.GONE);
    public ObservableInt toolbarColor = new ObservableInt();
    public ObservableInt headerVisibility = new ObservableInt(View.GONE);
    public ObservableFloat headerAlpha = new ObservableFloat(1.0f);
    public ObservableFloat listHeight = new ObservableFloat(0f);
    public ObservableInt footerVisibility = new ObservableInt(View.GONE);
    public ObservableFloat titleAlpha = new ObservableFloat(1.0f);
    public ObservableInt messageVisibility = new ObservableInt(View.GONE);
    public ObservableFloat tabAlpha = new ObservableFloat(1.0f);
    public ObservableField<String> messageText = new ObservableField<>();
    public ObservableInt messageContainerVisibility = new ObservableInt(View.GONE);
    /**
     * Starts at 0 until updateGradientHeight runs.
     */
    public ObservableFloat gradientHeight = new ObservableFloat(0f);

    // Fields
    private int currentPosition = -1;
    /**
     * Highest page index the pager has settled on; sendFurthestRightEvent reports it, and
     * resetToFirstPage then sets it back to 0.
     */
    private int furthestPosition = 0;

    /**
     * Reads the session's user config here, so the SessionManager must already hold a config when
     * the presenter is created.
     */
    public PagerProfilePresenter(Context context, FragmentHost hostFragment,
            UserCache userCache, SecretLastPageCache secretLastPageCache, SessionManager sessionManager) {

        super(hostFragment);

        this.context = context;
        userRepository = userCache;
        this.sessionManager = sessionManager;
        photoLayoutHelper = UserActions.INSTANCE;
        secretPageRepository = secretLastPageCache;
        loadResources();
        unifiedInteraction = sessionManager.getUserConfig().isUnifiedInteractionEnabled();
    }

    /**
     * Resolves colors and gradient heights once. The toolbar starts white, matching what
     * applyPageType sets for the gallery page.
     */
    private void loadResources() {
        Resources res = getContext().getResources();

        whiteColor = res.getColor(R.color.white);
        darkColor = res.getColor(R.color.material_theme_black_200);

        normalGradientHeight =  res.getDimension(R.dimen.pager_profile_gradient_height_normal);
        unifiedGradientHeight = res.getDimension(R.dimen.pager_profile_gradient_height_unified);

        toolbarColor.set(whiteColor);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        // Subscribes to EventBus here rather than in the constructor, so events reach the
        // presenter only after the base class has prepared it.
        registerEventBus();
    }

    /**
     * Idempotent: the flag makes a second call a no-op.
     */
    public void registerEventBus() {
        if (!eventBusRegistered) {
            eventBusRegistered = true;
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (eventBusRegistered) {
            eventBusRegistered = false;
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Unregisters first so that no EventBus handler runs after the views and adapters below are
     * dropped. Later callbacks rely on isDestroyed() to stop before touching them.
     */
    @Override
    public void destroy() {
        unregisterEventBus();

        listener = null;
        pagerView = null;
        gridView = null;
        pagerAdapter = null;
        gridAdapter = null;
        super.destroy();
    }

    /**
     * Starts with a single span; handleLoadedPhotoSets later sets the span count to the number of
     * groups, so every group tab sits in one row with one column each.
     */
    public void bindGridView(RecyclerView gridView, GridPageAdapter gridPageAdapter) {

        int spacing = (int) context.getResources().getDimension(R.dimen.profile_nav_tab_spacing);
        EndSpacingDecoration itemDecoration = new EndSpacingDecoration(spacing);

        gridAdapter = gridPageAdapter;
        gridAdapter.setProfileClickListener(this);
        this.gridView = gridView;
        // Returning true swallows every touch while the profile is locked, so tabs cannot be
        // tapped either.
        this.gridView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return swipeLocked;
            }
        });
        this.gridView.setLayoutManager(new GridLayoutManager(context, 1));
        this.gridView.addItemDecoration(itemDecoration);
        this.gridView.setAdapter(gridAdapter);

        // disable item change animations
        ((androidx.recyclerview.widget.SimpleItemAnimator) this.gridView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Sets up the pager as a horizontal list with a snap helper, and registers this presenter with
     * the PagingScrollListener so that its scroll callbacks arrive here.
     */
    public void bindPagerView(RecyclerView pagerView, ProfileSectionsAdapter pagerAdapter,
            androidx.recyclerview.widget.LinearSnapHelper snapHelper, PagingScrollListener pagingScrollListener) {

        this.pagerView = pagerView;
        this.pagerAdapter = pagerAdapter;

        // Horizontal scrolling by drag is refused while locked; the flag is read on every call,
        // not captured.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return !swipeLocked;
            }
        };

        pagerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return swipeLocked;
            }
        });

        // The page-change listener is set before the scroll listener is attached, so no scroll
        // event can reach the PagingScrollListener without a receiver.
        pagingScrollListener.setPageChangeListener(this);
        this.pagerView.addOnScrollListener(pagingScrollListener);
        snapHelper.attachToRecyclerView(this.pagerView);

        pagerView.setLayoutManager(layoutManager);
        this.pagerView.setAdapter(this.pagerAdapter);
    }

    /**
     * Needs pagerAdapter and profileView to be bound. The guid is captured by the callbacks so
     * that results for an earlier user are discarded after the card is reused.
     */
    public void loadUser(final String guid) {
        // A search card used again for another member drops the interests of the one before.
        if (!TextUtils.equals(guid, userId)) {
            pagerAdapter.setInterestCategories(new UserInterestCategoriesWrapper(new ArrayList<>(), 0, 0));
        }
        userId = guid;
        // Set to 0 here so that scroll callbacks arriving during the load are no longer ignored by
        // updatePageAlpha.
        currentPosition = 0;
        interactionSent = false;
        categoriesRequested = false;
        extraPhotosLoaded = false;
        // In nav mode 0 this shows the grid and enables swipe; otherwise it shows the nav bar.
        // Only hideLoading undoes part of it.
        showLoading();

        Observable<User> stream;
        // Nav modes 1 and 2 use fetchUser; every other mode, including 0, uses getUser on the
        // cache.
        if (navMode == 1 || navMode == 2) {
            stream = userRepository.fetchUser(userId);
        } else {
            stream = userRepository.getUser(userId);
        }

        // The light close icon matches the white toolbar used for the gallery page, which is where
        // every load starts.
        profileView.useLightCloseIcon();
        // The first observeOn runs handleUserLoaded on the main thread, because it calls the
        // listener and preloads images. The second brings the photo-set emissions from
        // getPhotoSets back to the main thread before the adapters are touched.
        addDisposable(stream
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(u -> handleUserLoaded(guid, u))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableObserver<List<PhotoSet>>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull List<PhotoSet> photoSets) {
                        // Photos for a user a search card showed before it was used again are dropped.
                        if (guid.equals(userId)) {
                            handleLoadedPhotoSets(photoSets);
                        }
                    }
                }));
    }

    /**
     * Runs on the main thread. It preloads the first basic-info photo, stores the user, tells the
     * listener (which must already be set), and switches the stream to the photo sets for the same
     * guid.
     */
    private ObservableSource<List<PhotoSet>> handleUserLoaded(String guid, User u) throws Exception {
        // A late answer for a user a search card showed before it was used again ends the stream too.
        if (u.getUserProfilePages() == null || !guid.equals(userId)) {
            return null;
        }

        if (u.getBasicInfo() != null && u.getBasicInfo().getPhotos() != null && u.getBasicInfo().getPhotos().getPhotoSet() != null) {
            // Preloads only index 0; index 1 follows in handleLoadedPhotoSets and the rest follow
            // in onPageScrolled.
            preloadPhotos(Arrays.asList(u.getBasicInfo().getPhotos().getPhotoSet()), 0, 0);
        }
        currentPosition = 0;
        this.user = u;
        listener.onUserUpdated(u);
        return userRepository.getPhotoSets(guid);
    }

    /**
     * Builds the pages from the stored user rather than from the sets passed in; the sets only
     * feed the adapter and the preload.
     */
    private void handleLoadedPhotoSets(List<PhotoSet> sets) {
        if (isDestroyed()) {
            return;
        }

        if (sets != null) {
            // Preloads the second photo; the first was already preloaded from the user's basic
            // info.
            preloadPhotos(sets, 1, 1);
            pagerAdapter.setPhotoSets(sets);
        }

        List<PageItem> pageItems = buildPages(user);
        // buildPageGroups throws if no group can be formed, so a user whose only page is the
        // secret last page stops here with a RuntimeException.
        List<MediaItem> pageGroups = buildPageGroups(pageItems);

        pagerAdapter.setData(pageItems, user);

        ((GridLayoutManager) gridView.getLayoutManager()).setSpanCount(pageGroups.size());
        // The span count was just set to the number of groups, so the grid lays every group out in
        // a single row.
        gridAdapter.setItems(pageGroups);
        gridAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();

        // The primary-photo flag sets the initial badge. After this, updateVerifiedState uses the
        // verified flag of whichever photo is showing.
        boolean isPrimaryVerified = user.isPrimaryPhotoVerified();
        boolean isMilitaryVerified = sessionManager.getUserConfig().isMilitaryVerificationEnabled() && user.isMilitaryVerified();

        verifiedBadgeVisibility.set(!unifiedInteraction && isPrimaryVerified ? View.VISIBLE : View.GONE);
        militaryBadgeVisibility.set(!unifiedInteraction && isMilitaryVerified ? View.VISIBLE : View.GONE);
        profileView.setFlags(isPrimaryVerified, isMilitaryVerified);

        // Hidden only after both adapters are filled and notified, so the spinner covers the empty
        // pager.
        hideLoading();
    }

    /**
     * Reports the page key for furthestPosition, not for the current page.
     */
    private void sendFurthestRightEvent() {
        if (!isDestroyed()) {
            PagerProfileFurthestRightEventDataBuilder eventProperties = new PagerProfileFurthestRightEventDataBuilder();
            eventProperties.setProfilePage(getCurrentPageKey())
                    .setGuid(user.getGuid());

            getEventTracker().track(AnalyticsEventId.PagerProfileFurthestRight, eventProperties);
        }
    }

    /**
     * Must run after the grid has been laid out, since listHeight copies its measured height and
     * reads 0 before layout.
     */
    public void updateGradientHeight() {
        if (isDestroyed()) {
            return;
        }

        listHeight.set(gridView.getHeight());
        float height = sessionManager.getUserConfig().isUnifiedInteractionEnabled() ? unifiedGradientHeight : normalGradientHeight;
        gradientHeight.set(height);
    }

    public void setProfileView(DetailViewModel profileView) {
        this.profileView = profileView;
    }

    /**
     * Does nothing until pages exist, and does nothing in nav mode 0.
     */
    public void resetToFirstPage() {
        if (isDestroyed() || pagerAdapter == null || pagerAdapter.getItemCount() < 1) {
            return;
        }

        // nothing to reset while nav mode is 0
        if (navMode == 0) {
            return;
        }

        // record which page we've seen the furthest right
        sendFurthestRightEvent();
        furthestPosition = 0;
        currentPosition = 0;
        // A non-smooth scroll sets currentPosition and repaints the grid at once. resetPageItems
        // then forces the first group active and the rest idle, and the badges are refreshed for
        // page 0.
        scrollToPage(0, false);
        resetPageItems();
        updateVerifiedState(0);
    }

    /**
     * Shows the menu only when the stored user matches the requested id, so a reused card never
     * opens a menu for the previous user.
     */
    public void onPhotoClick(View view) {
        if (getHostFragment() != null && user != null && user.getGuid().equals(userId)) {
            photoLayoutHelper.showUserMenu(getHostFragment(), user, view, profileView.isUnlockVisible());
        }
    }

    /**
     * Passes the stored user, which may still be null if no user has loaded yet.
     */
    public void onProfileClick(View view) {
        if (getHostFragment() != null) {
            photoLayoutHelper.showPhotoVerificationTip(getHostFragment().getActivity(), view, user);
        }
    }

    public void onBadgeClick(View view) {
        if (getHostFragment() != null) {
            photoLayoutHelper.showTapTarget(getHostFragment().getActivity(), view, user);
        }
    }

    /**
     * On the secret last page the footer, header, FAB and overlay are left as they are; in every
     * case the profile is marked visible and the view is read for userId.
     */
    public void showProfile() {
        if (!isSecretLastPageSelected()) {
            setFooterVisibility(View.VISIBLE);
        }

        setProfileVisible(true);
        sessionManager.getUserViewsManager().readViews(userId);
        profileView.dispatchUserEvent();
    }

    /**
     * Mirrors showProfile, but without reading views or dispatching an event.
     */
    public void hideProfile() {
        if (!isSecretLastPageSelected()) {
            setFooterVisibility(View.GONE);
        }

        setProfileVisible(false);
    }

    // PagingScrollListener.PageChangeListener implements

    @Override
    public void onScrollStarted(int position1, boolean left) {}

    /**
     * Keeps the maximum settled position for the furthest-right event. getPageType throws if the
     * position is outside the page list.
     */
    @Override
    public void onScrollSettled(int position, boolean left) {
        if (position > furthestPosition) {
            furthestPosition = position;
        }

        profileView.setCurrentPage(getPageType(position).name());
    }

    /**
     * The flag is consumed by the next updatePageAlpha. Interests and the secret page are first
     * requested when any page other than the first is selected.
     */
    @Override
    public void onPageSelected(int position) {
        pageSelected = true;
        updateVerifiedState(position);
        currentPosition = position;

        if (position > 0) {
            requestExtraData();
        }
    }

    /**
     * Runs on every scroll tick. Alpha and grid state are updated first, and photos 2 through the
     * last are preloaded while position 1 is reported. With fewer than three photo sets the range
     * is empty, so nothing is preloaded.
     */
    @Override
    public void onPageScrolled(int position1, float positionOffset, boolean settling, int direction) {
        updatePageAlpha(positionOffset, position1, direction);
        updatePageState(position1, positionOffset, direction);

        if (!isDestroyed() && position1 == 1 && !extraPhotosLoaded) {
            preloadPhotos(pagerAdapter.getPhotoSets(), 2, pagerAdapter.getPhotoSets().size() - 1);
        }

        // Both modes call in, but only nav mode 1 records an interaction inside
        // sendUserInteraction.
        if (navMode == 1 || navMode == 2) {
            sendUserInteraction();
        }
    }

    // Profile sections
    @Override
    public void onNavItemClicked(MediaItem pageGroup) {
        // Jumps to the first page of the tapped group, for example index 0 for a GALLERY group
        // that starts at 0.
        scrollToPage(pageGroup.getStartIndex(), true);
        getEventTracker().track(AnalyticsEventId.PagerProfileNavClick,
                new PagerProfileNavClickEventDataBuilder().setProfilePage(pageGroup.getPageType().name()).setGuid(user.getGuid()));
    }

    /**
     * Requires profileView and pagerAdapter to be set. The mode also steers which user fetch
     * loadUser uses, whether a reset happens and whether interactions are recorded.
     */
    public void setNavMode(int mode) {
        navMode = mode;
        profileView.setPagePosition(mode);
        pagerAdapter.setViewState(mode);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns false before any load (position -1) or after destroy; the bounds check keeps
     * getPageType from throwing.
     */
    public boolean isSecretLastPageSelected() {
        final int selectedTab = getCurrentPosition();
        if (isDestroyed() || selectedTab < 0 || selectedTab >= pagerAdapter.getItems().size()) {
            return false;
        }

        return ItemType.SECRET_LAST_PAGE.equals(getPageType(selectedTab));
    }

    /**
     * Updates which types of verification to show, given whichever photo is visible at the time.
     *
     * @param position of the user's photo, to be updated.
     */
    void updateVerifiedState(int position) {
        if (isDestroyed()) {
            return;
        }

        // The pager position is used directly as an index into the photo sets, so positions past
        // the last set leave the badges unchanged.
        final List<PhotoSet> photos = pagerAdapter.getPhotoSets();
        if (position >= photos.size()) {
            return;
        }

        // The verified badge follows the photo at this position, while the military badge depends
        // only on the user and the config.
        final boolean isPrimaryVerified = photos.get(position).isVerified();
        final boolean isSecondaryVerified = sessionManager.getUserConfig().isMilitaryVerificationEnabled() && user.isMilitaryVerified();

        verifiedBadgeVisibility.set(!unifiedInteraction && isPrimaryVerified ? View.VISIBLE : View.GONE);
        militaryBadgeVisibility.set(!unifiedInteraction && isSecondaryVerified ? View.VISIBLE : View.GONE);

        profileView.setFlags(isPrimaryVerified, isSecondaryVerified);
    }

    /** Requests interest categories and secret last page data once per loaded user. */
    private void requestExtraData() {
        // Once per user: the flag stays set until the next loadUser.
        if (isDestroyed() || categoriesRequested) {
            return;
        }
        categoriesRequested = true;

        // Non-positive card sizes from the helper are replaced with fixed fallbacks, so the
        // request never carries a zero or negative size.
        final int height = photoLayoutHelper.getCardHeight() > 0 ? photoLayoutHelper.getCardHeight() : 1;
        final int width = photoLayoutHelper.getCardWidth() > 0 ? photoLayoutHelper.getCardWidth() : 5;

        // The guid is captured so that a late answer can be compared with the userId current when
        // it arrives.
        final String guid = user.getGuid();
        addDisposable(sessionManager.getReactiveInterestManager().loadAffinities(guid, height, width)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableObserver<UserInterestCategoriesWrapper>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull UserInterestCategoriesWrapper list) {
                        // Interests for a user a search card showed before it was used again are dropped.
                        if (guid.equals(userId)) {
                            pagerAdapter.setInterestCategories(list);
                        }
                    }
                }));

        // The returned page itself is not used; when it arrives, the adapter's unlocked state is
        // set from whether navMode is non-zero at that moment.
        addDisposable(secretPageRepository.getSecretLastPage(user.getGuid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableObserver<SecretLastPage>() {

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull SecretLastPage secretLastPage) {
                        pagerAdapter.setSecretPageUnlocked(navMode != 0);
                    }
                }));
    }

    /**
     * Expands profile pages into pager pages. For example, GALLERY, ABOUT with a photo count of 3
     * gives GALLERY 1, GALLERY 2, GALLERY 3, ABOUT. A gallery with no photo count still yields one
     * page numbered 1. Pages with a null type are skipped, and the secret last page is skipped
     * when the config disables it.
     */
    private List<PageItem> buildPages(User user) {
        List<UserProfilePage> pages = user.getUserProfilePages();
        List<PageItem> items = new ArrayList<>();
        for (UserProfilePage page : pages) {
            ItemType type = page.getProfilePageType();
            if (type == null) {
                continue;
            }
            if (sessionManager.getUserConfig().isSecretLastPageDisabled() && type == ItemType.SECRET_LAST_PAGE) {
                continue;
            }
            if (ItemType.GALLERY.equals(type)) {
                int photoCount = user.getBasicInfo() != null && user.getBasicInfo().getPhotos() != null && user.getBasicInfo().getPhotos().getCount() != null
                        ? user.getBasicInfo().getPhotos().getCount() : 0;
                if (photoCount == 0) {
                    items.add(new PageItem(ItemType.GALLERY, 1));
                } else {
                    for (int i = 0; i < photoCount; i++) {
                        items.add(new PageItem(ItemType.GALLERY, i + 1));
                    }
                }
            } else {
                items.add(new PageItem(type));
            }
        }
        return items;
    }

    /** Groups consecutive pages of the same type for the grid view; the secret last page gets no group. */
    private List<MediaItem> buildPageGroups(final List<PageItem> pageItems) {
        // Walks one step past the end, with next set to null as a sentinel, so the final run of
        // pages is still flushed into a group.
        List<MediaItem> groups = new ArrayList<>();
        PageItem previous = pageItems.get(0);
        for (int i = 1; i <= pageItems.size(); i++) {
            final PageItem next = i == pageItems.size() ? null : pageItems.get(i);

            boolean stillEvaluating = true;
            if (previous.getPageType() == ItemType.SECRET_LAST_PAGE) {
                stillEvaluating = false;
            } else if (next != null && next.getPageType() == previous.getPageType()) {
                stillEvaluating = false;
            }

            if (stillEvaluating) {
                // Create a group to represent this item.
                int numItems = previous.getPageCount();
                int startIndex = i - numItems;
                MediaItem container = new MediaItem(previous.getPageType(), numItems, startIndex);
                if (startIndex == 0) {
                    // The group at index 0 starts in state 3, the same state updatePageAlpha and
                    // resetPageItems give the active group.
                    container.setSwipeState(3);
                }
                groups.add(container);
            }
            previous = next;
        }

        // Throws when no group was built, such as when every page was a secret last page.
        if (groups.isEmpty() || pageItems.isEmpty()) {
            throw new RuntimeException("No profile pages found.");
        }
        return groups;
    }


    /**
     * Updates the visual state of the user's grid pages based on where on the pager they're currently viewing.
     *
     * @param positionOffset by which the user has currently scrolled amongst the pager views, in [0-1]
     * @param primaryPage position reported by the scroll
     * @param direction to which the user is scrolling
     */
    private void updatePageAlpha(float positionOffset, int primaryPage, int direction) {
        // Skipped before any user is loaded. primaryPage comes from the scroll, while
        // currentPosition is the last selected page.
        if (isDestroyed() || currentPosition < 0) {
            return;
        }

        // the group of the scrolled position and the group of the current position
        ItemType first = getPageType(primaryPage);
        // indexOfPage falls back to 0 for a type with no group, so the secret last page maps onto
        // the first group.
        int firstIndex = indexOfPage(first);
        MediaItem firstMedia = gridAdapter.getItems().get(firstIndex);
        firstMedia.setDirection(direction);

        ItemType second = getPageType(currentPosition);
        int secondIndex = indexOfPage(second);
        MediaItem secondMedia = gridAdapter.getItems().get(secondIndex);
        secondMedia.setDirection(direction);

        if (secondMedia.equals(firstMedia)) {
            // same group: update it as a single item
            if (pageSelected) {
                // The page number shown is the PageItem's count, which for gallery pages is the
                // 1-based photo number.
                secondMedia.setCurrentPage(getPageOffset(currentPosition));
            }
            secondMedia.setSwipeState(3);
            secondMedia.setProgress(positionOffset);
            gridAdapter.notifyItemChanged(secondIndex);
        } else {
            // different groups: update both
            secondMedia.setSwipeState(1);
            secondMedia.setProgress(positionOffset);
            // The group of the current position goes to state 1 and the group being scrolled to
            // goes to state 2; both share the same progress offset.
            firstMedia.setSwipeState(2);
            firstMedia.setProgress(positionOffset);

            // show the index within the group
            firstMedia.setCurrentPage(getPageOffset(primaryPage));

            // Both changed rows are notified so that the two tabs redraw.
            gridAdapter.notifyItemChanged(secondIndex);
            gridAdapter.notifyItemChanged(firstIndex);
        }

        // reset the other items
        resetOtherPages(second, first);

        // clear the state
        pageSelected = false;
    }

    /**
     * Every group whose type is neither of the two active ones is cleared: no direction, state 0,
     * zero progress, and its page number set to its page count.
     */
    private void resetOtherPages(ItemType dePrimary, ItemType selected) {
        for (int i = 0; i < gridAdapter.getItems().size(); i++) {
            MediaItem item = gridAdapter.getItems().get(i);
            ItemType type = item.getPageType();
            if (!type.equals(dePrimary) && !type.equals(selected)) {
                item.setDirection(0);
                item.setSwipeState(0);
                item.setProgress(0f);
                item.setCurrentPage(item.getPageCount());
                gridAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Throws for any out-of-range position, so callers that can see such values check the bounds
     * first.
     */
    private ItemType getPageType(int position) {
        if (position < 0 || position >= pagerAdapter.getItems().size()) {
            throw new RuntimeException("Given position is out of Index. position = " + position);
        }
        return getPageItem(position).getPageType();
    }

    /**
     * For gallery pages this is the 1-based photo number within the gallery.
     */
    private int getPageOffset(int position) {
        return getPageItem(position).getPageCount();
    }

    private PageItem getPageItem(int position) {
        return pagerAdapter.getItems().get(position);
    }

    /**
     * Returns the first group with this type, or null when the type has none, as for the secret
     * last page.
     */
    private MediaItem findPageItem(ItemType type) {
        for (MediaItem item : gridAdapter.getItems()) {
            if (item.getPageType().equals(type)) {
                return item;
            }
        }
        return null;
    }

    public User getUser() {
        return user;
    }

    private void showLoading() {
        progressVisibility.set(View.VISIBLE);
        if (navMode == 0) {
            swipeEnabled.set(true);
            gridVisibility.set(View.VISIBLE);
        } else {
            navVisibility.set(View.VISIBLE);
        }
    }

    private void hideLoading() {
        progressVisibility.set(View.GONE);
    }

    /**
     * The alpha follows the visibility: 1 when VISIBLE, 0 for INVISIBLE or GONE.
     */
    public void setOverlayVisibility(int visibility) {
        overlayVisibility.set(visibility);
        overlayAlpha.set(overlayVisibility.get() == View.VISIBLE ? 1f : 0f);
    }

    /**
     * Applies one visibility to the header, footer, FAB, the profile view's bottom bar and the
     * overlay together.
     */
    public void setFooterVisibility(int visibility) {
        headerVisibility.set(visibility);
        footerVisibility.set(visibility);
        fabVisibility.set(visibility);
        profileView.getBottomBarVisibility().set(visibility);
        setOverlayVisibility(visibility);
    }

    public void setProfileVisible(boolean visible) {
        profileView.setVisibleToUser(visible);
    }

    /**
     * Applies the target page's look straight away, before any scrolling. Out-of-range targets and
     * calls after destroy are ignored.
     */
    void scrollToPage(final int position, boolean smooth) {
        if (isDestroyed() || position < 0 || position >= pagerAdapter.getItemCount()) {
            return;
        }

        applyPageTypeIfSet(getPageType(position));
        if (smooth) {
            if (getCurrentPosition() != position) {
                // jump to the neighbouring page, then smooth scroll to the target
                int nearPosition = getCurrentPosition() < position ? position - 1 : position + 1;
                if (nearPosition != position) {
                    pagerView.scrollToPosition(nearPosition);
                }
                pagerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView view, int newState) {
                        // State 0 is RecyclerView's idle state. The listener removes itself, and
                        // the retry is posted to the main-thread Handler so it starts after this
                        // callback returns.
                        if (newState == 0) {
                            view.removeOnScrollListener(this);
                            new Handler().post(() -> view.smoothScrollToPosition(position));
                        }
                    }
                });
            }
            pagerView.smoothScrollToPosition(position);
        } else {
            // No scroll callback is awaited here: currentPosition and the grid state are updated
            // immediately with zero offset.
            pagerView.scrollToPosition(position);
            currentPosition = position;
            updatePageAlpha(0f, position, 0);
        }
    }

    /**
     * Picks the page being entered. When moving in direction 1 with a non-zero offset it looks at
     * position + 1; otherwise it looks at position itself.
     */
    private void updatePageState(int position, float positionOffset, int direction) {
        if (isDestroyed()) {
            return;
        }
        ItemType type = getPageType(direction == 1 && !isAtStart(positionOffset) ? position + 1 : position);
        MediaItem item = findPageItem(type);
        boolean isSecretPage = ItemType.SECRET_LAST_PAGE.equals(type);
        // At rest on the secret last page, that page's look is applied and a shown event is
        // tracked on each such callback.
        if (isSecretPage && isAtStart(positionOffset)) {
            applyPageType(ItemType.SECRET_LAST_PAGE);
            getEventTracker().track(AnalyticsEventId.SecretLastPageShown);
            return;
        }

        if (isAtStart(positionOffset)) {
            applyPageTypeIfSet(type);
        } else if ((isSecretPage || type.getToggleView() != 0) && positionOffset > 0f && !ItemType.GALLERY.equals(type)) {
            float alpha = 1f - positionOffset;
            setToggleAlpha(type.getToggleView(), alpha);
            // The about page also fades the header and title with the same alpha.
            if (ItemType.ABOUT.equals(type)) {
                headerAlpha.set(alpha);
                titleAlpha.set(alpha);
            }
            // The overlay is made visible before its alpha is raised by the fade.
            if (isSecretPage) {
                overlayAlpha.set(alpha);
                if (overlayVisibility.get() != View.VISIBLE) {
                    overlayVisibility.set(View.VISIBLE);
                }
            }
        }
    }

    private void applyPageTypeIfSet(ItemType type) {
        if (type != null) {
            applyPageType(type);
        }
    }

    /**
     * Returns 0 when no group has the type, so callers then act on the first group.
     */
    private int indexOfPage(ItemType type) {
        for (int i = 0; i < gridAdapter.getItems().size(); i++) {
            if (type.equals(gridAdapter.getItems().get(i).getPageType())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sends the alpha to the same numbered view group on both the profile view and this presenter;
     * numbers other than 0, 1 and 2 are ignored.
     */
    void setToggleAlpha(int toggleView, float alpha) {
        switch (toggleView) {
            case 0:
                profileView.setAlphaForViews(alpha, 0);
                setViewAlpha(alpha, 0);
                break;
            case 1:
                profileView.setAlphaForViews(alpha, 1);
                setViewAlpha(alpha, 1);
                break;
            case 2:
                profileView.setAlphaForViews(alpha, 2);
                setViewAlpha(alpha, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the full end state for a page type. GALLERY restores all three view groups, ABOUT hides
     * group 1 and shows group 2, INTERESTS hides groups 1 and 2, and SECRET_LAST_PAGE hides group
     * 0 and locks the profile view.
     */
    void applyPageType(ItemType type) {
        switch (type) {
            case GALLERY:
                profileView.setAlphaForViews(1.0f, 0, 1);
                profileView.setLocked(false);
                setViewAlpha(1.0f, 0, 1, 2);
                toolbarColor.set(whiteColor);
                headerAlpha.set(1.0f);
                titleAlpha.set(1.0f);
                break;
            case ABOUT:
                profileView.setAlphaForViews(0f, 1);
                profileView.setLocked(false);
                setViewAlpha(0f, 1);
                setViewAlpha(1.0f, 2);
                headerAlpha.set(0f);
                toolbarColor.set(darkColor);
                titleAlpha.set(0f);
                break;
            case INTERESTS:
                profileView.setAlphaForViews(0f, 1);
                profileView.setLocked(false);
                setViewAlpha(0f, 1, 2);
                headerAlpha.set(0f);
                titleAlpha.set(0f);
                break;
            case SECRET_LAST_PAGE:
                profileView.setAlphaForViews(0f, 0);
                profileView.setLocked(true);
                setViewAlpha(0f, 0);
                headerAlpha.set(0f);
                titleAlpha.set(0f);
                break;
            default:
                break;
        }
    }

    /**
     * Group 0 drives the overlay, group 1 drives the interests, title and tab alphas plus the
     * toolbar, and group 2 drives the secondary alpha and the FAB.
     */
    private void setViewAlpha(float alpha, int... views) {
        for (int view : views) {
            switch (view) {
                case 0:
                    UserActions.INSTANCE.setVisibilityByAlpha(overlayVisibility, alpha);
                    overlayAlpha.set(alpha);
                    break;
                case 1:
                    interestsAlpha.set(alpha);
                    interestsTitleAlpha.set(alpha);
                    tabAlpha.set(alpha);
                    // The toolbar color and close icon change only at exactly 1 or exactly 0, so
                    // intermediate fades leave them unchanged.
                    if (alpha == 1.0f) {
                        toolbarColor.set(whiteColor);
                        profileView.useLightCloseIcon();
                        break;
                    }
                    if (alpha == 0f) {
                        toolbarColor.set(darkColor);
                        profileView.useDarkCloseIcon();
                    }
                    break;
                case 2:
                    secondaryAlpha.set(alpha);
                    UserActions.INSTANCE.setVisibilityByAlpha(fabVisibility, alpha);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The container is always made visible; the flag only hides or shows the message inside it.
     */
    public void setMessage(boolean visible, String text) {
        messageVisibility.set(visible ? View.VISIBLE : View.GONE);
        messageText.set(text);
        messageContainerVisibility.set(View.VISIBLE);
    }

    /**
     * The single place that locks or unlocks: it sets the swipe block and the profile view's lock,
     * and dims the content to 0.15 alpha while locked.
     */
    public void setDimmed(boolean dimmed) {
        swipeLocked = dimmed;
        profileView.setLocked(swipeLocked);
        dimAlpha.set(dimmed ? 0.15f : 1.0f);
    }

    /**
     * Preloads the inclusive range from..to. It returns without a host view, since sizes come from
     * the view's measured width and height, and also when the range is reversed or runs past the
     * list.
     */
    void preloadPhotos(List<PhotoSet> photoSets, int from, int to) {
        if (getHostFragment() == null || getHostFragment().getView() == null || from > to || to >= photoSets.size()) {
            return;
        }

        // Any range starting above index 1 counts as the extra photos, which stops onPageScrolled
        // from repeating the request.
        if (from > 1) {
            extraPhotosLoaded = true;
        }

        int width = getHostFragment().getView().getMeasuredWidth();
        int height = getHostFragment().getView().getMeasuredHeight();
        for (int i = from; i <= to; i++) {
            PhotoSet photoSet = photoSets.get(i);
            // Each photo's size depends on the total count and its index, so the same URL size is
            // requested as the layout later uses.
            Pair<Integer, Integer> size = photoLayoutHelper.computeLayoutSize(photoSets.size(), i, width, height);
            ImageUtils.preloadImage(photoSet.getPhotoUrl(size.first, size.second, false), false, width, height);
        }
    }

    /**
     * Makes the first group active at page 1 and idles the others; the page numbers of the other
     * groups are left unchanged.
     */
    private void resetPageItems() {
        int index = 0;
        for (MediaItem item : gridAdapter.getItems()) {
            if (index == 0) {
                item.setCurrentPage(1);
                item.setSwipeState(3);
            } else {
                item.setSwipeState(0);
            }
            item.setDirection(0);
            item.setProgress(0f);
            index++;
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a key such as GALLERY2 for the second gallery page. If furthestPosition is past the
     * end, the exception is logged and the key comes from the last page instead.
     */
    private String getCurrentPageKey() {
        PageItem item;
        try {
            item = getPageItem(furthestPosition);
        } catch (IndexOutOfBoundsException e) {
            Crashlytics.logException(e);
            item = getPageItem(Math.min(furthestPosition, pagerAdapter.getItemCount() - 1));
        }
        return item.getPageType().name() + item.getPageCount();
    }

    /**
     * Requires a loaded userId and runs only in nav mode 1. The flag is set before the view is
     * added, so repeated scroll callbacks record at most one view.
     */
    public void sendUserInteraction() {
        if (isDestroyed() || sessionManager == null || interactionSent || TextUtils.isEmpty(userId)) {
            return;
        }

        if (navMode == 1) {
            interactionSent = true;
            sessionManager.getUserViewsManager().addView(userId, buildInteractionData());
        }
    }

    /**
     * Reads the page and referrer from the host fragment, which must still be attached.
     */
    private UserInteractionDataBuilder buildInteractionData() {
        return new UserInteractionDataBuilder()
                .setPage(getHostFragment().getPage())
                .setReferrer(getHostFragment().getReferrer());
    }

    public AnalyticsPage getPage() {
        return profileView.getPage();
    }


    // EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserModified(UserHolder userEvent) {
        // Replaces the stored user only when the guid matches; the pages and grid are not rebuilt,
        // only the listener is told.
        if (user != null && userEvent.getUser() != null && userEvent.getUser().getGuid().equals(user.getGuid())) {
            user = userEvent.getUser();
            listener.onUserUpdated(user);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFullScreenGalleryDismissed(UserCountEvent event) {
        // Scrolls only for the same user and a non-negative position.
        if (user != null && user.getGuid().equals(event.getGuid()) && event.getPosition() >= 0) {
            pagerView.smoothScrollToPosition(event.getPosition());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileUnlocked(UserUnlocked profileUnlocked) {
        // Lifts the dim only when the unlocked guid is the one currently shown.
        if (profileUnlocked.getGuid().equals(userId)) {
            setDimmed(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionPurchaseCompleted(ClearMarker clearMarker) {
        // In nav mode 2 any purchase-completed event lifts the dim, whichever user is shown.
        if (navMode == 2) {
            setDimmed(false);
        }
    }

    /**
     * Kept as a non-private method that returns the shared tracker; every analytics call in the
     * presenter goes through it.
     */
    AnalyticsTracker getEventTracker() {
        return AnalyticsTracker.getInstance();
    }

    public void setUserListener(UserListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the user on the main thread, both when a load finishes and when a matching
     * UserHolder event replaces it.
     */
    public interface UserListener {

        void onUserUpdated(User user);
    }

    /**
     * Compares exactly with 0, which is the offset the pager scroll reports once a page has fully
     * come to rest.
     */
    private boolean isAtStart(float offset) {
        return offset == 0f;
    }
}
