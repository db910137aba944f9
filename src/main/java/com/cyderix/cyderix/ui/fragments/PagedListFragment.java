/*
 * Base for ListView screens fed by a CleanableListener store that loads in pages. Subclasses
 * supply the store, the list, the empty view and the item rows. onStart wires the list once, with
 * an adapter that adds a leading loading row while earlier items load and a trailing loading or
 * retry row. The adapter's getView asks for the next page as binding nears the end of the list.
 * Store events sent to onEvent set or clear fetchFailed and redraw the list.
 */
package com.cyderix.cyderix.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.paging.CleanableListener;
public abstract class PagedListFragment<E> extends BaseFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, EventListener {

    /**
     * The tags mark the extra rows. They are compared by reference, which holds because the same
     * constant objects are set and tested.
     */
    private static final String VIEW_TAG_RETRY_ROW = PagedListFragment.class.getCanonicalName() + ".VIEW_TAG_RETRY_ROW";
    private static final String VIEW_TAG_LOADING_ROW = PagedListFragment.class.getCanonicalName() + ".VIEW_TAG_LOADING_ROW";

    /**
     * fetchFailed turns the trailing row into a retry row and stops prefetching; fetchStarted
     * makes onStart's wiring run once per instance.
     */
    private boolean fetchFailed = false;
    private boolean fetchStarted = false;

    protected View createLoadingRow() {
        return getActivity().getLayoutInflater().inflate(R.layout.simple_indeterminate_progress_row, null);
    }

    protected View createRetryRow() {
        return getActivity().getLayoutInflater().inflate(R.layout.simple_retry_row, null);
    }

    protected abstract View getItemView(View convertView, E item);

    protected abstract void onItemSelected(E item);

    protected void onItemLongSelected(E item) {
    }

    protected abstract CleanableListener getStore();

    protected abstract ListView getListView();

    protected abstract View getEmptyView();


    protected int getLoadMoreThreshold() {
        // begin fetching more content when the number of remaining content is less than this
        return 5;
    }

    private class PagedListAdapter extends BaseAdapter {

        private CleanableListener store;

        private PagedListAdapter(CleanableListener store) {
            this.store = store;
        }

        private boolean shouldShowRetryRow() {
            return fetchFailed && store.canLoadMore();
        }

        private boolean shouldShowLoadingRow() {
            return store.isFetchingPrevious();
        }

        /**
         * A trailing loading row shows while a request is pending, or while more can load and the
         * last fetch did not fail.
         */
        private boolean shouldShowLoadingAtEnd() {
            return store.hasPendingRequest() || (store.canLoadMore() && !fetchFailed);
        }

        private View retryRowView(View convertView) {
            if (convertView == null || convertView.getTag() != VIEW_TAG_RETRY_ROW) {
                View retryRow = createRetryRow();
                retryRow.setTag(VIEW_TAG_RETRY_ROW);
                return retryRow;
            }
            return convertView;
        }

        private View loadingRowView(View convertView) {
            if (convertView == null || convertView.getTag() != VIEW_TAG_LOADING_ROW) {
                View loadingRow = createLoadingRow();
                loadingRow.setTag(VIEW_TAG_LOADING_ROW);
                return loadingRow;
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Store items plus up to two extra rows. With 10 items, earlier items loading, and
            // more to load without a failure, the count is 12.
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
        public E getItem(int position) {
            // Skips the leading loading row so that list positions map to store indices.
            int offset = shouldShowLoadingRow() ? 1 : 0;
            return (E) store.get(position - offset);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int lastIndex = getCount() - 1;
            // Each bind near the end asks for the next page. With 21 rows, lastIndex is 20 and
            // positions 15 and above call fetchNext, so the call repeats as those rows rebind.
            if (!fetchFailed && ( position + getLoadMoreThreshold() ) >= lastIndex ) {
                store.fetchNext();
            }

            // Retry is checked before the trailing loading row, so it wins when both apply.
            if (shouldShowRetryRow() && position == lastIndex) {
                return retryRowView(convertView);
            }

            if (shouldShowLoadingRow() && position == 0) {
                return loadingRowView(convertView);
            }

            if (shouldShowLoadingAtEnd() && position == lastIndex) {
                return loadingRowView(convertView);
            }

            // If indeterminate progress rows are shown and the view about to be reused by Android is one of
            // those indeterminate progress rows, don't reuse it otherwise the view tags will be lost and the
            // adapter wouldn't know it's a row that was used as a loading indicator
            if (convertView != null && (convertView.getTag() == VIEW_TAG_LOADING_ROW || convertView.getTag() == VIEW_TAG_RETRY_ROW)) {
                convertView = null;
            }

            return getItemView(convertView, getItem(position));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (fetchStarted) {
            return;
        }

        CleanableListener store = this.getStore();
        // Without a store, setup is skipped and fetchStarted stays false, so the next onStart
        // tries again.
        if (store == null) {
            return;
        }

        // The store is handed to registerObserver before the first fetch.
        this.registerObserver(store);
        if (!store.isLoaded()) {
            store.fetchNext();
        }

        ListView list = this.getListView();

        // Configure the empty view
        View empty = this.getEmptyView();
        if (empty != null) {
            list.setEmptyView(empty);
        }

        // replace the backing data structure with this list adapter
        ListAdapter adapter = new PagedListAdapter(store);
        list.setAdapter(adapter);

        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);

        fetchStarted = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        CleanableListener store = this.getStore();
        if (store != null) {
            // Each resume asks the store for earlier items and redraws, which can bring up the
            // leading loading row.
            store.fetchPrevious();
            this.refreshList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the retry row clears the failure and fetches again; a tap on a loading row is
        // ignored.
        if (view.getTag() == VIEW_TAG_RETRY_ROW) {
            this.retryFetch();
            return;
        }

        if (view.getTag() == VIEW_TAG_LOADING_ROW) {
            return;
        }

        // getItemAtPosition goes through the adapter's getItem, which applies the leading-row
        // offset.
        E item = (E) this.getListView().getItemAtPosition(position);
        this.onItemSelected(item);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getTag() == VIEW_TAG_RETRY_ROW) {
            this.retryFetch();
            // Returning false leaves the long press unconsumed on the extra rows.
            return false;
        }

        if (view.getTag() == VIEW_TAG_LOADING_ROW) {
            return false;
        }
        E item = (E) this.getListView().getItemAtPosition(position);
        this.onItemLongSelected(item);
        return true;
    }

    protected void refreshList() {
        ListView list = this.getListView();
        // Expects the PagedListAdapter that onStart set on the list.
        PagedListAdapter adapter = (PagedListAdapter) list.getAdapter();
        adapter.notifyDataSetChanged();
    }

    private void retryFetch() {
        // Clearing the flag lets getView prefetch again and turns the retry row back into a
        // loading row.
        fetchFailed = false;

        CleanableListener store = this.getStore();
        if (store != null) {
            store.fetchNext();
            this.refreshList();
        }
    }

    @Override
    public void onEvent(Event event) {
        // Types are compared by reference with the constants, and any other event is ignored.
        Object type = event.getType();

        if (type == EventType.PAGED_LIST_STORE_FETCH_COMPLETED) {
            fetchFailed = false;
            this.refreshList();
        } else if (type == EventType.PAGED_LIST_STORE_FETCH_FAILED) {
            fetchFailed = true;
            this.refreshList();
        } else if (type == AccountList.LIST_MODIFIED_EVENT) {
            this.refreshList();
        }

    }
}
