/*
 * Feeds a search results list that mixes profile cards, ad slots, a loading row and an
 * end-of-results row, with each item's class choosing its row type. Each bind also asks an
 * optional MoPub stream ad placer to place ads around the bound position, and tells an
 * AdapterListener when the bound row is within three of the last, so the host can load more. Ad
 * and profile holders are recorded when created so that release can free banners and profile views
 * and drop the host. setItems and addLastItem change the list without notifying, so the caller
 * must notify afterwards; removeItem notifies by itself.
 */
package com.cyderix.cyderix.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mopub.nativeads.MoPubStreamAdPlacer;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.EmptySearchBindingBase;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.objects.gson.SearchResult;
import com.cyderix.cyderix.data.objects.kotlin.SearchAdItem;
import com.cyderix.cyderix.data.objects.kotlin.SearchAdapterItem;
import com.cyderix.cyderix.data.objects.kotlin.SearchLastItem;
import com.cyderix.cyderix.data.objects.kotlin.SearchLoadingItem;
import com.cyderix.cyderix.data.objects.kotlin.SearchResultItem;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.search.filter.ProfileCardsSearchFilterFragment;
import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.views.ad.SearchBannerAdView;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView;
import com.cyderix.cyderix.util.ext.ButtonHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {
    /**
     * Host passed to every profile card at creation; release sets it to null.
     */
    private FragmentHost interactionListener;
    private List<SearchAdapterItem> items;
    /**
     * Only ad and profile holders are added here, for cleanup in release, and none are removed, so
     * it grows with every such holder created.
     */
    private List<RecyclerView.ViewHolder> viewHolders;

    private MoPubStreamAdPlacer adPlacer;
    private AdapterListener listener;
    /**
     * Sizes applied to bound rows through ButtonHelper: ad rows get only the horizontal value,
     * empty and profile rows get both; both stay 0 until setItemSize is called.
     */
    private int horizontalPadding;
    private int verticalPadding;

    public SearchAdapter(FragmentHost interactionListener) {
        this.interactionListener = interactionListener;
        this.items = new ArrayList<>();
        this.viewHolders = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type codes match getItemViewType: 0 profile, 1 loading, 2 ad, 3 end of results.
        switch (viewType) {
            case 2: {
                final View view = inflater.inflate(R.layout.view_search_ad_container, parent, false);
                holder = new SearchAdViewHolder(view);
                viewHolders.add(holder);
                break;
            }
            case 1: {
                final View view = inflater.inflate(R.layout.simple_indeterminate_progress_view_material, parent, false);
                holder = new LoadingViewHolder(view);
                break;
            }
            case 3: {
                final View view = inflater.inflate(R.layout.view_empty_search_material, parent, false);
                holder = new EmptySearchViewHolder(view);
                break;
            }
            case 0:
            default: {
                // Profile cards are built in code, not inflated, and take the full width with
                // height wrapping the content.
                final ProfilePagerView profileView = new ProfilePagerView(parent.getContext());
                profileView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ProfileResultViewHolder(profileView);
                viewHolders.add(holder);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder genericHolder, final int position) {
        final int itemViewType = getItemViewType(position);

        if (adPlacer != null) {
            // Example: binding position 10 asks the placer to fill positions 7 to 13; near the top
            // the lower bound goes negative, down to -3 at position 0.
            adPlacer.placeAdsInRange(position - 3, position + 3);
        }

        switch (itemViewType) {
            case 2: {
                ((SearchAdViewHolder) genericHolder).bind();
                ButtonHelper.setLayoutWidth(genericHolder.itemView, horizontalPadding);
                break;
            }

            case 1: {
                //Nothing to do
                break;
            }
            case 3: {
                ((EmptySearchViewHolder) genericHolder).bind();
                ButtonHelper.setLayoutSize(genericHolder.itemView, horizontalPadding, verticalPadding);
                break;
            }
            case 0:
            default: {
                // Every item that is not an ad, loading or last item is cast to SearchResultItem
                // here.
                final SearchResult result = ((SearchResultItem) getItem(position)).getSearchResult();
                ((ProfileResultViewHolder) genericHolder).bind(result);

                ButtonHelper.setLayoutSize(genericHolder.itemView, horizontalPadding, verticalPadding);
            }
        }

        if (listener != null) {
            // Example: with 20 items, binding any of positions 16 to 19 calls onNearEnd, so the
            // host can get the call several times as the end scrolls in, and on every bind when
            // the list has 4 items or fewer.
            if (position + 3 >= items.size() - 1) {
                listener.onNearEnd();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Each count query also pushes the count to the placer, keeping it in step with the list;
        // ad slots are SearchAdItem entries in this same list.
        final int size = items.size();
        if (adPlacer != null) {
            adPlacer.setItemCount(size);
        }

        return size;
    }

    public SearchAdapterItem getItem(final int position) {
        return items.get(position);
    }

    public void setPlacer(final MoPubStreamAdPlacer adPlacer) {
        this.adPlacer = adPlacer;
    }

    @Override
    public int getItemViewType(final int position) {
        // Classes are checked in order, and anything that is not an ad, loading or last item is
        // type 0.
        final SearchAdapterItem item = items.get(position);
        if (item instanceof SearchAdItem) {
            return 2;
        } else if (item instanceof SearchLoadingItem) {
            return 1;
        } else if (item instanceof SearchLastItem) {
            return 3;
        } else {
            return 0;
        }
    }

    public List<SearchAdapterItem> getItems() {
        return items;
    }

    public boolean hasLoadingItem() {
        // Requiring lastPosition >= 0 means an empty list never reports a loading item.
        final int lastPosition = getItemCount() - 1;
        return lastPosition >= 0 && getItem(lastPosition) instanceof SearchLoadingItem;
    }

    /**
     * Keeps the caller's list reference without copying or notifying, so later removeItem and
     * addLastItem calls change the caller's list.
     */
    public void setItems(final List<SearchAdapterItem> items) {
        this.items = items;
    }

    public void setListener(final AdapterListener listener) {
        this.listener = listener;
    }

    public void removeItem(final int position) {
        // Positions outside the list are ignored rather than throwing.
        if (position >= 0 && position < getItemCount()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void addLastItem(final boolean isOnlyOnline) {
        // Appends the end-of-results row without notifying; its flag picks which texts
        // EmptySearchViewHolder shows.
        items.add(new SearchLastItem(isOnlyOnline));
    }

    public void setItemSize(final int horizontal, final int vertical) {
        horizontalPadding = horizontal;
        verticalPadding = vertical;
    }

    private class ProfileResultViewHolder extends RecyclerView.ViewHolder {
        ProfileResultViewHolder(@NonNull final View itemView) {
            super(itemView);

            ((ProfilePagerView) itemView).setUpView(interactionListener);
            getProfileViewModel().onPrepare();
            final PagerProfilePresenter profileViewModel = getProfileViewModel();
            profileViewModel.setNavMode(1);
        }

        void bind(final SearchResult result) {
            final PagerProfilePresenter profileViewModel = getProfileViewModel();

            // When the presenter, the result or its guid is null, nothing is loaded and a recycled
            // card keeps showing what it held before.
            if (profileViewModel != null && result != null && result.getGuid() != null) {
                profileViewModel.loadUser(result.getGuid());
                profileViewModel.updateGradientHeight();
                ((ProfilePagerView) itemView).setTouchEnabled(false);
            }
        }

        @Nullable
        private PagerProfilePresenter getProfileViewModel() {
            return ((ProfilePagerView) itemView).getProfileViewModel();
        }

        public void unbind() {
            ((ProfilePagerView) itemView).destroy();
        }
    }

    private class SearchAdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        View adView;
        SearchBannerAdView bannerAdView;

        SearchAdViewHolder(final View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
        }

        public void bind() {
            // The holder's current adapter position is the key the placer uses to look up its ad.
            final int position = getAdapterPosition();
            // A recycled container still holds the previous ad or banner, so it is emptied before
            // anything is added.
            container.removeAllViews();
            if (adPlacer != null && adPlacer.isAd(position)) {
                adView = adPlacer.getAdView(position, null, null);
                ((ViewGroup) adView).setClipChildren(false);
                container.addView(adView);
            } else {
                // When there is no placer or no ad for this position, all placed ads are cleared,
                // the listener hears of the fallback, and a banner is shown; the banner is created
                // and set up once per holder and loaded again on every bind.
                if (adPlacer != null) {
                    adPlacer.clearAds();
                }
                if (listener != null) {
                    listener.onAdFallback();
                }
                if (bannerAdView == null) {
                    bannerAdView = new SearchBannerAdView(itemView.getContext());
                    bannerAdView.setupBannerAd();
                }
                container.addView(bannerAdView);
                bannerAdView.loadBannerAd();
            }
        }

        public void releaseBanner() {
            if (bannerAdView != null) {
                bannerAdView.releaseAd();
                // Set to null so a later bind creates and sets up a new banner.
                bannerAdView = null;
            }
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(final View itemView) {
            super(itemView);
        }
    }

    private class EmptySearchViewHolder extends RecyclerView.ViewHolder {
        private final EmptySearchBindingBase binding;

        public EmptySearchViewHolder(final View itemView) {
            super(itemView);

            binding = (EmptySearchBindingBase) DataBindingUtil.bind(itemView);
        }

        void bind() {
            // Reads the flag from the SearchLastItem at this holder's position, so this bind works
            // only for that row.
            final boolean showOnlyOnlineUsers = ((SearchLastItem) items.get(getAdapterPosition())).isOnlineOnly();
            // Example: online-only with the last row as the sole item means no online results at
            // all, so the online texts and a refresh action show; online-only after results shows
            // the end-of-online texts, otherwise the plain no-results texts, and both of those
            // open the search filter.
            if (showOnlyOnlineUsers && getItemCount() == 1) {
                binding.titleText.setText(itemView.getResources().getString(R.string.no_online_search_title));
                binding.descriptionText.setText(itemView.getResources().getString(R.string.no_online_search_description));
                binding.actionButton.setText(itemView.getResources().getString(R.string.no_online_search_action));
                binding.actionButton.setOnClickListener(this::onRetryClick);
            } else {
                int titleId = R.string.no_search_title;
                int descriptionId = R.string.no_search_title_description;

                if (showOnlyOnlineUsers) {
                    titleId = R.string.online_end_search_title;
                    descriptionId = R.string.online_end_search_description;
                }

                binding.titleText.setText(itemView.getResources().getString(titleId));
                binding.descriptionText.setText(itemView.getResources().getString(descriptionId));
                binding.actionButton.setText(itemView.getResources().getString(R.string.update_search));
                binding.actionButton.setOnClickListener(this::onDiscoverClick);
            }
        }

        private void onRetryClick(final View view) {
            ActionDispatcher.getSharedInstance().sendRefresh();
        }

        private void onDiscoverClick(final View view) {
            MainActivityBase.launchOverlayClass(ProfileCardsSearchFilterFragment.class);
        }
    }

    /**
     * For the host to call when a holder is recycled; only profile rows have a presenter to
     * destroy.
     */
    public void recycleViewHolder(final RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ProfileResultViewHolder) {
            ((ProfileResultViewHolder) viewHolder).getProfileViewModel().destroy();
        }
    }

    /**
     * Destroys the placer, then releases every recorded banner and profile card, then drops the
     * host; loading and empty rows are never recorded, so they are not visited.
     */
    public void release() {
        if (adPlacer != null) {
            adPlacer.destroy();
        }

        for (final RecyclerView.ViewHolder holder : viewHolders) {
            if (holder instanceof SearchAdViewHolder) {
                ((SearchAdViewHolder) holder).releaseBanner();
            } else if (holder instanceof ProfileResultViewHolder) {
                ((ProfileResultViewHolder) holder).unbind();
            }
        }
        interactionListener = null;
    }

    /**
     * Called during binding: onNearEnd when the bound row is within three of the last item,
     * onAdFallback when an ad slot shows a banner in place of a placed ad.
     */
    public interface AdapterListener {

        void onNearEnd();

        void onAdFallback();
    }
}
