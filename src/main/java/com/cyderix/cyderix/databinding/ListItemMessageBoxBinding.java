/*
 * Concrete binding for the message box row that keeps a reference to the gift button and one
 * ProfileMessageViewModel. setViewModel stores the model, marks it dirty and requests a rebind.
 * executeBindings only sets the dirty flags to zero, so the model changes no view and is held only
 * for getViewModel. No observable fields are registered, so rebinds come only from setViewModel
 * and invalidateAll.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.carousel.ProfileMessageViewModel;

/**
 * Binding of list_item_message_box: the message box row with its gift button; the view model is
 * held for the view holder.
 */
public class ListItemMessageBoxBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The gift button lands in slot 1; slot 0 is the root.
        sViewsWithIds.put(R.id.button_gift, 1);
    }

    public final View buttonGift;
    private ProfileMessageViewModel mViewModel;
    // Bit 0x1 marks a new variable value, bit 0x2 a full rebind.
    private long mDirtyFlags = -1L;

    public ListItemMessageBoxBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root and the gift button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ListItemMessageBoxBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Read as a plain View, so any view class with id button_gift fits.
        this.buttonGift = (View) bindings[1];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Starts with the full-rebind bit, so hasPendingBindings is true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Id 31 is the only variable; any other id is reported as not set.
        if (31 == variableId) {
            setViewModel((ProfileMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model before marking it dirty, so the rebind it requests sees the new value.
     */
    public void setViewModel(@Nullable ProfileMessageViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Nullable
    public ProfileMessageViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags under the lock makes hasPendingBindings return false
            // after this call.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
