/*
 * Shows the gifts a user has received on a profile as rows of four gift icons with counts, or a
 * call-to-action sentence when there are none, plus a send-gift button on profiles other than the
 * signed-in user's. bindUser registers this view as a listener with the session's gift collection
 * manager through ViewListenerTracker, picks the styling and texts, and attaches a GiftAdapter to
 * the AdapterLinearLayout that builds the rows. The shared expanded flag decides how many rows the
 * adapter reports, and the More/Less toggle flips it. onEvent refreshes or creates the adapter
 * when the bound user's collection changes, and reset clears the bound user and adapter so the
 * view can be bound again.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.ui.widgets.AdapterLinearLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.Gift;
import com.cyderix.cyderix.data.objects.json.GiftCollection;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.widgets.GiftImageView;

public class GiftProfileModuleView extends LinearLayout implements EventListener {

    /**
     * Read by GiftAdapter.getCount: when false only the first row of gifts is shown. reset sets it
     * false, and bindUser sets it false when it builds an adapter for more gifts than one row
     * holds.
     */
    private boolean expanded = true;
    /**
     * GUID of the user whose gifts are shown; onEvent ignores changes to any other GUID, and reset
     * sets it to null.
     */
    private String profileUserGuid;
    private GiftPurchaseListener purchaseListener;

    /**
     * Gifts per row, used both in the row-count arithmetic and as each row's weight sum, so every
     * weight-1 item takes a quarter of the row's width.
     */
    private int getGiftColumnCount(){
        return 4;
    }

    /**
     * Each constructor asks the application's login component to inject this view, so the
     * application context must be a CyderixApplication or the cast throws.
     */
    public GiftProfileModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ((CyderixApplication) getContext().getApplicationContext()).getLoginComponent().inject(this);
    }

    public GiftProfileModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((CyderixApplication) getContext().getApplicationContext()).getLoginComponent().inject(this);
    }

    public GiftProfileModuleView(Context context) {
        super(context);
        ((CyderixApplication) getContext().getApplicationContext()).getLoginComponent().inject(this);
    }

    /**
     * Drops the purchase listener so a detached view no longer calls it; the caller must set it
     * again after reattaching.
     */
    @Override
    public void onDetachedFromWindow() {
        purchaseListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Removing the adapter and all rows sends the next bindUser down its adapter == null path,
     * which rebuilds the rows and sets up the toggle again.
     */
    public void reset(){
        setVisibility(View.GONE);
        expanded = false;
        // A late event for the earlier user no longer attaches an adapter to the reset module.
        profileUserGuid = null;
        TextView collapse = (TextView) findViewById(R.id.textViewExpandCollapseGifts);
        collapse.setText(R.string.More);

        AdapterLinearLayout gifts = (AdapterLinearLayout) findViewById(R.id.adapterLinearLayoutGifts);
        gifts.setAdapter(null);
        gifts.removeAllViews();
    }

    public void setOnGiftPurchaseClickedListener(GiftPurchaseListener giftPurchaseListener){
        this.purchaseListener = giftPurchaseListener;
    }

    /**
     * Does nothing without a session; user must be non-null because its GUID is read before any
     * other check.
     */
    public void bindUser(User user){
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }
        ViewListenerTracker.registerViewListener(this, session.getGiftCollectionManager());
        this.profileUserGuid = user.getGuid();
        setVisibility(View.VISIBLE);
        TextView cta = (TextView) findViewById(R.id.textViewGiftCTA);
        View sendAGift = findViewById(R.id.layoutSendAGiftButton);
        View.OnClickListener sendAGiftClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                onSendGiftClicked(v);
            }
        };

        // When the session's user config says this GUID is another user's profile, the material
        // button replaces the layout button and the toggle text gets accent styling; both buttons
        // share one click listener.
        if(session.getUserConfig().isOtherUserProfile(profileUserGuid)) {
            Button sendAGiftMaterialButton = (Button) findViewById(R.id.button_sendGift);
            sendAGiftMaterialButton.setTextColor(getResources().getColor(R.color.material_theme_accent));

            ViewUtils.updateSeparatorAndTitle(GiftProfileModuleView.this, R.id.view_separator,
                    R.id.view_separatorMaterial, R.id.textViewGiftsTitle);
            ViewUtils.setTextAppearanceCompat((TextView) findViewById(R.id.textViewGiftCTA), R.style.Profile_Material_Item);
            ((TextView) findViewById(R.id.textViewGiftCTA)).setGravity(Gravity.LEFT);
            TextView collapse = (TextView) findViewById(R.id.textViewExpandCollapseGifts);

            collapse.setTextSize(14);
            collapse.setAllCaps(true);
            collapse.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            collapse.setTextColor(getResources().getColor(R.color.material_theme_accent));

            sendAGiftMaterialButton.setVisibility(View.VISIBLE);
            sendAGift.setVisibility(View.GONE);

            sendAGiftMaterialButton.setOnClickListener(sendAGiftClickListener);
        }

        AdapterLinearLayout gifts = (AdapterLinearLayout) findViewById(R.id.adapterLinearLayoutGifts);
        View collapse = findViewById(R.id.textViewExpandCollapseGifts);

        // The layout button gets the listener in every case, even when it has just been hidden
        // above.
        sendAGift.setOnClickListener(sendAGiftClickListener);

        // The collection is looked up by the profile user's GUID; a missing or empty collection
        // falls into the call-to-action branch, which hides the grid and the toggle.
        GiftCollection userGifts = session.getGiftCollectionManager().getGiftCollections().get(user.getGuid());
        if(userGifts == null || userGifts.getGiftList().size() == 0){
            cta.setVisibility(View.VISIBLE);
            gifts.setVisibility(View.GONE);
            collapse.setVisibility(View.GONE);
            // On the signed-in user's own profile the text reads "no gifts" and the send button is
            // hidden; on another profile the text names the user and invites the viewer to send
            // gifts.
            if(session.getUserGuid().equals(user.getGuid())) {
                cta.setText(R.string.no_gifts_received);
                sendAGift.setVisibility(View.GONE);
            }else {
                // The profile user's gender picks the him or her pair of strings, and
                // LocalizedStrings.getGenderResId picks one string from that pair.
                int id;
                if (user.getGender() == Gender.MALE){
                    id = LocalizedStrings.getGenderResId(
                            R.string.send_him_gifts_male,
                            R.string.send_him_gifts_female);
                } else {
                    id = LocalizedStrings.getGenderResId(
                            R.string.send_her_gifts_male,
                            R.string.send_her_gifts_female);
                }

                // has_not_received_gifts is formatted with the display name, then a space, then
                // the chosen invitation string.
                cta.setText(
                        String.format("%s %s",
                                String.format(getResources().getString(R.string.has_not_received_gifts),
                                        user.getDisplayName()),
                                getResources().getString(id)
                        )
                );
            }
        }else{
            cta.setVisibility(View.GONE);

            int giftVisibility;

            // The send button is hidden on the signed-in user's own profile and shown otherwise,
            // and this is applied to whichever button variant this profile uses.
            if (session.getUserGuid().equals(user.getGuid())) {
                giftVisibility = View.GONE;
            } else {
                giftVisibility = View.VISIBLE;
            }

            if(!session.getUserConfig().isOtherUserProfile(profileUserGuid)) {
                sendAGift.setVisibility(giftVisibility);
            } else {
                findViewById(R.id.button_sendGift).setVisibility(giftVisibility);
            }

            gifts.setVisibility(View.VISIBLE);
            // On a rebind with an adapter already attached, the rows are only refreshed, and the
            // toggle state and its listener from the first bind are kept.
            GiftAdapter adapter = (GiftAdapter) gifts.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                // For example, 6 gifts is more than 4, so the toggle appears and the grid starts
                // collapsed to one row; 4 or fewer gifts fit in one row, so there is no toggle.
                if (userGifts.getGiftList().size() > getGiftColumnCount()) {
                    collapse.setVisibility(View.VISIBLE);
                    expanded = false;
                    collapse.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onExpandClicked(v);
                        }
                    });
                } else {
                    collapse.setVisibility(View.GONE);
                }
                gifts.setAdapter(new GiftAdapter(userGifts));
            }
        }
    }

    /**
     * Clicks are ignored while no purchase listener is set, including after the view is detached.
     */
    private void onSendGiftClicked(View v){
        if(purchaseListener != null){
            purchaseListener.onGiftPurchaseClicked();
        }
    }

    private void onExpandClicked(View v){
        toggleExpanded();
    }

    /**
     * The label shows "Less" while expanded and "More" while collapsed. The notify call makes the
     * layout ask getCount again, so the row count follows the flag. This is reached only through
     * the toggle listener, which is set when an adapter is attached.
     */
    private void toggleExpanded(){
        expanded = !expanded;
        TextView collapse = (TextView) findViewById(R.id.textViewExpandCollapseGifts);
        if(expanded){
            collapse.setText(R.string.Less);
        }else{
            collapse.setText(R.string.More);
        }
        AdapterLinearLayout gifts = (AdapterLinearLayout) findViewById(R.id.adapterLinearLayoutGifts);
        GiftAdapter adapter = (GiftAdapter) gifts.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEvent(Event event) {
        // The event data is cast to a String GUID. A collection with a null or zero count or a
        // null list leaves the view unchanged.
        if (event.getType() == EventType.GIFT_COLLECTION_MODIFIED) {
            SessionManager session = CyderixApplication.getInstance().getUserSession();
            if (session == null) {
                return;
            }
            String guid = (String) event.getData();
            if(guid.equals(profileUserGuid)){
                AdapterLinearLayout gifts = (AdapterLinearLayout) findViewById(R.id.adapterLinearLayoutGifts);
                GiftAdapter adapter = (GiftAdapter) gifts.getAdapter();
                GiftCollection userGifts = session.getGiftCollectionManager().getGiftCollections().get(guid);
                if (userGifts.getCount() == null || userGifts.getCount() == 0 || userGifts.getGiftList() == null) {
                    return;
                }
                // With no adapter yet, a new one is attached and the grid replaces the
                // call-to-action text, showing every gift since no toggle is set up here.
                if(adapter == null){
                    expanded = true;
                    adapter = new GiftAdapter(userGifts);
                    gifts.setAdapter(adapter);
                    gifts.setVisibility(View.VISIBLE);
                    findViewById(R.id.textViewGiftCTA).setVisibility(View.GONE);
                }
                // Points the adapter, whether reused or just created, at the manager's current
                // collection and redraws the rows.
                adapter.setCollection(userGifts);
            }
        }
    }

    public interface GiftPurchaseListener{
        void onGiftPurchaseClicked();
    }

    /**
     * Each adapter position is one row of up to four gifts rather than a single gift; getItem
     * returns null and getItemId returns 0, so items are not exposed.
     */
    private class GiftAdapter extends BaseAdapter{

        private GiftCollection collection;

        GiftAdapter(GiftCollection userGifts){
            this.collection = userGifts;
        }

        @Override
        public int getCount() {
            // When collapsed, exactly one row is reported, whatever the gift count.
            if(!expanded){
                return 1;
            }else {
                // This is ceiling division: 9 gifts gives 9/4 = 2 plus 1 for the remainder of 1,
                // so 3 rows; 8 gifts gives exactly 2 rows.
                return collection.getGiftList().size() / getGiftColumnCount()
                        + ((collection.getGiftList().size() % getGiftColumnCount() > 0) ? 1 : 0);
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = View.inflate(getContext(), R.layout.gift_module_row, null);
            }

            LinearLayout itemWrapper = (LinearLayout) convertView.findViewById(R.id.layoutGiftItems);
            itemWrapper.setWeightSum(getGiftColumnCount());

            // Row position 2 covers gifts 8 to 11, capped by the list size; with 9 gifts that row
            // holds only gift 8.
            int itemIndex = position * getGiftColumnCount();
            int endIndex = itemIndex + getGiftColumnCount();

            for(int i = itemIndex; i < endIndex && i < collection.getGiftList().size(); i++){
                Gift gift = collection.getGiftList().get(i);

                // Children are looked up by column within the row, so a recycled row reuses its
                // existing item views.
                View itemView = itemWrapper.getChildAt(i - itemIndex);
                if(itemView == null){
                    itemView = View.inflate(getContext(), R.layout.gift_module_item, null);
                }

                GiftImageView giftImageView = (GiftImageView) itemView.findViewById(R.id.giftImageView);
                giftImageView.setForceSquare(true);
                giftImageView.setGift(gift);

                TextView giftCountTextView = (TextView) itemView.findViewById(R.id.textViewGiftCount);
                // Each gift's count must be non-null, since it is converted to text directly.
                giftCountTextView.setText(gift.getCount().toString());

                //add the view to the parent layout if it's not already added
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                if(itemWrapper.indexOfChild(itemView) == -1) {
                    itemWrapper.addView(itemView, params);
                }
            }

            return convertView;
        }

        /**
         * Replaces the collection the rows are read from and notifies, so the layout rebuilds its
         * rows from the new list.
         */
        void setCollection(GiftCollection collection) {
            this.collection = collection;
            notifyDataSetChanged();
        }
    }
}
