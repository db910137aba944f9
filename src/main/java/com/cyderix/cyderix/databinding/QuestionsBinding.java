/*
 * Holds a FrameLayout root with a single RecyclerView and binds no variables, so its binding pass
 * only clears the dirty flag. The RecyclerView is found by view id through sViewsWithIds and
 * handed up to RecyclerViewBinding. The root frame is kept privately.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;

public class QuestionsBinding extends RecyclerViewBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps R.id.recycler_view_questions to slot 1, so mapBindings places that view at
        // bindings[1] while slot 0 stays the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view_questions, 1);
    }
    // views
    private final FrameLayout mRootFrame;

    private long mDirtyFlags = -1;
    public QuestionsBinding(DataBindingComponent bindingComponent, View root) {
        // Asks for two slots: the root frame and the recycler view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private QuestionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            );
        this.mRootFrame = (FrameLayout) bindings[0];
        this.mRootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag. It stays set, and hasPendingBindings stays true, until the
                // first executeBindings clears it.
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
        // No variable is stored, and every id returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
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
    }
    // dirty flag
    /*flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
