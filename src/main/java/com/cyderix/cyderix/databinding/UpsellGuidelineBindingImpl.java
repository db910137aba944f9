/*
 * Binds the upsell guideline card so that both its action button and its floating button call
 * onActionClicked on the current InvisibilityViewHolder. The constructor maps sixteen slots and
 * creates two ClickListener instances with guards 2 and 1. The first rebind, driven by bit 2 from
 * invalidateAll, attaches them. setViewModel sets only bit 1, which executeBindings does not test;
 * the new holder still takes effect because the listeners read it when a click arrives.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.searchcards.InvisibilityViewHolder;

public class UpsellGuidelineBindingImpl extends UpsellGuidelineBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final CardView rootCard;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 15 come from ids. Slot 0 is the root card, and slots 1 and 2 are the two
        // buttons whose tags the constructor clears.
        sViewsWithIds.put(R.id.upsell_container, 3);
        sViewsWithIds.put(R.id.guideline_graphic_left_margin, 4);
        sViewsWithIds.put(R.id.guideline_graphic_right_margin, 5);
        sViewsWithIds.put(R.id.guideline_text_bottom_anchor, 6);
        sViewsWithIds.put(R.id.guideline_text_mid_anchor, 7);
        sViewsWithIds.put(R.id.guideline_text_top_anchor, 8);
        sViewsWithIds.put(R.id.iv_upsell_background_image, 9);
        sViewsWithIds.put(R.id.tv_upsell_primary_text, 10);
        sViewsWithIds.put(R.id.tv_upsell_secondary_text, 11);
        sViewsWithIds.put(R.id.tv_upsell_price_text, 12);
        sViewsWithIds.put(R.id.card_details, 13);
        sViewsWithIds.put(R.id.tv_title, 14);
        sViewsWithIds.put(R.id.tv_description, 15);
    }

    public UpsellGuidelineBindingImpl(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 16, sIncludes, sViewsWithIds));
    }

    private UpsellGuidelineBindingImpl(DataBindingComponent component, View view, Object[] os) {
        // Zero local fields: nothing on the view holder is observed.
        super(component, view, 0, (Button) os[1], (View) os[13], (FloatingActionButton) os[2], (Guideline) os[4], (Guideline) os[5], (Guideline) os[6], (Guideline) os[7], (Guideline) os[8], (ImageView) os[9], (TextView) os[15], (TextView) os[14], (TextView) os[12], (TextView) os[10], (TextView) os[11], (ConstraintLayout) os[3]);
        dirtyFlags = -1L;
        buttonAction.setTag(null);
        floatingButton.setTag(null);
        rootCard = (CardView) os[0];
        rootCard.setTag(null);
        setRootTag(view);
        // The floating button's listener carries guard 2 and the action button's carries guard 1,
        // which is how onViewClicked tells them apart.
        firstClickListener = new ClickListener(this, 2);
        secondClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only bit that executeBindings acts on, so listeners are attached only
            // on passes that follow this call.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 4 is the only one accepted; others return false.
        if (4 == variableId) {
            setViewModel((InvisibilityViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(InvisibilityViewHolder InvisibilityViewHolder) {
        viewModel = InvisibilityViewHolder;
        synchronized (this) {
            // Makes hasPendingBindings true until the next pass. No branch of executeBindings
            // tests bit 1, so that pass only clears it.
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long __currentGuard = 0;
        synchronized (this) {
            __currentGuard = dirtyFlags;
            // The flags are read and cleared together under the lock.
            dirtyFlags = 0;
        }
        InvisibilityViewHolder viewModel = this.viewModel;
        // Example: after construction the flags are 2, and 2 & 2 attaches both listeners. After
        // only setViewModel they are 1, and 1 & 2 is 0, so nothing is reattached.
        if ((__currentGuard & 2) != 0) {
            buttonAction.setOnClickListener(secondClickListener);
            floatingButton.setOnClickListener(firstClickListener);
        }
    }

    @Override
    protected boolean onFieldChange(int LocalFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onViewClicked(int guard, View view) {
        boolean z = true;
        // Guards 1 and 2 lead to the same call, so which button was pressed does not change the
        // outcome; any other guard does nothing.
        switch (guard) {
            case 1:
                InvisibilityViewHolder invisibilityViewHolder = this.viewModel;
                // With no holder set, the click is dropped.
                if (invisibilityViewHolder == null) {
                    z = false;
                }
                if (z) {
                    invisibilityViewHolder.onActionClicked();
                }
                break;
            case 2:
                invisibilityViewHolder = this.viewModel;
                if (invisibilityViewHolder == null) {
                    z = false;
                }
                if (z) {
                    invisibilityViewHolder.onActionClicked();
                }
                break;
        }
    }
}
