/*
 * Concrete binding for a layout with a ScrollView root and six views found by id. It declares no
 * variables and watches no observables, so its bind pass only clears the pending flag.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class SavedSearchBinding extends com.cyderix.cyderix.databinding.SavedSearchBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id maps to a slot in the seven-element bindings array, which the constructor casts
        // into the base class fields; slot 0 is left for the ScrollView root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textViewHeader, 1);
        sViewsWithIds.put(R.id.layoutContainer, 2);
        sViewsWithIds.put(R.id.container_saveSearch, 3);
        sViewsWithIds.put(R.id.button_saveSearch, 4);
        sViewsWithIds.put(R.id.button_delete, 5);
        sViewsWithIds.put(R.id.textViewImprint, 6);
    }
    /**
     * Starts with every bit set; invalidateAll then narrows it to 0x1, the only bit this binding
     * uses.
     */
    private long mDirtyFlags = -1L;
    private final android.widget.ScrollView scrollRoot;

    public SavedSearchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SavedSearchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, which is why onFieldChange has nothing to match.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[5]
            , (com.cyderix.cyderix.ui.widgets.ProgressButton) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        // The root is held privately, with its tag cleared like the other mapped views.
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts any variable id and reports it as set, without storing anything.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no change can mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass: hasPendingBindings becomes false and no view is
        // touched.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
