/*
 * Shows the session's gift catalog as a grid for picking a gift, building on the gift picker base
 * fragment. onCreateView sets up a grid whose adapter reads straight from the catalog's gift
 * store. It then either starts a fetch when the store is empty or shows the grid at once. When the
 * catalog later reports a changed gift list, onEvent hides the progress layout and redraws the
 * grid. Tapping a gift hands it to the picker's selection listener.
 */
package com.cyderix.cyderix.ui.fragments.chat.v2;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.lists.GiftListStore;
import com.cyderix.cyderix.data.objects.json.Gift;
import com.cyderix.cyderix.ui.decoration.GridSpacingDecoration;
import com.cyderix.cyderix.ui.fragments.gift.GiftPickerFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;

public class MessageUpsellPurchaseFragmentV2 extends GiftPickerFragment implements EventListener
{
    @BindView(R.id.layoutProgress)
    View layoutProgress;

    @BindView(R.id.gifts_container)
    RecyclerView giftsContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.gift_selector_fragment, container, false);

        ButterKnife.bind(this, view);

        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        // Without a session, the bound view is returned with no adapter, no layout manager and no
        // observers, so no gift events arrive.
        if (appSession == null)
        {
            return view;
        }

        int columnCount = getColumnCount();
        int itemSpacing = ViewUtils.dpToPx(20);
        // The adapter keeps this same store object, so after the store changes,
        // notifyDataSetChanged shows the new gifts.
        GiftsAdapter adapter = new GiftsAdapter(appSession.getGiftCatalog().getGiftFetcher());

        giftsContainer.addItemDecoration(new GridSpacingDecoration(columnCount, itemSpacing, true));
        giftsContainer.setAdapter(adapter);
        giftsContainer.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));

        // Registers for catalog events so AVAILABLE_GIFT_LIST_MODIFIED reaches onEvent; it
        // comes before loadGifts so that event is not missed.
        registerObserver(appSession.getGiftCatalog());

        // An empty store starts a fetch and leaves the progress layout as inflated until the
        // list-modified event arrives. A store that already has gifts is shown at once.
        if(appSession.getGiftCatalog().getGiftFetcher().size() == 0)
        {
            appSession.getGiftCatalog().getGiftFetcher().fetch();
        }
        else
        {
            layoutProgress.setVisibility( View.GONE);
            giftsContainer.setVisibility( View.VISIBLE);
        }

        // With no current user, the fragment also observes the profile manager and requests the
        // user's own profile. onEvent reacts only to the gift list event type.
        if(appSession.getCurrentUser() == null)
        {
            registerObserver(appSession.getProfileManager());
            appSession.getProfileManager().fetchOwnProfile();
        }

        return view;
    }

    /**
     * Returns 4 on tablets. Otherwise the width from pxToDp is rounded up, divided by 90 and
     * truncated. For example, 411.4 becomes 412, and 412 / 90 = 4.58, giving 4 columns.
     */
    protected int getColumnCount()
    {
        if (AppConfig.isTablet)
        {
            return 4;
        }

        return (int) (Math.ceil(ViewUtils.pxToDp(ViewUtils.getScreenWidth())) / 90.0);
    }

    @Override
    public String getTrackingName()
    {
        return null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Redraws every cell from the store. This relies on the adapter that onCreateView sets when a
     * session exists.
     */
    private void refreshGifts()
    {
        giftsContainer.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onEvent(Event event)
    {
        // Only the gift list event is handled. It ends the wait for a fetch, so the progress
        // layout is hidden and the grid is shown before redrawing.
        if (event.getType() == EventType.AVAILABLE_GIFT_LIST_MODIFIED)
        {
            layoutProgress.setVisibility( View.GONE);
            giftsContainer.setVisibility( View.VISIBLE);
            refreshGifts();
        }
    }

    @Override
    public void setLoading(boolean visible)
    {
        // layoutProgress is null until onCreateView binds it, so earlier calls are ignored.
        if (layoutProgress != null)
        {
            layoutProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An inner class, so its holders can use the fragment's context, strings and selection
     * listener. Each item comes from the store by position, and every item uses the gift_item_v2
     * layout.
     */
    private class GiftsAdapter extends RecyclerView.Adapter {

        private GiftListStore gifts;

        public GiftsAdapter(GiftListStore gifts) {
            this.gifts = gifts;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateGiftHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGiftAt((GiftViewHolder) holder, position);
        }

        public GiftViewHolder inflateGiftHolder(ViewGroup parent, int viewType) {
            View itemAtIndex = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_item_v2, parent, false);
            return new GiftViewHolder(itemAtIndex);
        }

        public void bindGiftAt(GiftViewHolder holder, int position) {
            holder.bindGift(gifts.get(position));
        }

        @Override
        public int getItemCount() {
            // Read from the store on every call, so after notifyDataSetChanged the count follows
            // completed fetches.
            return gifts.size();
        }
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        private Gift gift;

        @BindView(R.id.giftImageView)
        ImageView giftImageView;

        @BindView(R.id.textViewGiftCost)
        TextView giftCostLabel;

        public GiftViewHolder(View itemAtIndex) {
            super(itemAtIndex);
            // listener2 and gift are read when the click happens, so a recycled holder reports the
            // gift it was last bound to. The click does nothing if no listener is available or no
            // gift has been bound yet.
            itemAtIndex.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    GiftSelectedListener listener = null;

                    if (listener2 != null)
                    {
                        listener = listener2.get();
                    }

                    if (listener != null && gift != null)
                    {
                        listener.onGiftSelected(gift);
                    }
                }
            });

            // ButterKnife fills giftImageView and giftCostLabel from this item view.
            ButterKnife.bind(this, itemAtIndex);
        }

        public void bindGift(Gift gift) {
            // Stored for the click handler, replacing whatever gift this recycled holder showed
            // before.
            this.gift = gift;

            // Glide with the application context ties the load to the application rather than the
            // fragment. The image is requested at a third of the screen width, and the placeholder
            // shows until it arrives, with centerCrop filling the cell.
            Context applicationContext = getContext().getApplicationContext();
            RequestOptions options =
                    new RequestOptions().placeholder(R.drawable.gift_placeholder).centerCrop();
            Glide.with(applicationContext).load(gift.getImageURLString(ViewUtils.getScreenWidth() / 3))
                    .apply(options).into(giftImageView);

            String costText;
            // Free gifts show the Free string. Otherwise the cost's int value selects a plural
            // form from coin_count; for example, a cost of 5 is formatted with 5.
            if (gift.isGiftFree())
            {
                costText = getString(R.string.Free);
            }
            else
            {
                costText = LocalizedStrings.formatPluralString(R.array.coin_count, gift.getCost().intValue());
            }

            giftCostLabel.setText(costText);
        }
    }
}
