/*
 * Fills the navigation drawer list with one row per NavigationMenuItem constant. Position 0 shows
 * the signed-in user's header (photo, name, age and city), the other positions show an icon,
 * label, badge and optional secondary icon, and a disabled item becomes a bare placeholder View.
 * Badge counts and enabled flags are kept in arrays indexed by enum ordinal, which equals list
 * position, and are refreshed from the session's CounterManager and ping. The adapter listens to
 * the session and the user store: session pings re-read the counts, and user-store changes redraw
 * the rows. Row taps and secondary-icon taps go to the hosting activity when it implements
 * OnNavigationMenuItemClickListener.
 */
package com.cyderix.cyderix.ui.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.MapStore;
import com.cyderix.zaframework.util.CollectionUtils;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.enums.NavigationMenuItem;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.managers.CounterManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.widgets.Badge;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import java.util.Arrays;

import android.widget.TextView;

public class NavigationMenuAdapter extends BaseAdapter implements Listener, AdapterView.OnItemClickListener {

    /**
     * The tags record which layout a recycled view holds. getView compares them with ==, which
     * matches because setTag stores these same constant instances.
     */
    private static final String VIEW_TAG_HEADER = NavigationMenuAdapter.class.getCanonicalName() + ".VIEW_TAG_HEADER";
    private static final String VIEW_TAG_ROW = NavigationMenuAdapter.class.getCanonicalName() + ".VIEW_TAG_ROW";
    private static final String VIEW_TAG_HIDDEN = NavigationMenuAdapter.class.getCanonicalName() + ".VIEW_TAG_HIDDEN";

    /**
     * Both arrays are indexed by NavigationMenuItem ordinal, the same index as the list position,
     * and are sized to getCount().
     */
    private int[] badgeCounts;
    private boolean[] enabledItems;
    private ZActivity activityContext;

    public NavigationMenuAdapter(final ZActivity activityContext) {
        this.activityContext = activityContext;

        // getCount() reads only the enum, so it already returns the full size here.
        this.enabledItems = new boolean[this.getCount()];
        // Every item starts enabled and every badge starts at zero, so the first refresh reports a
        // change for any non-zero count.
        Arrays.fill(this.enabledItems, true);

        this.badgeCounts = new int[this.getCount()];

        // Counts are read before the listeners are attached. With no session, nothing is read or
        // registered and the defaults stay.
        this.updateNavigationMenuItems();
        final CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session != null) {
            session.addListener(this);
            // The user-store listener is keyed by the signed-in user's guid, and its map-item
            // updates cause a redraw in update().
            session.getUserManager().getUserStore().addListener(this, session.getUserGuid());
        }
    }

    public void cleanup() {
        // Removes both listeners added in the constructor. With no session, nothing is removed.
        final CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session != null) {
            session.removeListener(this);
            session.getUserManager().getUserStore().removeListener(this);
        }
    }

    @Override
    public void update(final Update anUpdate) {
        // A ping change can alter counts or subscriber status, so they are re-read. User data
        // appears only in the header, so a user-store change just redraws.
        if (anUpdate.getEvent() == UpdateEvent.SESSION_PING_MODIFIED) {
            this.updateNavigationMenuItems();
        } else if (anUpdate.getEvent() == MapStore.UPDATE_EVENT_MAP_ITEM_MODIFIED) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * The list view calls this when it detaches; it drops the session listener but leaves the
     * user-store listener, which only cleanup removes. The superclass is then called.
     */
    @Override
    public void unregisterDataSetObserver(final DataSetObserver observer) {
        final CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session != null) {
            session.removeListener(this);
        }
        super.unregisterDataSetObserver(observer);
    }

    /**
     * The list view calls this when it attaches; it restores the session listener dropped on
     * detach, removing it first so it is held only once.
     */
    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        final CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session != null) {
            session.removeListener(this);
            session.addListener(this);
            // Counts may have changed while the adapter was detached, so they are re-read on
            // attach.
            this.updateNavigationMenuItems();
        }
    }

    /**
     * Copies each badge counter and the subscriber flag into the arrays, then notifies the list
     * once, and only if at least one value changed.
     */
    private void updateNavigationMenuItems() {
        final CyderixSession session = CyderixApplication.getInstance().getSession();

        if (session != null) {
            final CounterManager counterManager = session.getCounterManager();

            boolean dataChanged = false;

            // Uses |= rather than || so every setter runs, even after an earlier one has reported
            // a change.
            dataChanged |= this.setBadgeCount(NavigationMenuItem.Carousel, counterManager.getCount(BadgeType.CAROUSEL));
            dataChanged |= this.setBadgeCount(NavigationMenuItem.Messages, counterManager.getCount(BadgeType.INBOX));
            dataChanged |= this.setBadgeCount(NavigationMenuItem.Connections, counterManager.getCount(BadgeType.CHAT_REQUESTS));
            dataChanged |= this.setBadgeCount(NavigationMenuItem.Views, counterManager.getCount(BadgeType.VIEWS));
            dataChanged |= this.setBadgeCount(NavigationMenuItem.SmartPick, counterManager.getCount(BadgeType.SMARTPICK));

            // The Subscribe row is enabled only when the ping's subscriber flag equals
            // Boolean.FALSE. Any other value turns it into a hidden placeholder.
            dataChanged |= this.setItemEnabled(NavigationMenuItem.Subscribe, session.getPing().getIsSubscriber() == Boolean.FALSE);

            if (dataChanged) {
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true only when the stored flag actually changes, so the caller can skip redundant
     * redraws.
     */
    private boolean setItemEnabled(final NavigationMenuItem menuItem, final boolean enabled) {
        if (this.enabledItems[menuItem.ordinal()] == enabled) {
            return false;
        } else {
            this.enabledItems[menuItem.ordinal()] = enabled;
            return true;
        }
    }

    /**
     * Uses the same change test as setItemEnabled: storing 3 over 3 returns false, and storing 4
     * over 3 returns true.
     */
    private boolean setBadgeCount(final NavigationMenuItem menuItem, final int newBadgeCount) {
        if (this.badgeCounts[menuItem.ordinal()] == newBadgeCount) {
            return false;
        } else {
            this.badgeCounts[menuItem.ordinal()] = newBadgeCount;
            return true;
        }
    }

    @Override
    public int getCount() {
        // There is one row per enum constant, including the item at position 0, which renders as
        // the header.
        return NavigationMenuItem.values().length;
    }

    @Override
    public NavigationMenuItem getItem(final int position) {
        return NavigationMenuItem.values()[position];
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final NavigationMenuItem navigationMenuItem = this.getItem(position);
        View row;

        // The disabled check comes before the header check, so even a disabled position 0 becomes
        // an empty View and never inflates a layout.
        if (this.enabledItems[position] == false) {
            // A recycled view is reused only if its tag shows the same kind of row. Otherwise a
            // new one is built, because views of another kind lack the needed children.
            if (convertView != null && convertView.getTag() == VIEW_TAG_HIDDEN) {
                row = convertView;
            } else {
                row = new View(this.activityContext);
                row.setTag(VIEW_TAG_HIDDEN);
            }
        } else if (position == 0) {
            if (convertView != null && convertView.getTag() == VIEW_TAG_HEADER) {
                row = convertView;
            } else {
                row = this.activityContext.getLayoutInflater().inflate(R.layout.navigation_menu_header_row, null);
                row.setTag(VIEW_TAG_HEADER);
            }

            // The header is rebound on every call, so it shows the current session user after a
            // user-store update.
            final UserImageView userImageView = (UserImageView) row.findViewById(R.id.userImageView);
            userImageView.setUserGuid(CyderixApplication.getInstance().getSession().getUserGuid());
            userImageView.setCornerRadius(6);

            final User user = CyderixApplication.getInstance().getSession().getUser();
            if (user != null) {
                final TextView userNameLabel = (TextView) row.findViewById(R.id.textViewUserName);
                userNameLabel.setText(user.getDisplayName());

                final TextView ageLocationLabel = (TextView) row.findViewById(R.id.textViewAgeLocation);
                // Age and city are joined with a spaced bullet as separator.
                ageLocationLabel.setText(CollectionUtils.implode(" \u2022 ", user.getAge(), user.getCity()));
            }
        } else {
            if (convertView != null && convertView.getTag() == VIEW_TAG_ROW) {
                row = convertView;
            } else {
                row = this.activityContext.getLayoutInflater().inflate(R.layout.navigation_menu_row, null);
                row.setTag(VIEW_TAG_ROW);
            }

            final ImageView iconImageView = (ImageView) row.findViewById(R.id.imageViewIcon);
            iconImageView.setImageResource(navigationMenuItem.getIconResId());

            final TextView labelTextView = (TextView) row.findViewById(R.id.textViewLabel);
            labelTextView.setText(navigationMenuItem.getLabelResId());

            final Badge badge = (Badge) row.findViewById(R.id.badge);
            badge.setMaxValue(10);
            // The badge value is read by position, which matches the ordinal used when the counts
            // were stored.
            badge.setValue(this.badgeCounts[position]);

            final View secondaryImageLayout = row.findViewById(R.id.layoutSecondaryIcon);
            final ImageView secondaryIconImageView = (ImageView) row.findViewById(R.id.imageViewSecondaryIcon);
            final int secondaryIconResId = navigationMenuItem.getSecondaryIconResId();
            // A value of -1 marks an item with no secondary icon. The layout becomes INVISIBLE, so
            // it keeps its space, and the listener and image are cleared so a recycled row keeps
            // neither from the item it showed before.
            if (secondaryIconResId == -1) {
                secondaryImageLayout.setVisibility(View.INVISIBLE);
                secondaryIconImageView.setOnClickListener(null);
                secondaryIconImageView.setImageDrawable(null);
            } else {
                secondaryImageLayout.setVisibility(View.VISIBLE);
                // A new listener captures this position, so a click reports the item this row
                // currently shows.
                secondaryIconImageView.setOnClickListener(new OnSecondaryItemClickListener(position));
                secondaryIconImageView.setImageResource(secondaryIconResId);
            }
        }

        return row;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long realPosition) {
        // The item id is used as the index. getItemId returns the adapter position, so the id maps
        // straight to the enum constant.
        final NavigationMenuItem clickedItem = this.getItem((int) realPosition);

        // Clicks are dropped when the activity does not implement the interface. Passing true
        // marks a primary tap on the row.
        if (this.activityContext instanceof OnNavigationMenuItemClickListener) {
            ((OnNavigationMenuItemClickListener) this.activityContext).onNavigationMenuItemClicked(clickedItem, true);
        }
    }

    /**
     * primaryClick is true for a tap on the row and false for a tap on its secondary icon.
     */
    public static interface OnNavigationMenuItemClickListener {

        public void onNavigationMenuItemClicked(NavigationMenuItem navigationMenuItem, boolean primaryClick);
    }

    /**
     * Handles taps on a row's secondary icon and reports them with primaryClick set to false.
     */
    private class OnSecondaryItemClickListener implements View.OnClickListener {

        private final int position;

        private OnSecondaryItemClickListener(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            final NavigationMenuItem clickedItem = NavigationMenuAdapter.this.getItem(this.position);

            if (NavigationMenuAdapter.this.activityContext instanceof OnNavigationMenuItemClickListener) {
                ((OnNavigationMenuItemClickListener) NavigationMenuAdapter.this.activityContext).onNavigationMenuItemClicked(clickedItem, false);
            }
        }
    }
}
