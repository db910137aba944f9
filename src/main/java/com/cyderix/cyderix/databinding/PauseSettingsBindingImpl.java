/*
 * Builds the pause settings binding from an inflated FrameLayout root. The public constructor
 * collects ten views with mapBindings and the ids in viewIndices, and the private one casts each
 * slot and passes it to PauseSettingsBinding. The dirty-flag methods share mDirtyFlags under the
 * object's lock. Binding only clears the flags.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class PauseSettingsBindingImpl extends PauseSettingsBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Ids are numbered 1 to 9 in layout order, and slot 0 is the root.
     */
    private static final SparseIntArray viewIndices = new SparseIntArray();
    static {
        viewIndices.put(com.cyderix.cyderix.R.id.pause_header_tv, 1);
        viewIndices.put(com.cyderix.cyderix.R.id.hide_tv, 2);
        viewIndices.put(com.cyderix.cyderix.R.id.keep_sub_tv, 3);
        viewIndices.put(com.cyderix.cyderix.R.id.save_connections_tv, 4);
        viewIndices.put(com.cyderix.cyderix.R.id.save_messages_tv, 5);
        viewIndices.put(com.cyderix.cyderix.R.id.pause_tv, 6);
        viewIndices.put(com.cyderix.cyderix.R.id.pick_duration_tv, 7);
        viewIndices.put(com.cyderix.cyderix.R.id.duration_spinner, 8);
        // The highest index is 9, hence the array size of 10 below.
        viewIndices.put(com.cyderix.cyderix.R.id.pause_button, 9);
    }
    // views
    private final android.widget.FrameLayout rootLayout;
    // State
    private long mDirtyFlags = -1L;

    public PauseSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size must exceed the largest index in viewIndices, or mapBindings would have no slot
        // for that view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewIndices));
    }

    private PauseSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positional mapping, for example bindings[8], from duration_spinner, becomes
        // durationSpinner, and bindings[9], from pause_button, becomes pauseButton. The slot order
        // therefore differs from the constructor's parameter order.
        super(bindingComponent, root, 0
                , (android.widget.Spinner) bindings[8]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (com.cyderix.cyderix.ui.widgets.ProgressButton) bindings[9]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                );
        // Slot 0 is the root FrameLayout; its tag is cleared before the binding is attached as the
        // root tag.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the flags at 0x1 and schedules the first rebind.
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
        // True while any bit is set, which holds from construction until executeBindings runs.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Ignores the id and value and returns true for any id.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are swapped to zero under the lock so a concurrent invalidateAll is not lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
