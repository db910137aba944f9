/*
 * Binds a layout whose root is the progress bar itself, giving ProgressBinding that view. With no
 * ids to look up, mapBindings fills a one-slot array with the root, which is passed to the
 * superclass as its progressBar. The dirty-flag methods share mDirtyFlags under the object's lock,
 * and executeBindings only clears them.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public class ProgressSpinnerBinding extends ProgressBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Null because no child views are looked up by id; only the root is needed.
     */
    private static final SparseIntArray viewIndices = null;
    private long mDirtyFlags = -1L;

    public ProgressSpinnerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 1 holds just slot 0, the root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewIndices));
    }

    private ProgressSpinnerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root, cast to ProgressBar, so the inflated layout must have a
        // ProgressBar as its root or the cast fails.
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[0]
        );
        // Uses the superclass's progressBar field, which holds the same object as root, to clear
        // the tag before the binding is attached as the root tag.
        progressBar.setTag(null);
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
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
