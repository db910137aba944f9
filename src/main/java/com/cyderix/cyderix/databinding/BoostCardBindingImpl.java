/*
 * Binds a boost card to a BoostViewModel. setViewModel and three observable callbacks set bits in
 * dirtyFlags; executeBindings later reads those bits, re-fetches only the affected observables,
 * re-registers on them and pushes their values into the badge image, the button drawable and the
 * user image. Bit 16 means a full rebind, bit 8 a new view model, and bits 1, 2 and 4 the
 * observables in local field slots 0, 1 and 2. The action button's click goes through
 * ClickListener to onViewClicked, which forwards it to the current view model.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.searchcards.BoostViewModel;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.ui.widgets.ZCardView;

public class BoostCardBindingImpl extends BoostCardBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final ZCardView rootCard;
    private final View.OnClickListener boostClickListener;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only slots 4 to 8 are looked up by id. Slots 0 to 3 (root, badge image, user image,
        // action button) are the views whose tags the constructor clears.
        sViewsWithIds.put(R.id.upsell_container, 4);
        sViewsWithIds.put(R.id.layout_graphic_container, 5);
        sViewsWithIds.put(R.id.imageViewBoostWedge, 6);
        sViewsWithIds.put(R.id.text_title, 7);
        sViewsWithIds.put(R.id.text_description, 8);
    }

    public BoostCardBindingImpl(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 9, sIncludes, sViewsWithIds));
    }

    private BoostCardBindingImpl(DataBindingComponent component, View view, Object[] os) {
        // Three local fields, one for each observable read from the view model: count, badge and
        // description in slots 0, 1 and 2.
        super(component, view, 3, (Button) os[3], (ImageView) os[6], (ImageView) os[1], (FrameLayout) os[5], (TextView) os[8], (TextView) os[7], (ConstraintLayout) os[4], (UserImageView) os[2]);
        // Every bit is set until invalidateAll narrows it to the full-rebind bit.
        dirtyFlags = -1L;
        buttonAction.setTag(null);
        imageBadge.setTag(null);
        rootCard = (ZCardView) os[0];
        rootCard.setTag(null);
        userImage.setTag(null);
        setRootTag(view);
        // Guard 1 is the id that onViewClicked receives. There is only one listener, so
        // onViewClicked does not branch on it.
        boostClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 alone drives every branch of executeBindings, since each mask there (25, 26,
            // 28, 31) includes it. It is also the only bit that attaches the click listener.
            dirtyFlags = 16;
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
        // Variable id 31 is the only one accepted; any other id returns false and leaves the
        // binding unchanged.
        if (31 == variableId) {
            setViewModel((BoostViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(BoostViewModel BoostViewModel) {
        viewModel = BoostViewModel;
        synchronized (this) {
            // Bit 8 is in all three observable masks, so a new model re-reads every observable and
            // moves each registration to the new model's fields.
            dirtyFlags |= 8;
        }
        // Tells observers of this binding that variable 31 changed.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int LocalFieldId, Object object, int fieldId) {
        // LocalFieldId is the slot passed to updateRegistration in executeBindings, so these cases
        // must follow that numbering.
        switch (LocalFieldId) {
            case 0:
                return onChangeViewModelCount((ObservableField<Integer>) object, fieldId);
            case 1:
                return onChangeViewModelBadge((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelDescription((ObservableField<String>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelCount(ObservableField<Integer> count, int fieldId) {
        // Only fieldId 0, a change to the whole observable, marks the binding dirty; other ids
        // return false.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 1 matches only the mask-25 branch, which refreshes the badge image.
            dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeViewModelBadge(ObservableInt badge, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 2 matches only the mask-26 branch, which refreshes the button drawable.
            dirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeViewModelDescription(ObservableField<String> description, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 4 matches only the mask-28 branch, which refreshes the user image.
            dirtyFlags |= 4;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and clearing the flags together under the lock means a change that arrives
            // during this pass sets fresh bits and causes another rebind instead of being lost.
            this.dirtyFlags = 0;
        }
        BoostViewModel BoostViewModel = this.viewModel;
        ObservableField<Integer> count = null;
        int viewGravity = 0;
        int productId = 0;
        ObservableField<String> description = null;
        String guid = null;
        ObservableInt badge = null;
        // Each observable is read again only when its own bit, the view model bit or the full rebind bit is set.
        if ((dirtyFlags & 31) != 0) {
            // Example: a change to count alone leaves dirtyFlags at 1. Then 1 & 25 is non-zero
            // while 1 & 26 and 1 & 28 are zero, so only this branch runs.
            if ((dirtyFlags & 25) != 0) {
                if (BoostViewModel != null) {
                    count = BoostViewModel.getAvatarRes();
                }
                // Registers slot 0 on this observable, replacing the previous one, or drops the
                // registration when the model is null.
                updateRegistration(0, count);
                // safeUnbox turns a null observable or value into 0, and that 0 is passed to the
                // image adapter.
                viewGravity = ViewDataBinding.safeUnbox(count != null ? count.get() : null);
            }
            if ((dirtyFlags & 26) != 0) {
                if (BoostViewModel != null) {
                    badge = BoostViewModel.getColorRes();
                }
                updateRegistration(1, badge);
                // With a null observable, productId stays 0 and that is applied to the button.
                if (badge != null) {
                    productId = badge.get();
                }
            }
            if ((dirtyFlags & 28) != 0) {
                if (BoostViewModel != null) {
                    description = BoostViewModel.getGuid();
                }
                updateRegistration(2, description);
                if (description != null) {
                    guid = description.get();
                }
            }
        }
        if ((dirtyFlags & 16) != 0) {
            // Set only on a full rebind. The listener reads the current view model at click time,
            // so a new model does not need it reattached.
            buttonAction.setOnClickListener(boostClickListener);
        }
        if ((dirtyFlags & 26) != 0) {
            BindingAdapters.setButtonDrawableRes(buttonAction, productId);
        }
        if ((dirtyFlags & 25) != 0) {
            BindingAdapters.setImageResourceOrTint(imageBadge, viewGravity, 0);
        }
        if ((dirtyFlags & 28) != 0) {
            BindingAdapters.setUserGuid(userImage, guid);
        }
    }

    @Override
    public final void onViewClicked(int guard, View view) {
        BoostViewModel BoostViewModel = this.viewModel;
        boolean z = true;
        // A click that arrives while no view model is set is dropped.
        if (BoostViewModel == null) {
            z = false;
        }
        if (z) {
            BoostViewModel.invokeCallback();
        }
    }
}
