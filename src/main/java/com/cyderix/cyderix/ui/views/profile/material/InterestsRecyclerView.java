/*
 * Shows a vertical list of interest category cards, each an InterestsView, capped by how many
 * cards fit the given width, with an optional trailing "view all" row. setInterests stores the
 * categories and the width, decides the view-all flag from the total count and the per-row and
 * per-page counts kept in UserActions.INSTANCE, then refresh recomputes the visible count and
 * redraws. When the first card is laid out, its measured height becomes cardSpacing, both here and
 * in UserActions.INSTANCE, and refresh runs again, so the number of cards can change after the
 * first pass.
 */
package com.cyderix.cyderix.ui.views.profile.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.kotlin.InterestListInfo;
import com.cyderix.cyderix.data.objects.kotlin.UserInterestCategoriesWrapper;
import com.cyderix.cyderix.util.UserActions;
import java.util.Collections;
import java.util.List;

public class InterestsRecyclerView extends RecyclerView {

    /**
     * Receives taps on the trailing view-all row and on the overflow tile inside a card.
     */
    public interface ViewAllListener {
        void onViewAll();
    }

    private List<InterestListInfo> interests = Collections.emptyList();

    private InterestsAdapter adapter;

    private ViewAllListener viewAllListener;

    /**
     * Width passed to setInterests; zero or below means no fit limit, so every category is shown.
     */
    private int availableWidth;

    /**
     * Number of category cards shown before the optional view-all row; only updateVisibleCount
     * sets it.
     */
    private int visibleCount = 0;
    // Height of a single interests card
    private int cardSpacing = 0;
    // 1 when a trailing "view all" button row is shown, else 0
    private int showMoreFlag = 0;

    public InterestsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public InterestsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InterestsRecyclerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Starts from the height saved by an earlier instance; zero here limits a width-bound list
        // to one card until a card is measured.
        cardSpacing = UserActions.INSTANCE.getCardSpacing();
        setLayoutManager(new LinearLayoutManager(getContext(), VERTICAL, false));
        adapter = new InterestsAdapter();
        setAdapter(adapter);
    }

    public void setInterests(UserInterestCategoriesWrapper data) {
        // Zero width takes the no-limit path: every category shows, and updateShowMoreFlag leaves
        // the flag at 0.
        setInterests(data, 0);
    }

    public void setInterests(UserInterestCategoriesWrapper userInterestCategories, int width) {
        // A null wrapper or list leaves the current interests, width and flag untouched.
        if (userInterestCategories == null || userInterestCategories.getInterestListInfos() == null) return;

        availableWidth = width;

        interests = userInterestCategories.getInterestListInfos();

        // The flag is decided before refresh, which can only raise it to 1, never clear it.
        updateShowMoreFlag(userInterestCategories.getTotalCount());
        refresh();
    }

    public void setViewAllInterestsListener(ViewAllListener listener) {
        viewAllListener = listener;
    }

    /**
     * Runs on each setInterests call and again once a card's height has been measured.
     */
    private void refresh() {
        updateVisibleCount();
        // Categories left off the page are reached through the "view all" row, whatever the fit the flag was decided from.
        if (visibleCount < interests.size()) showMoreFlag = 1;
        adapter.notifyDataSetChanged();
    }

    private void updateVisibleCount() {
        if (hasNoWidth() == false && cardSpacing > 0) {
            // Whole cards that fit: availableWidth 1000 and cardSpacing 300 give 3, so 5
            // categories show 3; the same 3 is stored as the card height that updateShowMoreFlag
            // multiplies by the per-row count.
            int maxCard = availableWidth / cardSpacing;
            visibleCount = Math.min(interests.size(), maxCard);
            UserActions.INSTANCE.setCardHeight(maxCard);

        }
        else if(hasNoWidth() == true)
        {
            visibleCount = interests.size();
        }
        else
        {
            // Width is known but no card has been measured yet, so at most one card shows until
            // onGlobalLayout supplies cardSpacing.
            visibleCount = Math.min(interests.size(), 1);
        }
    }

    private boolean hasNoWidth() {
        return availableWidth <= 0;
    }

    /**
     * Sets the flag when a page cannot hold everything: 2 tiles per row and 3 rows give 6 slots,
     * so a total of 7 sets it; otherwise any category with more than 2 interests sets it.
     */
    private void updateShowMoreFlag(int totalCount) {
        showMoreFlag = 0;
        if (interests.size() == 0 || hasNoWidth()) return;

        int grid = UserActions.INSTANCE.getCardWidth();
        if (totalCount > UserActions.INSTANCE.getCardHeight() * grid) {
            showMoreFlag = 1;
            return;
        }

        for (InterestListInfo info : interests) {
            if (info.getCount() > grid) {
                showMoreFlag = 1;
                return;
            }
        }
    }

    private class InterestsAdapter extends Adapter {

        /**
         * Keeps the height-measuring layout listener to the first card created while a width is
         * known.
         */
        private boolean listenerAttached;

        @Override
        public int getItemCount() {
            return visibleCount + showMoreFlag;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the view-all row, placed right after the last card; with 3 cards and the
            // flag set it is position 3.
            return position == visibleCount && showMoreFlag == 1 ? 1 : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            if (viewType == 1) {
                return new ViewAllViewHolder(inflater.inflate(R.layout.list_item_more_interests_button, viewGroup, false));
            } else {

                final InterestsView view = (InterestsView) inflater.inflate(R.layout.view_interests, viewGroup, false);
                if (hasNoWidth() == false && listenerAttached == false) {
                    listenerAttached = true;
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed on the first call so the measurement happens once; a zero
                            // height leaves cardSpacing as it was.
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (view.getHeight() > 0) {
                                cardSpacing = view.getHeight();
                                UserActions.INSTANCE.setCardSpacing(cardSpacing);
                                // Recomputes visibleCount with the measured height, which can add
                                // or drop cards.
                                refresh();
                            }
                        }
                    });
                }
                return new InterestsViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // The view-all row needs no binding; its click is wired in its constructor.
            if (getItemViewType(i) != 1) {
                ((InterestsViewHolder) viewHolder).bind();
            }
        }

        class InterestsViewHolder extends ViewHolder {

            InterestsView interestsView;

            InterestsViewHolder(InterestsView view) {
                super(view);
                interestsView = view;
                interestsView.setup();
                // The card keeps whichever listener is set at the time this holder is created.
                interestsView.setViewAllInterestsListener(viewAllListener);
            }

            public void bind() {
                // Cards fill positions 0 to visibleCount - 1, so the adapter position indexes
                // interests directly; passing hasNoWidth lifts the card's tile cap when no width
                // was given.
                InterestListInfo info = interests.get(getAdapterPosition());
                interestsView.bind(info, hasNoWidth());
            }
        }

        class ViewAllViewHolder extends RecyclerView.ViewHolder {

            ViewAllViewHolder(View view) {
                super(view);
                view.findViewById(R.id.button_viewAll).setOnClickListener((view1) -> onViewAllClicked(view1));
            }

            private void onViewAllClicked(View viewAllButton) {
                // With no listener set the tap does nothing.
                if (viewAllListener != null) viewAllListener.onViewAll();
            }
        }
    }
}
