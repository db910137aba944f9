/*
 * Lets the user pick interests, either as one step of the profile wizard or while editing an
 * existing profile, and the mode decides the layout. createChildView builds the screen: in edit
 * mode a two-tab bar switches one grid between the user's current interests and popular
 * suggestions fetched through the session's interest manager, while in wizard mode the grid shows
 * the suggestion list passed in the fragment arguments. Typing in the search box asks the interest
 * manager to search, and results come back through onEvent, which also handles the success or
 * failure of the suggestion fetch. Taps on the grid or on search results update
 * selectedInterestIds and send each add or removal to the interest manager right away, while
 * refreshButtons keeps the wizard's Continue and Skip controls in step with the selection.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.InterestCategory;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.ProfileWizardHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.Interest;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.EditText;
import com.cyderix.cyderix.ui.widgets.TabBar;
import com.cyderix.cyderix.ui.widgets.ZRemoteImageView;
import com.cyderix.cyderix.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;

/**
 * Acts as the listener for the edit-mode TabBar and as the event listener registered on the
 * interest manager, which delivers both search results and suggestion fetch outcomes.
 */
public class InterestFragment extends FunnelBaseFragment implements TabHost.OnTabChangeListener, EventListener {
    /**
     * Key under which newInstance stores the wizard's suggestion list; createChildView reads it
     * back only outside profile edit.
     */
    public static final String ARG_SUGGESTION_LIST = InterestFragment.class.getCanonicalName() + ".ARG_INTEREST_SUGGESTION_LIST";

    /**
     * True from the start of a suggestion fetch until onEvent receives any event other than the
     * search ones; showTab checks it to show the progress view rather than the grid.
     */
    private boolean loadingSuggestions;
    /**
     * IDs the user has chosen; they decide each badge image, whether a tap selects or deselects,
     * and whether Continue is enabled. Being a set, adding an ID twice leaves one entry.
     */
    private HashSet<String> selectedInterestIds = new HashSet<String>();
    /**
     * Popular suggestions: taken from the arguments in wizard mode, or from the first completed
     * fetch in edit mode. It stays null until then, and showTab treats null as still loading.
     */
    private List<Interest> suggestedInterests;
    /**
     * In edit mode, the interests the user already has, merged across categories. The grid adapter
     * can hold this same list object, so adding to it changes what the My Interests tab shows.
     */
    private List<Interest> myInterests = new ArrayList<Interest>();

    /**
     * Tabs shown only in profile edit. toString() is the tag given to each tab and matched in
     * onTabChanged, and ordinal() is used as the TabBar index, which holds because tabs are added
     * in declaration order.
     */
    public enum InterestTab {
        MY_INTERESTS, POPULAR_INTERESTS;

        /**
         * Label resource for each tab; 0 is reached only by a constant with no case here.
         */
        private int getLabelResId() {
            switch (this) {
            case MY_INTERESTS:
                return R.string.Your_Interests;
            case POPULAR_INTERESTS:
                return R.string.Popular_Interests_no_colon;
            }

            return 0;
        }
    }

    /**
     * Factory for wizard use: the suggestion list goes into the arguments bundle, which the
     * framework keeps when it recreates the fragment.
     */
    public static InterestFragment newInstance(ArrayList<Interest> interestArrayList) {
        final Bundle arguments = new Bundle();
        arguments.putSerializable(InterestFragment.ARG_SUGGESTION_LIST, interestArrayList);
        final InterestFragment fragment = new InterestFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public String getTrackingName() {
        // Name reported to analytics; onContinueClicked also sends it as the completed wizard
        // page.
        return isProfileEdit() ? "EditAffinities" : "wizard/affinities";
    }

    @Override
    protected int getHeaderTextRes() {
        return isProfileEdit() ? R.string.Edit_Your_Interests : R.string.Add_Your_Interests;
    }

    @Override
    protected int getSubHeaderTextRes() {
        // Edit mode returns -1 in place of a resource ID; the wizard shows its own sub-header
        // string.
        if (isProfileEdit()) {
            super.getSubHeaderTextRes();
            return -1;
        } else {
            return R.string.show_your_personality;
        }
    }

    @Override
    protected void setupFooter(final View footerView) {
        ((TextView) footerView.findViewById(R.id.textViewStepsRemaining)).setVisibility(View.GONE);
    }

    @Override
    protected View createChildView(final LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.edit_interests_fragment, null, false);

        // Only in wizard mode, report the step as shown, skipping the call if the activity or its
        // wizard manager is null.
        if (isWizard()) {
            final ProfileWizardActivity activity = (ProfileWizardActivity) getActivity();
            if (activity != null && activity.getProfileWizardManager() != null) {
                activity.getProfileWizardManager().submitStep(FunnelAction.SHOWN, null);
            }
        }

        view.findViewById(R.id.imageViewClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                clearSearch(v);
            }
        });

        view.findViewById(R.id.textViewSkipChild).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSkipClicked(v);
            }
        });
        view.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onContinueClicked(v);
            }
        });

        // Consume all touch events on the "Continue" layout so that views below do not receive them.
        view.findViewById(R.id.layoutContinue).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return consumeProgressTouch(v, motionEvent);
            }
        });

        // Every text change drives the search: an empty box clears the results, and any other text
        // starts a new search request, so each keystroke sends one.
        final EditText editTextInterestSearch = (EditText) view.findViewById(R.id.editTextInterestSearch);
        editTextInterestSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Deleting the last character gives length 0: the clear icon hides and
                // showSearchResults(null) hides the list, because the box is now empty.
                if (s.length() == 0) {
                    getView().findViewById(R.id.imageViewClear).setVisibility(View.INVISIBLE);
                    showSearchResults(null);
                } else {
                    getView().findViewById(R.id.imageViewClear).setVisibility(View.VISIBLE);
                    searchInterests(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        editTextInterestSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSearchClicked(v);
            }
        });
        // Enter is handled in onSearchKey, which hides the keyboard rather than submitting, since
        // searches already run as the user types.
        editTextInterestSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                return InterestFragment.onSearchKey(v, keyCode, event);
            }
        });

        final GridView suggestionGridView = (GridView) view.findViewById(R.id.gridViewSuggestions);
        // The grid always uses three columns in both modes.
        suggestionGridView.setNumColumns(3);

        SuggestionAdapter adapter;
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        // Without a user session the view is returned early, with no grid adapter, no grid click
        // handler, and the progress and retry views left as the layout has them.
        if (sessionManager == null) {
            return view;
        }

        view.findViewById(R.id.progressView).setVisibility(View.GONE);
        view.findViewById(R.id.retryView).setVisibility(View.GONE);

        if (isProfileEdit()) {
            final TabBar tabBar = (TabBar) view.findViewById(R.id.tabBar);
            tabBar.setVisibility(View.VISIBLE);

            // Tabs are added in enum order, so MY_INTERESTS is index 0 and POPULAR_INTERESTS is
            // index 1, matching the ordinal() calls below.
            for (final InterestTab tab : InterestTab.values()) {
                tabBar.addTextualTab(tab.toString(), tab.getLabelResId());
            }

            myInterests = new ArrayList<Interest>();

            // Interests for the current user grouped by category; they are flattened into one list
            // whose order follows the map's iteration order.
            final Map<InterestCategory, Set<Interest>> eventManagerInterests = sessionManager.getInterestManager().getInterestsByCategory(sessionManager.getUserGuid());

            if (eventManagerInterests != null) {
                for (final Set<Interest> interests : eventManagerInterests.values()) {
                    myInterests.addAll(interests);
                }
            }

            // A user with no interests starts on Popular (index 1), any other user on My Interests
            // (index 0). The fragment only starts listening afterwards, so this initial choice
            // does not run showTab.
            if (myInterests.size() == 0) {
                tabBar.setCurrentTab(InterestTab.POPULAR_INTERESTS.ordinal());
            } else {
                tabBar.setCurrentTab(InterestTab.MY_INTERESTS.ordinal());
            }

            tabBar.setOnTabChangedListener(this);

            // Every existing interest starts out selected, so its badge shows as chosen and
            // tapping it removes the interest.
            for (final Interest interest : myInterests) {
                selectedInterestIds.add(interest.getId());
            }

            // The fragment registers as observer before asking for suggestions, so the completion
            // or failure event reaches onEvent. The flag stays true until that event arrives.
            registerObserver(sessionManager.getInterestManager());
            sessionManager.getInterestManager().fetchSuggestedInterests();
            loadingSuggestions = true;

            // The adapter starts on the myInterests list object even when Popular was chosen. For
            // a user with no interests the grid is empty until the fetch completes, when onEvent,
            // seeing Popular current, swaps in the suggestions.
            adapter = new SuggestionAdapter(getActivity(), myInterests);

            ((TextView) view.findViewById(R.id.textViewPopularInterests)).setVisibility(View.GONE);
            ((LinearLayout) view.findViewById(R.id.layoutContinue)).setVisibility(View.GONE);

        } else {
            // Wizard mode: the list comes from the arguments that newInstance stored, so a
            // fragment built another way has no list here.
            suggestedInterests = (ArrayList<Interest>) getArguments().getSerializable(ARG_SUGGESTION_LIST);
            adapter = new SuggestionAdapter(getActivity(), suggestedInterests);
            // Bottom padding is applied only in wizard mode; showTab, which runs only on tab
            // changes in edit mode, sets it back to 0.
            suggestionGridView.setPadding(0, 0, 0, 176);
            // Continue waits for a pick, as refreshButtons keeps it.
            view.findViewById(R.id.buttonContinue).setEnabled(!selectedInterestIds.isEmpty());
        }

        // Both modes share one grid adapter and one click handler; the edit-mode tabs only swap
        // which list the adapter holds.
        suggestionGridView.setAdapter(adapter);
        suggestionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                onSuggestionClicked(parent, view, position, id);
            }
        });

        return view;
    }

    /**
     * Emptying the text also fires the text watcher, which hides the clear icon; the list is then
     * hidden directly as well.
     */
    private void clearSearch(final android.view.View view) {
        clearSearchInput();
        ((ListView) getView().findViewById(R.id.listViewSearchResult)).setVisibility(View.GONE);
    }

    /**
     * Selections need no sending here because each tap already reached the interest manager; Skip
     * only tracks the skip and moves on.
     */
    private void onSkipClicked(final View button) {
        trackPageSkipped();
        goToPage(NEXT_PAGE_REQUEST);
    }

    /**
     * Tracks the completed page under getTrackingName and finishes; picked interests were already
     * sent one by one as they were tapped.
     */
    private void onContinueClicked(final View button) {
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ProfileWizardPageCompleted,
                new ProfileWizardHiveEventDataBuilder().setWizardPage(getTrackingName()));
        goToPage(FINISH_REQUEST);
    }

    /**
     * Tapping back into a focused, non-empty box shows the last results again. With five results
     * held and text "mus", the five reappear; with no adapter yet, showSearchResults(null) keeps
     * the list hidden.
     */
    private void onSearchClicked(final View button) {
        final EditText editText = (EditText) getView().findViewById(R.id.editTextInterestSearch);

        if (editText.hasFocus() && editText.getText().length() != 0) {
            getView().findViewById(R.id.imageViewClear).setVisibility(View.VISIBLE);

            final ListView searchResultListView = (ListView) getView().findViewById(R.id.listViewSearchResult);
            if (searchResultListView.getAdapter() != null) {
                final List<Interest> interestses = ((SearchResultAdapter) searchResultListView.getAdapter()).results;
                showSearchResults(interestses);
            } else {
                showSearchResults(null);
            }
        }
    }

    /**
     * Static because it needs only the view; returning true on Enter release stops further
     * handling of that key.
     */
    private static boolean onSearchKey(final View v, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            // Hide the keyboard when the return key is released.
            ViewUtils.hideKeyboard(v);

            return true;
        } else {
            return false;
        }
    }

    /**
     * A grid tap toggles the tapped interest and first closes the search list and the no-result
     * text so they do not cover the grid.
     */
    private void onSuggestionClicked(final AdapterView<?> parent, final View view, final int position, final long itemId) {
        getView().findViewById(R.id.listViewSearchResult).setVisibility(View.GONE);
        getView().findViewById(R.id.textViewNoResult).setVisibility(View.GONE);

        final Interest interest = (Interest) ((GridView) parent).getAdapter().getItem(position);
        // Holder attached by SuggestionAdapter.getView; setting the badge on it updates the row at
        // once, without a rebind.
        final ViewHolder holder = (ViewHolder) view.getTag();

        // Deselecting removes the ID and sends the removal, then shows the same image getView uses
        // for unselected items.
        if (isSelected(interest.getId())) {
            deselectInterest(interest.getId());
            holder.badge.setImageResource(2131231452);
        } else {
            // The ID is added and sent to the interest manager before any badge or list changes.
            selectInterest(interest.getId());
            // In edit profile mode, interests picked outside the "My Interests" tab are added to my interests.
            if (isProfileEdit()) {
                final TabBar tabBar = (TabBar) getView().findViewById(R.id.tabBar);
                if (tabBar.getCurrentTab() == InterestTab.MY_INTERESTS.ordinal()) {
                    holder.badge.setImageResource(2131231454);
                } else {
                    holder.badge.setImageResource(2131231454);
                    // On the Popular tab a new pick goes to the front of myInterests, so it
                    // appears first when the user switches to My Interests; an interest already
                    // present keeps its position.
                    if (!myInterests.contains(interest)) {
                        myInterests.add(0, interest);
                    } else {
                        selectedInterestIds.add(interest.getId());
                    }
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.EditProfileAffinityAddedSuggestion);
                }
            } else {
                holder.badge.setImageResource(2131231454);
            }

            // Wizard mode logs a separate analytics event for adding a suggestion.
            if (isWizard()) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardInterestAddSuggestion);
            }
        }

        // Buttons are refreshed after both selecting and deselecting, so Continue and Skip always
        // match the new selection count.
        refreshButtons();
    }

    /**
     * setText("") also fires the text watcher, which calls showSearchResults(null) before the
     * explicit call below.
     */
    private void clearSearchInput() {
        ((EditText) getView().findViewById(R.id.editTextInterestSearch)).setText("");
        ViewUtils.hideKeyboard(getView());
        showSearchResults(null);
    }

    /**
     * The spinner replaces the clear icon while a search runs; onEvent hides it again on the
     * finished or failed event.
     */
    private void searchInterests(final String text) {
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return;
        }

        registerObserver(sessionManager.getInterestManager());
        sessionManager.getInterestManager().searchInterests(text);
        getView().findViewById(R.id.progressBarInterestSearch).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.imageViewClear).setVisibility(View.GONE);
    }

    /**
     * Chooses one of four outcomes: keep the current list, hide it, show the new results, or show
     * the no-result text.
     */
    private void showSearchResults(final List<Interest> searchResult) {
        final ListView listView = ((ListView) getView().findViewById(R.id.listViewSearchResult));

        final EditText editText = (EditText) getView().findViewById(R.id.editTextInterestSearch);

        SearchResultAdapter adapter = (SearchResultAdapter) listView.getAdapter();

        // Keep the current list untouched when no results came in for a typed search but the adapter already holds
        // results, so the last result set is preserved instead of going blank; an emptied box hides it below.
        boolean keepPreviousResults = (searchResult == null || searchResult.size() == 0) && adapter != null && adapter.getCount() > 0
                && !TextUtils.isEmpty(editText.getText().toString());
        // Example: with text "gu" and four results listed, an empty result returns here, so the
        // four stay visible and the no-result text is not shown.
        if (keepPreviousResults) {
            return;
        }

        // Hides the list when there are no results or the box is empty; control then falls through
        // to the no-result handling below.
        if (searchResult == null || searchResult.size() == 0 || TextUtils.isEmpty(editText.getText().toString())) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.textViewNoResult).setVisibility(View.GONE);

            // An existing adapter is reused; setResults copies the list, so later changes to the
            // caller's list do not affect the rows shown.
            if (listView.getAdapter() != null) {
                adapter.setResults(searchResult);
            } else {
                listView.setAdapter(new SearchResultAdapter(getActivity(), searchResult));
            }

            // The click listener is set again on every update; each one routes to
            // onSearchResultClicked.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long itemId) {
                    onSearchResultClicked(parent, view, position, itemId);
                }
            });
            // Returns so that the no-result text, already hidden above, is not touched again.
            return;
        }

        final TextView textViewNoResult = (TextView) getView().findViewById(R.id.textViewNoResult);
        // Only an empty non-null list counts as "nothing found"; null, from clearing, hides the
        // text. Analytics fires only when the text goes from hidden to visible, so repeated empty
        // results are counted once.
        if (searchResult != null && searchResult.size() == 0) {
            final boolean isTextViewHidden = textViewNoResult.getVisibility() != View.VISIBLE;

            if (isTextViewHidden) {
                if (isProfileEdit()) {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.EditProfileNoSearchResultsAffinity);
                } else if (isWizard()) {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardInterestNotFound);
                }
            }

            textViewNoResult.setVisibility(View.VISIBLE);
        } else {
            textViewNoResult.setVisibility(View.GONE);
        }
    }

    private void onSearchResultClicked(final AdapterView<?> parent, final View view, final int position, final long itemId) {
        final ListView searchListview = (ListView) parent;
        // Scrolls the result list back to its top after each tap.
        searchListview.smoothScrollToPosition(0);

        final Interest interest = (Interest) searchListview.getAdapter().getItem(position);
        final ViewHolder holder = (ViewHolder) view.getTag();

        // A tap is ignored when the interest is already selected or getIsShared() is Boolean.TRUE,
        // the same test that shows the check mark in SearchResultAdapter.getView.
        if (isSelected(interest.getId()) || interest.getIsShared() == Boolean.TRUE) {
            return;
        }

        // The check mark on the tapped row shows at once, before the list is rebound.
        holder.badge.setVisibility(View.VISIBLE);

        // addInterest hides the list, puts the interest at the front of the grid and selects it;
        // refreshButtons then sees the new ID.
        addInterest(interest);
        refreshButtons();

        if (isProfileEdit()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.EditProfileAffinityAddedSearch);
        } else {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardInterestAddSearch);
        }
    }

    /**
     * Edit mode keeps the Continue layout hidden. In the wizard, with 0 picks Continue is disabled
     * and Skip is shown; with 1 or more, Continue is enabled and Skip is gone.
     */
    private void refreshButtons() {
        if (isProfileEdit()) {
            getView().findViewById(R.id.layoutContinue).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.buttonContinue).setEnabled(!selectedInterestIds.isEmpty());
            getView().findViewById(R.id.textViewSkipChild).setVisibility(selectedInterestIds.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isSelected(final String interestId) {
        return selectedInterestIds.contains(interestId);
    }

    /**
     * Grid adapter over a list it holds by reference, not a copy. In edit mode setInterests swaps
     * between myInterests and suggestedInterests, so on My Interests an add in addSuggestion
     * changes myInterests itself.
     */
    private class SuggestionAdapter extends BaseAdapter {

        private Context context;
        private List<Interest> interests;
        /**
         * Scratch list reused by addSuggestion in wizard mode and cleared before each use.
         */
        List<Interest> matches = new ArrayList<Interest>();

        private SuggestionAdapter(final Context context, final List<Interest> interests) {
            this.context = context;
            this.interests = interests;
        }

        /**
         * Swaps the list without notifying; every caller calls notifyDataSetChanged right after.
         */
        public void setInterests(final List<Interest> interests) {
            this.interests = interests;
        }

        @Override
        public int getCount() {
            return interests.size();
        }

        @Override
        public Object getItem(final int position) {
            return getInterest(position);
        }

        @Override
        public long getItemId(final int position) {
            // Item IDs are just positions, so an ID changes when an interest moves in the list.
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Standard view recycling: the holder is built once per inflated row and found again
            // through its tag.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.interest_suggested_item, parent, false);

                holder = new ViewHolder();
                holder.badge = (ImageView) view.findViewById(R.id.imageViewInterestBadge);
                holder.name = (TextView) view.findViewById(R.id.textViewInterestName);
                holder.image = (ZRemoteImageView) view.findViewById(R.id.remoteImageViewInterest);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            final Interest interest = getInterest(position);
            // Glide loads the interest image into the row's remote image view.
            Glide.with(context).load(interest.getImageUrl()).into(holder.image);
            holder.name.setText(interest.getDisplayName());

            // Every branch chooses between the same two images based only on whether the ID is
            // selected.
            if (isProfileEdit()) {
                final TabBar tabBar = (TabBar) InterestFragment.this.getView().findViewById(R.id.tabBar);
                if (tabBar.getCurrentTab() == InterestTab.MY_INTERESTS.ordinal()) {
                    holder.badge.setImageResource(!isSelected(interest.getId()) ? 2131231452 : 2131231454);
                } else {
                    holder.badge.setImageResource(!isSelected(interest.getId()) ? 2131231452 : 2131231454);
                }
            } else {
                holder.badge.setImageResource(!isSelected(interest.getId()) ? 2131231452 : 2131231454);
            }

            return view;
        }

        /**
         * In profile edit a search pick made on the popular tab goes to the front of my interests
         * and switches to that tab; on my interests it is added to the shown list. Either way its
         * ID is selected.
         * One removed earlier still stands in my interests, so it is only selected again.
         */
        public void addSuggestion(final Interest suggestion) {
            if (isProfileEdit()) {
                final TabBar tabBar = (TabBar) InterestFragment.this.getView().findViewById(R.id.tabBar);
                if (tabBar.getCurrentTab() == InterestTab.POPULAR_INTERESTS.ordinal()) {
                    if (myInterests == null) {
                        myInterests = new ArrayList<Interest>();
                    }

                    if (!myInterests.contains(suggestion)) {
                        myInterests.add(0, suggestion);
                    }
                    selectedInterestIds.add(suggestion.getId());
                    tabBar.setCurrentTab(InterestTab.MY_INTERESTS.ordinal());
                } else {
                    if (!interests.contains(suggestion)) {
                        interests.add(0, suggestion);
                    }
                    selectedInterestIds.add(suggestion.getId());
                }
            } else {
                // Wizard mode: an entry is collected only when isIdenticalTo holds, and what is
                // collected is the suggestion itself, so removeAll drops list entries equal to it
                // under Interest.equals. The suggestion is then put at position 0.
                matches.clear();

                for (final Interest interest : interests) {
                    if (interest.isIdenticalTo(suggestion)) {
                        matches.add(suggestion);
                    }
                }

                interests.removeAll(matches);
                interests.add(0, suggestion);
            }

            // Notified in both modes, so the grid redraws with the new order and badges.
            notifyDataSetChanged();
        }

        public Interest getInterest(final int position) {
            return interests.get(position);
        }
    }

    /**
     * Adapter for the search result list; unlike the grid rows, each row also shows the interest's
     * category.
     */
    private class SearchResultAdapter extends BaseAdapter {

        private Context context;
        private List<Interest> results;

        /**
         * Keeps the caller's list as given; setResults later replaces it with a copy.
         */
        SearchResultAdapter(final Context context, final List<Interest> interests) {
            this.context = context;
            results = interests;
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(final int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder holder;
            View view;

            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.interest_search_result_row, parent, false);

                holder = new ViewHolder();
                holder.image = (ZRemoteImageView) view.findViewById(R.id.remoteImageViewInterest);
                holder.badge = (ImageView) view.findViewById(R.id.imageViewInterestCheckMark);
                holder.name = (TextView) view.findViewById(R.id.textViewInterestName);
                holder.category = (TextView) view.findViewById(R.id.textViewInterestCategory);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            final Interest interest = results.get(position);
            holder.image.setImageUrl(interest.getImageUrl());
            holder.name.setText(interest.getDisplayName());
            holder.category.setText(interest.getCategory().toSingularLocalizedString());
            // The check mark shows for selected or shared interests, which are exactly the rows
            // onSearchResultClicked ignores.
            holder.badge.setVisibility(isSelected(interest.getId()) || interest.getIsShared() == Boolean.TRUE ? View.VISIBLE : View.GONE);

            return view;
        }

        /**
         * Copies the passed list into a new one, then redraws.
         */
        public void setResults(final List<Interest> results) {
            this.results = new ArrayList<Interest>();
            this.results.addAll(results);

            notifyDataSetChanged();
        }
    }

    /**
     * Holder shared by both adapters; only search rows set category, so it stays null in grid
     * rows.
     */
    private static class ViewHolder {
        ZRemoteImageView image;
        ImageView badge;
        TextView name;
        TextView category;
    }

    /**
     * In edit mode addSuggestion has already added the ID; adding it again here changes nothing in
     * the set, but selectInterest also sends the add to the interest manager.
     */
    private void addInterest(final Interest interest) {
        getView().findViewById(R.id.listViewSearchResult).setVisibility(View.GONE);
        ViewUtils.hideKeyboard(getView());

        final GridView interestsGrid = (GridView) getView().findViewById(R.id.gridViewSuggestions);
        ((SuggestionAdapter) interestsGrid.getAdapter()).addSuggestion(interest);
        interestsGrid.smoothScrollToPosition(0);

        selectInterest(interest.getId());
    }

    /**
     * The ID is removed locally even without a session; analytics and the removal request need
     * one. The page marker is sent only in profile edit.
     */
    private void deselectInterest(final String interestId) {
        selectedInterestIds.remove(interestId);

        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        if (isProfileEdit()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.EditProfileRemoveAffinity);
        } else if (isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardInterestRemove);
        }

        sessionManager.getInterestManager().removeInterest(interestId, isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null);
    }

    /**
     * The ID is added locally first; the request carries the user GUID, the wizard flag, and in
     * profile edit a self-profile page marker.
     */
    private void selectInterest(final String interestId) {
        selectedInterestIds.add(interestId);
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return;
        }

        sessionManager.getInterestManager().addInterest(interestId, sessionManager.getUserGuid(), isWizard(),
                isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE) : null);

    }

    /**
     * Search events either show results or, on finished or failed, hide the spinner and show the
     * clear icon only when the box has text. Every other event type clears loadingSuggestions
     * before the suggestion checks below.
     */
    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.INTEREST_SEARCH_RESULT_FETCH_COMPLETE) {
            final List<Interest> searchResult = (List<Interest>) event.getData();
            showSearchResults(searchResult);
        } else if (event.getType() == EventType.INTEREST_SEARCH_RESULT_FETCH_FAILED || event.getType() == EventType.INTEREST_SEARCH_RESULT_FETCH_FINISHED) {
            getView().findViewById(R.id.progressBarInterestSearch).setVisibility(View.GONE);
            final EditText editText = (EditText) getView().findViewById(R.id.editTextInterestSearch);
            getView().findViewById(R.id.imageViewClear).setVisibility(editText.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            loadingSuggestions = false;
            if (event.getType() == EventType.INTEREST_SUGGESTED_GET_FETCH_COMPLETED) {
                final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

                if (sessionManager == null) {
                    return;
                }

                // suggestedInterests is filled only once, so a later completion keeps the first
                // list.
                if (suggestedInterests == null && sessionManager.getInterestManager().getSuggestions() != null) {
                    suggestedInterests = sessionManager.getInterestManager().getSuggestions().getInterests();
                }

                final TabBar tabBar = (TabBar) getView().findViewById(R.id.tabBar);

                // Grid contents are swapped only when Popular is showing. On My Interests the list
                // stays, and showTab later loads the suggestions, since loadingSuggestions is now
                // false.
                if (tabBar.getCurrentTab() == InterestTab.POPULAR_INTERESTS.ordinal()) {
                    final GridView gridViewSuggestions = (GridView) getView().findViewById(R.id.gridViewSuggestions);

                    final SuggestionAdapter adapter = (SuggestionAdapter) gridViewSuggestions.getAdapter();
                    adapter.setInterests(suggestedInterests);
                    adapter.notifyDataSetChanged();

                    ViewUtils.refreshLayout(getView(), true);
                }
                // On either tab, once the suggestions are in, the progress view gives way to the grid.
                getView().findViewById(R.id.progressView).setVisibility(View.GONE);
                getView().findViewById(R.id.gridViewSuggestions).setVisibility(View.VISIBLE);

            } else if (event.getType() == EventType.INTEREST_SUGGESTED_GET_FETCH_FAILED) {
                loadingSuggestions = false;

                getView().findViewById(R.id.progressView).setVisibility(View.GONE);

                // The retry view replaces the progress view and the grid; tapping it starts the
                // fetch again through onRetryClicked.
                final View reloadView = getView().findViewById(R.id.retryView);
                reloadView.setVisibility(View.VISIBLE);

                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        onRetryClicked(view);
                    }
                });
                ((GridView) getView().findViewById(R.id.gridViewSuggestions)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts a new fetch and shows the progress view in place of the retry view and the grid until
     * onEvent reports the outcome.
     */
    private void onRetryClicked(final View view) {
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        sessionManager.getInterestManager().fetchSuggestedInterests();

        loadingSuggestions = true;

        getView().findViewById(R.id.retryView).setVisibility(View.GONE);

        getView().findViewById(R.id.progressView).setVisibility(View.VISIBLE);
        ((GridView) getView().findViewById(R.id.gridViewSuggestions)).setVisibility(View.GONE);
    }

    /**
     * tabTitle is the tag set from tab.toString(), so it is matched against each enum name.
     */
    @Override
    public void onTabChanged(final String tabTitle) {
        for (final InterestTab tab : InterestTab.values()) {
            if (tab.toString().equals(tabTitle)) {
                showTab(tab);

                break;
            }
        }
    }

    /**
     * Padding is reset to 0 on every tab change. Example: a user with no interests who taps My
     * Interests is sent back to Popular with an alert, and the grid list is left unchanged.
     */
    private void showTab(final InterestTab tab) {
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return;
        }

        final GridView gridViewSuggestions = (GridView) getView().findViewById(R.id.gridViewSuggestions);
        final SuggestionAdapter adapter = (SuggestionAdapter) gridViewSuggestions.getAdapter();

        gridViewSuggestions.setPadding(0, 0, 0, 0);

        switch (tab) {
        case MY_INTERESTS:
            if (myInterests == null || myInterests.size() == 0) {
                final TabBar tabBar = (TabBar) getView().findViewById(R.id.tabBar);
                tabBar.setCurrentTab(InterestTab.POPULAR_INTERESTS.ordinal());

                showAlert(getResources().getString(R.string.no_interests_yet));
                return;
            }
            adapter.setInterests(myInterests);
            adapter.notifyDataSetChanged();
            break;
        case POPULAR_INTERESTS:
            // Suggestions are shown only once fetched and no fetch is running; otherwise the
            // progress view shows, the grid is hidden and the retry view is cleared, and onEvent
            // fills the grid later because Popular is then current.
            if (suggestedInterests != null && !loadingSuggestions) {
                getView().findViewById(R.id.gridViewSuggestions).setVisibility(View.VISIBLE);
                adapter.setInterests(suggestedInterests);
                adapter.notifyDataSetChanged();

                loadingSuggestions = false;
            } else {
                getView().findViewById(R.id.gridViewSuggestions).setVisibility(View.GONE);

                getView().findViewById(R.id.progressView).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.retryView).setVisibility(View.GONE);
                return;
            }
            break;
        }
    }

    /**
     * Always returns true, so every touch on the Continue layout is consumed.
     */
    private static boolean consumeProgressTouch(final View v, final MotionEvent event) {
        return true;
    }

    @Override
    protected boolean isSplashEnabled() {
        return false;
    }
}
