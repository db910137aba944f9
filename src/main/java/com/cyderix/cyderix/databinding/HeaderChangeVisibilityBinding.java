/*
 * Binds a LinearLayout root to the ChangeVisibilityBinding fields by looking up a header text, a
 * divider and a ChangeVisibilityView by ID. Construction maps the views, stores them through the
 * parent, attaches the binding to the root and calls invalidateAll. Nothing is bound to data, so
 * executeBindings only resets the dirty flag that invalidateAll set.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class HeaderChangeVisibilityBinding extends ChangeVisibilityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The IDs map to slots 1 to 3 of a four-slot array because slot 0 holds the root LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds
            = new SparseIntArray();
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.headerDivider, 2);
        sViewsWithIds.put(R.id.changeVisibilityView, 3);
    }

    public HeaderChangeVisibilityBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private HeaderChangeVisibilityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 goes to changeVisibilityView, slot 1 to headerText and slot 2 to headerDivider.
        // The parent's argument order therefore differs from the slot order.
        super(bindingComponent, root, 0
                , (com.cyderix.cyderix.ui.views.ChangeVisibilityView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.view.View) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared first. setRootTag then stores this binding on the root view,
        // so the binding can be looked up from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
