/*
 * Binds a LinearLayout root holding a divider, a RecyclerView and a progress FrameLayout to the
 * RecyclerFrameBinding fields. The public constructor finds the views, and the private one hands
 * them to the parent and tags the root. invalidateAll then schedules a first pass. No variables or
 * observables are bound, so a pass only clears the dirty flags.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class GiftsBinding extends RecyclerFrameBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots in the bindings array. Slot 0 is the root, so the three IDs take
     * slots 1 to 3 and the array passed to mapBindings has size 4.
     */
    private static final SparseIntArray sViewsWithIds
            = new SparseIntArray();
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.viewDivisor, 1);
        sViewsWithIds.put(R.id.gifts_container, 2);
        sViewsWithIds.put(R.id.layoutProgress, 3);
    }

    public GiftsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private GiftsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot numbers pick the parent's arguments: slot 2 becomes recyclerView, 3 becomes
        // container and 1 becomes dividerView. A localFieldCount of 0 means no observable is ever
        // registered.
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (android.widget.FrameLayout) bindings[3]
                , (android.view.View) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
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

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
