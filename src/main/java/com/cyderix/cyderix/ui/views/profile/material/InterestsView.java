/*
 * Shows one interest category as a horizontal row of interest tiles, with the category's localized
 * name set on the empty view. setup must run first: it binds the layout, fetches the interest
 * manager from the current session, and reads the tile size and margins. bind then takes the
 * category's interest ids and refreshes the row. On the first measure with a real width the number
 * of tiles that fit is computed and published through UserActions.INSTANCE, which
 * InterestsRecyclerView also reads; when the row is capped and the category holds more interests
 * than it shows, the last tile becomes an overflow item that calls the ViewAllListener.
 */
package com.cyderix.cyderix.ui.views.profile.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.InterestCategory;
import com.cyderix.cyderix.data.managers.reactive.InterestManager;
import com.cyderix.cyderix.data.objects.gson.Interest;
import com.cyderix.cyderix.data.objects.kotlin.InterestListInfo;
import com.cyderix.cyderix.databinding.InterestGridItemBinding;
import com.cyderix.cyderix.databinding.RecyclerBinding;
import com.cyderix.cyderix.ui.decoration.EndSpacingDecoration;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.UserActions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterestsView extends ConstraintLayout {

    /**
     * Ids from the bound category, copied into a list so a tile position can index them.
     */
    private List<Integer> interestIds = Collections.emptyList();

    private InterestItemAdapter adapter;

    /**
     * Null when no user session existed at setup, and then no tile is ever filled in.
     */
    private InterestManager interestManager;
    private InterestListInfo   interestInfo;
    private InterestsRecyclerView.ViewAllListener viewAllListener;

    private  RecyclerBinding binding;

    /**
     * Gap between tiles in pixels, used both by the item decoration and by the fit calculation.
     */
    private int spacing;

    private int horizontalMargin;
    private int itemWidth;
    /**
     * Tiles that fit across the row; 0 until measured here or taken from UserActions in setup.
     */
    private int maxVisibleCount = 0;
    private int displayCount = 0;
    /**
     * Copied from bind's showUnknownCount; true removes the cap and the overflow tile.
     */
    private boolean showAll = true;

    public InterestsView(Context context) {
        super(context);
    }

    public InterestsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterestsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup() {
        // Must run before bind, which writes the category name through this binding.
        binding = DataBindingUtil.bind(this);
        if (CyderixApplication.getInstance().getUserSession() != null) {
            interestManager = CyderixApplication.getInstance().getUserSession().getReactiveInterestManager();
        }
        spacing = ViewUtils.dpToPx(15);

        horizontalMargin = (int) getContext().getResources().getDimension(R.dimen.pager_profile_margin);
        itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.pager_profile_interest_width);

        adapter = new InterestItemAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        EndSpacingDecoration decoration = new EndSpacingDecoration(spacing);

        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(decoration);

        // Reuses a per-row count another card already measured; any value above 0 makes
        // computeMaxVisibleCount return at once.
        maxVisibleCount = UserActions.INSTANCE.getCardWidth();
    }

    public void bind(InterestListInfo interests, boolean showUnknownCount) {
        if (interests == null) {
            return;
        }

        interestInfo = interests;
        showAll = showUnknownCount;
        // The set is copied into a list so tiles can be fetched by position.
        this.interestIds = new ArrayList<>(interests.getInterestIdsSet());

        InterestCategory interestCategory = InterestCategory.enumOf(interests.getCategoryId());
        binding.emptyView.setText(interestCategory.toLocalizedString());

        refreshAdapter();
    }

    public void setViewAllInterestsListener(InterestsRecyclerView.ViewAllListener listen) {
        viewAllListener = listen;
    }

    private void refreshAdapter() {
        updateDisplayCount();
        adapter.notifyDataSetChanged();
    }

    /**
     * Fits as many tiles as the width minus both margins allows, with one spacing gap before each
     * tile after the first. Example: width 400, margins 20, tile 100, spacing 15 leave 360, which
     * holds 100, 215 and 330, so 3 tiles; a fourth would need 445. At least 1 is kept even when
     * nothing fits.
     */
    private void computeMaxVisibleCount(int availableWidth) {
        // Runs at most once per view, since a count already set, here or in setup, is kept.
        if (maxVisibleCount > 0 || availableWidth <= 0) {
            return;
        }

        availableWidth = availableWidth - (horizontalMargin * 2);
        maxVisibleCount = 1;
        int totalWidth = itemWidth;
        while (totalWidth + spacing + itemWidth <= availableWidth) {
            maxVisibleCount++;
            totalWidth = totalWidth + spacing + itemWidth;
        }
        // Published so cards created later and InterestsRecyclerView use the same per-row count.
        UserActions.INSTANCE.setCardWidth(maxVisibleCount);
        updateDisplayCount();
        refreshAdapter();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width spec is an encoded int holding a mode and a size, so only a decoded size above
        // zero goes on to be used.
        if (CyderixApplication.getInstance() == null || MeasureSpec.getSize(widthMeasureSpec) <= 0) {
            return;
        }

        computeMaxVisibleCount(MeasureSpec.getSize(widthMeasureSpec));
    }

    private void updateDisplayCount() {
        // With the cap on, maxVisibleCount 3 and 5 ids give 3 tiles; with showAll the same ids
        // give 5.
        if(showAll == false) {
            displayCount = Math.min(maxVisibleCount, interestIds.size());
        }
        else {
            displayCount = interestIds.size();
        }
    }

    private class InterestItemAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItemViewHolder((InterestItemViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemViewHolder(viewGroup, i);
        }

        public InterestItemViewHolder createItemViewHolder(ViewGroup parent, int i) {
            return new InterestItemViewHolder(InterestGridItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        public void bindItemViewHolder(InterestItemViewHolder viewHolder, int i) {
            viewHolder.bind();
        }

        @Override
        public int getItemCount() {
            return displayCount;
        }
    }

    class InterestItemViewHolder extends RecyclerView.ViewHolder {

        private InterestGridItemBinding binding;
        /**
         * True only for the overflow tile, and only then does a tap reach the view-all listener.
         */
        private boolean                 isMoreItem;

        InterestItemViewHolder(InterestGridItemBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
            itemBinding.getRoot().setOnClickListener((view) -> onItemClick(view));
        }

        private void onItemClick(View view) {
            if (isMoreItem && viewAllListener != null) {
                viewAllListener.onViewAll();
            }
        }

        void bind() {
            if (interestManager == null) {
                return;
            }

            // Both branches of updateDisplayCount keep displayCount at or below the id count, so
            // this position is a valid index.
            int index = getAdapterPosition();

            // A null interest clears the recycled holder's earlier content.
            Interest interest = interestManager.getInterest(interestIds.get(index));
            if (interest == null) {
                isMoreItem = false;
                binding.viewForeground.setVisibility(View.GONE);
                binding.textCount.setVisibility(View.GONE);
                binding.textName.setText("");
                binding.image.setImageDrawable(null);
                return;
            }

            int realCount = interestInfo.getCount();
            // Compares against the category's count rather than interestIds: displayCount 3, a
            // count of 8 and the cap on make the tile at index 2 the overflow item.
            isMoreItem = (displayCount - 1 == index) && (displayCount < realCount) && !showAll;
            binding.viewForeground.setVisibility(isMoreItem ? View.VISIBLE : View.GONE);
            binding.textCount.setVisibility(isMoreItem ? View.VISIBLE : View.GONE);
            if (isMoreItem) {
                // A gap of 8 - 3 shows "5+"; any gap above 10, such as 15, shows "10+".
                String overflow = (realCount - displayCount > 10) ? "10+" : (realCount - displayCount) + "+";
                binding.textCount.setText(overflow);
            } else {
                binding.textCount.setText("");
            }

            binding.textName.setText(interest.getName());

            // Requests a square bitmap sized to the image view's current width.
            final int size = binding.image.getWidth();
            ImageUtils.loadBitmapWithCallback(new ImageUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    binding.image.setImageBitmap(bitmap);
                }
                @Override
                public void onLoadFailed() {}
            }, interest.getUrl(), false, size, size);

        }
    }
}
