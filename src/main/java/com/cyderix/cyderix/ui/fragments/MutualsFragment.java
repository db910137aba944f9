/*
 * Shows a user's mutual connections in two sections: a horizontal row of mutuals who are online
 * now and a staggered grid of the rest, which asks for more when the scroll view reaches its
 * bottom. onCreateView builds both lists, shows the loading animation and subscribes to two
 * MutualsManager streams. Each answer passes through showOnlineMutuals or showOfflineMutuals,
 * which switch between content and empty states using the shared onlineDone and offlineDone flags.
 * Adapter callbacks open profiles or chats, and the mutual whose profile was opened is remembered
 * so that a later report event can update the list it came from.
 */
package com.cyderix.cyderix.ui.fragments;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.events.UserReportEvent;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.DrawerItem;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.tracking.Module;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.managers.reactive.MutualsManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.MutualsHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.gson.UserMutual;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.adapters.BaseMutualsAdapter;
import com.cyderix.cyderix.ui.adapters.MutualsAdapter;
import com.cyderix.cyderix.ui.adapters.OfflineMutualsAdapter;
import com.cyderix.cyderix.ui.adapters.OnlineMutualsAdapter;
import com.cyderix.cyderix.ui.widgets.GravitySnapHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to swipe-to-refresh and to both adapter listener interfaces, so one instance handles
 * every tap on this screen.
 */
public class MutualsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseMutualsAdapter.MutualsActionListener, MutualsAdapter.MutualActionListener {

    /**
     * True from the moment a bottom scroll asks for more offline mutuals until the offline
     * observer's next onNext; while it is true, further bottom scrolls are ignored. onRefresh also
     * resets it.
     */
    private boolean loadingMore = false;
    /**
     * Taken from the session in onCreateView; it supplies both streams and the hasMoreData check
     * used for paging.
     */
    private MutualsManager mutualsManager;

    @BindView(R.id.swipe_refresh_layout_mutuals)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.nested_scroll_view_mutuals)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.list_online_mutuals)
    androidx.recyclerview.widget.RecyclerView mOnlineMutualsList;
    @BindView(R.id.list_offline_mutuals)
    RecyclerView mOfflineMutualsList;
    @BindView(R.id.online_now_container)
    FrameLayout mOnlineMutualsContainer;
    @BindView(R.id.text_empty_online_mutuals_message)
    TextView mEmptyOnlineMutualsMessage;
    @BindView(R.id.empty_mutuals_view)
    View mEmptyMutualsView;
    /**
     * Shown only when an online answer holds exactly one mutual; see showCannedMessage.
     */
    @BindView(R.id.layout_mutuals_canned_message)
    View mLayoutOnlineCannedMessage;
    @BindView(R.id.text_canned_message)
    TextView mTextViewOnlineNowCannedMessage;
    @BindView(R.id.layout_online_mutuals)
    View mLayoutOnlineMutuals;
    /**
     * Plays from showLoading until the first answer from either stream calls hideLoading.
     */
    @BindView(R.id.progress_bar_mutuals_loading)
    LottieAnimationView mProgressBarMutualsLoading;
    @BindView(R.id.text_no_mutuals_title)
    TextView mTextViewNoMutualsTitle;
    @BindView(R.id.text_no_mutuals_description)
    TextView mTextViewNoMutualsDescription;
    @BindView(R.id.text_online_mutuals_header)
    TextView mOnlineMutualsHeader;


    private OnlineMutualsAdapter onlineMutualsAdapter;
    private OfflineMutualsAdapter offlineMutualsAdapter;
    /**
     * Loaded from a string array resource in onCreateView; showCannedMessage picks one entry at
     * random.
     */
    private String[] cannedMessages;
    /**
     * Null until a profile is opened; onUserReportSucceeded reads it to decide which list to
     * update.
     */
    private ClickedMutual clickedMutual;

    /**
     * Set when a section reaches its empty state and cleared when it shows content; showEmptyState
     * and hideEmptyState read both flags to tell one empty section apart from an entirely empty
     * screen.
     */
    private boolean onlineDone;
    private boolean offlineDone;

    @Override
    public String getResult() {
        // Returns the localized label of the CONNECTIONS drawer item.
        return this.getResources().getString(DrawerItem.CONNECTIONS.getText());
    }

    /**
     * Binds the views and builds both lists before starting the two loads, because the observers
     * of those loads write into the adapters and views set up here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mutuals, container, false);
        ButterKnife.bind(this, view);

        // Created for each view so that onRefresh and onDestroy can clear every subscription this
        // view started.
        disposables = new CompositeDisposable();

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        mutualsManager = CyderixApplication.getInstance().getSession().getMutualsManager();

        cannedMessages = getResources().getStringArray(R.array.mutuals_online_canned_messages);

        // Opening this screen resets the mutual-likes badge count.
        appSession.getBadgeManager().clearCount(BadgeType.MUTUAL_LIKES);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.logoBlue, R.color.white,
                R.color.white, R.color.white
        );

        // The canned message stays hidden until an online answer holds exactly one mutual.
        mLayoutOnlineCannedMessage.setVisibility(View.GONE);
        mLayoutOnlineCannedMessage.setRotationY(0f);

        //online mutuals
        mOnlineMutualsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        onlineMutualsAdapter = new OnlineMutualsAdapter();
        onlineMutualsAdapter.setListener(this);
        mOnlineMutualsList.setAdapter(onlineMutualsAdapter);

        new GravitySnapHelper(Gravity.START).attachToRecyclerView(mOnlineMutualsList);

        //offline mutuals
        int spanCount = AppConfig.isTablet ? 4 : 2;

        // Four columns on tablets and two otherwise; nested scrolling is off so that the outer
        // NestedScrollView does all the scrolling, which the bottom-reached check below relies on.
        StaggeredGridLayoutManager mutualsLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        mOfflineMutualsList.setLayoutManager(mutualsLayoutManager);
        mOfflineMutualsList.setNestedScrollingEnabled(false);
        offlineMutualsAdapter = new OfflineMutualsAdapter();
        offlineMutualsAdapter.setListener(this);
        mOfflineMutualsList.setAdapter(offlineMutualsAdapter);

        //load more when reaching bottom
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The last child is the scroll content. Reaching the bottom means scrollY is at
                // least its height minus the viewport's height: for example, 3000 px of content in
                // a 1200 px viewport hits bottom at scrollY 1800.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) {
                        // Only downward scrolling counts, so an upward scroll that ends at the
                        // bottom requests nothing.
                        if (scrollY > oldScrollY) {
                            if (!loadingMore && mutualsManager.hasMoreData()) {
                                loadingMore = true;

                                // The last adapter position is the footer slot;
                                // findViewHolderForAdapterPosition returns null when that row is
                                // not currently laid out.
                                final int lastVisibleItemPosition = offlineMutualsAdapter.getItemCount() - 1;
                                RecyclerView.ViewHolder footerView = mOfflineMutualsList.findViewHolderForAdapterPosition(lastVisibleItemPosition);
                                offlineMutualsAdapter.showLoadingRow(footerView);

                                // Whatever arrives next comes through the observer set up in
                                // loadOfflineMutuals, whose onNext clears loadingMore again.
                                mutualsManager.resetPaging();
                            }
                        }
                    }
                }
            }
        });

        // Both loads start together, and whichever answers first calls hideLoading and reveals the
        // content.
        showLoading();
        loadOnlineMutuals();
        loadOfflineMutuals();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so report events sent while the screen is
        // stopped are not delivered; pairing register with unregister also avoids a double
        // registration, which EventBus rejects.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every subscription, so no observer touches the views after this.
        disposables.clear();
    }

    /**
     * Every emission of the offline stream, the first page or a later one, passes through this
     * single observer.
     */
    private void loadOfflineMutuals() {

        // Runs before subscribing because showOfflineMutuals later chooses between setMutuals and
        // appendMutuals based on the item count the adapter reports after this call.
        offlineMutualsAdapter.setMutuals(null, mutualsManager.hasMoreData());

        disposables.add(
                mutualsManager.loadOfflineMutuals()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseDisposableObserver<List<UserMutual>>() {
                                           @Override
                                           public void onNext(List<UserMutual> mutuals) {
                                               onMutualsLoaded(mutuals);
                                           }


                                           // Besides filling the grid, clears the scroll guard so
                                           // the next bottom scroll may ask for more, and hides
                                           // the loading animation.
                                           public void onMutualsLoaded(List<UserMutual> mutuals) {
                                               loadingMore = false;
                                               hideLoading();
                                               showOfflineMutuals(mutuals);
                                           }

                                           // Drops the footer loading row once the stream
                                           // finishes.
                                           @Override
                                           public void onComplete() {
                                               offlineMutualsAdapter.removeLoadingRow();
                                           }
                                       }
                        )
        );
        // Called only after the observer is in place.
        mutualsManager.resetPaging();
    }

    /**
     * MutualsManager.reset fetches the online mutuals when subscribed, apart from the offline pages
     * that resetPaging in loadOfflineMutuals requests.
     */
    private void loadOnlineMutuals() {
        disposables.add(
                mutualsManager.reset()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseDisposableObserver<List<UserMutual>>() {
                            @Override
                            public void onNext(List<UserMutual> mutuals) {
                                onMutualsLoaded(mutuals);
                            }

                            // Also hides the loading animation, so an online answer alone can
                            // reveal the screen.
                            public void onMutualsLoaded(List<UserMutual> mutuals) {
                                hideLoading();
                                showOnlineMutuals(mutuals);
                            }
                        })
        );
    }

    /**
     * An empty or null list switches the online section to its empty state. The row and the canned
     * message are updated only for a non-null list, so a null list leaves them unchanged.
     */
    private void showOnlineMutuals(List<UserMutual> onlineMutuals) {
        if (onlineMutuals != null && !onlineMutuals.isEmpty()) {
            hideEmptyState(true);
        } else {
            showEmptyState(true);
        }
        if (onlineMutuals != null) {
            // Each answer holds all the online mutuals, so it replaces the row, an empty one too.
            onlineMutualsAdapter.setMutuals(onlineMutuals);
            showCannedMessage(onlineMutuals.size());
        }
    }

    /**
     * An empty or null page switches the grid to its empty state, even when earlier pages filled
     * it. Rows go in through setMutuals when the adapter reports no items and through
     * appendMutuals otherwise, so later pages are added to the grid.
     */
    private void showOfflineMutuals(List<UserMutual> mutuals) {
        if (mutuals != null && !mutuals.isEmpty()) {
            hideEmptyState(false);
            if (offlineMutualsAdapter.getItemCount() == 0) {
                offlineMutualsAdapter.setMutuals(mutuals, mutualsManager.hasMoreData());
            } else {
                offlineMutualsAdapter.appendMutuals(mutuals);
            }
        } else {
            showEmptyState(false);
        }
    }

    /**
     * A message shows only when exactly one mutual is online, and it is drawn at random; with
     * three entries, nextInt(3) gives index 0, 1 or 2. Any other count, including zero, hides it.
     */
    private void showCannedMessage(int numMutuals) {
        if (numMutuals == 1) {
            mTextViewOnlineNowCannedMessage.setText(String.format(cannedMessages[new Random().nextInt(cannedMessages.length)]));
            mLayoutOnlineCannedMessage.setVisibility(View.VISIBLE);
        } else {
            mLayoutOnlineCannedMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the scroll content and both sections while the animation plays; hideLoading is its
     * exact reverse.
     */
    private void showLoading() {
        mProgressBarMutualsLoading.resumeAnimation();
        mProgressBarMutualsLoading.setVisibility(View.VISIBLE);
        mNestedScrollView.setVisibility(View.GONE);
        mOnlineMutualsContainer.setVisibility(View.GONE);
        mOfflineMutualsList.setVisibility(View.GONE);
    }

    private void hideLoading() {
        mProgressBarMutualsLoading.cancelAnimation();
        mProgressBarMutualsLoading.setVisibility(View.GONE);
        mNestedScrollView.setVisibility(View.VISIBLE);
        mOnlineMutualsContainer.setVisibility(View.VISIBLE);
        mOfflineMutualsList.setVisibility(View.VISIBLE);
    }

    /**
     * Marks this section as empty, then chooses a state from both flags. Example: if online
     * answers empty first, onlineDone is set while offlineDone is false, so only the online
     * message shows. When offline then answers empty, onlineDone is already set, and the
     * whole-screen no-mutuals state replaces both.
     */
    private void showEmptyState(boolean online) {
        if (online) {
            onlineDone = true;
        } else {
            offlineDone = true;
        }
        if (!offlineDone && online) {
            showOnlineEmptyState();
        } else if (!onlineDone && !online) {
            showOfflineEmptyState();
        } else {
            showNoMutualsState();
        }
    }

    /**
     * Tracks the empty online state and swaps the header for the empty message; the grid below
     * stays visible.
     */
    private void showOnlineEmptyState() {
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.MutualsEmptyOnlineNowState, null);
        mOnlineMutualsHeader.setVisibility(View.GONE);
        mEmptyOnlineMutualsMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the grid and shows the empty view with a shorter title, no description and top padding
     * from a dimension resource; the online row stays in place.
     */
    private void showOfflineEmptyState() {
        mOfflineMutualsList.setVisibility(View.GONE);
        mTextViewNoMutualsTitle.setText(R.string.mutuals_go_meet_more_people);
        mTextViewNoMutualsDescription.setVisibility(View.GONE);
        mEmptyMutualsView.setPadding(0, 0, 0, 0);
        mEmptyMutualsView.setPadding(
                0,
                (int)this.getResources().getDimension(R.dimen.mutuals_empty_offline_mutuals_padding_top),
                0,
                0
        );
        mEmptyMutualsView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both sections and shows the empty view with its title and description; the padding is
     * reset because showOfflineEmptyState may have set a top padding.
     */
    private void showNoMutualsState() {
        mNestedScrollView.setVisibility(View.GONE);
        mOnlineMutualsContainer.setVisibility(View.GONE);
        mTextViewNoMutualsDescription.setVisibility(View.VISIBLE);
        mTextViewNoMutualsDescription.setText(R.string.go_meet_people);
        mTextViewNoMutualsTitle.setText(R.string.mutuals_empty_mutuals_title);
        mEmptyMutualsView.setPadding(0, 0, 0, 0);
        mEmptyMutualsView.setVisibility(View.VISIBLE);
    }

    /**
     * If both sections were empty, clears both flags and restores the whole content; otherwise
     * clears only this section's flag and restores just its part.
     */
    private void hideEmptyState(boolean online) {
        if (offlineDone && onlineDone) {
            offlineDone = false;
            onlineDone = false;
            showContent();
        } else if (online) {
            onlineDone = false;
            showOnlineHeader();
        } else {
            offlineDone = false;
            showOfflineList();
        }
    }

    private void showOnlineHeader() {
        mOnlineMutualsHeader.setVisibility(View.VISIBLE);
        mEmptyOnlineMutualsMessage.setVisibility(View.GONE);
    }

    private void showOfflineList() {
        mOfflineMutualsList.setVisibility(View.VISIBLE);
        mEmptyMutualsView.setVisibility(View.GONE);
    }

    /**
     * Reverses showNoMutualsState.
     */
    private void showContent() {
        mNestedScrollView.setVisibility(View.VISIBLE);
        mOnlineMutualsContainer.setVisibility(View.VISIBLE);
        mOfflineMutualsList.setVisibility(View.VISIBLE);
        mEmptyMutualsView.setVisibility(View.GONE);
    }

    /**
     * Bound to the empty view's action button through the generated view binding.
     */
    @OnClick(R.id.button_action)
    public void onSearchFromEmptyViewClicked() {
        MainActivityBase.launchSearch(AnalyticsPage.ONLINE_NOW);
    }

    @Override
    public void onProfileRequested(UserMutual mutual, OnlineStatus status, int position) {

        // Remembers the tapped position and whether the mutual came from the online row, with
        // AVAILABLE status counting as online; onUserReportSucceeded uses both.
        clickedMutual = new ClickedMutual(position, (status == OnlineStatus.AVAILABLE));

        // The profile and message handlers send the same event data (new user, online now and
        // mutual source) under different event ids.
        MutualsHiveEventDataBuilder builder = new MutualsHiveEventDataBuilder();
        builder.setIsNewUser(mutual.isNew());
        builder.setIsOnlineNow(status == OnlineStatus.AVAILABLE);
        builder.setMutualType(mutual.getSource());
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.MutualsProfileClicked, builder);

        MainActivityBase.launchUserProfileDefault(mutual.getUserGuid(), getPage());
    }

    @Override
    public void onMessageRequested(UserMutual mutual, OnlineStatus status) {

        MutualsHiveEventDataBuilder builder = new MutualsHiveEventDataBuilder();
        builder.setIsNewUser(mutual.isNew());
        builder.setIsOnlineNow(status == OnlineStatus.AVAILABLE);
        builder.setMutualType(mutual.getSource());
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.MutualsSendMessageClicked, builder);

        MainActivityBase.launchChatDefault(mutual.getUserGuid(), getPage());
    }

    public void onActionRequested() {
        // Home is the section the main screen opens by default (Search).
        MainActivityBase.launchSearch(null);
    }

    // The online row's adapter calls back through MutualsAdapter.MutualActionListener; each call goes to
    // the handler of the same action above.
    @Override
    public void onViewProfile(UserMutual mutual, OnlineStatus status, int position) {
        onProfileRequested(mutual, status, position);
    }

    @Override
    public void onSendMessage(UserMutual mutual, OnlineStatus status) {
        onMessageRequested(mutual, status);
    }

    @Override
    public void onRemoveConnections(UserMutual mutual) {
        // Only asks the manager to remove the mutual; no adapter is changed here.
        mutualsManager.removeMutual(mutual.getUserGuid());
    }

    @Override
    public void onBoostClicked() {
        MainActivityBase.launchBoostFragment(false);
    }

    @Override
    public void onRefresh() {
        // Stops the gesture's own spinner at once; the full loading animation shows instead.
        mSwipeRefreshLayout.setRefreshing(false);
        showLoading();
        // Re-subscribes to both lists. Earlier subscriptions are disposed first.
        disposables.clear();
        // Resets the guard, because the observer that would have cleared it was just disposed.
        loadingMore = false;
        loadOnlineMutuals();
        loadOfflineMutuals();
    }

    /**
     * Does nothing if a report event arrives before any profile was opened from this screen, since
     * clickedMutual is still null. The stored position is the one at click time
     * and may be stale if the list has changed since then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserReportSucceeded(UserReportEvent event) {
        if (clickedMutual == null) {
            return;
        }
        // Online rows are refreshed in place, while offline rows are removed.
        if (clickedMutual.online) {
            onlineMutualsAdapter.refreshItem(clickedMutual.position);
        } else {
            offlineMutualsAdapter.removeItem(clickedMutual.position);
        }
    }

    @Override
    public String getTrackingName() {
        // Fixed name under which this screen is tracked.
        return "Connections";
    }

    /**
     * Position and list of the last mutual whose profile was opened; replaced on every profile
     * click.
     */
    private class ClickedMutual {
        private int position;
        private boolean online;

        private ClickedMutual(int position, boolean online) {
            this.position = position;
            this.online = online;
        }
    }
}
