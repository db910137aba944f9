/*
 * Shows a vertical list of IUserView items in which each item's own view type picks its row: 0 and
 * 1 for users, 2 for ads, 3 for the invisibility upsell and 4 for the boost upsell. A user config
 * flag, read once in the constructor, chooses between two families of holders, and only the newer
 * family is resized by setItemSize. The ItemListener callbacks either change the list at once or
 * leave work for the next setItems, which reports a deferred removal and then rebinds rows from a
 * pending position to the end.
 */
package com.cyderix.cyderix.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.interfaces.IUserView;
import com.cyderix.cyderix.databinding.ViewsAdListItemBinding;
import com.cyderix.cyderix.ui.searchcards.AdViewHolder;
import com.cyderix.cyderix.ui.searchcards.BoostUpsellViewHolder;
import com.cyderix.cyderix.ui.searchcards.BoostViewHolder;
import com.cyderix.cyderix.ui.searchcards.InvisibilityUpsellViewHolder;
import com.cyderix.cyderix.ui.searchcards.InvisibilityViewHolder;
import com.cyderix.cyderix.ui.searchcards.ProfilePagerViewHolder;
import com.cyderix.cyderix.ui.searchcards.UserCardViewHolder;
import com.cyderix.cyderix.ui.searchcards.ItemListener;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView;

import java.util.ArrayList;
import java.util.List;

public class VerticalViewsAdapter extends RecyclerView.Adapter implements ItemListener, UserCardViewHolder.ItemActionListener, FragmentHost {

    /**
     * Receives list events; each holder gets the listener object as it stood when that holder was
     * created.
     */
    public interface VerticalViewsListener {
        void onRefreshRequested();

        void onUserViewClicked(IUserView userView);

        void onUserViewSelected(IUserView userView);

        void onUserViewDismissed(IUserView userView);

        void onUserViewRemoved(IUserView userView);

        void onAllViewsCleared();

        void onReachedStart();

        void onLoadMore();

        void onHidden();

        void onEmptyState();

        void onBoostUpsellClicked();

        void onInvisibilityUpsellDismissed();
    }

    private SessionManager sessionManager;
    private BaseFragment fragment;
    private List<IUserView> items;
    private VerticalViewsListener listener;
    /**
     * Set only in the constructor, so the holders that were created always match the branch taken
     * on bind.
     */
    private boolean newViewsEnabled;
    /**
     * Row size from setItemSize, applied only in the new-views mode; both values stay 0 until it
     * is called.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Holds every user and ad holder created so refreshHolders can release them; upsell holders are
     * not kept.
     */
    private List<RecyclerView.ViewHolder> holders;

    /**
     * Adapter position from which setItems rebinds rows. It starts at 0, and after each setItems
     * it is -1, which makes the next call fall back to start plus two.
     */
    private int pendingPosition;

    /**
     * Set by onItemSelected, so that setItems reports that row removed before swapping in the
     * list.
     */
    private boolean pendingRemoval;

    public VerticalViewsAdapter(final BaseFragment fragment) {
        this.fragment = fragment;
        this.items = new ArrayList<>();
        this.sessionManager = CyderixApplication.getInstance().getUserSession();
        this.holders = new ArrayList<>();

        newViewsEnabled = sessionManager.getUserConfig().isNewViewsExperienceEnabled();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Holders receive the listener current at their creation, so setListener should run before
        // the first rows are created.
        if (newViewsEnabled) {
            switch (viewType) {
                case 0:
                case 1:
                    // A new-views user row is a ProfilePagerView built in code: full width,
                    // wrapping its height until applyLayoutParams resizes it on bind.
                    View view = new ProfilePagerView(parent.getContext());
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ProfilePagerViewHolder viewHolder = new ProfilePagerViewHolder(view, this);
                    holders.add(viewHolder);
                    return viewHolder;
                case 2:
                    AdViewHolder adViewHolder = new AdViewHolder(ViewsAdListItemBinding.inflate(inflater, parent, false), listener, fragment.getResources());
                    holders.add(adViewHolder);
                    return adViewHolder;
                case 3:
                    return new InvisibilityUpsellViewHolder(inflater.inflate(R.layout.vertical_views_invisibility_upsell_list_item, parent, false), listener);
                case 4:
                    return new BoostUpsellViewHolder(inflater.inflate(R.layout.vertical_views_card_upsell_boost, parent, false), listener);
            }
        } else {
            switch (viewType) {
                case 0:
                case 1:
                    UserCardViewHolder userCardViewHolder = new UserCardViewHolder(DataBindingUtil.inflate(inflater, R.layout.vertical_views_user_view_list_item, parent, false), listener);
                    holders.add(userCardViewHolder);
                    return userCardViewHolder;
                case 2:
                    AdViewHolder adViewHolder = new AdViewHolder(DataBindingUtil.inflate(inflater, R.layout.vertical_views_ad_list_item, parent, false), listener, fragment.getResources());
                    holders.add(adViewHolder);
                    return adViewHolder;
                case 3:
                    return new InvisibilityViewHolder(DataBindingUtil.inflate(inflater, R.layout.vertical_views_invisibility_list_item, parent, false), listener);
                case 4:
                    return new BoostViewHolder(DataBindingUtil.inflate(inflater, R.layout.vertical_views_boost_upsell_list_item, parent, false), listener);
            }
        }

        // Any view type outside 0 to 4 ends here.
        throw (new RuntimeException("Unexpected view type"));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (newViewsEnabled) {
            switch (viewHolder.getItemViewType()) {
                // User rows read the item at the holder's adapter position, while upsell rows use
                // the position argument.
                case 0:
                case 1:
                    ((ProfilePagerViewHolder) viewHolder).bindUser(items.get(viewHolder.getAdapterPosition()), this);
                    // Every new-views row is resized to the setItemSize size on each bind.
                    applyLayoutParams(viewHolder.itemView, itemWidth, itemHeight, viewHolder.getItemViewType());
                    break;
                case 2:
                    ((AdViewHolder) viewHolder).bind(this, newViewsEnabled);
                    applyLayoutParams(viewHolder.itemView, itemWidth, itemHeight, viewHolder.getItemViewType());
                    break;
                case 3:
                    ((InvisibilityUpsellViewHolder) viewHolder).bindUserView(items.get(position));
                    applyLayoutParams(viewHolder.itemView, itemWidth, itemHeight, viewHolder.getItemViewType());
                    break;
                case 4:
                    ((BoostUpsellViewHolder) viewHolder).bindUser();
                    applyLayoutParams(viewHolder.itemView, itemWidth, itemHeight, viewHolder.getItemViewType());
                    break;
            }
        } else {
            // The older holders keep the size from their own layouts.
            switch (viewHolder.getItemViewType()) {
                case 0:
                case 1:
                    ((UserCardViewHolder) viewHolder).bind(items.get(viewHolder.getAdapterPosition()), this);
                    break;
                case 2:
                    ((AdViewHolder) viewHolder).bind(this, newViewsEnabled);
                    break;
                case 3:
                    ((InvisibilityViewHolder) viewHolder).bind(items.get(position));
                    break;
                case 4:
                    ((BoostViewHolder) viewHolder).bind();
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // The type comes from the item itself, so a list may hold only types 0 to 4, or
        // onCreateViewHolder throws.
        return items.get(position).getItemViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public IUserView getUserView(final int position) {
        // Returns null outside the list instead of throwing; onItemRemoved relies on this check.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Swaps in a new list and reports the change as a tail removal or insertion, plus a changed
     * range from the pending position to the end. Going from 10 items to 8 removes positions 8 and
     * 9, and going from 10 to 12 inserts 10 and 11. With start 3 and no pending position, rows 5
     * to 11 of 12 are rebound.
     */
    public void setItems(final List<IUserView> newItems, final int start) {
        // Sends the removal deferred by onItemSelected before the list is swapped.
        if (pendingRemoval) {
            notifyItemRemoved(pendingPosition);
            pendingRemoval = false;
        }

        // The new list is taken as is, not copied; a shorter list removes the tail, and a longer
        // one inserts the rows past the old end.
        int countRemoved = items.size() - newItems.size();
        items = newItems;
        if (countRemoved >= 0) {
            notifyItemRangeRemoved(newItems.size(), countRemoved);
        } else {
            notifyItemRangeInserted(newItems.size() + countRemoved, -countRemoved);
        }
        // After an earlier setItems the pending position is -1, so the range starts two past start
        // unless onItemBlocked or onItemSelected has set it since.
        if (pendingPosition == -1) {
            pendingPosition = start + 2;
        }
        notifyItemRangeChanged(pendingPosition, newItems.size() - pendingPosition);
        // Cleared so that the next call uses its own start.
        pendingPosition = -1;
    }

    public void setListener(final VerticalViewsListener listener) {
        this.listener = listener;
    }

    /**
     * Releases each kept holder by its kind: ad and profile pager holders are recycled and older
     * user cards unregistered. The list of holders itself is kept.
     */
    public void refreshHolders() {
        for (RecyclerView.ViewHolder holder : holders) {
            if (holder instanceof AdViewHolder) {
                ((AdViewHolder) holder).recycle();
            } else if (holder instanceof ProfilePagerViewHolder) {
                ((ProfilePagerViewHolder) holder).recycle();
            } else if (holder instanceof UserCardViewHolder) {
                ((UserCardViewHolder) holder).unregister();
            }
        }
    }

    /**
     * Takes effect on the next bind; rows already shown keep their old size until they are
     * rebound.
     */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    /**
     * Reuses the view's existing params when present, so their margins survive; ad rows are the
     * exception and get zero margins.
     */
    private void applyLayoutParams(View view, int width, int height, int type) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

        if (params == null) {
            params = new RecyclerView.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }

        if (type == 2) {
            params.setMargins(0, 0, 0, 0);
        }

        view.setLayoutParams(params);
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void onItemRemoved(final int position) {
        // -1 is RecyclerView's value for a holder that has no position, and it is ignored.
        if (position != -1) {
            IUserView item = getUserView(position);
            if (item != null) {
                if (item.getItemViewType() == 2) {
                    listener.onInvisibilityUpsellDismissed();
                }
            }
            // Unlike onItemBlocked and onItemSelected, this removes the item from the list at once
            // and reports the removal.
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onItemBlocked(final int position) {
        // Reports the row removed at once but leaves items unchanged, so the listener receives the
        // item still held at that position. pendingPosition stays set, so the next setItems
        // rebinds from there.
        pendingPosition = position;
        if (pendingPosition != -1) {
            notifyItemRemoved(pendingPosition);
            if (listener != null) {
                listener.onUserViewClicked(items.get(pendingPosition));
            }

            if (items.isEmpty() && listener != null) {
                listener.onAllViewsCleared();
            }
        } else {
            // With no position, the next setItems rebinds from row 0.
            pendingPosition = 0;
        }


    }

    @Override
    public void onItemSelected(final int position) {
        if (listener != null) {
            // The removal is deferred: pendingRemoval makes the next setItems report this row
            // removed before it swaps in the new list.
            pendingPosition = position;
            pendingRemoval = true;
            if (pendingPosition != -1) {
                listener.onUserViewSelected(items.get(pendingPosition));
            } else {
                // With no position, row 0 becomes pending, and because pendingRemoval is already
                // set, row 0 is the one setItems reports removed.
                pendingPosition = 0;
            }
        }
    }

}
