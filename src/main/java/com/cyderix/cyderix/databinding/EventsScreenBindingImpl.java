/*
 * Concrete events screen binding with no variables. mapBindings fills six slots: the root, the
 * no-alerts container, the included empty-search binding and three views found by id. Invalidation
 * and the pending check reach both this binding and the child, and executeBindings clears its own
 * flag and then runs the child's pass, which keeps the two in step.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.cyderix.cyderix.R;

/**
 * The events screen has no variables; the empty state (container_noAlerts, binding_1) holds the included view_empty_search_material binding.
 */
public class EventsScreenBindingImpl extends EventsScreenBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The include sits inside slot 1's view and its binding lands in slot 2, which is why
        // bindings[2] is cast to EmptySearchBinding rather than View.
        sIncludes.setIncludes(1, new String[]{"view_empty_search_material"}, new int[]{2}, new int[]{R.layout.view_empty_search_material});
        sViewsWithIds.put(R.id.recyclerView_events, 3);
        sViewsWithIds.put(R.id.text_tabTitle, 4);
        sViewsWithIds.put(R.id.textViewImprint, 5);
    }

    // A single dirty bit for a binding without variables.
    private long mDirtyFlags = -1L;

    public EventsScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six matches the size given to IncludedLayouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private EventsScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (EmptySearchBinding) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // A full rebind of the screen also invalidates the empty state's own bindings.
        emptyEventsBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The screen stays pending while the child has work, even after its own flag is cleared.
        if (emptyEventsBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings inside this pass, after this binding's flag has been
        // reset.
        executeBindingsOn(emptyEventsBinding);
    }
}
