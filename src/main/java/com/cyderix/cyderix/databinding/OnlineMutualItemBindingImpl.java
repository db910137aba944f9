/*
 * Builds a card binding whose only content is an included mutual-user layout, and forwards
 * invalidation, pending checks and rebinding to that child. The included layout is declared in
 * includes, and mapBindings returns it as a MutualUserBinding in slot 1. The child is also watched
 * as local field 0, so a change reported by the child sets a dirty bit here. The two bits in
 * mDirtyFlags mean a child change (0x1) and a full invalidation (0x2).
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class OnlineMutualItemBindingImpl extends OnlineMutualItemBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Null because the only mapped views are the root and the include, and neither needs an id
     * lookup.
     */
    private static final SparseIntArray viewIndices = null;
    static
    {
        // Sized 2 to match the two binding slots, the root and the include.
        includes = new ViewDataBinding.IncludedLayouts(2);
        // Declares that the view at slot 0 (the root) contains an include tagged "mutual_item",
        // which is placed in slot 1 and inflated from the mutual_item layout.
        includes.setIncludes(0
        , new String[]{"mutual_item"}
        , new int[]{1}
        , new int[]{com.cyderix.cyderix.R.layout.mutual_item});
    }
    // views
    private final androidx.cardview.widget.CardView cardView;
    // State
    private long mDirtyFlags = -1L;

    public OnlineMutualItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIndices));
    }

    private OnlineMutualItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves field 0 for watching the included binding.
        super(bindingComponent, root, 1
                , (com.cyderix.cyderix.databinding.MutualUserBinding) bindings[1]
                );
        // The root is a CardView in slot 0; its tag is cleared and replaced by the binding's root
        // tag.
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-invalidation bit, kept apart from 0x1, which a child change sets.
            mDirtyFlags = 0x2L;
        }
        // Invalidates the child too, so a full refresh reaches the included layout.
        mutualItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, even when this binding's own flags are
        // zero.
        if (mutualItem.hasPendingBindings()) {
            return true;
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
        // Only local field 0, the included binding, is handled; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onMutualItemChanged((com.cyderix.cyderix.databinding.MutualUserBinding) object, fieldId);
        }
        return false;
    }
    private boolean onMutualItemChanged(com.cyderix.cyderix.databinding.MutualUserBinding MutualItem, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                        // OR-ing keeps a 0x2 already set. For example, 0x2 becomes 0x3, so neither
                        // reason is lost before executeBindings clears both.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Rebinding this card always drives the child's bindings as well, whatever bits were set.
        executeBindingsOn(mutualItem);
    }
}
