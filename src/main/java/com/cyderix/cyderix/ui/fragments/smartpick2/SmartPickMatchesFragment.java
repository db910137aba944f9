/*
 * Shows the signed-in user's mutual matches in a one-column grid backed by the session's shared
 * SmartPickMutualMatchList. The inner adapter reads that list each time a row is bound. It starts
 * a next-page fetch when rows near the end are drawn, and it toggles the top and bottom progress
 * views from the list's refresh and fetch flags. onResume either restarts an empty list or
 * refreshes a populated one, and fetch-success or modified events redraw the grid, while a fetch
 * failure shows an alert. Attaching clears the mutual badge and casts the parent to
 * SmartPickTabsFragment so the tab badge can update, so this fragment must be hosted as that
 * class's child.
 */
package com.cyderix.cyderix.ui.fragments.smartpick2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.lists.SmartPickMutualMatchList;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.java.HeightHelper;
import com.cyderix.cyderix.data.objects.json.SmartPickV2MutualMatch;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.LocalizedStrings;

public class SmartPickMatchesFragment extends BaseFragment implements EventListener {

    /**
     * Holds the row's subviews on the row view's tag, so a recycled row is rebound without looking
     * its children up again.
     */
    private static class ViewHolder {
        TextView nameView;
        TextView timeAgoView;
        TextView detailsView;
        Button messageButton;
        UserImageView photo;
    }

    /**
     * Every method re-checks the session and reports no rows, a null item or a bare view when
     * there is none, so the grid renders nothing after sign-out.
     */
    private class MatchesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            final SessionManager userSession = CyderixApplication.getInstance().getUserSession();
            if (userSession == null) {
                return 0;
            }

            if (SmartPickMatchesFragment.this.matches == null || SmartPickMatchesFragment.this.matches.size() <= 0) {
                return 0;
            } else {
                return SmartPickMatchesFragment.this.matches.size();
            }
        }

        @Override
        public Object getItem(int position) {

            final SessionManager userSession = CyderixApplication.getInstance().getUserSession();
            if (userSession == null) {
                return null;
            }

            return SmartPickMatchesFragment.this.matches.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private boolean isLoadingMore() {
            // Only true while a list that already has rows is refreshing; getView uses this to
            // decide whether the top spinner belongs on screen.
            return SmartPickMatchesFragment.this.matches != null && SmartPickMatchesFragment.this.matches.size() > 0 && SmartPickMatchesFragment.this.matches.isRefreshing();
        }

        private boolean shouldLoadMore() {
            // True when the first page is loading for an empty list, or a next page is loading for
            // a non-empty one, and only once the last row is on screen and the top spinner is
            // hidden, so the two spinners are never turned on together here.
            return ((SmartPickMatchesFragment.this.matches.size() == 0 && SmartPickMatchesFragment.this.matches.isFetching()) || (SmartPickMatchesFragment.this.matches.size() > 0 && SmartPickMatchesFragment.this.matches.isFetchingNextPage())) && this.isAtLastItem() && !this.isTopProgressVisible();
        }

        private boolean isTopProgressVisible() {
            // Reads the fragment's view directly, so this and isAtLastItem may only run while that
            // view exists, as they do inside getView.
            return SmartPickMatchesFragment.this.getView().findViewById(R.id.progressViewTop).getVisibility() == View.VISIBLE;
        }

        private boolean isAtLastItem() {
            GridView gridView = (GridView) SmartPickMatchesFragment.this.getView().findViewById(R.id.gridViewSmartPickV2Matches);
            // With 10 matches the last index is 9, so this becomes true once the grid's last
            // visible position reaches 9.
            return gridView.getLastVisiblePosition() >= SmartPickMatchesFragment.this.matches.size() - 1;
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            View fragmentView = SmartPickMatchesFragment.this.getView();
            final boolean isCurrentlyLoadingMore = this.isLoadingMore();

            // The top spinner is switched on only while row 0 is being bound, and any bind outside
            // a refresh switches it off again.
            if (isCurrentlyLoadingMore && position == 0) {
                SmartPickMatchesFragment.this.setTopProgressVisible(fragmentView, true);
            }

            if (!isCurrentlyLoadingMore) {
                SmartPickMatchesFragment.this.setTopProgressVisible(fragmentView, false);
            }

            final boolean isCurrentlyShouldLoadMore = this.shouldLoadMore();

            if (isCurrentlyShouldLoadMore) {
                SmartPickMatchesFragment.this.setBottomProgressVisible(fragmentView, true);
            } else {
                SmartPickMatchesFragment.this.setBottomProgressVisible(fragmentView, false);
            }

            // Start fetching the next page when the list is close to its end
            if (position + 5 >= SmartPickMatchesFragment.this.matches.size() && !SmartPickMatchesFragment.this.matches.isFetching()) {
                // With 20 matches, binding position 15 gives 15 + 5 >= 20 and starts a fetch,
                // while the isFetching check keeps further binds from sending a second request
                // while one is in flight.
                SmartPickMatchesFragment.this.matches.fetchNextPage();
            }

            LayoutInflater inflater = (LayoutInflater) SmartPickMatchesFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = convertView;

            // A new row is inflated and its holder attached only when the grid has no recycled
            // view to hand over.
            if (view == null) {
                view = inflater.inflate(R.layout.smartpick_v2_matches_grid_item, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(R.id.textViewDisplayName);
                viewHolder.timeAgoView = (TextView) view.findViewById(R.id.textViewMatchedTimeAgo);
                viewHolder.detailsView = (TextView) view.findViewById(R.id.textViewAgeHeightDistance);
                viewHolder.messageButton = (Button) view.findViewById(R.id.buttonSendMessage);
                viewHolder.photo = (UserImageView) view.findViewById(R.id.userImageView);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final SessionManager userSession = CyderixApplication.getInstance().getUserSession();
            // The session check comes after inflation so the grid still receives a row view, just
            // left unbound.
            if (userSession == null) {
                return view;
            }

            bindMatch(viewHolder, position);

            return view;
        }

        private void bindMatch(ViewHolder viewHolder, final int position) {
            SessionManager userSession = CyderixApplication.getInstance().getUserSession();
            if (userSession == null) {
                return;
            }

            SmartPickV2MutualMatch match = SmartPickMatchesFragment.this.matches.get(position);
            final String guid = match.getGuid();

            // The profile comes from the session's user cache by match guid; when it is missing
            // the row is blanked and its listeners removed, so a recycled row cannot show or open
            // the previous user.
            User user = userSession.getUserManager().getUserCache().get(guid);

            if (user == null) {
                viewHolder.photo.clearImage();
                viewHolder.photo.showDefaultBitmap();
                viewHolder.photo.setOnClickListener(null);
                viewHolder.nameView.setText("");
                viewHolder.timeAgoView.setText("");
                viewHolder.detailsView.setText("");
                viewHolder.messageButton.setOnClickListener(null);
                return;
            }

            viewHolder.photo.setForceSquare(true);
            viewHolder.photo.setUserGuid(guid);
            viewHolder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(guid, v);
                }
            });
            viewHolder.nameView.setText(user.getDisplayName());
            viewHolder.timeAgoView.setText(this.formatTimeSinceMatch(match));
            // Fills the localized format with age, the height converted by HeightHelper, and the
            // distance text from the user's relationship data.
            viewHolder.detailsView.setText(String.format(SmartPickMatchesFragment.this.getString(R.string.format_age_height_distance), String.valueOf(user.getAge()), HeightHelper.localizedValue(user.getHeight()), user.getUserRelationship().getDistanceMessage()));
            viewHolder.messageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guid is looked up again from the list at click time, so the chat opens
                    // for whatever match sits at this position when tapped.
                    openMessages(position, v);
                }
            });
        }

        /**
         * The clicked view is unused; the profile opens with this fragment's page as its source,
         * whereas chat launches pass AnalyticsPage.MESSAGES.
         */
        private void openProfile(String guid, View v) {
            MainActivityBase.launchUserProfileDefault(guid, SmartPickMatchesFragment.this.getPage());
        }

        private void openMessages(int position, View v) {
            final SessionManager userSession = CyderixApplication.getInstance().getUserSession();
            if (userSession == null) {
                return;
            }

            String guid = SmartPickMatchesFragment.this.matches.get(position).getGuid();
            MainActivityBase.launchChatDefault(guid, AnalyticsPage.MESSAGES);
        }

        /**
         * Turns the match age in seconds into bucketed text, using the cached user for the match
         * guid to pick male or female wording; bindMatch calls it only after confirming that user
         * is cached.
         */
        private String formatTimeSinceMatch(SmartPickV2MutualMatch mutualMatch) {
            SessionManager userSession = CyderixApplication.getInstance().getUserSession();
            if (userSession == null) {
                return null;
            }

            String mutualMatchGuid = mutualMatch.getGuid();
            User currentUser = userSession.getUserManager().getUserCache().get(mutualMatchGuid);
            long timeSinceMatch = mutualMatch.getTimeSinceMatch();
            String formatted;
            // Buckets are under one minute, under an hour, under a day, under 30 days and under
            // 360 days, with months counted as 30 days.
            if (timeSinceMatch < 60) {
                formatted = LocalizedStrings.stringForGender(R.string.Matched_Just_Now_male, R.string.Matched_Just_Now_female, currentUser.getGender());
            } else if (timeSinceMatch < 60 * 60) {
                // Integer division truncates, so 119 seconds gives quantity 1 and the one-minute
                // plural form.
                int quantity = (int) timeSinceMatch / 60;
                String formatString;

                if (currentUser.getGender() == Gender.MALE) {
                    formatString = LocalizedStrings.getPluralString(R.array.Matched_Minutes_Ago_male, quantity);
                } else {
                    formatString = LocalizedStrings.getPluralString(R.array.Matched_Minutes_Ago_female, quantity);
                }

                formatted = String.format(formatString, String.valueOf(quantity));
            } else if (timeSinceMatch < 60 * 60 * 24) {
                // For example, 7,200 seconds fails the one-hour test, passes the one-day test and
                // yields 2 hours.
                int quantity = (int) timeSinceMatch / (60 * 60);
                String formatString;

                if (currentUser.getGender() == Gender.MALE) {
                    formatString = LocalizedStrings.getPluralString(R.array.Matched_Hours_Ago_male, quantity);
                } else {
                    formatString = LocalizedStrings.getPluralString(R.array.Matched_Hours_Ago_female, quantity);
                }

                formatted = String.format(formatString, String.valueOf(quantity));
            } else if (timeSinceMatch < 60 * 60 * 24 * 30) {
                int quantity = (int) timeSinceMatch / (60 * 60 * 24);
                String formatString;

                if (currentUser.getGender() == Gender.MALE) {
                    formatString = LocalizedStrings.getPluralString(R.array.Matched_Days_Ago_male, quantity);
                } else {
                    formatString = LocalizedStrings.getPluralString(R.array.Matched_Days_Ago_female, quantity);
                }

                formatted = String.format(formatString, String.valueOf(quantity));
            } else if (timeSinceMatch < 60 * 60 * 24 * 30 * 12) {
                // For example, 5,184,000 seconds is 60 days, so the quantity is 2 months.
                int quantity = (int) timeSinceMatch / (60 * 60 * 24 * 30);
                String formatString;

                if (currentUser.getGender() == Gender.MALE) {
                    formatString = LocalizedStrings.getPluralString(R.array.Matched_Months_Ago_male, quantity);
                } else {
                    formatString = LocalizedStrings.getPluralString(R.array.Matched_Months_Ago_female, quantity);
                }

                formatted = String.format(formatString, String.valueOf(quantity));
            } else {
                // Beyond 360 days the text is chosen by getPreferenceString instead of by the
                // matched user's gender.
                formatted = LocalizedStrings.getPreferenceString(R.string.Matched_While_Ago_male, R.string.Matched_While_Ago_female);
            }

            return formatted;
        }
    }

    /**
     * Shared store taken from the session in onCreate and kept for the fragment's life; it stays
     * null if there was no session then, and most methods read it without a null check.
     */
    private SmartPickMutualMatchList matches;
    private SmartPickMatchesFragment.MatchesAdapter adapter;

    @Override
    public AnalyticsPage getPage() {
        return AnalyticsPage.SMART_PICK;
    }

    @Override
    public String getTrackingName() {
        return "SmartPickMatches";
    }

    @Override
    public void onAttach(Activity activity) {
        // The badge count is cleared before the parent reads it back, so the tab badge it draws
        // shows the cleared value.
        super.onAttach(activity);

        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession != null) {
            userSession.getCounterManager().clearCount(BadgeType.SMARTPICK_MUTUAL);
            ((SmartPickTabsFragment) this.getParentFragment()).onAllViewsCleared();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        // Assigned only when unset, so the same store instance is kept when onCreate runs again on
        // this instance.
        if (this.matches == null) {
            this.matches = userSession.getSmartPickV2Manager().getMutualMatchStore();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smartpick_v2_matches_fragment, container, false);
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();

        if (userSession == null) {
            return view;
        }

        this.adapter = new MatchesAdapter();
        GridView gridView = (GridView) view.findViewById(R.id.gridViewSmartPickV2Matches);
        // One column makes the grid act as a vertical list of match cards.
        gridView.setNumColumns(1);
        gridView.setAdapter(this.adapter);

        TextView emptyTextView = (TextView) view.findViewById(R.id.textViewEmptyView);
        emptyTextView.setText(LocalizedStrings.getPreferenceString(R.string.smart_pick_matches_empty_male, R.string.smart_pick_matches_empty_female));

        Button button = (Button) view.findViewById(R.id.buttonEmptyView);
        button.setText(R.string.View_More_SmartPicks);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewMoreClicked(v);
            }
        });

        // Registers this fragment as an observer of the session's SmartPick manager; onEvent is
        // where the resulting mutual-match events arrive.
        this.registerObserver(userSession.getSmartPickManager());
        // The grid starts visible; refreshMatchesView switches to the empty view once a fetch
        // finishes with no rows.
        this.showContent(view, true);

        return view;
    }

    /**
     * Sends the user to the parent's SMARTPICKS tab from the empty-state button.
     */
    private void onViewMoreClicked(View view) {
        ((SmartPickTabsFragment) this.getParentFragment()).selectTab(SmartPickTabsFragment.SmartPickTab.SMARTPICKS);
    }

    @Override
    public void onResume() {
        super.onResume();

        final SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        if (this.matches != null) {
            // Starts a first fetch or a refresh before redrawing, so the redraw sees the fetching
            // flag and keeps the grid visible instead of the empty view.
            this.onAllViewsCleared();

            this.refreshMatchesView();
        }
    }

    /**
     * An empty list is cleared and asked for its first page, while a populated list is refreshed
     * in place.
     */
    private void onAllViewsCleared() {
        if (this.matches.size() == 0) {
            this.matches.clear();
            this.matches.fetchNextPage();
        } else {
            this.matches.refresh();
        }
    }

    private void refreshMatchesView() {
        View view = this.getView();
        if (this.adapter == null) {
            // Falls back to the adapter already set on the grid when the field is unset.
            this.adapter = (SmartPickMatchesFragment.MatchesAdapter) ((GridView) view.findViewById(R.id.gridViewSmartPickV2Matches)).getAdapter();
        }
        this.adapter.notifyDataSetChanged();

        // The empty view appears only when there are no rows and nothing is loading, so a
        // first-page load keeps the grid shown.
        if (this.matches.size() == 0 && !this.matches.isFetching()) {
            this.showContent(view, false);
        } else {
            this.showContent(view, true);
        }
    }

    @Override
    public void onEvent(Event event) {

        if (event.getType() == EventType.SMARTPICK_V2_MUTUALS_FETCH_FAILED) {
            if (event.getData() != null) {
                // The failure payload, when present, is an RPCResponse whose message is shown;
                // without one a generic alert is used.
                this.showAlert(((RPCResponse) event.getData()).getMessage());
            } else {
                this.showDefaultAlert();
            }
        } else if (event.getType() == EventType.SMARTPICK_V2_MUTUALS_FETCH_SUCCESS || event.getType() == EventType.SMARTPICK_V2_MUTUALS_MODIFIED) {
            this.refreshMatchesView();
        }
    }

    /**
     * Always hides the bottom spinner, and hides the top spinner only when switching to the empty
     * view.
     */
    private void showContent(View view, boolean should) {
        view.findViewById(R.id.gridViewSmartPickV2Matches).setVisibility(should ? View.VISIBLE : View.GONE);
        this.setBottomProgressVisible(view, false);

        if (!should) {
            this.setTopProgressVisible(view, false);
        }

        view.findViewById(R.id.emptyView).setVisibility(should ? View.GONE : View.VISIBLE);
    }

    private void setTopProgressVisible(View view, boolean should) {
        view.findViewById(R.id.progressViewTop).setVisibility(should ? View.VISIBLE : View.GONE);
    }

    private void setBottomProgressVisible(View view, boolean should) {
        view.findViewById(R.id.progressViewBottom).setVisibility(should ? View.VISIBLE : View.GONE);
    }
}
