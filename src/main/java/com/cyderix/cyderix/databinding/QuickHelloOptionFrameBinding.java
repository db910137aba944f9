/*
 * Concrete binding for the quick hello option item, whose root is a FrameLayout. It takes the
 * button from slot 1 through the id table and the root from slot 0, and passes the button up. It
 * has no variables or observable fields, so a rebind only resets the dirty flag.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class QuickHelloOptionFrameBinding extends QuickHelloOptionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_quick_hello_option, 1);
    }

    private long mDirtyFlags;
    private final FrameLayout rootFrame;

    public QuickHelloOptionFrameBinding(DataBindingComponent bindingComponent, View root) {
        // 2 is the slot count: slot 0 holds the root FrameLayout and slot 1 holds the button
        // listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));

    }

    private QuickHelloOptionFrameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[1]);
        // The -1 start is replaced by invalidateAll at the end of the constructor, which sets the
        // single dirty bit 1 and schedules the first pass.
        this.mDirtyFlags = -1;
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from construction or from any invalidateAll call until executeBindings resets
        // the flags to 0.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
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
}
