/*
 * Concrete upsell-card binding in which the whole card is clickable. It maps ten views, passes
 * them all, including the CardView root, to UpsellCardBinding, and creates one ClickListener tied
 * to this class. setVariable routes variable id 4 to setViewModel, which stores the view model and
 * requests a rebind; executeBindings attaches the listener to the card only on a full rebind. A
 * click goes to onViewClicked, which forwards it to the current view model if one is set.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.adapters.MutualsGridAdapter;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;

import me.grantland.widget.AutofitTextView;

public class UpsellCardClickableBinding extends UpsellCardBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 through 9 come from these ids, and slot 0 is the card root, found through its
        // layout tag, which gives the array size of 10 used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_background_placeholder, 1);
        sViewsWithIds.put(R.id.image_user_image, 2);
        sViewsWithIds.put(R.id.guideline_upsell_left, 3);
        sViewsWithIds.put(R.id.guideline_upsell_right, 4);
        sViewsWithIds.put(R.id.image_upsell_image, 5);
        sViewsWithIds.put(R.id.guideline_user_image_left, 6);
        sViewsWithIds.put(R.id.guideline_user_image_right, 7);
        sViewsWithIds.put(R.id.text_upsell_text, 8);
        sViewsWithIds.put(R.id.text_boost, 9);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback;
    // bit 0: view model changed, bit 1: rebind everything
    private long mDirtyFlags = -1L;

    public UpsellCardClickableBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private UpsellCardClickableBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass parameters, not slot numbers, and each cast must
        // match the view found at its slot, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (Guideline) bindings[3]
            , (Guideline) bindings[4]
            , (Guideline) bindings[6]
            , (Guideline) bindings[7]
            , (ImageView) bindings[5]
            , (MaterialUserImageView) bindings[2]
            , (AutofitTextView) bindings[9]
            , (TextView) bindings[8]
            , (View) bindings[1]
            , (CardView) bindings[0]
            );
        // The root is reached through the inherited cardRoot field because this class keeps no
        // separate root reference; its binding tag is cleared once it has been mapped.
        this.cardRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new ClickListener(this, 1);
        // The listener is created before invalidateAll, so the first bind has a non-null listener
        // to attach.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Construction gives 0x2, a first setViewModel makes it 0x3, and the next
                // executeBindings clears it to 0 and, seeing bit 0x2, attaches the listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 4 is accepted; any other id returns false without touching the view model.
        if (4 == variableId) {
            setViewModel((MutualsGridAdapter.UpsellViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(@Nullable MutualsGridAdapter.UpsellViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        // After the first bind, a new view model only sets 0x1, which does not reattach the
        // listener; none is needed because onViewClicked reads mViewModel when the click happens.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldCount is 0, so no field changes are observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cyderix.cyderix.ui.adapters.MutualsGridAdapter.UpsellViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x2L) != 0) {
            this.cardRoot.setOnClickListener(mCallback);
        }
    }

    @Override
    public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = false;
        // sourceId is not checked because this class creates only one listener, with id 1; the
        // view model is read at click time, and a null value drops the click.
        com.cyderix.cyderix.ui.adapters.MutualsGridAdapter.UpsellViewModel viewModel = mViewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onUpsellClicked();
        }
    }
}
