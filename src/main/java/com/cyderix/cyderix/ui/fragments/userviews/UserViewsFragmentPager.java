/*
 * Shows the current user's profile views as a swipeable pager, with one UserViewFragment per view
 * and a promo slide after the last view, all backed by the session's user-views list. onCreateView
 * does the setup: it registers with the user-views manager, resets the views badge, sets the
 * requested viewer guid, starts the first fetch, and takes a snapshot of the unread count before
 * marking every view read. That snapshot, cachedNewCount, is lowered locally as pages are left or
 * deleted. refreshCounts shows it next to an "n of total" position label. Fetch-completed and
 * list-modified events refresh the counts and tell the pager base class that its data changed.
 */
package com.cyderix.cyderix.ui.fragments.userviews;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.store.PromoSlideType;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.UserView;
import com.cyderix.cyderix.ui.activities.MainActivity;
import com.cyderix.cyderix.ui.fragments.PromoSlideFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.fragments.pager.FragmentPager;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.Localization;

import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ViewPager;

public class UserViewsFragmentPager extends FragmentPager<UserView> implements EventListener {

    /**
     * Each key starts with this class's canonical name so it stays distinct from argument keys
     * defined by other classes.
     */
    public static final String ARG_REQUESTED_GUID = UserViewsFragmentPager.class.getCanonicalName() + "ARG_REQUESTED_GUID";
    public static final String ARG_REQUESTED_IS_VIEWABLE = UserViewsFragmentPager.class.getCanonicalName() + "ARG_REQUESTED_IS_VIEWABLE";

    /**
     * Read from the ping in onCreateView just before markAllUserViewsRead, so it holds the unread
     * total at entry. After that it is only adjusted by hand: it drops by one when an unread page
     * is left or an unread view is deleted.
     */
    private int cachedNewCount = 0;

    @Override
    public Page getPage() {
        return Page.USER_VIEWS;
    }

    @Override
    protected String getScreenName() {
        return "UserViews";
    }

    /**
     * Undoes the addListener made in onCreateView. Without a session there is nothing to detach
     * from.
     */
    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            session.getUserViewsManager().removeListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_views_pager_fragment);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // A negative page margin makes adjacent pages overlap by 34dp instead of being spaced
        // apart.
        viewPager.setPageMargin(-ViewUtils.dpToPx(34));

        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {

            session.getCounterManager().resetCounter(BadgeType.VIEWS);

            String requestedGuid = getRequestedGuid();
            // The viewer guid is set on the list before fetchMoreData, so the first fetch already
            // carries it.
            session.getUserViewsManager().getUserViews().setViewerGuid(requestedGuid);

            // Registering before the fetch starts ensures the completion event of that first fetch
            // reaches onEvent.
            session.getUserViewsManager().addListener(this);

            fetchMoreData();

            // The order matters: the unread count must be read before all views are marked read,
            // otherwise the snapshot would not reflect what was new on entry.
            cachedNewCount = session.getPing().getProfileViewUnreadCount();
            session.getUserViewsManager().markAllUserViewsRead();
        }

        return view;
    }

    @Override
    protected List<UserView> getData() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        // Hands the pager the session's list directly, or null when there is no session.
        return session == null ? null : session.getUserViewsManager().getUserViews();
    }

    @Override
    protected boolean getHasMoreData() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        // Without a session this reports that there is nothing more to load, so the pager stops
        // asking.
        return session == null ? false : session.getUserViewsManager().getUserViews().canLoadMore();
    }

    @Override
    protected void fetchMoreData() {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            session.getUserViewsManager().getUserViews().fetchNext();
        }
    }

    @Override
    protected ViewPager getViewPager() {
        return (ViewPager) getView().findViewById(R.id.viewPager);
    }

    @Override
    protected ZFragment getFragment(int position) {
        UserView userView = this.getItemAtPosition(position);
        Bundle arguments = new Bundle();
        arguments.putSerializable(UserViewFragment.USER_VIEW_ARG_KEY, this.getItemAtPosition(position));

        // The page whose guid matches the requested guid is also flagged FORCE_VIEWABLE. A
        // position with no item yields a null userView, so no flag is set.
        if (userView != null && userView.getGuid().equals(getRequestedGuid())) {
            arguments.putBoolean(UserViewFragment.FORCE_VIEWABLE_ARG_KEY, true);
        }

        UserViewFragment userViewFragment = new UserViewFragment();
        userViewFragment.setArguments(arguments);

        return userViewFragment;
    }

    @Override
    protected ZFragment getLastPageFragment() {
        Bundle arguments = new Bundle();
        // The slide after the last view is a POPULARITY promo, passed under the PromoSlideType
        // canonical name as key.
        arguments.putSerializable(PromoSlideType.class.getCanonicalName(), PromoSlideType.POPULARITY);

        PromoSlideFragment promoSlideFragment = new PromoSlideFragment();
        promoSlideFragment.setArguments(arguments);

        return promoSlideFragment;
    }

    @Override
    protected void showEmptyView(boolean show) {
        // The empty state and the pager are mutually exclusive. Showing one hides the counts and
        // the pager, and hiding it restores both and redraws the counts.
        if (show) {
            getView().findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.buttonAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.launchSearch(getPage());
                }
            });

            getView().findViewById(R.id.layoutCounts).setVisibility(View.GONE);
            getViewPager().setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
            getView().findViewById(R.id.layoutCounts).setVisibility(View.VISIBLE);
            getViewPager().setVisibility(View.VISIBLE);

            refreshCounts();
        }
    }

    @Override
    protected void onPageBecamePrimary(int position) {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // Positions below the list size are real views. Anything at or past the size is the
            // trailing page; for example, with 3 views, position 3 is the page after the last
            // view.
            if (position < session.getUserViewsManager().getUserViews().size()) {
                refreshCounts();

                String guid = session.getUserViewsManager().getUserViews().get(position).getGuid();
                // Reports the view as read and records a profile view of that user, with
                // interaction data attached.
                session.getUserViewsManager().readViews(guid);
                session.getUserViewsManager().addView(guid, getUserInteractionDataBuilder());

            } else if (!getHasMoreData()) {
                // Once nothing more can load, the trailing page is the promo slide, so the counts
                // are hidden. INVISIBLE keeps their space in the layout.
                getView().findViewById(R.id.layoutCounts).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onPageMovedToBackground(int position) {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            UserView userView = this.getItemAtPosition(position);

            // Any value other than Boolean.TRUE, including null, counts as unread. Leaving such a
            // page marks it read and lowers the local count by one.
            if (userView.getIsRead() != Boolean.TRUE) {
                session.getUserViewsManager().markAsRead(userView);
                cachedNewCount--;
                // Tells the pager adapter that its data changed after the read flag was updated,
                // then redraws the counts.
                getViewPager().getAdapter().notifyDataSetChanged();
                refreshCounts();
            }
        }
    }

    @Override
    protected void onDelete(int position) {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            UserView userView = this.getItemAtPosition(position);
            // Here only an explicit Boolean.FALSE lowers the count; a null read flag leaves it
            // unchanged.
            if (userView.getIsRead() == Boolean.FALSE) {
                cachedNewCount--;
            }
            session.getUserViewsManager().removeView(userView, getUserInteractionDataBuilder());
        }
    }

    private String getRequestedGuid() {
        // Null when the fragment has no arguments or the key is missing.
        return getArguments() != null ? getArguments().getString(ARG_REQUESTED_GUID) : null;
    }

    /**
     * Shows the pluralised new count only while it is positive and hides the label otherwise. The
     * total label gets the 1-based primary page position and the list's total, so primary position
     * 0 with a total of 12 fills in "1" and "12".
     */
    private void refreshCounts() {
        getView().findViewById(R.id.layoutCounts).setVisibility(View.VISIBLE);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            //set new count
            TextView newCount = (TextView) getView().findViewById(R.id.textViewNewCount);

            if (cachedNewCount > 0) {
                newCount.setText(Localization.getQuantityString(R.array.new_count, cachedNewCount));
            } else {
                newCount.setVisibility(View.GONE);
            }

            //set total count
            int approximateTotal = session.getUserViewsManager().getUserViews().getTotalCount();
            TextView totalCount = (TextView) getView().findViewById(R.id.textViewTotalViewsCount);
            totalCount.setText(String.format(getString(R.string.total_view_count),
                    String.valueOf(getPrimaryPagePosition() + 1),
                    String.valueOf(approximateTotal)));
        }
    }


    @Override
    public void onEvent(Event anUpdate) {
        if (anUpdate.getType() == EventType.USER_VIEW_FETCH_COMPLETED
                || anUpdate.getType() == EventType.USER_VIEW_LIST_MODIFIED) {
            // Counts are refreshed first, then notifyDataListChanged lets the pager add or drop
            // pages for fetched or removed views.
            refreshCounts();
            notifyDataListChanged();
        }
    }
}
