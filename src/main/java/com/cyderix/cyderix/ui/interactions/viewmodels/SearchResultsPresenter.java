package com.cyderix.cyderix.ui.interactions.viewmodels;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mopub.nativeads.MoPubStreamAdPlacer;
import com.mopub.nativeads.RequestParameters;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.managers.RequestParameterManager;
import com.cyderix.cyderix.data.managers.reactive.PhotoManager;
import com.cyderix.cyderix.data.managers.reactive.SearchResultsPager;
import com.cyderix.cyderix.data.objects.gson.SearchResult;
import com.cyderix.cyderix.data.objects.kotlin.SearchAdItem;
import com.cyderix.cyderix.data.objects.kotlin.SearchAdapterItem;
import com.cyderix.cyderix.data.objects.kotlin.SearchLoadingItem;
import com.cyderix.cyderix.data.objects.kotlin.SearchResultItem;
import com.cyderix.cyderix.ui.adapters.SearchAdapter;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Backs the search results screen: one profile card per page of a vertical list, filled page by
 * page from the results pager. The loading animation shows until the first results arrive; the
 * touch areas above and below the current card move to the previous and next card.
 */
public class SearchResultsPresenter extends BaseViewModel implements SearchAdapter.AdapterListener {
    private static final String AD_UNIT_ID = "YOUR_MOPUB_NATIVE_AD_UNIT_ID";

    public ObservableInt listVisibility = new ObservableInt(View.INVISIBLE);
    public ObservableBoolean animationPlaying = new ObservableBoolean(true);
    public ObservableInt animationVisibility = new ObservableInt(View.VISIBLE);
    /** The touch area that goes back; hidden on the first card. */
    public ObservableInt leftTouchAreaVisibility = new ObservableInt(View.GONE);
    public ObservableFloat touchAreaHeight = new ObservableFloat();

    private final SearchResultsPager resultsPager;
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private LinearLayoutManager layoutManager;
    private MoPubStreamAdPlacer placer;
    private RequestParameterManager adManager;
    private int adStartIndex;
    private int adInterval;
    private boolean pageRequested;
    private int currentPosition;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onCardSettled();
            }
        }
    };

    public SearchResultsPresenter(FragmentHost host, SearchResultsPager resultsPager) {
        super(host);
        this.resultsPager = resultsPager;
    }

    public void initialize(RecyclerView recyclerView, SearchAdapter adapter, LinearLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        adapter.setListener(this);
    }

    public void initialize(RecyclerView recyclerView, SearchAdapter adapter, LinearLayoutManager layoutManager,
                           MoPubStreamAdPlacer placer) {
        this.placer = placer;
        initialize(recyclerView, adapter, layoutManager);
    }

    /**
     * Ad rows go at startIndex and every repeatIndex rows after it (RequestParameterManager.shouldShowAd).
     */
    public void configureAds(RequestParameterManager adManager, int startIndex, int repeatIndex) {
        this.adManager = adManager;
        this.adStartIndex = startIndex;
        this.adInterval = repeatIndex;
    }

    public void setRequestParameters(RequestParameters requestParameters) {
        if (placer != null) {
            placer.loadAds(AD_UNIT_ID, requestParameters);
        }
    }

    /**
     * Subscribes to the pager (results it already holds arrive first) and asks for the next page.
     */
    @Override
    public void onPrepare() {
        super.onPrepare();
        listenToResults(0);
        requestNextPage();
    }

    @Override
    public void destroy() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.destroy();
    }

    private void requestNextPage() {
        if (!pageRequested) {
            pageRequested = true;
            resultsPager.loadNextPage();
        }
    }

    private void onResultsLoaded(List<SearchResult> results) {
        // The pager's held results, replayed first to a screen opened again, answer no page asked for.
        if (results != resultsPager.getResults()) {
            pageRequested = false;
        }
        List<SearchAdapterItem> items = adapter.getItems();
        int lastIndex = items.size() - 1;
        if (lastIndex >= 0 && items.get(lastIndex) instanceof SearchLoadingItem) {
            items.remove(lastIndex);
        }
        for (SearchResult result : results) {
            if (adManager != null && adManager.shouldShowAd(adStartIndex, adInterval, items.size())) {
                items.add(new SearchAdItem());
            }
            items.add(new SearchResultItem(result));
        }
        if (resultsPager.hasMoreData()) {
            items.add(new SearchLoadingItem());
        } else {
            // The online pager is the online-only search.
            adapter.addLastItem(resultsPager instanceof PhotoManager);
        }
        adapter.notifyDataSetChanged();
        showList();
    }

    private void onResultsError(Throwable throwable) {
        pageRequested = false;
        Logger.log(LogLevel.ERROR, "Error " + throwable.getMessage());
        showList();
        // The refusal ended the pager's stream: listen again (past the results it holds, shown already), so
        // the loading row's next bind asks for the page anew.
        listenToResults(resultsPager.getResults().isEmpty() ? 0 : 1);
    }

    /** Hears the pager's results from the given one on. */
    private void listenToResults(long skipped) {
        addDisposable(resultsPager.observeResults()
                .skip(skipped)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResultsLoaded, this::onResultsError));
    }

    private void showList() {
        animationPlaying.set(false);
        animationVisibility.set(View.GONE);
        listVisibility.set(View.VISIBLE);
        // Once the new cards are laid out: before that no card is in place to report.
        recyclerView.post(this::onCardSettled);
    }

    /**
     * A card came to rest: it is shown, with its interactions bar, and takes touches (the adapter
     * binds cards with touch off), its user is reported seen and the back touch area shows past the
     * first card.
     */
    private void onCardSettled() {
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        currentPosition = position;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && holder.itemView instanceof ProfilePagerView) {
            ((ProfilePagerView) holder.itemView).show(false);
        }
        leftTouchAreaVisibility.set(position > 0 ? View.VISIBLE : View.GONE);
        SearchAdapterItem item = adapter.getItem(position);
        if (item instanceof SearchResultItem) {
            resultsPager.markUsersSeen(((SearchResultItem) item).getSearchResult().getGuid());
        }
    }

    @Override
    public void onNearEnd() {
        if (resultsPager.hasMoreData()) {
            requestNextPage();
        }
    }

    /**
     * The row shows a banner instead of the native ad; the adapter does that itself.
     */
    @Override
    public void onAdFallback() {
    }

    public void onLeftTouchAreaClicked() {
        if (currentPosition > 0) {
            recyclerView.smoothScrollToPosition(currentPosition - 1);
        }
    }

    public void onRightTouchAreaClicked() {
        if (currentPosition < adapter.getItemCount() - 1) {
            recyclerView.smoothScrollToPosition(currentPosition + 1);
        }
    }

    /**
     * The results go on after the given user's card.
     */
    public void continueInResults(String userGuid) {
        int position = indexOf(userGuid);
        if (position != -1 && position < adapter.getItemCount() - 1) {
            recyclerView.smoothScrollToPosition(position + 1);
        }
    }

    /**
     * A reported or blocked user leaves the results.
     */
    public void removeUser(String userGuid) {
        int position = indexOf(userGuid);
        if (position != -1) {
            resultsPager.removeResultByGuid(userGuid);
            adapter.removeItem(position);
            // The card that takes its place comes to rest without a scroll.
            recyclerView.post(this::onCardSettled);
        }
    }

    private int indexOf(String userGuid) {
        List<SearchAdapterItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            SearchAdapterItem item = items.get(i);
            if (item instanceof SearchResultItem
                    && userGuid.equals(((SearchResultItem) item).getSearchResult().getGuid())) {
                return i;
            }
        }
        return -1;
    }
}
