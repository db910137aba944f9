/*
 * Concrete settings binding whose ScrollView root holds a ConstrainedFrameLayout, which in turn
 * includes the save/cancel layout and holds the two name fields. The five-slot bindings array
 * holds the root at 0, the frame at 1, the included child binding at 2 and the name fields at 3
 * and 4. It has no variables of its own and forwards its rebind cycle to the child: invalidation,
 * pending checks and binding all reach the SaveCancelBinding. A change reported by the child marks
 * this binding dirty.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.EditText;

public class SettingsFragmentBinding extends SettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The include is registered at position 1, the frame, and its binding, built from the
        // settings_save_cancel layout, goes to slot 2.
        sIncludes.setIncludes(1, 
            new String[] {"settings_save_cancel"},
            new int[] {2},
            new int[] {R.layout.settings_save_cancel});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.editTextFirstName, 3);
        sViewsWithIds.put(R.id.editTextLastName, 4);
    }
    // views
    @NonNull
    private final ScrollView scrollRoot;
    @NonNull
    private final ConstrainedFrameLayout constrainedRoot;
    private long mDirtyFlags = -1L;

    public SettingsFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SettingsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 1 for the included child, which is observed as local id 0.
        super(bindingComponent, root, 1
            , (SaveCancelBinding) bindings[2]
            , (EditText) bindings[3]
            , (EditText) bindings[4]
            );
        this.scrollRoot = (ScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        // Both containers were found through their layout tags, so both tags are cleared here.
        this.constrainedRoot = (ConstrainedFrameLayout) bindings[1];
        this.constrainedRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit 0x2; bit 0x1 comes from a change in the child.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well, so the whole tree rebinds on the next pass.
        this.saveCancelBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending rebind in the child counts as pending here, even when this binding's own flags
        // are 0.
        if (this.saveCancelBinding.hasPendingBindings()) {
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
        switch (localFieldId) {
            case 0 :
                return onSettingsChanged((SaveCancelBinding) object, fieldId);
        }
        return false;
    }
    private boolean onSettingsChanged(SaveCancelBinding SaveCancelBinding, int fieldId) {
        // Only field id 0 sets bit 0x1 and returns true; any other id is ignored.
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
        // The flags are cleared but not tested, since this layout binds nothing itself; only the
        // child's bindings run.
        executeBindingsOn(this.saveCancelBinding);
    }
}
