/*
 * Lists the search filters as rows: a default row, an online now row, one row per saved search,
 * and a create row at the end. SearchFilterViewHolder binds each row, reading the adapter's
 * selectedPosition to pick its tint, font and text color, and its onItemClicked turns a tap into a
 * selection change and a listener call. The selection is kept as a position plus, for a saved
 * search, that search's name. setCriteria does not move the selection, so resetIfRemoved must be
 * called after the list changes; otherwise the highlight stays on the old position.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.text.TextSpanHelper;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.databinding.SingleActionBaseBinding;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.search.tabs.SearchEditFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;

public class SearchFilterAdapter extends RecyclerView.Adapter {

    /**
     * Receives the row taps; each callback fires only when a listener has been set, and
     * onFilterColorSelected receives the online now row's selected color.
     */
    public interface SearchFilterListener {
        void onDefaultSelected();
        void onFilterColorSelected(int colorId);
        void onSavedSearchSelected(SearchCriteria searchCriteria);
        void onCreateSearchSelected();
    }

    private SearchFilterListener listener;


    /**
     * Background tints for a selected row, chosen by row type in getSelectedColor; the create row
     * type falls back to the default color.
     */
    private int defaultSelectedColor;
    private int onlineNowSelectedColor;
    private int customSelectedColor;
    /**
     * Adapter position of the selected row. It starts at 0, the default row, and taps on the
     * create row leave it unchanged.
     */
    private int selectedPosition;

    private int unselectedColor;
    /**
     * Saved searches shown between the online now row and the create row; the search at index i
     * appears at adapter position i + 2.
     */
    private AccountList<SearchCriteria> savedSearches;
    private AnalyticsTracker analyticsTracker;
    /**
     * Name of the selected saved search, the key the server keeps saved searches under; null while
     * a fixed row is selected.
     */
    private String selectedSearchName;

    /**
     * Starts with no saved searches and the default row selected.
     */
    public SearchFilterAdapter(Context context) {
        Resources resources = context.getResources();
        defaultSelectedColor = resources.getColor(R.color.white);
        onlineNowSelectedColor = resources.getColor(R.color.material_online);
        customSelectedColor = resources.getColor(R.color.material_theme_yellow_500);
        unselectedColor = resources.getColor(R.color.cyderix_white_30);
        savedSearches = new AccountList<SearchCriteria>();
        analyticsTracker = AnalyticsTracker.getInstance();
    }

    public void setListener(SearchFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the saved searches of the given list, which the adapter keeps and reads from.
     */
    public void setCriteria(AccountList<SearchCriteria> savedSearches) {
        this.savedSearches = savedSearches;
        // The selection is not remapped here; resetIfRemoved does that by name.
        notifyDataSetChanged();
    }

    /**
     * Selects the online now row from code, as a tap on it would, without logging a tap.
     */
    public void selectOnlineNow() {
        // Position 1 is always the online now row, so no lookup is needed.
        setSelectedPosition(1);
        if (listener != null) {
            listener.onFilterColorSelected(onlineNowSelectedColor);
        }
    }

    /**
     * Moves the selection to where the selected saved search now stands, or back to the default
     * row when that search is no longer in the list.
     */
    public void resetIfRemoved() {
        // Only a saved-search selection can go stale; the fixed rows 0 and 1 keep their positions
        // whatever the list holds.
        if (selectedSearchName != null) {
            int position = 0;
            for (int i = 0; i < savedSearches.size(); i++) {
                if (selectedSearchName.equals(savedSearches.get(i).getName())) {
                    // The selected name found at index 1, for example, moves the selection to
                    // position 3.
                    position = i + 2;
                    break;
                }
            }
            selectedPosition = position;
            // When the name is not found, position stays 0, so the default row becomes selected
            // and the stale name is dropped.
            if (position == 0) {
                selectedSearchName = null;
            }
        }
        // A whole-list refresh, because both the old and the new selected rows may need
        // repainting.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectedColor() {
        // Maps the selected position to its row type first; the create row type has no color case
        // of its own and gets the default color.
        return getSelectedColor(getViewType(selectedPosition));
    }

    /**
     * One filter row. bind stores the row's type, its position and, for saved-search rows, its
     * criteria, so that onItemClicked and openEditor act on the same row later.
     */
    public class SearchFilterViewHolder extends RecyclerView.ViewHolder {
        private final Resources resources;
        private int rowType;
        private int position;
        private SearchCriteria searchCriteria;
        private final SingleActionBaseBinding binding;
        private String defaultText;
        private String createText;
        private String onlineNowText;
        // Set by the ButterKnife binder of the row layout (SearchFilterAdapter$SearchFilterViewHolder_ViewBinding).
        TextView mSearchFilterName;
        ImageView mEditFilterImage;
        Drawable mPencilDark;
        Drawable mPencil;
        int mWhiteColor;
        int mPrimaryThemeColor;
        int mBlackColor;
        String mDefaultFilterString;
        String mCreateFilterString;
        String mOnlineFilterString;

        public SearchFilterViewHolder(SingleActionBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            resources = binding.getRoot().getResources();
            searchCriteria = null;
            // -1 marks a holder that has not been bound yet; no row type uses that value.
            rowType = -1;
            position = 0;
        }

        public void bind(int rowType, int position, SearchCriteria searchCriteria) {
            binding.setViewModel(this);

            // The labels are read on every bind, because getTextColor compares the shown text
            // against them.
            defaultText = resources.getString(R.string.search_filter_default);
            createText = resources.getString(R.string.search_filter_create);
            onlineNowText = resources.getString(R.string.Online_Now);

            this.rowType = rowType;
            this.position = position;

            // Compares against the adapter's current selection, so a row only repaints when it is
            // notified after setSelectedPosition or resetIfRemoved.
            boolean selected = SearchFilterAdapter.this.selectedPosition == this.position;

            // Only saved-search rows that have criteria show the pencil image and the saved name;
            // every other row hides the image.
            if (this.rowType == 2 && searchCriteria != null) {
                this.searchCriteria = searchCriteria;

                if (selected) {
                    // A selected row carries a selected-color tint, so it uses the dark pencil.
                    binding.image.setImageDrawable(resources.getDrawable(R.drawable.ic_pencil_dark));
                } else {
                    binding.image.setImageDrawable(resources.getDrawable(R.drawable.ic_pencil));
                }
                binding.image.setVisibility(View.VISIBLE);


                // A null name becomes empty text before TextSpanHelper.ellipsize shortens it.
                String name = searchCriteria.getName() != null ? searchCriteria.getName() : "";
                binding.actionText.setText(TextSpanHelper.ellipsize(name, 20, 0));
            } else {
                binding.image.setVisibility(View.GONE);
            }

            // Fixed rows get their label here; saved-search rows keep the name set above, because
            // type 2 has no case.
            switch (this.rowType) {
                case 0:
                    binding.actionText.setText(defaultText);
                    break;
                case 1:
                    binding.actionText.setText(onlineNowText);
                    break;
                case 3:
                    binding.actionText.setText(createText);
                    break;
            }

            if (selected) {
                // A selected row tints its item background with the color for its type and
                // switches to the medium font.
                ViewUtils.tintDrawable(itemView.getBackground(), getSelectedColor(this.rowType));
                binding.actionText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                // Fixed rows get their color by comparing the label text; saved-search rows always
                // use the saved-search text color.
                binding.actionText.setTextColor(this.rowType == 2
                        ? resources.getColor(R.color.material_theme_text)
                        : getTextColor(binding.actionText.getText().toString()));
            } else {
                // Unselected rows share one tint and the inverse text color, whatever their type.
                ViewUtils.tintDrawable(itemView.getBackground(), unselectedColor);
                binding.actionText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                binding.actionText.setTextColor(resources.getColor(R.color.material_theme_text_inverse));
            }
        }

        /**
         * Chooses a selected row's text color by its label: primary for the default label, inverse
         * for the online now and create labels, and the saved-search text color for anything else.
         */
        private int getTextColor(String text) {
            if (text.equals(defaultText)) {
                return resources.getColor(R.color.material_theme_primary);
            } else if (text.equals(onlineNowText) || text.equals(createText)) {
                return resources.getColor(R.color.material_theme_text_inverse);
            } else {
                return resources.getColor(R.color.material_theme_text);
            }
        }

        public void onItemClicked() {
            // Looks the type up by position in the adapter; the create row keeps the current
            // selection, so tapping it does not move the highlight.
            if (SearchFilterAdapter.this.getViewType(position) != 3) {
                SearchFilterAdapter.this.setSelectedPosition(position);
            }

            // The color comes from this row's type; only the online now case passes it on.
            int color = SearchFilterAdapter.this.getSelectedColor(rowType);

            switch (rowType) {
                case 0:
                    if (listener != null) {
                        listener.onDefaultSelected();
                    }
                    break;
                case 1:
                    if (listener != null) {
                        // Both analytics events are logged only when a listener is set.
                        analyticsTracker.trackEvent(AnalyticsEvent.SimpNavOnlineNow);
                        analyticsTracker.trackHiveEvent(AnalyticsEventId.OnlineNowTabClick);
                        listener.onFilterColorSelected(color);
                    }
                    break;
                case 2:
                    // A saved-search row bound without criteria counts as an error and throws.
                    if (searchCriteria == null) {
                        throw new RuntimeException("SearchCriteria should not be null for custom filters");
                    } else {
                        if (listener != null) {
                            listener.onSavedSearchSelected(searchCriteria);
                        }
                    }
                    break;
                case 3:
                    // Counts the saved searches held by the session's search manager, not this
                    // adapter's list; with six or more, the listener is told instead of the editor
                    // being opened.
                    if (CyderixApplication.getInstance().getUserSession().getSearchManager().getSavedSearches().size() >= 6) {
                        if (listener != null) {
                            listener.onCreateSearchSelected();
                        }
                    } else {
                        // With fewer than six saved searches, the empty editor opens directly as
                        // an overlay with no arguments.
                        MainActivityBase.launchOverlayClass(SearchEditFragment.class);
                    }

                    break;
            }
        }

        /**
         * Opens the editor overlay on this row's saved search; a row without criteria ignores the
         * call.
         */
        public void openEditor() {
            if (searchCriteria == null) {
                return;
            }
            final Bundle args = new Bundle();
            // The criteria go into the bundle under the canonical class name of SearchCriteria,
            // together with a saved-search flag; the editor has to read the same two keys.
            args.putSerializable(SearchCriteria.class.getCanonicalName(), searchCriteria);
            args.putBoolean("SearchEditFragment.ARG_IS_SAVED_SEARCH", true);

            MainActivityBase.launchOverlayWithArgs(SearchEditFragment.class, args);
        }
    }



    /**
     * Every row uses the item_search_filter layout and viewType is ignored; bind alone decides how
     * a row looks.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        SingleActionBaseBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.item_search_filter, parent, false);
        return new SearchFilterViewHolder(binding);
    }

    // Rows: 0 default, 1 online now, then the saved searches, then the create row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position == 0) {
            ((SearchFilterViewHolder) holder).bind(0, position, null);
        } else if (position == 1) {
            ((SearchFilterViewHolder) holder).bind(1, position, null);
        } else if (position == getCreateRowPosition()) {
            ((SearchFilterViewHolder) holder).bind(3, position, null);
        } else {
            // A saved-search row maps to index position - 2; an index outside the list throws
            // rather than binding an empty row.
            int index = getSavedSearchIndex(position);
            if (index != -1 && index < savedSearches.size()) {
                SearchCriteria searchCriteria = savedSearches.get(index);
                ((SearchFilterViewHolder) holder).bind(2, position, searchCriteria);
            } else {
                throw new RuntimeException("Out of bounds");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts two fixed rows, then the saved searches, then the create row: 4 saved searches
        // give 7 rows, with the create row at position 6. The empty branch gives the same value as
        // size + 3.
        if (savedSearches.isEmpty()) {
            return 3;
        } else {
            return savedSearches.size() + 3;
        }
    }

    /**
     * Records the new position together with the name of the saved search at it, so resetIfRemoved
     * can find that search again after the list changes; a fixed row clears the name.
     */
    private void setSelectedPosition(int position) {
        int oldSelection = selectedPosition;
        selectedPosition = position;
        int index = getSavedSearchIndex(position);
        selectedSearchName = index != -1 ? savedSearches.get(index).getName() : null;

        // The old row is repainted only when it differs, while the new row is always repainted so
        // its tint and font update.
        if (oldSelection != selectedPosition) {
            notifyItemChanged(oldSelection);
        }

        notifyItemChanged(selectedPosition);
    }

    /**
     * The create row is always last; 3 saved searches, for example, put it at position 5.
     */
    private int getCreateRowPosition() {
        if (savedSearches.isEmpty()) {
            return 2;
        } else {
            return savedSearches.size() + 2;
        }
    }

    /**
     * Returns -1 for the two fixed rows and for the create row; with 3 saved searches, position 4
     * maps to index 2 and position 5 to -1.
     */
    private int getSavedSearchIndex(int position) {
        if (position <= 1 || position >= getCreateRowPosition()) {
            return -1;
        }

        return position - 2;
    }

    private int getSelectedColor(int type) {
        switch (type) {
            case 0:
                return defaultSelectedColor;
            case 1:
                return onlineNowSelectedColor;
            case 2:
                return customSelectedColor;
            default:
                return defaultSelectedColor;
        }
    }

    /**
     * Decides the type from the position alone; any position between online now and create counts
     * as a saved-search row.
     */
    private int getViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (position == getCreateRowPosition()){
            return 3;
        } else {
            return 2;
        }
    }
}
