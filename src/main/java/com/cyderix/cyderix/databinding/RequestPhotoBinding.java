/*
 * Binds the photo request layout, which has no variables or observables. The constructor maps the
 * four views and marks the binding dirty, and the single pass of executeBindings makes the user
 * image elliptical and square. After that pass no flag is set again unless invalidateAll is
 * called.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class RequestPhotoBinding extends RequestPhotoBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 and 3 are found by view id and slots 0 and 1 by binding tags, which is why only
        // those two views have their tags cleared below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_error, 2);
        sViewsWithIds.put(R.id.button_requestPhoto, 3);
    }

    public RequestPhotoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RequestPhotoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With 0 local fields no observable is ever registered, which matches onFieldChange
        // ignoring every change.
        super(bindingComponent, root, 0
                , (com.cyderix.cyderix.ui.widgets.ProgressButton) bindings[3]
                , (com.cyderix.cyderix.ui.widgets.MaterialUserImageView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[2]
                );
        this.userImage.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag in use, and executeBindings checks no other bit.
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
        // There is no variable to store, and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // This runs on the first pass after construction and after any later invalidateAll; both
        // adapters receive a constant true.
        if ((dirtyFlags & 0x1L) != 0) {
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setElliptical(this.userImage, true);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setForceSquare((com.cyderix.cyderix.ui.widgets.ZBetterImageView)this.userImage, true);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
