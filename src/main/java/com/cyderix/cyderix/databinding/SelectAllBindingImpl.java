/*
 * Finds the views of the select-all layout for the base class and binds no data. The check box and
 * label are found by resource id. The root view itself serves as layoutSelectAll, so its tag is
 * cleared after mapping, and a rebind pass only resets the flag that invalidateAll sets.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class SelectAllBindingImpl extends SelectAllBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These fill slots 1 and 2 of the three-slot bindings array; slot 0 is the root view.
        sViewsWithIds.put(R.id.checkBoxSelectAll, 1);
        sViewsWithIds.put(R.id.textViewSelectAll, 2);
    }

    private long mDirtyFlags = -1;

    public SelectAllBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SelectAllBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0], the root, is passed in as layoutSelectAll rather than kept in a field of
        // its own.
        super(bindingComponent, root, 0, (CheckBox) bindings[1], (LinearLayout) bindings[0], (TextView) bindings[2]);
        this.layoutSelectAll.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag; it marks the one pass that runs after construction.
            mDirtyFlags = 1;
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
        // Any variable id is reported as set, and the value is not kept anywhere.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
