/*
 * Lists the search filters a user can pick: a default search, an online-now filter, each saved
 * search in order, and a last row for creating a new one. Each row shares one layout and a
 * FilterViewHolder. Its FilterItemViewModel2 turns the row's type code, position and criteria into
 * a check or plus icon, a title and the visibility of an extra view. The selected row is worked
 * out once in the constructor from the session's search state. Clicks write back to the session's
 * search manager and criteria manager or open the search editor overlay.
 */
package com.cyderix.cyderix.ui.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.ListItemProfileCardsFilterItemBinding;
import com.cyderix.cyderix.data.enums.events.AnalyticsSource;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.SearchCriteriaBuilder;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;
import com.cyderix.cyderix.data.lists.SearchResultList;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.search.tabs.SearchEditFragment;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SearchFiltersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * An empty companion holder with no members beyond its constructors.
     */
    public static final Companion Companion = new Companion(null);
    private final BaseFragment fragment;
    private final SessionManager session;

    private AccountList<SearchCriteria> savedSearches;
    private int selectedIndex;

    public SearchFiltersAdapter(BaseFragment fragment, SessionManager session) {
        // Kotlin's Intrinsics checks throw at once when an argument is null.
        Intrinsics.checkParameterIsNotNull(fragment, "mFragment");
        Intrinsics.checkParameterIsNotNull(session, "mSession");
        this.fragment = fragment;
        this.session = session;
        AccountList<SearchCriteria> searchListStore = this.session.getSearchCriteriaManager().getSavedCriteriaList();
        Intrinsics.checkExpressionValueIsNotNull(searchListStore, "mSession.searchManager.savedSearchListStore");
        this.savedSearches = searchListStore;
        // Computed only here, so the check mark shows the session's search state at the time the
        // adapter was built.
        this.selectedIndex = computeSelectedIndex();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_profile_cards_filter_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Row types: 0 default, 1 online now, 3 create row at the last position, 2 saved search
        // for the rest; with two saved searches, positions 2 and 3 are saved searches 0 and 1 and
        // position 4 is the create row.
        if (position == 0) {
            ((FilterViewHolder)holder).bind(0, position, null);
        } else if (position == 1) {
            ((FilterViewHolder)holder).bind(1, position, null);
        } else if (position == this.getCustomStartIndex()) {
            ((FilterViewHolder)holder).bind(3, position, null);
        } else {
            // Subtracts 2 from the adapter position to get the saved-search index, so position 3
            // reads saved search 1.
            int savedSearchPosition = criteriaIndexToPosition(position);
            ((FilterViewHolder)holder).bind(2, position, this.savedSearches.get(savedSearchPosition));
        }

    }

    @Override
    public int getItemCount() {
        // Three fixed rows (default, online now, create) plus one per saved search.
        return this.savedSearches.size() + 3;
    }

    private final int computeSelectedIndex() {
        // Online-now mode takes precedence over any criteria and selects row 1.
        if (this.session.getSearchManager().isOnlineNowOnly()) {
            return 1;
        } else {
            SearchCriteria selectedCriteria = this.findSelectedCriteria();
            String criteriaName = selectedCriteria != null ? selectedCriteria.getName() : null;
            // Current criteria are matched to a saved search by name; with no criteria, no name or
            // no match, row 0 is selected, while a match at index 1 selects position 3.
            int criteriaIndex = criteriaName != null ? this.indexOfCriteria(criteriaName) : -1;

            return criteriaIndex == -1 ? 0 : this.positionToCriteriaIndex(criteriaIndex);
        }
    }

    private final int indexOfCriteria(String name) {
        int index = 0;
        // Returns the first saved search with that name, so of two equal names only the earlier
        // can be selected.
        for (SearchCriteria crit : this.savedSearches) {
            if (Intrinsics.areEqual(crit.getName(), name)) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    private final int getCustomStartIndex() {
        // Position of the create row, right after the last saved search.
        return savedSearches.size() + 2;
    }

    private final SearchCriteria findSelectedCriteria() {
        SearchCriteria criteria;

        // The search manager's result-store criteria are used first; the criteria manager's
        // results are consulted only when those are null.
        if (session.getSearchManager().getCriteriaSearchResultListStore().getSearchCriteria() != null) {
            criteria = session.getSearchManager().getCriteriaSearchResultListStore().getSearchCriteria();
        } else if (session.getSearchCriteriaManager().getSearchResults() != null) {
            SearchResultList resultList = session.getSearchCriteriaManager().getSearchResults();
            Intrinsics.checkExpressionValueIsNotNull(resultList, "mSession.searchManager.c\u2026eriaSearchResultListStore");
            criteria = resultList.getCriteria();
        } else {
            criteria = null;
        }

        return criteria;
    }

    private final int criteriaIndexToPosition(int index) {
        // Only positions between the online-now row and the create row map to an index; any other
        // gives -1.
        return index > 1 && index < getCustomStartIndex() ? index - 2 : -1;
    }

    private final int positionToCriteriaIndex(int position) {
        // Saved-search index 0 sits at position 2, after the two fixed rows.
        return position + 2;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final class FilterViewHolder extends RecyclerView.ViewHolder {
        private ListItemProfileCardsFilterItemBinding mBinding;
        private int mItemType;
        private int position;
        private SearchCriteria criteria;

        public FilterViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // -1 marks a holder that has not been bound yet.
            this.mItemType = -1;
            this.mBinding = ListItemProfileCardsFilterItemBinding.bind(itemView);
            ListItemProfileCardsFilterItemBinding binding = this.mBinding;
            Intrinsics.checkExpressionValueIsNotNull(binding, "mBinding");
            // One view model per holder, reused across binds and updated in place.
            binding.setViewModel(new FilterItemViewModel2());
        }

        public final void bind(int mItemType, int position, SearchCriteria criteria) {
            this.mItemType = mItemType;
            this.position = position;
            this.criteria = criteria;

            ListItemProfileCardsFilterItemBinding binding = this.mBinding;
            Intrinsics.checkExpressionValueIsNotNull(binding, "mBinding");
            FilterItemViewModel2 viewModel = binding.getViewModel();

            // A binding missing its view model throws a NullPointerException here.
            if (viewModel == null) Intrinsics.throwNpe();

            viewModel.update(this.position, mItemType, criteria);
        }
    }

    public final class FilterItemViewModel2 extends BaseViewModel {
        private int position;
        private int type;
        private SearchCriteria criteria;
        private ObservableInt checkIcon = new ObservableInt();
        private ObservableField<String> title = new ObservableField<>();
        private ObservableInt visibility = new ObservableInt();

        public final ObservableInt getCheckIcon() {
            return this.checkIcon;
        }

        public final ObservableField<String> getTitle() {
            return this.title;
        }

        public final ObservableInt getVisibility() {
            return this.visibility;
        }

        public final void update(int position, int type, SearchCriteria criteria) {
            this.position = position;
            this.type = type;
            this.criteria = criteria;

            this.checkIcon.set(this.computeCheckIcon());
            this.title.set(this.computeTitle());
            // Only saved-search rows show their extra view.
            this.visibility.set(criteria == null ? View.GONE : View.VISIBLE);
        }

        private final int computeCheckIcon() {
            // The create row always shows a plus; other rows show a check only at the selected
            // position and no icon otherwise.
            return this.type != 3 ? (this.position == SearchFiltersAdapter.this.selectedIndex ? R.drawable.ic_check : 0) : R.drawable.ic_plus;
        }

        private final String computeTitle() {
            String name = null;
            switch (this.type) {
                case 3:
                    name = SearchFiltersAdapter.this.fragment.getString(R.string.search_filter_create);
                    break;
                case 0:
                    name = SearchFiltersAdapter.this.fragment.getString(R.string.search_filter_default);
                    break;
                case 1:
                    name = SearchFiltersAdapter.this.fragment.getString(R.string.Online_Now);
                    break;
                default:
                    // Saved-search rows take their title from the criteria name; a null criteria
                    // leaves the title null.
                    if (this.criteria != null) name = this.criteria.getName();
            }

            return name;
        }

        public final void onClick() {
            switch (this.type) {
                case 0:
                    // The default row turns online-now mode off and resets the criteria.
                    SearchFiltersAdapter.this.session.getSearchManager().setOnlineNow(false);
                    SearchFiltersAdapter.this.session.getSearchCriteriaManager().resetCriteria();
                    break;
                case 1:
                    // Turns online-now mode on and records the navigation menu as analytics source
                    // before sending the event.
                    SearchFiltersAdapter.this.session.getSearchManager().setOnlineNow(true);
                    MainActivityBase.setAnalyticsSource(AnalyticsSource.NAVIGATION_MENU);
                    // The criteria changed, as a saved search chosen: the filter screen goes back to the search on it.
                    ActionDispatcher.Companion.getSharedInstance().sendAoEvent();
                    break;
                case 2:
                    if (this.criteria == null) {
                        throw new RuntimeException("SearchCriteria should not be null for custom filters");
                    }

                    // Online-now mode is switched off before the saved criteria are applied
                    // through a builder made from them.
                    SearchFiltersAdapter.this.session.getSearchManager().setOnlineNow(false);
                    SearchFiltersAdapter.this.session.getSearchCriteriaManager().applySearchCriteria(new SearchCriteriaBuilder(this.criteria));

                    break;
                case 3:
                    // At 6 or more saved searches the create row only shows an alert; the count is
                    // read from the criteria manager at click time, not from the adapter's list.
                    if (SearchFiltersAdapter.this.session.getSearchCriteriaManager().getSavedCriteriaList().size() >= 6) {
                        SearchFiltersAdapter.this.fragment.showAlert(SearchFiltersAdapter.this.fragment.getString(R.string.max_searches_reached));
                    } else {
                        MainActivityBase.launchOverlayClass(SearchEditFragment.class);
                    }

                    break;
                default:
                    break;
            }

        }

        public final void onFilterIconClick() {
            // Only saved-search rows carry criteria, so the icon does nothing on other rows.
            if (this.criteria == null) {
                return;
            }

            Bundle bundle = new Bundle();
            // The editor gets the criteria keyed by the class's canonical name, plus a flag
            // marking it as a saved search to edit.
            bundle.putSerializable(SearchCriteria.class.getCanonicalName(), (Serializable) criteria);
            bundle.putBoolean("SearchEditFragment.ARG_IS_SAVED_SEARCH", true);
            MainActivityBase.launchOverlayWithArgs(com.cyderix.cyderix.ui.fragments.search.tabs.SearchEditFragment.class, bundle);
        }
    }
}
