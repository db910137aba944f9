/*
 * Wraps an included mutual-user layout inside a CardView root and holds no variables of its own.
 * Construction maps two slots, index 0 for the card and index 1 for the included child, then
 * passes the child up to MutualUserContainerBinding. Every rebind step is forwarded: invalidateAll
 * invalidates the child too, hasPendingBindings reports the child's pending work, and
 * executeBindings runs the child's bindings. The child is observed as local field 0, and a change
 * it reports marks this binding dirty.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class MutualUserCardBinding extends MutualUserContainerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Room for two layout positions; the include is registered at position 0, the card root,
        // and the included layout's binding lands in bindings[1].
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"mutual_item"},
            new int[] {1},
            new int[] {R.layout.mutual_item});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final CardView cardRoot;
    /**
     * Starts with every bit set, so a pending check reports work even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public MutualUserCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private MutualUserCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 1 because the included child is the one observed field, handled as
        // local id 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (MutualUserBinding) bindings[1]
            );
        this.cardRoot = (CardView) bindings[0];
        // Clears the layout's binding tag on the card once the view has been located.
        this.cardRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set here; bit 0x1 is set later when the child reports a change.
                mDirtyFlags = 0x2L;
        }
        // The child field is assigned in the superclass constructor, which finishes before this
        // class's constructor calls invalidateAll, so it is already set here.
        this.mutualUserBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.mutualUserBinding.hasPendingBindings()) {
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
                return onMutualUserChanged((MutualUserBinding) object, fieldId);
        }
        return false;
    }
    private boolean onMutualUserChanged(MutualUserBinding MutualUserBinding, int fieldId) {
        // Only field id 0 marks this binding dirty with 0x1 and returns true; any other id returns
        // false and leaves the flags unchanged.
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
            // Snapshot and clear under the lock, so a flag set while binding runs is kept for the
            // next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All real binding work happens in the child; nothing on the card itself depends on the
        // flags.
        executeBindingsOn(this.mutualUserBinding);
    }
}
