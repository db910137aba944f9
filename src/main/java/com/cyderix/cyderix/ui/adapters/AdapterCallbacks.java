/*
 * Adapts a list of IUserView items to RecyclerView cards. getItemViewType reads each item's own
 * type, onCreateViewHolder picks a layout and holder for it, and onBindViewHolder binds the item
 * and resizes the card once a card size is set. Some card actions reach the AdapterListener
 * straight from the holders. Delete, overflow and failed-ad removal come back to this adapter by
 * position, which looks the item up and forwards it. User and ad holders are kept so release can
 * recycle the ads.
 */
package com.cyderix.cyderix.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.interfaces.IUserView;
import com.cyderix.cyderix.ui.adapters.viewholders.AdViewHolder;
import com.cyderix.cyderix.ui.adapters.viewholders.BoostUpsellViewHolder;
import com.cyderix.cyderix.ui.adapters.viewholders.InvisibilityViewHolder;
import com.cyderix.cyderix.ui.adapters.viewholders.UserViewHolder;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The older vertical user views adapter: one card per item, by its item view type, with the card
 * actions passed to the AdapterListener.
 */
public class AdapterCallbacks extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements UserViewHolder.ViewActionListener, AdViewHolder.AdRemovalListener {

    /**
     * Implementers supply the twelve abstract callbacks; the six default methods below only
     * forward to them, so overriding a default changes just that holder-facing entry.
     */
    public interface AdapterListener {
        void onViewDismissed(IUserView userView);

        void onNoViews();

        void onViewProfileClicked(IUserView userView);

        void onShowViewOptions(IUserView userView);

        void onHideAdsClicked();

        void onAdsDismissed();

        void onHideAndSeekSettingsClicked();

        void onHideAndSeekUpsellClicked();

        void onInvisibilityBuyClicked();

        void onUserInteraction(IUserView userView);

        void onNativeAdRemoved();

        void onUpsellClicked();

        // The names the view holders call, each the callback of the same card action above.

        default void onHideClicked() {
            onHideAdsClicked();
        }

        default void onViewProfileRequested(IUserView userView) {
            onViewProfileClicked(userView);
        }

        default void onPhotoRequested(IUserView userView) {
            onUserInteraction(userView);
        }

        default void onHideModeClicked() {
            onHideAndSeekSettingsClicked();
        }

        default void onHideAndSeekClicked() {
            onHideAndSeekUpsellClicked();
        }

        default void onInvisibilityClicked() {
            onInvisibilityBuyClicked();
        }
    }

    private BaseFragment fragment;
    private AdapterListener listener;
    /**
     * setItems keeps the caller's list itself rather than a copy, so removeAdAt removes from that
     * same list, which must therefore be mutable.
     */
    private List<IUserView> items;

    /**
     * Every user and ad holder created, so release can free the ads.
     */
    private List<RecyclerView.ViewHolder> holders;

    private boolean newViewsExperience;
    /**
     * Zero, the default, or any non-positive value in either field leaves card sizes untouched.
     */
    private int cardWidth;
    private int cardHeight;

    public AdapterCallbacks(final BaseFragment fragment) {
        this.fragment = fragment;
        this.items = new ArrayList<>();
        this.holders = new ArrayList<>();

        CyderixSession session = CyderixApplication.getInstance().getSession();
        // A null session gives false; the flag is read only here and is passed to every ad card on
        // bind.
        this.newViewsExperience = session != null && session.getConfig().isNewViewsExperienceEnabled();
    }

    public void setListener(final AdapterListener listener) {
        this.listener = listener;
    }

    public void setItems(final List<IUserView> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public IUserView getItem(final int position) {
        // Out-of-range positions give null, for example a stale position 3 in a 3-item list, and
        // the position callbacks below then do nothing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Applied to the cards as they are bound; 0 keeps the layout's own size.
     */
    public void setCardSize(final int width, final int height) {
        // Notifying only on a real change avoids rebinding every card when the same size is
        // reported again.
        if (width != cardWidth || height != cardHeight) {
            cardWidth = width;
            cardHeight = height;
            notifyDataSetChanged();
        }
    }

    public void release() {
        // Only ad holders need freeing; user holders sit in the list but are skipped.
        for (RecyclerView.ViewHolder holder : holders) {
            if (holder instanceof AdViewHolder) {
                ((AdViewHolder) holder).recycle();
            }
        }
        // Clearing drops the held views, so a second release finds nothing to recycle.
        holders.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Each item's type must be one of the five IUserView constants handled in
        // onCreateViewHolder, or that method throws.
        return items.get(position).getItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            // Plain and boosted users share one layout and holder class; only the view type
            // differs.
            case IUserView.ITEM_VIEW_TYPE_USER:
            case IUserView.ITEM_VIEW_TYPE_BOOSTED_USER:
                // The user card's own layout, with its photo request views.
                UserViewHolder userViewHolder = new UserViewHolder(inflater.inflate(R.layout.vertical_views_card_user, parent, false), listener);
                holders.add(userViewHolder);
                return userViewHolder;
            case IUserView.ITEM_VIEW_TYPE_AD:
                // Each holder is given the listener current at its creation, so setListener should
                // come before the list first lays out.
                AdViewHolder adViewHolder = new AdViewHolder(inflater.inflate(R.layout.vertical_views_ad_list_item, parent, false), listener, fragment.getResources());
                holders.add(adViewHolder);
                return adViewHolder;
            // Invisibility and upsell holders are not tracked, as release frees only ad holders.
            case IUserView.ITEM_VIEW_TYPE_INVISIBILITY:
                return new InvisibilityViewHolder(inflater.inflate(R.layout.vertical_views_card_invisibility, parent, false), listener);
            case IUserView.ITEM_VIEW_TYPE_BOOST_UPSELL:
                return new BoostUpsellViewHolder(inflater.inflate(R.layout.vertical_views_card_upsell_boost, parent, false), listener);
        }

        throw new RuntimeException("Unexpected view type " + viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        switch (viewHolder.getItemViewType()) {
            case IUserView.ITEM_VIEW_TYPE_USER:
            case IUserView.ITEM_VIEW_TYPE_BOOSTED_USER:
                ((UserViewHolder) viewHolder).bind(items.get(position), this);
                break;
            // Ad cards get this adapter as their removal listener, which is how a failed ad
            // reaches removeAdAt.
            case IUserView.ITEM_VIEW_TYPE_AD:
                ((AdViewHolder) viewHolder).bind(this, newViewsExperience);
                break;
            case IUserView.ITEM_VIEW_TYPE_INVISIBILITY:
                ((InvisibilityViewHolder) viewHolder).bind(items.get(position));
                break;
            case IUserView.ITEM_VIEW_TYPE_BOOST_UPSELL:
                ((BoostUpsellViewHolder) viewHolder).bind();
                break;
        }

        // Both sizes must be positive; with either at zero, cards keep whatever layout params they
        // already have.
        if (cardWidth > 0 && cardHeight > 0) {
            applyCardSize(viewHolder.itemView);
        }
    }

    private void applyCardSize(final View view) {
        // Params can be null on a view not yet laid out, and then new ones carry both sizes;
        // otherwise the existing ones are edited so that their other fields survive.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(cardWidth, cardHeight);
        } else {
            params.width = cardWidth;
            params.height = cardHeight;
        }
        view.setLayoutParams(params);
    }

    /**
     * The card's hide button: the listener removes the view from the user's views.
     */
    @Override
    public void onDeleteRequested(final int position) {
        IUserView userView = getItem(position);
        if (userView != null && listener != null) {
            listener.onViewDismissed(userView);
        }
    }

    @Override
    public void onOverflowActionSelected(final int position) {
        IUserView userView = getItem(position);
        if (userView != null && listener != null) {
            listener.onShowViewOptions(userView);
        }
    }

    /**
     * An ad card that could not be shown leaves the list.
     */
    @Override
    public void removeAdAt(final int position) {
        if (getItem(position) == null) {
            return;
        }

        // Removal and notifyItemRemoved happen even without a listener, which keeps the list and
        // RecyclerView in step.
        items.remove(position);
        notifyItemRemoved(position);

        if (listener != null) {
            listener.onNativeAdRemoved();
            // The empty check follows the removal, so removing the only ad of a one-item list
            // reports onNoViews right after onNativeAdRemoved.
            if (items.isEmpty()) {
                listener.onNoViews();
            }
        }
    }
}
