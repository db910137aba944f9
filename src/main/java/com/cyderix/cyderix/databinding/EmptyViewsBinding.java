/*
 * Binds the empty-views layout, which has no variables or observables: the constructor locates its
 * four views and hands them to EmptyStateBinding, and later bind passes only clear the dirty flag.
 * Its state is that single flag, read and written under the object lock.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class EmptyViewsBinding extends EmptyStateBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsIds = new SparseIntArray();

    static {
        // Views with these ids land at the given slot of the mapBindings array; slot 0 is the root
        // FrameLayout, which the constructor passes as emptyContainer.
        sViewsIds.put(R.id.tv_no_views_title, 1);
        sViewsIds.put(R.id.tv_no_views_description, 2);
        sViewsIds.put(R.id.btn_action, 3);
    }
    private long mDirtyFlags = -1L;

    public EmptyViewsBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots hold the root (0) and the three id-mapped views (1 to 3).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsIds));
    }
    private EmptyViewsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observables are registered, so onFieldChange never has
        // a field to report.
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (FrameLayout) bindings[0]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        this.emptyContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit this binding uses.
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
    protected void executeBindings() {
        // The flags are read and cleared under the lock, but no view is written, so a pass only
        // empties the pending state that hasPendingBindings reports.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variable is stored; any id, known or not, is reported as accepted.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
