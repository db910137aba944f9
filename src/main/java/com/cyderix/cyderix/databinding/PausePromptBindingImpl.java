/*
 * Concrete binding for the pausing prompt: it maps the root and three views found by id into
 * slots, then does no binding work. Its only state is one dirty bit. invalidateAll sets the bit
 * and requests a rebind, executeBindings clears it, and hasPendingBindings reports it. setVariable
 * rejects every id and onFieldChange reports no change, so only invalidateAll schedules a rebind.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.cyderix.cyderix.R;

/**
 * The pausing prompt has no variables; the fragment fills the texts itself.
 */
public class PausePromptBindingImpl extends PausePromptBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 3 must match the casts in the private constructor; slot 0 is the root.
        sViewsWithIds.put(R.id.progressButton, 1);
        sViewsWithIds.put(R.id.textViewPausingDescription, 2);
        sViewsWithIds.put(R.id.textViewQuestion, 3);
    }

    // A single dirty bit for a binding without variables.
    private long mDirtyFlags = -1L;

    public PausePromptBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PausePromptBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing in the layout is observed.
        super(bindingComponent, root, 0
            , (com.cyderix.cyderix.ui.widgets.ProgressButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x1 over the initial -1 leaves one pending bind, which executeBindings
                // clears.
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
        // Always false whatever the id, since this binding holds no variables.
        variableSet = false;
            return variableSet;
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
            // Clearing the bit is the whole bind, so hasPendingBindings then returns false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
