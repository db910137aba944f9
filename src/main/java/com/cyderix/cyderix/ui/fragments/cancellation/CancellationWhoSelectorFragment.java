/*
 * Lets the user pick a connection and then cancels the subscription or deactivates the account,
 * passing that connection's guid through the cancellation survey manager. onCreateView stores the
 * session's smart token in preferences, sets up a ListView backed by ConnectionAdapter, which
 * reads the connection manager's list live in rows of two, and asks for the next page. Each
 * CONNECTION_FETCH_COMPLETED redraws the list. An empty list, Skip and a tap on a user all end in
 * loadConnections; the first two pass null. Cancel or deactivate failures come back through
 * onEvent, which alerts and hides the loading overlay.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.churn.DeactivationReason;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.views.connections.UserRow;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

public class CancellationWhoSelectorFragment extends CancellationFlowFragment implements EventListener {

    private ConnectionAdapter connectionAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cancellation_who_selector_fragment, container, false);

        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return v;
        }

        // The smart token is written to preferences before anything is submitted, every time the
        // view is built with a session.
        CyderixPreferences.getInstance().setDeactivationSmartToken(sessionManager.getUserCredentials().getSmartToken());
        
        ((TextView)v.findViewById(R.id.textViewSelect)).setText(
                LocalizedStrings.getPreferenceString(R.string.select_him_from_connections, R.string.select_her_from_connections));

        // Skip shows the loading overlay and submits with no connection guid.
        v.findViewById(R.id.textViewSkip).setOnClickListener(view -> onSkipClicked(v, view));

        ListView connectionListView = (ListView) v.findViewById(R.id.listView);
        connectionAdapter = new ConnectionAdapter();
        connectionListView.setAdapter(connectionAdapter);

        // A loaded, empty connection list skips the picker and submits the answer with no
        // connection at once.
        if (sessionManager.getConnectionManager().getConnections().isLoaded() && sessionManager.getConnectionManager().getConnections().size() == 0) {
            loadConnections(null);
        }
        // Registering with the connection manager before fetchNext lets that fetch's completion
        // reach onEvent.
        this.registerObserver(sessionManager.getConnectionManager());
        sessionManager.getConnectionManager().getConnections().fetchNext();

        // Registering with the survey manager delivers cancel and deactivate failures to onEvent.
        this.registerObserver(sessionManager.getCancellationSurveyManager());

        return v;
    }
    
    private void onSkipClicked(View v, View view) {
        v.findViewById(R.id.layoutLoading).setVisibility(View.VISIBLE);
        loadConnections(null);
    }

    @Override
    public String getTrackingName() {
        if (this.cancellationType == CancellationType.UNSUBSCRIBE) {
            return "SurveyPickConnection_u";
        } else if (this.cancellationType == CancellationType.DEACTIVATE) {
            return "SurveyPickConnection_d";
        } else {
            return null;
        }
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.CONNECTION_FETCH_COMPLETED) {
            SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
            if (sessionManager == null) {
                return;
            }
            
            // Both branches refresh the adapter. A list still empty after a fetch also submits
            // with no connection, as onCreateView does for a list that is already loaded.
            if (sessionManager.getConnectionManager().getConnections().size() > 0) {
                connectionAdapter.notifyDataSetChanged();
            } else {
                connectionAdapter.notifyDataSetChanged();
                loadConnections(null);
            }
        } else if (event.getType() == EventType.SUBSCRIPTION_CANCEL_FAILED
                || event.getType() == EventType.ACCOUNT_DEACTIVATE_FAILED) {
            // The overlay, shown by Skip or by a selection, is hidden so the user can choose
            // again.
            showDefaultAlert();
            this.getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);
        }
    }
    
    private void loadConnections(String connectionGuid) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        // Submits with reason MET_SOMEONE_ON_CYDERIX. connectionGuid is null when the user skipped
        // or there are no connections. Any other cancellationType sends nothing.
        if (this.cancellationType == CancellationType.UNSUBSCRIBE) {
            sessionManager.getCancellationSurveyManager().cancelSubscriptionWithPartner(DeactivationReason.MET_SOMEONE_ON_CYDERIX, connectionGuid);
        } else if (this.cancellationType == CancellationType.DEACTIVATE) {
            sessionManager.getCancellationSurveyManager().deactivateAccountWithPartner(DeactivationReason.MET_SOMEONE_ON_CYDERIX, connectionGuid);
        }
    }
    
    /**
     * Users per list row; the adapter's row count and data index math both depend on it.
     */
    private int getColumnCount() {
        return 2;
    }
    
    /**
     * Serves the ListView rows of getColumnCount users read live from the session's connection
     * list, and hands a tapped user's guid to loadConnections.
     */
    private class ConnectionAdapter extends BaseAdapter implements UserRow.SelectionListener {

        @Override
        public long getItemId(int index) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public Object getItem(int index) {
            return this.getConnectionItem(index);
        }
        
        private int getRowCount() {
            SessionManager session = CyderixApplication.getInstance().getUserSession();
            if (session == null) {
                return 0;
            } else {
                // Rows are the connection count divided by the column count, rounded up so a
                // partial last row is still shown: 5 connections make ceil(2.5) = 3 rows, and 0
                // connections make 0 rows.
                return (int) Math.ceil((float)session.getConnectionManager().getConnections().size() / getColumnCount());
            }
        }

        @Override
        public int getCount() {
            SessionManager session = CyderixApplication.getInstance().getUserSession();
            if (session == null) {
                return 0;
            }

            // While the first page isn't loaded and the list is empty, one row is reported so that
            // getView can show a progress view.
            if (!session.getConnectionManager().getConnections().isLoaded() && session.getConnectionManager().getConnections().size() == 0) {
                return 1;
            } else {
                return this.getRowCount();
            }
        }
        
        public User[] getRowUsers(int index) {
            // Slots past the end of the list stay null, so with 5 connections the last row holds
            // one user and one null.
            User[] users = new User[getColumnCount()];

            SessionManager session = CyderixApplication.getInstance().getUserSession();
            
            if (session == null) {
                return users;
            }

            // Row 2 starts at data index 4 with two columns.
            int dataIndex = index * getColumnCount();

            for (int i = 0; i < getColumnCount(); i++) {
                if (dataIndex + i >= session.getConnectionManager().getConnections().size()) {
                    break;
                }
                ConnectionListItem connection = session.getConnectionManager().getConnections().get(dataIndex + i);
                // Each connection's guid is looked up in the user manager to get the User shown in
                // that slot.
                users[i] = session.getUserManager().getUsers().get(connection.getGuid());
            }
            
            return users;
        }       

        public ConnectionListItem getConnectionItem(int index) {
            SessionManager session = CyderixApplication.getInstance().getUserSession();
            
            // Returns null when there is no session, when the list is empty, or when index equals
            // the list size; otherwise it returns the connection at that index.
            return session != null && (session.getConnectionManager().getConnections().size() != index) && (session.getConnectionManager().getConnections().size() != 0) ?
                session.getConnectionManager().getConnections().get(index) : null;
        }        

        @Override
        public View getView(int index, View view, ViewGroup group) {
            User[] rowUsers = null;
            UserRow userRow = null;

            // getView passes its row index here, and a null result selects the progress view
            // instead of a user row.
            ConnectionListItem connectionItem = this.getConnectionItem(index);
            
            if (connectionItem == null) {
                
                // A null item at any row after the first asks for the next page; row 0 relies on
                // the fetch already started in onCreateView.
                if (index > 0) {
                    SessionManager session = CyderixApplication.getInstance().getUserSession();
                    if (session != null) {
                        session.getConnectionManager().getConnections().fetchNext();
                    }
                }
                return CancellationWhoSelectorFragment.this.getActivity().getLayoutInflater().inflate(R.layout.simple_indeterminate_progress_view, null);
            } else {
                // A recycled UserRow is rebound rather than rebuilt. A recycled progress view
                // isn't a UserRow, so a new row is created for it.
                if (view != null && view instanceof UserRow) {
                    userRow = (UserRow) view;
                } else {
                    userRow = new UserRow(CancellationWhoSelectorFragment.this.getActivity());
                    userRow.setColumnCount(getColumnCount());
                }
                rowUsers = this.getRowUsers(index);
                // The adapter passes itself as the selection listener, so a tap on a user reaches
                // onSelected.
                userRow.bindUsers(this, rowUsers, false);
            }
            
            return userRow;
        }

        @Override
        public void onSelected(String guid) {
            // Shows the overlay, logs the analytics event matching the flow type, then submits the
            // tapped guid.
            CancellationWhoSelectorFragment.this.getView().findViewById(R.id.layoutLoading).setVisibility(View.VISIBLE);
            if (CancellationWhoSelectorFragment.this.cancellationType == CancellationType.DEACTIVATE) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DeactivationPickedConnection);    
            } else if (CancellationWhoSelectorFragment.this.cancellationType == CancellationType.UNSUBSCRIBE) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CancellationPickedConnection);
            }

            loadConnections(guid);
        }
    }
}
