/*
 * Shows a horizontal strip of available gifts and a special-delivery label with its coin cost, and
 * passes the user's choice to an OnUpsellListener. onCreateView ties a gift adapter to the gift
 * manager's store, registers with the managers, and starts a fetch only for data not yet loaded
 * (an empty gift store, or null upsell costs). Later updates and events from the managers hide the
 * progress layout, refresh the list or rebuild the label, and removeAsListener detaches from both
 * managers. Clicks do nothing until setOnUpsellListener has supplied a listener.
 */
package com.cyderix.cyderix.ui.fragments.chat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.lang.ref.WeakReference;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.Gift;
import com.cyderix.cyderix.data.objects.json.UpsellCosts;
import com.cyderix.cyderix.data.stores.list.AvailableGiftStore;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.GiftImageView;
import com.cyderix.cyderix.ui.widgets.HorizontalListView;
import com.cyderix.cyderix.util.Localization;

import java.util.Locale;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class MessageUpsellPurchaseFragment extends ZFragment implements Listener, EventListener, AdapterView.OnItemClickListener {

    /**
     * Argument key built from the class's canonical name; onCreateView reads it with a default of
     * false, so a missing argument counts as offline.
     */
    public static final String EXTRA_USER_IS_ONLINE = MessageUpsellPurchaseFragment.class.getCanonicalName() + ".EXTRA_USER_IS_ONLINE";

    /**
     * True only when the other user is not online. It enables the label only once a
     * special-delivery cost is known, and stays false if the session was null at view creation.
     */
    private boolean canSelectSpecialDelivery;

    /**
     * Both click paths resolve this with get() and drop the click when either the reference or its
     * target is null.
     */
    private WeakReference<OnUpsellListener> onUpsellListenerRef;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void removeAsListener() {
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getGiftManager().removeListener(this);
            session.getConvoManager().removeListener(this);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.message_upsell_purchase_fragment);

        final CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            final HorizontalListView giftListView = (HorizontalListView) view.findViewById(R.id.horizontalListViewGifts);

            GiftAdapter giftAdapter = new GiftAdapter(session.getGiftManager().getAvailableGiftStore());
            giftListView.setAdapter(giftAdapter);
            giftListView.setOnItemClickListener(this);
            session.getGiftManager().addListener(this);

            // With an empty store, the progress layout stays up until update receives
            // AVAILABLE_GIFT_LIST_MODIFIED. Otherwise the cached gifts are shown at once.
            if (session.getGiftManager().getAvailableGiftStore().size() == 0) {
                session.getGiftManager().getAvailableGiftStore().fetchAvailableGifts();
            } else {
                view.findViewById(R.id.layoutProgress).setVisibility(View.GONE);
                giftListView.setVisibility(View.VISIBLE);
            }

            // The convo manager is joined only when costs are missing, so onResume alone fills the
            // label when they are already cached.
            if (session.getConvoManager().getUpsellCosts() == null) {
                session.getConvoManager().addListener(this);
                session.getConvoManager().requestUpsellCosts();
            }

            view.findViewById(R.id.textViewSpecialDelivery).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    onSpecialDeliveryClick();
                }
            });

            // Example: EXTRA_USER_IS_ONLINE true gives false here, so the label stays disabled
            // even with a cost.
            canSelectSpecialDelivery = !getArguments().getBoolean(EXTRA_USER_IS_ONLINE, false);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the view exists, so getView() inside updateSpecialDeliveryUI has a view to
        // search.
        updateSpecialDeliveryUI();
    }

    public void setOnUpsellListener(final OnUpsellListener onUpsellListener) {
        // A null argument is ignored, so an earlier listener stays in place.
        if (onUpsellListener != null) {
            onUpsellListenerRef = new WeakReference<>(onUpsellListener);
        }
    }

    private void updateSpecialDeliveryUI() {

        final CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {

            final TextView specialDeliveryLabel = (TextView) getView().findViewById(R.id.textViewSpecialDelivery);
            final UpsellCosts upsellCosts = session.getConvoManager().getUpsellCosts();

            // Both a cost object and a special-delivery cost are needed to show a price. Otherwise
            // the label keeps its layout text and is disabled regardless of
            // canSelectSpecialDelivery.
            if (upsellCosts != null && upsellCosts.getSpecialDeliveryCost() != null) {
                final String specialDeliveryCost = Localization.getQuantityString(R.array.coin_count_parenthesized, upsellCosts.getSpecialDeliveryCost());
                // The Special_Delivery string and the parenthesized coin count are joined with a
                // single space.
                final String specialDeliveryString = String.format(Locale.US, "%s %s", getString(R.string.Special_Delivery), specialDeliveryCost);
                specialDeliveryLabel.setText(specialDeliveryString);
                specialDeliveryLabel.setEnabled(canSelectSpecialDelivery);
            } else {
                specialDeliveryLabel.setEnabled(false);
            }
        }
    }

    private void onSpecialDeliveryClick() {
        final OnUpsellListener onUpsellListener = onUpsellListenerRef != null ? onUpsellListenerRef.get() : null;
        if (onUpsellListener != null) {
            onUpsellListener.onSpecialDeliverySelected();
        }
    }

    private void refreshGiftList() {
        // The adapter reads the store live rather than copying it, so notifyDataSetChanged is
        // enough to make the list re-query the count and items.
        final HorizontalListView giftListView = (HorizontalListView) getView().findViewById(R.id.horizontalListViewGifts);
        final GiftAdapter giftAdapter = (GiftAdapter) giftListView.getAdapter();
        giftAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        final OnUpsellListener onUpsellListener = onUpsellListenerRef != null ? onUpsellListenerRef.get() : null;
        if (onUpsellListener != null) {
            final HorizontalListView giftListView = (HorizontalListView) getView().findViewById(R.id.horizontalListViewGifts);
            final GiftAdapter giftAdapter = (GiftAdapter) giftListView.getAdapter();
            // List positions map directly to store indices through getItem.
            final Gift selectedGift = giftAdapter.getItem(position);
            onUpsellListener.onGiftSelected(selectedGift);
        }
    }

    @Override
    public void update(final Update anUpdate) {
        // AVAILABLE_GIFT_LIST_MODIFIED follows the fetch started in onCreateView, which is why it
        // also reveals the list and hides the progress layout.
        if (anUpdate.getEvent() == UpdateEvent.AVAILABLE_GIFT_LIST_MODIFIED) {
            getView().findViewById(R.id.layoutProgress).setVisibility(View.GONE);
            getView().findViewById(R.id.horizontalListViewGifts).setVisibility(View.VISIBLE);
            refreshGiftList();
        } else if (anUpdate.getEvent() == UpdateEvent.CONVO_UPSELL_GET_COMPLETED) {
            updateSpecialDeliveryUI();
        }
    }

    /**
     * The convo manager reports the fetched upsell costs as an Event.
     */
    @Override
    public void onEvent(final Event event) {
        if (event.getType() == EventType.CONVO_UPSELL_GET_COMPLETED) {
            updateSpecialDeliveryUI();
        }
    }

    /**
     * A list adapter backed directly by the gift store: the count and items come from the store on
     * every call, and the item id is simply the position.
     */
    private class GiftAdapter extends BaseAdapter {

        private AvailableGiftStore availableGiftStore;

        public GiftAdapter(final AvailableGiftStore availableGiftStore) {
            this.availableGiftStore = availableGiftStore;
        }

        @Override
        public int getCount() {
            return availableGiftStore.size();
        }

        @Override
        public Gift getItem(final int position) {
            return availableGiftStore.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A recycled row is reused and only its gift and cost are rebound. A new row is
            // inflated without a parent.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.gift_item, null);
            }

            final Gift gift = getItem(position);

            final GiftImageView giftImageView = (GiftImageView) convertView.findViewById(R.id.giftImageView);
            giftImageView.setGift(gift);

            final TextView giftCostLabel = (TextView) convertView.findViewById(R.id.textViewGiftCost);
            // The cost text comes from a quantity-string resource chosen by the gift's coin cost.
            final String coinCost = Localization.getQuantityString(R.array.coin_count, gift.getCost());
            giftCostLabel.setText(coinCost);

            return convertView;
        }
    }

    /**
     * Implemented by the host and registered through setOnUpsellListener. A gift click passes the
     * Gift at the clicked position, and a special-delivery click carries no data.
     */
    public interface OnUpsellListener {
        void onSpecialDeliverySelected();

        void onGiftSelected(Gift selectedGift);
    }
}
