/*
 * Fills EmptyViewBinding from an inflated view tree. A static id table tells mapBindings which
 * slot each view goes in, and the constructor casts the slots into the superclass's parameter
 * order. One dirty-flag word records whether a rebind is pending, and it is guarded by locking on
 * the instance. invalidateAll sets it and requests a rebind, hasPendingBindings tests it, and
 * executeBindings resets it to zero. No variables or observable fields are bound.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class EmptyViewBindingImpl extends EmptyViewBinding {

    /**
     * Starts at -1 (all bits set), so a new instance counts as dirty even before invalidateAll
     * narrows the value to 0x1.
     */
    private long mDirtyFlags = -1L;
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot 0 is the root, which has no entry here; slots 1, 2 and 3 are the logo, text and button.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.imageViewSmartPickLogo, 1);
        sViewsWithIds.put(R.id.textViewEmptyView, 2);
        sViewsWithIds.put(R.id.buttonEmptyView, 3);
    }

    public EmptyViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array has 4 slots: the root plus the three views listed in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, sViewsWithIds));
    }

    private EmptyViewBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0,
            (android.widget.Button) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, after every handle is assigned, so the first rebind sees a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and zeroes the flags under the lock, so hasPendingBindings returns false until the
        // next invalidateAll.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
