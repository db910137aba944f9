/*
 * Concrete binding for an upgrade option laid out as a FrameLayout holding a radio button and a
 * check image. It finds those two views by id, passes them to RadioItemBinding and keeps the root
 * itself. There are no variables or expressions, so the rebind cycle only sets and clears one
 * dirty bit.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class UpgradeItemBinding extends RadioItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 come from these ids; slot 0 is the root, found by its layout tag, so
        // mapBindings gets a size of 3.
        sViewsWithIds.put(R.id.radio_upgradeItem, 1);
        sViewsWithIds.put(R.id.image_check, 2);
    }
    // views
    private final FrameLayout mRootView;
    private long mDirtyFlags = -1L;

    public UpgradeItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private UpgradeItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The check image is passed first, even though its slot number is higher, because the
        // superclass takes imageCheck before radioUpgradeItem.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (RadioButton) bindings[1]
            );
        this.mRootView = (FrameLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Called from the constructor, this replaces the initial -1 with a single bit, so
                // hasPendingBindings stays true until the first executeBindings.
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
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no field change is handled.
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
}
