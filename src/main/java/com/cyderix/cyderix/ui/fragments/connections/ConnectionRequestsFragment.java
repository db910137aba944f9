package com.cyderix.cyderix.ui.fragments.connections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.DrawerItem;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.ConnectionsFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.views.connections.ConnectionRequestRow;
import com.cyderix.cyderix.ui.views.connections.UserRow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Shows pending connection requests two per row, and tracks which ones the user approved or denied
 * so rows can show that state before the list reloads.
 */
public class ConnectionRequestsFragment extends BaseFragment implements EventListener {
	
	@Override
	public String getResult() {
		return getResources().getString(DrawerItem.CONNECTIONS.getText());
	}
	
	
	/**
	 * Built from ConnectionsListFragment's name, not this class's, so both lists share the same
	 * tag strings and can recognise each other's recycled rows.
	 */
	private static final String retryRowTag = ConnectionsFragment.class.getCanonicalName() + ".VIEW_TAG_RETRY_ROW";
	
	static String getRetryRowTag() {
		return retryRowTag;
	}
	
	private static final String loadingRowTag = ConnectionsFragment.class.getCanonicalName() + ".VIEW_TAG_LOADING_ROW";
	
	@Override
	public String getTrackingName() {
		return "ConnectionRequests";
	}
	
	@Override
	public AnalyticsPage getPage() {
		return AnalyticsPage.CHAT_REQUEST;
	}
	
	private int getColumnCount() {
		return 2;
	}
	
	private boolean fetchFailed = false;
	private ArrayList<ConnectionListItem> requests = new ArrayList<ConnectionListItem>();
	private HashSet<String> approvedUserIds = new HashSet<String>();
	private HashSet<String> deniedUserIds = new HashSet<String>();
	
	
	
	private ConnectionDetailFragment detailFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.connection_list_fragment, container, false);
		
		SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
		if (sessionManager == null) {
			return rootView;
		}
		
		
		View emptyView = rootView.findViewById(android.R.id.empty);
		
		ImageView imageViewChatBubble = (ImageView) emptyView.findViewById(R.id.imageViewTop);
		imageViewChatBubble.setVisibility(View.VISIBLE);
		
		TextView textViewTitle = (TextView) emptyView.findViewById(R.id.textViewTitle);
		textViewTitle.setVisibility(View.VISIBLE);
		
		Button buttonAction = (Button) emptyView.findViewById(R.id.buttonAction);
		buttonAction.setVisibility(View.VISIBLE);
		
		
		// If there are no outstanding requests then display appropriate messages
		if (sessionManager.getPing().getConnectionRequestCount() > 0) {
			textViewTitle.setText(R.string.no_more_requests);
		} else {
			textViewTitle.setText(R.string.no_requests_now);
		}
		
		if (sessionManager.getConnectionListStore().getConnections().size() > 0) {
			// we have active chats, button navigates there
			imageViewChatBubble.setImageResource(R.drawable.chatboth_grey);
			buttonAction.setText(R.string.Chat_With_Connections);
			buttonAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onOpenConnectionsClick(v);
				}
			});
		} else {
			// no active chats, button takes you into the interaction flow
			imageViewChatBubble.setImageResource(R.drawable.chat_bubble_white);
			buttonAction.setText(R.string.See_Who_Is_Online);
			buttonAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSeeOnlineClick(v);
				}
			});
		}
		
		ListView listView = (ListView) rootView.findViewById(android.R.id.list);
		listView.setPadding(0, ViewUtils.dpToPx(15), 0, 0);
		listView.setDividerHeight(0);
		listView.setEmptyView(emptyView);
		listView.setAdapter(new RequestsAdapter());
		
		registerObserver(sessionManager.getConnectionListStore());
		
		return rootView;
	}
	
	
	private void onOpenConnectionsClick(View view) {
		((ConnectionsTabFragment) getParentFragment()).showTab(ConnectionsTabFragment.Tab.CONNECTIONS);
	}
	private void onSeeOnlineClick(View view) {
		// Opens the interaction page for CHAT_REQUEST, the page this fragment reports.
		MainActivityBase.launchConnections(getPage());
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		reloadRequests();
		fetchRequests();
		
		refreshList();
	}
	
	@Override
	public boolean popChildFragment() {
		if (detailFragment != null) {
			detailFragment.popChildFragment();
			detailFragment = null;
			return true;
		}
		return false;
	}
	
	@Override
	public void onDestroyView() {
		detailFragment = null;
		super.onDestroyView();
	}
	
	@Override
	public void clearChildFragment(BaseFragment childFragment) {
		if (childFragment == detailFragment) {
			detailFragment = null;
		}

		super.clearChildFragment(childFragment);
	}
	
	/**
	 * Clears local state and the store's request list, then copies whatever the store holds right
	 * after it asks for the first page again.
	 */
	private void reloadRequests() {
		requests.clear();
		approvedUserIds.clear();
		deniedUserIds.clear();
		
		SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
		if (sessionManager == null) {
			return;
		}
		
		sessionManager.getConnectionListStore().getConnectionRequests().clear();
		sessionManager.getConnectionListStore().getConnectionRequests().fetchNext();
		
		requests.addAll(sessionManager.getConnectionListStore().getConnectionRequests());
	}
	
	public boolean isHandled(String guid) {
		return (approvedUserIds.contains(guid) || deniedUserIds.contains(guid));
	}
	
	/**
	 * Clears the failure flag first, so the adapter drops the retry row while the fetch runs.
	 */
	private void fetchRequests() {
		fetchFailed = false;
		
		SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
		if (sessionManager == null) {
			return;
		}
		
		// A cached list is reloaded from the cache; otherwise the next page is requested from the
		// network.
		if (sessionManager.getConnectionListStore().getConnectionRequests().isLoaded()) {
			sessionManager.getConnectionListStore().getConnectionRequests().refresh();
		} else {
			sessionManager.getConnectionListStore().getConnectionRequests().fetchNext();
		}
		
		refreshList();
	}
	
	private void refreshList() {
		// Assumes the view exists, so this must only run between onCreateView and onDestroyView.
		ListView listView = (ListView) getView().findViewById(android.R.id.list);
		
		RequestsAdapter adapter = (RequestsAdapter) listView.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	private void showDetail(String guid) {
		detailFragment = ConnectionDetailFragment.newInstance(guid, ConnectionsTabFragment.Tab.REQUESTS);
		detailFragment.setParentFragment(this);
		replaceChildFragment(R.id.fragmentContainer, detailFragment);
	}
	
	/**
	 * Records the decision locally right away, so the row updates before the server confirms.
	 */
	public void respond(String guid, boolean approved) {
		SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
		if (sessionManager == null) {
			return;
		}
		
		if (approved) {
			sessionManager.getGreetingManager().sendGreeting(guid, InteractionType.LIKE);
			approvedUserIds.add(guid);
		} else {
			sessionManager.getConnectionListStore().denyConnectionRequest(guid, createUserInteractionBuilder());
			deniedUserIds.add(guid);
		}
	}
	
	private class RequestsAdapter extends BaseAdapter implements ConnectionRequestRow.RowActionListener {
		private boolean hasLoadingHeader() {
			SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
			return sessionManager != null
					&& sessionManager.getConnectionListStore().getConnectionRequests().isFetchingPrevious();
		}
		
		private boolean hasLoadingFooter() {
			SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
			return sessionManager != null
					&& (sessionManager.getConnectionListStore().getConnectionRequests().isFetchingNext()
							|| sessionManager.getConnectionListStore().getConnectionRequests().canLoadMore());
		}
		
		private boolean isLastPosition(int position) {
			return (position == getCount() - 1);
		}
		
		private View getRetryRow(View retryRow) {
			// Tags are compared by reference; this works because the same static string instance
			// is always set and checked.
			if (retryRow == null || retryRow.getTag() != getRetryRowTag()) {
				retryRow = getActivity().getLayoutInflater().inflate(R.layout.simple_retry_row, null);
				retryRow.setTag(getRetryRowTag());
				retryRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onRetryClick(v);
					}
				});
			}
			
			return retryRow;
		}
		
		private void onRetryClick(View v) {
			fetchRequests();
		}
		
		private View getLoadingRow(View loadingRow) {
			if (loadingRow == null || loadingRow.getTag() != loadingRowTag) {
				loadingRow = getActivity().getLayoutInflater().inflate(R.layout.simple_indeterminate_progress_row, null);
				loadingRow.setTag(loadingRowTag);
			}
			
			return loadingRow;
		}
		
		
		
		private int getPageCount() {
			// Rounds up so an odd trailing request still gets a row: 5 requests over 2 columns
			// gives 3 rows.
			return (int) Math.ceil((float) requests.size() / getColumnCount());
		}
		
		@Override
		public int getCount() {
			// If the fetch failed, then just return one row, which instructs the user to retry
			if (fetchFailed) {
				return 1;
			}
			
			int count = getPageCount();
			
			if (hasLoadingHeader()) {
				count += 1;
			}
			
			// The imprint row is added only when no loading footer is shown and at least one other
			// row exists, so an empty list stays empty and the empty view appears.
			if (hasLoadingFooter() || ImprintHelper.isImpressumRequired() && count > 0) {
				count += 1;
			}
			
			return count;
		}
		
		
		
		public User[] getUsersAt(int position) {
			User[] users = new User[getColumnCount()];
			
			SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
			if (sessionManager == null) {
				return users;
			}
			
			// A loading header takes position 0, so data rows start one lower: with a header,
			// position 3 maps to requests 4 and 5.
			int startIndex = (hasLoadingHeader() ? position - 1 : position) * getColumnCount();
			for (int i = 0; i < getColumnCount(); i++) {
				int index = startIndex + i;
				
				// The last row may be half full; slots past the end stay null, and the row binds
				// them as empty.
				if (index >= requests.size()) {
					break;
				}
				
				ConnectionListItem connectionListObject = requests.get(index);
				users[i] = (User) sessionManager.getUserManager().getUsers().get(connectionListObject.getGuid());
			}
			
			return users;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// Not supported
			return null;
		}
		
		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// If the fetch failed, then just return the retry row, which instructs the user to retry
			if (fetchFailed) {
				return getRetryRow(row);
			}
			
			if (hasLoadingHeader() && position == 0) {
				return getLoadingRow(row);
			}
			
			if (hasLoadingFooter() && isLastPosition(position)) {
				return getLoadingRow(row);
			}
			
			// This must match the rule in getCount, so the imprint takes the final position only
			// when there is no footer.
			if (!hasLoadingFooter() && ImprintHelper.isImpressumRequired() && position == getCount() - 1) {
				return ViewUtils.createImprintRow(ConnectionRequestsFragment.this);
			}
			
			int lastPosition = getCount() - 1;
			// Starts fetching the next page when the view is within two rows of the end, so
			// scrolling seldom reaches the loading footer.
			if (!fetchFailed && position + 2 >= lastPosition) {
				SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
				if (sessionManager != null && sessionManager.getConnectionListStore().getConnectionRequests().canLoadMore()) {
					sessionManager.getConnectionListStore().getConnectionRequests().fetchNext();
				}
			}
			
			ConnectionRequestRow connectionRequestRow;
			// A recycled loading or retry row is not a UserRow, so it is replaced rather than
			// cast.
			if (row == null || !(row instanceof UserRow)) {
				connectionRequestRow = new ConnectionRequestRow(getActivity());
				connectionRequestRow.setColumnCount(getColumnCount());
			} else {
				connectionRequestRow = (ConnectionRequestRow) row;
			}
			
			User[] users = getUsersAt(position);
			
			// Determine approval status for each user in this row
			Boolean[] approved = new Boolean[getColumnCount()];
			for (int i = 0; i < users.length; i++) {
				User user = users[i];
				if (user == null) {
					continue;
				}
				
				if (approvedUserIds.contains(user.getGuid())) {
					approved[i] = true;
				} else if (deniedUserIds.contains(user.getGuid())) {
					approved[i] = false;
				} else {
					approved[i] = null;
				}
			}
			
			connectionRequestRow.bindUsers(this, users, approved);
			return connectionRequestRow;
		}
		
		
		
		@Override
		public void onAction(ConnectionRequestRow.RowAction action, String userId) {
			switch (action) {
			case SHOW_DETAIL:
				showDetail(userId);
				break;
			case ACCEPT_REQUEST:
				ConnectionRequestsFragment.this.respond(userId, true);
				break;
			case DECLINE_REQUEST:
				ConnectionRequestsFragment.this.respond(userId, false);
				break;
			}
		}
		
	}
	
	
	
	
	@Override
	public void onEvent(Event event) {
		if (event.getType() == EventType.CONNECTION_REQUEST_APPROVE_FAILED) {
			RPCResponse response = (RPCResponse) event.getData();
			if (!ActionGate.handleRpcResponse(response)) {
				showAlert(response.getMessage());
			}
			
			// A failed approval discards all local decisions and rebuilds the list from the store.
			reloadRequests();
			refreshList();
		} else if (event.getType() == EventType.CONNECTION_REQUEST_FETCH_FAILED) {
			fetchFailed = true;
			refreshList();
		} else if (event.getType() == EventType.CONNECTION_REQUEST_FETCH_COMPLETED) {
			fetchFailed = false;
			
			// Merges by insertion order, keeping items already shown and appending new ones, so
			// items present in both lists are not repeated.
			LinkedHashSet<ConnectionListItem> usersInList = new LinkedHashSet<ConnectionListItem>(requests);
			SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
			if (sessionManager != null) {
				usersInList.addAll(sessionManager.getConnectionListStore().getConnectionRequests());
			}
			
			requests.clear();
			requests.addAll(usersInList);
			
			refreshList();
		} else if (event.getType() == EventType.CONNECTION_REQUEST_APPROVE_SUCCEEDED) {
			// No refresh here: respond already marked this user approved when the request was
			// sent.
			String approvedUserId = (String) event.getData();
			approvedUserIds.add(approvedUserId);
		} else if (event.getType() == EventType.CONNECTION_REQUEST_DENY_SUCCEEDED) {
			String deniedUserId = (String) event.getData();
			deniedUserIds.add(deniedUserId);
			
			refreshList();
		} else if (event.getType() == EventType.CONNECTION_REQUEST_LIST_MODIFIED) {
			refreshList();
		}
	}
	
}
