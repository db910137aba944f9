/*
 * Binds a RecyclerView.Adapter to a dialog's RecyclerView. bindAdapter stores the adapter and sets
 * a dirty bit, requestRebind schedules executeBindings, and executeBindings passes the stored
 * adapter to the RecyclerView. Bit 0x1 marks a new adapter and 0x2 a full invalidate; either one
 * triggers setAdapter.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.cyderix.cyderix.R;

public class RecyclerDialogBinding extends RecyclerButtonBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the close button is found by id; the root at slot 0 and the RecyclerView at slot 1
        // are tagged.
        sViewsWithIds.put(R.id.button_close, 2);
    }

    private final android.widget.LinearLayout rootLayout;
    private final androidx.recyclerview.widget.RecyclerView recyclerView;
    private long mDirtyFlags = -1;

    public RecyclerDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RecyclerDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.Button) bindings[2]
        );
        // The root and RecyclerView are kept here privately, while the close button goes to the
        // parent class.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the adapter; any other id returns false.
        if (1 == variableId) {
            bindAdapter((androidx.recyclerview.widget.RecyclerView.Adapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void bindAdapter(androidx.recyclerview.widget.RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            // Set after storing the adapter, so the next executeBindings sees the new one; a null
            // adapter is passed to setAdapter as well.
            mDirtyFlags |= 0x1L;
        }
        // Notifies under id 1, the same id setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = this.adapter;
        // 0x3 covers both bits. Example: after construction the flags are 0x2 and after
        // bindAdapter 0x3; either way setAdapter runs once with the adapter read at that moment.
        if ((dirtyFlags & 0x3L) != 0) {

            this.recyclerView.setAdapter(adapter);
        }
    }

    /* flag mapping
        flag 0 (0x1L): adapter
        flag 1 (0x2L): _all
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so there are no field changes to handle.
        return false;
    }


}
