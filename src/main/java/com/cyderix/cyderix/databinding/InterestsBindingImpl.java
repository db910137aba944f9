/*
 * Concrete binding for the interests list item: it finds the root layout, the recycler and the
 * progress bar once, through the id-to-index table built in the static block. After that it binds
 * nothing, since it has no variables or observed fields, and its dirty flags are only set and
 * cleared.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.views.profile.material.InterestsRecyclerView;

public class InterestsBindingImpl extends InterestsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views with these ids land at indexes 1 and 2 of the bindings array; index 0 is the root
        // layout, found through its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView_interests, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
    }

    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    public InterestsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private InterestsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is watched, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[2]
                , (InterestsRecyclerView) bindings[1]
        );
        dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags makes hasPendingBindings return false; there are no views to update.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any id without storing the variable.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
