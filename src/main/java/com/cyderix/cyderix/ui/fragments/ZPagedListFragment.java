package com.cyderix.cyderix.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.stores.page.PagedListStore;

/**
 * The older generation's base for lists backed by a PagedListStore, on ZFragment (the support
 * library), as its list screens extend it (the carousel, connections and inbox tabs); the main
 * version's PagedListFragment does the same job on BaseFragment. It listens to the store's updates,
 * fetches the next page as the list nears its end, and shows a loading row while a page is in
 * flight and a retry row after a failed fetch.
 */
public abstract class ZPagedListFragment<E> extends ZFragment implements Listener, AdapterView.OnItemClickListener {

    /**
     * Tags are compared by reference, so only these exact string objects mark special rows.
     */
    private static final String VIEW_TAG_RETRY_ROW = ZPagedListFragment.class.getCanonicalName() + ".VIEW_TAG_RETRY_ROW";
    private static final String VIEW_TAG_LOADING_ROW = ZPagedListFragment.class.getCanonicalName() + ".VIEW_TAG_LOADING_ROW";

    // begin fetching more content when the number of remaining rows is less than this
    private static final int LOAD_MORE_THRESHOLD = 5;

    private boolean fetchFailed = false;
    private boolean listStarted = false;

    protected abstract PagedListStore getPagedListStore();

    protected abstract ListView getListView();

    protected abstract View getEmptyView();

    protected abstract View getListItemView(View convertView, E element);

    protected abstract void onClick(E element);

    private class PagedListAdapter extends BaseAdapter {

        private final PagedListStore store;

        private PagedListAdapter(PagedListStore store) {
            this.store = store;
        }

        private boolean shouldShowLoadingRow() {
            return store.isFetchingPreviousPage();
        }

        private boolean shouldShowRetryRow() {
            return fetchFailed && store.hasNextPage();
        }

        private boolean shouldShowLoadingAtEnd() {
            // After a failure the retry row takes the end slot instead.
            return store.isFetchingNextPage() || (store.hasNextPage() && !fetchFailed);
        }

        private View specialRowView(View convertView, String tag, int layoutResId) {
            if (convertView == null || convertView.getTag() != tag) {
                View row = getLayoutInflater().inflate(layoutResId, null);
                row.setTag(tag);
                return row;
            }
            return convertView;
        }

        @Override
        public int getCount() {
            int count = store.size();
            if (shouldShowLoadingRow()) {
                count++;
            }
            if (shouldShowRetryRow() || shouldShowLoadingAtEnd()) {
                count++;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Shifts past the top loading row so position 1 maps to store item 0.
            int offset = shouldShowLoadingRow() ? 1 : 0;
            int index = position - offset;
            return index >= 0 && index < store.size() ? store.get(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int lastIndex = getCount() - 1;
            // Skipped after a failure so paging stops until the user taps retry.
            if (!fetchFailed && store.hasNextPage() && !store.isFetching() && (position + LOAD_MORE_THRESHOLD) >= lastIndex) {
                store.fetchNextPage();
            }

            if (shouldShowRetryRow() && position == lastIndex) {
                return specialRowView(convertView, VIEW_TAG_RETRY_ROW, R.layout.simple_retry_row);
            }

            if ((shouldShowLoadingRow() && position == 0) || (shouldShowLoadingAtEnd() && position == lastIndex)) {
                return specialRowView(convertView, VIEW_TAG_LOADING_ROW, R.layout.simple_indeterminate_progress_row);
            }

            // A recycled special row would lose its tag, so a fresh item view is built instead.
            if (convertView != null && (convertView.getTag() == VIEW_TAG_LOADING_ROW || convertView.getTag() == VIEW_TAG_RETRY_ROW)) {
                convertView = null;
            }

            return getListItemView(convertView, (E) getItem(position));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setup runs once; later starts only fall through to onResume's refresh.
        if (listStarted) {
            return;
        }

        PagedListStore store = this.getPagedListStore();
        if (store == null) {
            return;
        }

        store.addListener(this);
        // A store that already has data is not fetched again on first display.
        if (!store.hasFetched()) {
            store.fetchNextPage();
        }

        ListView list = this.getListView();
        View empty = this.getEmptyView();
        if (empty != null) {
            list.setEmptyView(empty);
        }
        list.setAdapter(new PagedListAdapter(store));
        list.setOnItemClickListener(this);

        listStarted = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        PagedListStore store = this.getPagedListStore();
        if (store != null && listStarted) {
            store.fetchPreviousPage();
            this.updateListView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getTag() == VIEW_TAG_RETRY_ROW) {
            this.retryFetch();
            return;
        }

        if (view.getTag() == VIEW_TAG_LOADING_ROW) {
            return;
        }

        this.onClick((E) parent.getItemAtPosition(position));
    }

    /**
     * Redraws the rows from the store; does nothing before onStart has set the list's adapter.
     */
    protected void updateListView() {
        ListView list = this.getListView();
        ListAdapter adapter = list != null ? list.getAdapter() : null;
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    private void retryFetch() {
        // Cleared first so the adapter shows the loading row again instead of retry.
        fetchFailed = false;

        PagedListStore store = this.getPagedListStore();
        if (store != null) {
            store.fetchNextPage();
            this.updateListView();
        }
    }

    @Override
    public void update(Update anUpdate) {
        Object event = anUpdate.getEvent();

        // Fetch results set or clear the failure flag that gates auto-paging and the retry row.
        if (event == UpdateEvent.PAGED_LIST_STORE_FETCH_COMPLETED) {
            fetchFailed = false;
            this.updateListView();
        } else if (event == UpdateEvent.PAGED_LIST_STORE_FETCH_FAILED) {
            fetchFailed = true;
            this.updateListView();
        } else if (event == ListStore.UPDATE_EVENT_LIST_MODIFIED) {
            this.updateListView();
        }
    }

    /**
     * Called from onDestroyView; a new view sets the list up again on its next start.
     */
    @Override
    protected void removeAsListener() {
        listStarted = false;
        PagedListStore store = this.getPagedListStore();
        if (store != null) {
            store.removeListener(this);
        }
    }
}
