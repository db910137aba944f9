/*
 * Lists the user's connections as a grid built on a ListView, where each list row holds up to
 * getColumnCount() user images. Rows appear in this order: online-connection rows, a "see more
 * online" row when any online connection exists, a loading row while newer connections are
 * fetched, offline-connection rows, and a trailing loading row while more pages may come. The
 * fragment registers with the connection manager in onCreateView, starts fetches in onResume, and
 * redraws on the manager's events. The fetchFailed and onlineConnectionsAreReady flags can
 * collapse the list to a single retry or loading row. Tapping an image opens
 * ConnectionDetailFragment as a child fragment, and back presses are forwarded to it.
 */
package com.cyderix.cyderix.ui.fragments.connections;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.UserImageRow;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import org.holoeverywhere.LayoutInflater;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class ConnectionFragment extends ZFragment implements EventListener {

    /**
     * Row tags let getView tell its recycled row kinds apart: a convertView is reused only if it
     * carries the tag of the kind being drawn.
     */
    private static final String VIEW_TAG_RETRY_ROW = ConnectionFragment.class.getCanonicalName() + ".VIEW_TAG_RETRY_ROW";

    private static final String VIEW_TAG_SEE_MORE_ONLINE_ROW = ConnectionFragment.class.getCanonicalName()
            + ".VIEW_TAG_SEE_MORE_ONLINE_ROW";

    private static final String VIEW_TAG_LOADING_ROW = ConnectionFragment.class.getCanonicalName()
            + ".VIEW_TAG_LOADING_ROW";

    /**
     * A connection row drawn within this many rows of the last row triggers fetchNext, so the next
     * page loads before the user reaches the end.
     */
    private static final int NEXT_PAGE_PREFETCH_BUFFER = 2;

    /**
     * Set while a detail popover is shown, so that back presses go to it; cleared on back and in
     * onDestroyView.
     */
    private ConnectionDetailFragment connectionDetailFragment;

    /**
     * Until true, the whole list is one loading row. It is set by performFetch when the online
     * list is fresh, or by the fetch-completed event, and nothing here sets it back to false.
     */
    private boolean onlineConnectionsAreReady = false;
    /**
     * When true, the whole list is one retry row. performFetch clears it and a failed-fetch event
     * sets it.
     */
    private boolean fetchFailed = false;

    @Override
    protected String getScreenName() {
        return "Connections";
    }

    @Override
    public Page getPage() {
        return Page.CHAT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.simple_paged_list_fragment);

        // With no session, the list gets no adapter and no listener is registered; updateListView
        // allows for the missing adapter.
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {

            // Empty view
            View emptyView = view.findViewById(android.R.id.empty);

            ImageView emptyViewImage = (ImageView) emptyView.findViewById(R.id.imageViewTop);
            emptyViewImage.setImageResource(R.drawable.message_bubbles_round);
            emptyViewImage.setVisibility(View.VISIBLE);

            TextView emptyViewTitle = (TextView) emptyView.findViewById(R.id.textViewTitle);
            emptyViewTitle.setText(R.string.no_connections_now);
            emptyViewTitle.setVisibility(View.VISIBLE);

            Button emptyViewButton = (Button) emptyView.findViewById(R.id.buttonAction);
            emptyViewButton.setText(R.string.See_Who_Is_Online);
            emptyViewButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainActivityBase.launchOnlineNow(getPage());
                }
            });
            emptyViewButton.setVisibility(View.VISIBLE);

            // List view
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setDividerHeight(0);
            listView.setEmptyView(emptyView);
            listView.setAdapter(new ConnectionGridAdapter());

            session.getConnectionManager().addListener(this);
        }

        return view;
    }

    /**
     * Fixed at two. Row counts, row indexing and the image slots in each row are all derived from
     * this value.
     */
    private int getColumnCount() {
        return 2;
    }

    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getConnectionManager().removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // performFetch already refreshes the list when a session exists; this second refresh also
        // covers the no-session case.
        this.performFetch();
        this.updateListView();
    }

    @Override
    public boolean handleBackPressed() {
        // Forwards the press to the open popover, which animates out, and forgets it so the next
        // back press goes back to the caller; returns true only when a popover was open.
        boolean retval = false;
        if (this.connectionDetailFragment != null) {
            this.connectionDetailFragment.handleBackPressed();
            this.connectionDetailFragment = null;
            retval = true;
        }
        return retval;
    }

    @Override
    public void onDestroyView() {
        this.connectionDetailFragment = null;
        super.onDestroyView();
    }

    private void updateListView() {
        ListView listView = (ListView) this.getView().findViewById(android.R.id.list);
        ConnectionGridAdapter adapter = ((ConnectionGridAdapter) listView.getAdapter());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears any earlier failure. A stale online list is refreshed, and readiness then waits for
     * ONLINE_CONNECTION_FETCH_COMPLETED; a fresh one is marked ready at once. Connections already
     * loaded fetch newer entries with fetchPrevious, otherwise the first page is fetched with
     * fetchNext. The list is redrawn afterwards so the loading rows appear.
     */
    private void performFetch() {
        this.fetchFailed = false;

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            if (session.getConnectionManager().getOnlineConnections().isStale()) {
                session.getConnectionManager().getOnlineConnections().refresh();
            } else {
                this.onlineConnectionsAreReady = true;
            }
            if (session.getConnectionManager().getConnections().isLoaded()) {
                // fetch new connections that were created since we last fetched
                session.getConnectionManager().getConnections().fetchPrevious();
            } else {
                // fetch the initial page of connections
                session.getConnectionManager().getConnections().fetchNext();
            }
            this.updateListView();
        }
    }

    /**
     * Maps list positions onto the row layout described above, deriving counts from the session's
     * connection lists each time they are needed rather than caching them.
     */
    private class ConnectionGridAdapter extends BaseAdapter {

        private boolean shouldShowSeeMoreOnlineRow() {
            return this.getOnlineConnectionRowCount() > 0;
        }

        private boolean shouldShowPreviousPageLoadingRow() {
            CyderixSession session = CyderixApplication.getApplication().getSession();
            return (session != null && session.getConnectionManager().getConnections().isFetchingPrevious());
        }

        private boolean shouldShowNextPageLoadingRow() {
            CyderixSession session = CyderixApplication.getApplication().getSession();
            // True while a next page is in flight, and also whenever more pages may be loaded, so
            // the end of the list keeps a loading row until the list is fully loaded.
            return (session != null && (session.getConnectionManager().getConnections().isFetchingNext() || session
                    .getConnectionManager().getConnections().canLoadMore()));
        }

        private boolean isSeeMoreOnlineRowPosition(int position) {
            return (position == this.getOnlineConnectionRowCount());
        }

        private boolean isPreviousPageLoadingRowPosition(int position) {
            // Without a see-more row this row sits at position 0; with one, it sits right after
            // it. For example, with 2 online rows it is at position 3.
            return (!this.shouldShowSeeMoreOnlineRow() && position == 0)
                    || (this.shouldShowSeeMoreOnlineRow() && position == this.getOnlineConnectionRowCount() + 1);
        }

        private boolean isNextPageLoadingRowPosition(int position) {
            return (position == this.getCount() - 1);
        }

        private View getRetryRow(View convertView) {
            // A recycled view of another kind is discarded and a retry row is inflated; tapping
            // the row runs performFetch again.
            if ((convertView == null) || (convertView.getTag() != ConnectionFragment.VIEW_TAG_RETRY_ROW)) {
                View retryRow = ConnectionFragment.this.getLayoutInflater().inflate(R.layout.simple_retry_row, null);
                retryRow.setTag(ConnectionFragment.VIEW_TAG_RETRY_ROW);

                retryRow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        performFetch();
                    }
                });

                convertView = retryRow;
            }

            return convertView;

        }

        private View getSeeMoreOnlineRow(View convertView) {
            if ((convertView == null) || (convertView.getTag() != ConnectionFragment.VIEW_TAG_SEE_MORE_ONLINE_ROW)) {
                View seeMoreOnlineRow = ConnectionFragment.this.getLayoutInflater().inflate(R.layout.see_more_online_row, null);
                seeMoreOnlineRow.setTag(ConnectionFragment.VIEW_TAG_SEE_MORE_ONLINE_ROW);

                CyderixSession session = CyderixApplication.getApplication().getSession();
                if (session != null) {
                    TextView seeMoreLabel = (TextView) seeMoreOnlineRow.findViewById(R.id.textViewSeeMoreOnline);
                    // The label follows the session user's gender preference: MALE picks the male
                    // text, any other value the female text. With no session the row gets no text
                    // and no click handler.
                    if (session.getUser().getGenderPreference() == Gender.MALE) {
                        seeMoreLabel.setText(R.string.see_more_online_male);
                    } else {
                        seeMoreLabel.setText(R.string.see_more_online_female);
                    }

                    seeMoreOnlineRow.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MainActivityBase.launchOnlineNow(getPage());
                        }
                    });
                }

                convertView = seeMoreOnlineRow;
            }

            return convertView;
        }

        private View getLoadingRow(View convertView) {
            if ((convertView == null) || (convertView.getTag() != ConnectionFragment.VIEW_TAG_LOADING_ROW)) {
                View loadingRow = ConnectionFragment.this.getLayoutInflater().inflate(
                        R.layout.simple_indeterminate_progress_row, null);
                loadingRow.setTag(ConnectionFragment.VIEW_TAG_LOADING_ROW);
                convertView = loadingRow;
            }

            return convertView;
        }

        private int getOnlineConnectionRowCount() {
            CyderixSession session = CyderixApplication.getApplication().getSession();
            if (session == null) {
                return 0;
            }
            // Rounds up so a partial last row still counts; e.g. 5 online connections over 2
            // columns give ceil(2.5) = 3 rows, and 0 connections give 0 rows, which hides the
            // see-more row.
            return (int) Math.ceil((float) session.getConnectionManager().getOnlineConnections().size()
                    / ConnectionFragment.this.getColumnCount());
        }

        private int getOfflineConnectionRowCount() {
            CyderixSession session = CyderixApplication.getApplication().getSession();
            if (session == null) {
                return 0;
            }
            return (int) Math.ceil((float) session.getConnectionManager().getConnectionList().size()
                    / ConnectionFragment.this.getColumnCount());
        }

        @Override
        public int getCount() {
            int retval = 0;

            // A failure or an online list that is not yet ready reduces the list to exactly one
            // row, so getView only asks for position 0.
            if (ConnectionFragment.this.fetchFailed || !ConnectionFragment.this.onlineConnectionsAreReady) {
                retval = 1;
            } else {
                // Example: 3 online and 5 offline connections, with no previous fetch running and
                // more pages available: 2 online rows, 1 see-more row, 3 offline rows and 1
                // loading row, so 7 rows in total.
                retval += this.getOnlineConnectionRowCount();
                if (this.shouldShowSeeMoreOnlineRow()) {
                    ++retval;
                }

                if (this.shouldShowPreviousPageLoadingRow()) {
                    ++retval;
                }

                retval += this.getOfflineConnectionRowCount();
                if (this.shouldShowNextPageLoadingRow()) {
                    ++retval;
                }
            }

            return retval;
        }

        /**
         * Returns one slot per column. Slots past the end of the store, or whose user is not in
         * the user store, stay null.
         */
        public User[] getUsersForRow(int position) {
            User[] items = new User[ConnectionFragment.this.getColumnCount()];
            CyderixSession session = CyderixApplication.getApplication().getSession();
            if (session != null) {
                int onlineConnectionRowCount = this.getOnlineConnectionRowCount();
                int startingIndex;
                AccountList<ConnectionListItem> connectionStore;
                if (position < onlineConnectionRowCount) {
                    startingIndex = position * ConnectionFragment.this.getColumnCount();
                    connectionStore = session.getConnectionManager().getOnlineConnections();
                } else {
                    connectionStore = session.getConnectionManager().getConnectionList();
                    // Removes the online rows and any see-more and previous-loading rows ahead of
                    // the offline rows. In the 7-row example, position 4 becomes 4 - 2 - 1 = 1, so
                    // the slots take offline indexes 2 and 3.
                    position -= onlineConnectionRowCount;
                    if (this.shouldShowSeeMoreOnlineRow()) {
                        --position;
                    }

                    if (this.shouldShowPreviousPageLoadingRow()) {
                        --position;
                    }

                    startingIndex = position * ConnectionFragment.this.getColumnCount();
                }

                for (int i = 0; (i < ConnectionFragment.this.getColumnCount()) && (startingIndex + i < connectionStore.size()); i++) {
                    ConnectionListItem connectionListItem = connectionStore.get(startingIndex + i);
                    User user = session.getUserManager().getUserStore().get(connectionListItem.getGuid());
                    items[i] = user;
                }
            }

            return items;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no single item; getView reads their users through getUsersForRow instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The checks run in this order, so the failure and not-ready states win over
            // everything else, and a position counts as a connection row only when it is none of
            // the special rows.
            View view = null;
            if (ConnectionFragment.this.fetchFailed) {
                // show retry row
                view = this.getRetryRow(convertView);
            } else if (!ConnectionFragment.this.onlineConnectionsAreReady) {
                view = this.getLoadingRow(convertView);
            } else if (this.shouldShowPreviousPageLoadingRow() && this.isPreviousPageLoadingRowPosition(position)) {
                // loading row for fetching a previous page
                view = this.getLoadingRow(convertView);
            } else if (this.shouldShowSeeMoreOnlineRow() && this.isSeeMoreOnlineRowPosition(position)) {
                // See More Online row
                view = this.getSeeMoreOnlineRow(convertView);
            } else if (this.shouldShowNextPageLoadingRow() && this.isNextPageLoadingRowPosition(position)) {
                // loading row for fetching a next page
                view = this.getLoadingRow(convertView);
            } else {
                // connection row
                int totalRowCount = this.getCount();
                int lastRowPosition = totalRowCount - 1;

                // In the 7-row example lastRowPosition is 6, so drawing position 4 or 5 calls
                // fetchNext, and position 3 does not.
                if (!ConnectionFragment.this.fetchFailed
                        && (position + ConnectionFragment.NEXT_PAGE_PREFETCH_BUFFER >= lastRowPosition)) {
                    CyderixSession session = CyderixApplication.getApplication().getSession();
                    if (session != null) {
                        session.getConnectionManager().getConnections().fetchNext();
                    }
                }

                UserImageRow userImageRow;
                // A convertView that is not a UserImageRow, such as a recycled loading row, cannot
                // be reused here; a new row is built and set up once with its column count,
                // padding and image style.
                if ((convertView == null) || !(convertView instanceof UserImageRow)) {
                    userImageRow = new UserImageRow(ConnectionFragment.this.getSupportActivity());
                    view = userImageRow;

                    userImageRow.setColumnCount(ConnectionFragment.this.getColumnCount());
                    userImageRow.setImagePadding(ViewUtils.dpToPx(16));

                    for (int i = 0; i < ConnectionFragment.this.getColumnCount(); i++) {
                        UserImageView userImageView = userImageRow.getUserImage(i);

                        userImageView.setElliptical(true);
                        userImageView.setBorderColor(ConnectionFragment.this.getResources().getColor(R.color.white));
                        userImageView.setBorderWidth(2);
                    }
                } else {
                    userImageRow = (UserImageRow) convertView;
                    view = userImageRow;
                }

                User[] users = this.getUsersForRow(position);
                for (int i = 0; i < ConnectionFragment.this.getColumnCount(); i++) {
                    UserImageView userImageView = userImageRow.getUserImage(i);

                    final User user = users[i];
                    // An empty slot is made INVISIBLE so it keeps its space in the row, and its
                    // click handler is cleared so a recycled image cannot open the user it showed
                    // before.
                    if (user == null) {
                        userImageView.setOnClickListener(null);
                        userImageView.setVisibility(View.INVISIBLE);
                    } else {
                        final String userGuid = user.getGuid();

                        userImageView.setUserGuid(userGuid);

                        userImageView.setOnlineStatus(user.getOnlineStatus());
                        userImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ConnectionFragment.this.showConnectionDetail(userGuid);
                            }
                        });

                        userImageView.setVisibility(View.VISIBLE);
                    }

                }
            }

            return view;

        }

    }

    /**
     * Passes the GUID through the arguments key that ConnectionDetailFragment reads, and keeps the
     * instance so back presses can be forwarded to it.
     */
    private void showConnectionDetail(String userGuid) {
        Bundle args = new Bundle();
        args.putString(ConnectionDetailFragment.ARGUMENT_USER_GUID, userGuid);

        this.connectionDetailFragment = new ConnectionDetailFragment();
        this.connectionDetailFragment.setArguments(args);

        this.setChildFragment(R.id.fragmentContainer, this.connectionDetailFragment);
    }

    @Override
    public void onEvent(Event update) {
        // A failed online fetch shows the retry row; a completed one marks the list ready and
        // clears the failure. The other two events only redraw, because the adapter reads counts
        // and users from the manager each time.
        if (update.getType() == EventType.ONLINE_CONNECTION_FETCH_FAILED) {
            this.fetchFailed = true;
            this.updateListView();
        } else if (update.getType() == EventType.ONLINE_CONNECTION_FETCH_COMPLETED) {
            this.onlineConnectionsAreReady = true;
            this.fetchFailed = false;
            this.updateListView();
        } else if (update.getType() == EventType.CONNECTION_FETCH_COMPLETED) {
            this.updateListView();
        } else if (update.getType() == EventType.OFFLINE_CONNECTION_LIST_MODIFIED) {
            this.updateListView();
        }
    }
}
