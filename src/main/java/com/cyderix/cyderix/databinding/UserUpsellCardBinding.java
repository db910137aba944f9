/*
 * Concrete binding for the boost upsell list item. It maps eleven slots into the parent's views,
 * wires the plain button and the floating button to two ClickListener instances, and routes both
 * clicks to notifyListener on the current BoostViewHolder. invalidateAll sets bit 2, the only bit
 * executeBindings acts on, so the listeners are attached on the first pass and on any later full
 * rebind. setViewModel sets bit 1, and the holder it stores is read at click time.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.searchcards.BoostViewHolder;

public class UserUpsellCardBinding extends VerticalViewsBoostUpsellListItemBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final CardView rootCard;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 10 are looked up by id. Slot 0 is the root card, and slots 1 and 2 are the
        // two buttons.
        sViewsWithIds.put(R.id.upsell_container, 3);
        sViewsWithIds.put(R.id.iv_user_image, 4);
        sViewsWithIds.put(R.id.iv_upsell_image, 5);
        sViewsWithIds.put(R.id.tv_upsell_primary_text, 6);
        sViewsWithIds.put(R.id.tv_upsell_secondary_text, 7);
        sViewsWithIds.put(R.id.card_details, 8);
        sViewsWithIds.put(R.id.tv_title, 9);
        sViewsWithIds.put(R.id.tv_description, 10);
    }

    public UserUpsellCardBinding(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 11, sIncludes, sViewsWithIds));
    }

    private UserUpsellCardBinding(DataBindingComponent component, View view, Object[] os) {
        // Slot 5 goes to upsellImage and slot 4 to userImage, following the parent's parameter
        // order rather than the table's.
        super(component, view, 0, (Button) os[1], (View) os[8], (FloatingActionButton) os[2], (ImageView) os[5], (ImageView) os[4], (TextView) os[10], (TextView) os[9], (TextView) os[6], (TextView) os[7], (ConstraintLayout) os[3]);
        dirtyFlags = -1L;
        // Clears the tags on the two buttons, which are not in the id table, now that they are
        // held in fields.
        button.setTag(null);
        floatingButton.setTag(null);
        rootCard = (CardView) os[0];
        rootCard.setTag(null);
        setRootTag(view);
        // Guard 1 belongs to the plain button and guard 2 to the floating button.
        firstClickListener = new ClickListener(this, 1);
        secondClickListener = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 requests that both listeners be attached on the next pass.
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
        // Variable id 4 selects the view holder; any other id returns false.
        if (4 == variableId) {
            setViewModel((BoostViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(BoostViewHolder BoostViewHolder) {
        viewModel = BoostViewHolder;
        synchronized (this) {
            // Bit 1 is not tested by executeBindings. It only makes hasPendingBindings true until
            // the next pass clears it.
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
            dirtyFlags = 0;
        }
        BoostViewHolder viewModel = this.viewModel;
        // Example: flags of 2 after invalidateAll attach both listeners, while flags of 1 after
        // setViewModel attach nothing.
        if ((__currentGuard & 2) != 0) {
            button.setOnClickListener(firstClickListener);
            floatingButton.setOnClickListener(secondClickListener);
        }
    }

    @Override
    protected boolean onFieldChange(int LocalFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onViewClicked(int guard, View view) {
        boolean z = true;
        // Guards 1 and 2 both call notifyListener; an unknown guard is ignored.
        switch (guard) {
            case 1:
                BoostViewHolder BoostViewHolder = this.viewModel;
                // A click that arrives with no holder set does nothing.
                if (BoostViewHolder == null) {
                    z = false;
                }
                if (z) {
                    BoostViewHolder.notifyListener();
                }
                break;
            case 2:
                BoostViewHolder = this.viewModel;
                if (BoostViewHolder == null) {
                    z = false;
                }
                if (z) {
                    BoostViewHolder.notifyListener();
                }
                break;
        }
    }
}
