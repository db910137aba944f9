/*
 * Hosts the three mailbox folders behind an icon tab bar. Each tab change swaps in a fresh
 * ConvoPreviewPagedListFragment for the chosen folder. The fragment listens to the session from
 * onCreate until removeAsListener. On resume and on every session-ping update it copies the ping's
 * unread flirt count onto the inbox tab's badge. Attaching to an activity resets the inbox badge
 * counter.
 */
package com.cyderix.cyderix.ui.fragments.zooskbox;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.events.MailFolder;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.TabBar;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;

public class ZooskboxTabFragment extends ZFragment implements Listener, TabHost.OnTabChangeListener {

    /**
     * Tabs are added in values() order, so each constant's ordinal is also its tab index;
     * setCurrentTab and setBadgeValueForTab rely on this. The constant's name serves as the tab
     * tag.
     */
    private enum MessageTab {
        INBOX,
        SENT,
        TRASH;

        private int getIconResId() {
            int iconResId;

            switch (this) {
                case INBOX:
                    iconResId = R.drawable.icon_inbox;
                    break;
                case SENT:
                    iconResId = R.drawable.icon_sent;
                    break;
                case TRASH:
                    iconResId = R.drawable.icon_trash;
                    break;
                // Not reachable with the three constants. It exists because Java requires
                // iconResId to be assigned after the switch.
                default:
                    iconResId = -1;
                    break;
            }

            return iconResId;
        }

        private MailFolder getFolder() {
            MailFolder folder;

            switch (this) {
                case INBOX:
                    folder = MailFolder.INBOX;
                    break;
                case SENT:
                    folder = MailFolder.SENT;
                    break;
                case TRASH:
                    folder = MailFolder.TRASH;
                    break;
                // Not reachable with the three constants. A null folder here would make the list
                // fragment's store switch throw.
                default:
                    folder = null;
                    break;
            }

            return folder;
        }
    }

    @Override
    public Page getPage() {
        return Page.INBOX;
    }

    @Override
    protected String getScreenName() {
        // Returns null because this container has no analytics screen name of its own; the child
        // list fragment reports one per folder.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.addListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_tabbed_fragment);

        TabBar tabBar = (TabBar) view.findViewById(R.id.tabBar);
        tabBar.setOnTabChangedListener(this);

        for (MessageTab tab: MessageTab.values()) {
            // Each tag is the enum name, for example "SENT", which onTabChanged maps back to its
            // constant.
            tabBar.addIconicTab(tab.toString(), tab.getIconResId());
        }

        // Inbox is index 0 because it is the first constant declared.
        tabBar.setCurrentTab(MessageTab.INBOX.ordinal());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The badge is refreshed on resume as well as on ping events, so it is up to date whenever
        // the fragment comes back into view.
        updateTabs();
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onTabChanged(String tabTag) {
        // A tag that matches no constant leaves the current child fragment in place.
        for (MessageTab tab : MessageTab.values()) {
            if (tab.toString().equals(tabTag)) {
                displayTab(tab);
                break;
            }
        }
    }

    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.removeListener(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // Resets the inbox badge counter each time this fragment attaches to an activity.
            session.getCounterManager().resetCounter(BadgeType.INBOX);
        }
    }

    private void updateTabs() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            TabBar tabBar = (TabBar) getView().findViewById(R.id.tabBar);
            // Only the inbox tab shows a badge, fed by the ping's unread flirt count.
            tabBar.setBadgeValueForTab(MessageTab.INBOX.ordinal(), session.getPing().getUnreadFlirtCount());
        }
    }

    private void displayTab(MessageTab tab) {
        // A new list fragment is built on every switch. It receives the folder under the
        // MailFolder canonical-name key, which the list fragment's onCreate requires.
        ConvoPreviewPagedListFragment pagedListFragment = new ConvoPreviewPagedListFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(MailFolder.class.getCanonicalName(), tab.getFolder());
        pagedListFragment.setArguments(arguments);

        setMainChildFragment(R.id.fragmentContainer, pagedListFragment);
    }

    @Override
    public void update(Update anUpdate) {
        // Only ping changes matter here, and they only update the badge.
        if (anUpdate.getEvent() == UpdateEvent.SESSION_PING_MODIFIED) {
            updateTabs();
        }
    }
}
