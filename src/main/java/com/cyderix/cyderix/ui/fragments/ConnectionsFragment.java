/*
 * Shows the user's mutual connections as a horizontal strip of online mutuals above a two-column
 * grid of the others. Both lists are filled through MutualsViewModel callbacks after
 * refreshMutuals asks the view model to load. Scrolling the outer NestedScrollView to its bottom
 * starts a further page through MutualsManager when it reports more data, and loadingMore blocks
 * repeats until showOfflineMutuals arrives. Card taps come back through MutualActionListener and
 * open a profile, chat or boost screen, most with an analytics event. Report-success and deletion
 * events from EventBus, delivered only between onStart and onStop, remove a member from both lists
 * by guid.
 */
package com.cyderix.cyderix.ui.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.DrawerItem;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.tracking.Module;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.managers.CounterManager;
import com.cyderix.cyderix.data.managers.reactive.MutualsManager;
import com.cyderix.cyderix.data.objects.builders.MutualsHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.gson.UserMutual;
import com.cyderix.cyderix.databinding.BaseListBinding;
import com.cyderix.cyderix.events.GuidEvent;
import com.cyderix.cyderix.events.TextHolder;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.adapters.MutualsAdapter;
import com.cyderix.cyderix.ui.adapters.MutualsGridAdapter;
import com.cyderix.cyderix.ui.adapters.OnlineMutualsAdapter;
import com.cyderix.cyderix.ui.viewmodel.MutualsViewModel;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;
import com.cyderix.cyderix.ui.widgets.GravitySnapHelper;
import com.cyderix.cyderix.util.AnalyticsTracker;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        MutualsAdapter.MutualActionListener, MutualsViewModel.MutualsListener {

    /**
     * Used from onCreateView on, after the login component's inject call; this class assigns these
     * three fields nowhere else.
     */
    CounterManager dataManager;
    ViewModelFactory userPresenter;
    MutualsManager mutualsPager;

    private BaseListBinding binding;
    private MutualsViewModel presenter;
    private MutualClickState pendingClick;
    /**
     * Both adapters are created once per fragment instance, not per view, so they outlive a
     * destroyed view.
     */
    private MutualsGridAdapter mutualsAdapter = new MutualsGridAdapter();
    private OnlineMutualsAdapter onlineAdapter = new OnlineMutualsAdapter();
    /**
     * Set when a bottom scroll starts a page and cleared by showOfflineMutuals, so each page is
     * requested only once.
     */
    private boolean loadingMore = false;

    /**
     * The screen title is the localized text of the Connections drawer item.
     */
    @Override
    public String getResult() {
        return getResources().getString(DrawerItem.CONNECTIONS.getText());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mutuals, container, false);
        // The view model is built for each new view and released in onDestroy.
        presenter = userPresenter.createMutualsView(getActivity());
        binding.setViewModel(presenter);
        onlineAdapter.setListener(this);
        mutualsAdapter.setListener(this);

        // Opening the screen resets the remote mutual-likes badge counter.
        dataManager.resetCounterRemote(BadgeType.MUTUAL_LIKES);

        binding.refreshLayout.setOnRefreshListener(this);
        binding.refreshLayout.setColorSchemeResources(R.color.logoBlue, R.color.white, R.color.white, R.color.white);
        binding.onlineContainer.setVisibility(View.GONE);
        binding.onlineContainer.setRotationY(0.0f);
        binding.onlineList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.onlineList.setAdapter(onlineAdapter);
        // Snaps the horizontal strip so that a card lines up with its start edge after a fling.
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(binding.onlineList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // With two spans per row, items of view types 0 and 3 fill a whole row and every other
        // type takes one span, so those cards sit two abreast.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mutualsAdapter.getItemViewType(position);
                if (viewType == 0 || viewType == 3)
                    return 2;
                return 1;
            }
        });
        binding.list.setLayoutManager(gridLayoutManager);
        // The grid scrolls inside the NestedScrollView, so paging is driven by the outer view's
        // scroll and not by the RecyclerView's.
        binding.list.setNestedScrollingEnabled(false);
        binding.list.setAdapter(mutualsAdapter);
        binding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (v.getChildAt(v.getChildCount() - 1) != null) {
                // The last child's height minus the viewport height is the largest scroll offset.
                // With a 3000 px child in a 1200 px viewport, a scrollY of 1800 or more counts as
                // the bottom, and only while moving down.
                if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                        (scrollY > oldScrollY)) {
                    // scrolled down to the bottom: load the next page once
                    if (!loadingMore && mutualsPager.hasMoreData()) {
                        loadingMore = true;
                        // The holder at the last adapter position is null when that row is not
                        // bound; it is passed as is to the adapter's loading footer.
                        int itemPosition = mutualsAdapter.getItemCount() - 1;
                        RecyclerView.ViewHolder viewHolderForAdapterPosition = binding.list.findViewHolderForAdapterPosition(itemPosition);
                        mutualsAdapter.showLoadingMore(viewHolderForAdapterPosition);
                        mutualsPager.resetPaging();
                    }
                }
            }
        });

        // Set before the first load so that the view model's callbacks reach this fragment.
        presenter.setListener(this);

        presenter.setLoading(true);
        refreshMutuals();

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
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
        presenter.destroy();
    }

    /**
     * Clears the grid before the offline load, so a first page arriving on an empty grid takes the
     * setMutuals path in showOfflineMutuals. The online strip is only replaced, never cleared.
     */
    private void refreshMutuals() {
        presenter.loadOnlineMutuals();

        mutualsAdapter.setMutuals(null, mutualsPager.hasMoreData());
        presenter.loadOfflineMutuals();
    }

    @Override
    public void onViewProfile(UserMutual mutual, OnlineStatus onlineStatus, int position) {
        // Remembered for a later report-success event; nothing reads it now (a report's success
        // removes the reported member's card itself).
        pendingClick = new MutualClickState(position, onlineStatus == OnlineStatus.AVAILABLE);

        // The event records whether the member is new, whether they are online now, and the
        // mutual's source.
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.MutualsProfileClicked, new MutualsHiveEventDataBuilder()
                .setIsNewUser(mutual.isNew())
                .setIsOnlineNow(onlineStatus == OnlineStatus.AVAILABLE)
                .setMutualType(mutual.getSource()));

        MainActivityBase.launchUserProfileDefault(mutual.getUserGuid(), getPage());
    }


    @Override
    public void onSendMessage(UserMutual mutual, OnlineStatus onlineStatus) {
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.MutualsSendMessageClicked, new MutualsHiveEventDataBuilder()
                .setIsNewUser(mutual.isNew())
                .setIsOnlineNow(onlineStatus == OnlineStatus.AVAILABLE)
                .setMutualType(mutual.getSource()));

        MainActivityBase.launchChatDefault(mutual.getUserGuid(), getPage());
    }


    @Override
    public void onBoostClicked() {
        MainActivityBase.launchBoostFragment(false);
    }


    @Override
    public void onRefresh() {
        // The pull spinner is hidden at once, and progress is shown through the view model's
        // loading state instead.
        binding.refreshLayout.setRefreshing(false);
        presenter.setLoading(true);

        refreshMutuals();
    }


    @Override
    public void onAllViewsCleared() {
        // The loading animation stops when the view model reports all views cleared and plays
        // again on showLoading.
        binding.loadingAnimation.cancelAnimation();
    }


    @Override
    public void showLoading() {
        binding.loadingAnimation.playAnimation();
    }


    /**
     * Removes the member with this guid from both the online strip and the grid.
     */
    private void removeConnection(String userGuid) {
        onlineAdapter.removeByGuid(userGuid);
        mutualsAdapter.removeByGuid(userGuid);
        // The grid keeps its own copy of the mutuals: the screen's state counts what it has left.
        presenter.setOfflineMutuals(mutualsAdapter.getMutuals());
    }


    @Override
    public void onRetry() {
        // Retry opens search on the online-now page instead of reloading this list.
        MainActivityBase.launchSearch(AnalyticsPage.ONLINE_NOW);
    }


    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        binding.emptyContainer.setPadding(left, top, right, bottom);
    }


    @Override
    public void showOnlineMutuals(List<UserMutual> mutuals) {
        // An empty result leaves the strip's current members in place.
        if (!mutuals.isEmpty()) {
            onlineAdapter.setMutuals(mutuals);
        }
    }

    @Override
    public void onLoadComplete() {
        mutualsAdapter.hideLoadingMore();
    }


    @Override
    public void onRemoveConnections(UserMutual mutual) {
        // The removal is handed to the pager by the member's guid.
        mutualsPager.removeMutual(mutual.getUserGuid());
    }


    @Override
    public void showOfflineMutuals(List<UserMutual> mutuals) {
        // Cleared first so the next bottom scroll may request another page, even when this page is
        // empty.
        loadingMore = false;
        if (!mutuals.isEmpty()) {
            // On an empty grid the page is set as the first page, together with the pager's
            // more-data flag; otherwise the page is added after the existing items.
            if (mutualsAdapter.getItemCount() == 0)
                mutualsAdapter.setMutuals(mutuals, mutualsPager.hasMoreData());
            else
                mutualsAdapter.appendMutuals(mutuals);
        } else if (!mutualsPager.hasMoreData()) {
            // An empty last page ends the paging, as the stream's end does.
            mutualsAdapter.hideLoadingMore();
        }
        // The screen's state counts the grid's mutuals, not this page alone.
        presenter.setOfflineMutuals(mutualsAdapter.getMutuals());
    }


    /**
     * Main-thread delivery keeps adapter changes on the UI thread. The holder's value is used as
     * the reported member's guid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserReportSucceeded(TextHolder textHolder) {
        removeConnection(textHolder.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionDeletedEvent(GuidEvent event) {
        removeConnection(event.getGuid());
    }

    @Override
    public String getTrackingName() {
        return "Connections";
    }


    /**
     * Holds the position and online flag of the last profile tap.
     */
    private class MutualClickState {
        private int position;
        private boolean online;


        private MutualClickState(int position, boolean online) {
            this.position = position;
            this.online = online;
        }
    }
}
