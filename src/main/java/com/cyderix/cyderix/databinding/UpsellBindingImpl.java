/*
 * Builds the upsell binding from an inflated RelativeLayout root. mapBindings fills a four-slot
 * array using the three ids in viewIndices, and the private constructor casts each slot and passes
 * it to UpsellBinding. The dirty-flag methods share mDirtyFlags under the object's lock.
 * executeBindings only clears the flags.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class UpsellBindingImpl extends UpsellBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIndices = new SparseIntArray();
    static {
        viewIndices.put(com.cyderix.cyderix.R.id.imageViewUpsellIcon, 1);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewUpsellTitle, 2);
        // The title is slot 2 and the description slot 3; slot 0 is the root.
        viewIndices.put(com.cyderix.cyderix.R.id.textViewUpsellDesc, 3);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    // State
    private long mDirtyFlags = -1L;

    public UpsellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 4 is the highest index, 3, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIndices));
    }

    private UpsellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The description (bindings[3]) is passed before the title (bindings[2]) to match
        // UpsellBinding's parameter order.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                );
        // Slot 0 is the root; its tag is cleared and the binding is set as the root tag.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        // Clears the pending flags under the lock; no view changes.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
