/*
 * Lists the users the current user has blocked, with PagedListFragment handling the paging and a
 * BlockedUserStore as its data source, and lets each row unblock its user. When there is a
 * session, onCreateView starts a new store on its first page and fills in a gender-dependent
 * description. Unblocking passes the user's guid to the session's profile manager and then drops
 * the item from the store. List-modified events show or hide a divider depending on whether any
 * blocked users remain.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.paging.BlockedUserStore;
import com.cyderix.cyderix.data.paging.CleanableListener;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.BlockedUserItem;
import com.cyderix.cyderix.ui.fragments.PagedListFragment;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.Locale;

public class BlockedUsersFragment extends PagedListFragment<BlockedUserItem> {

    /**
     * Starts as an empty list so getStore and unblockUser never see null, even when there
     * is no session.
     */
    private BlockedUserStore blockedUsers = new BlockedUserStore();

    @Override
    public String getResult() {
        return getResources().getString(R.string.blocked);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.blocked_user_settings_fragment, container, false);

        CyderixApplication application = CyderixApplication.getInstance();

        // Without a session, the bare layout is returned: no fetch starts, the description stays
        // unset, and the store stays the empty initial one.
        if (application.getUserSession() == null) {
            return rootView;
        }

        // A new store replaces the one from the field initializer or from an earlier view, and
        // fetchNext requests its first page.
        this.blockedUsers = new BlockedUserStore();
        this.blockedUsers.fetchNext();

        TextView description = (TextView) rootView.findViewById(R.id.textViewBlockedUserDetails);
        // The only format arguments are two strings joined by one space, so Locale.US does not
        // change the output. LocalizedStrings.getPreferenceString picks either the male or the
        // female variant of each part.
        description.setText(String.format(Locale.US, "%s %s",
            LocalizedStrings.getPreferenceString(R.string.blocked_members_description_male, R.string.blocked_members_description_female),
            LocalizedStrings.getPreferenceString(R.string.block_member_instruction_male, R.string.block_member_instruction_female)));

        return rootView;
    }

    @Override
    protected CleanableListener getStore() {
        return blockedUsers;
    }

    @Override
    protected void onItemSelected(BlockedUserItem item) {
        // do nothing
    }

    @Override
    protected android.widget.ListView getListView() {
        return (ListView) getView().findViewById(android.R.id.list);
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    protected View getEmptyView() {
        // No empty view is supplied; PagedListFragment receives null here.
        return null;
    }

    @Override
    protected View getItemView(final View view, final BlockedUserItem item) {
        final View currentView;
        if (view == null) {
            currentView = getActivity().getLayoutInflater().inflate(R.layout.blocked_user_settings_row, null);
            // Set only when a row is first inflated; recycled rows keep this listener, and it does
            // nothing.
            currentView.setOnClickListener(BlockedUsersFragment::onRowClicked);
        }
        else {
            currentView = view;
        }
        ((TextView) currentView.findViewById(R.id.textViewUserName)).setText(item.getUserName());
        // Reattached on every bind, because a recycled row may now show a different user; the
        // lambda captures this row's item.
        currentView.findViewById(R.id.textViewUnblock).setOnClickListener(view1 -> BlockedUsersFragment.this.onUnblockClicked(item, view1));

        return currentView;
    }

    private void onUnblockClicked(final BlockedUserItem blockedUser, final View view) {
        unblockUser(blockedUser);
    }

    @SuppressWarnings("ConstantConditions")
    private void retryFetch() {
        // Hides the divider when the store is empty, for example after the last blocked user is
        // removed, and shows it otherwise.
        getView().findViewById(R.id.divider).setVisibility((this.blockedUsers.size() > 0) ? View.VISIBLE : View.GONE);
    }

    private static void onRowClicked(final View view) {
        // The list item does not have a business logic
    }

    private void unblockUser(final BlockedUserItem blockedUser) {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }
        // The profile manager is asked to remove the ignore by user guid first; the store entry is
        // removed right after, without waiting for any result.
        session.getUserProfileManager().removeIgnore(blockedUser.getUserGuid());

        this.blockedUsers.remove(blockedUser);
    }

    @Override
    public void onEvent(final Event event) {

        // Handled before super.onEvent, so PagedListFragment still receives every event, this one
        // included.
        if (event.getType() == AccountList.LIST_MODIFIED_EVENT) {
            retryFetch();
        }
        super.onEvent(event);
    }

    @Override
    public String getTrackingName() {
        return "BlockedUserSettings";
    }
}
