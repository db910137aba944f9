/*
 * Fills SmartPickBinding from an inflated view tree that includes a nested empty-state layout.
 * mapBindings fills nine slots using an include table for the nested layout and an id table for
 * the other views. The constructor then hands the slots to the superclass in its parameter order.
 * This binding drives the nested one: invalidateAll and hasPendingBindings pass through to it, and
 * a field change on it sets a dirty bit here. executeBindings clears the local flags and then runs
 * the child's pending bindings.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class SmartPickBindingImpl extends SmartPickBinding {

    private final FrameLayout rootLayout;

    /**
     * Bit 0x2 is set by invalidateAll for the whole layout, and bit 0x1 is set when the nested
     * empty view reports a change.
     */
    private long mDirtyFlags = -1L;
    private static final ViewDataBinding.IncludedLayouts includes;
    static {
        // The include table is sized to match the nine slots passed to mapBindings. Root slot 0
        // includes smart_pick_empty_view, and that layout's binding is placed in slot 3.
        includes = new ViewDataBinding.IncludedLayouts(9);
        includes.setIncludes(0, new String[]{"smart_pick_empty_view"}, new int[]{3}, new int[]{R.layout.smart_pick_empty_view});
    }
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1, 2 and 4 to 8 come from view ids. Slot 3 is left out because the include fills
        // it.
        sViewsWithIds.put(R.id.layoutCutOutPopOverTutorialOne, 1);
        sViewsWithIds.put(R.id.layoutCutOutPopOverTutorialTwo, 2);
        sViewsWithIds.put(R.id.listView, 4);
        sViewsWithIds.put(R.id.listViewLocationIndicator, 5);
        sViewsWithIds.put(R.id.smartPickHideModeView, 6);
        sViewsWithIds.put(R.id.frameLayoutCompleteOverlay, 7);
        sViewsWithIds.put(R.id.lottie_progress_spinner, 8);
    }

    public SmartPickBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, sViewsWithIds));
    }

    private SmartPickBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Passes 1 as localFieldCount so that local field 0 can observe the nested binding. Slot 3
        // arrives as an EmptyViewBinding, not a View.
        super(bindingComponent, root, 1
                , (android.widget.FrameLayout) bindings[7]
                , (android.view.View) bindings[1]
                , (android.view.View) bindings[2]
                , (com.cyderix.cyderix.ui.widgets.ListViewDisabledScroll) bindings[4]
                , (com.cyderix.cyderix.ui.widgets.ListViewDisabledScroll) bindings[5]
                , (com.airbnb.lottie.LottieAnimationView) bindings[8]
                , (com.cyderix.cyderix.databinding.EmptyViewBinding) bindings[3]
                , (com.cyderix.cyderix.ui.views.ChangeVisibilityView) bindings[6]
                );
        // Slot 0 holds the root FrameLayout, kept privately because the superclass has no handle
        // for it.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 bit is replaced by the
                // full-invalidation bit.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the child before requesting this binding's rebind, so both are dirty when
        // the rebind runs.
        emptyView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, so callers see the combined state of
        // both bindings.
        if (emptyView.hasPendingBindings()) {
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
        // Local field 0 is the nested empty-view binding. Any other id falls through and is
        // reported as unchanged.
        switch (localFieldId) {
            case 0 :
                return onEmptyViewChanged((EmptyViewBinding) object, fieldId);
        }
        return false;
    }

    // Marks the included empty view as dirty when any of its fields changes.
    private boolean onEmptyViewChanged(EmptyViewBinding EmptyView, int fieldId) {
        // Only field id 0 sets the 0x1 bit and returns true. Other field ids return false, so no
        // rebind is triggered.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings after the local flags are cleared, so one rebind of
        // this binding also brings the nested layout up to date.
        executeBindingsOn(emptyView);
    }
}
