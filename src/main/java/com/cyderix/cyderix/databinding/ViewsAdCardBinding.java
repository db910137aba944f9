/*
 * Binds the ad-card layout, whose root ZCardView (slot 0) includes vertical_views_ad_view_binder;
 * that include's binding fills slot 1 and becomes the adBinder held by ViewsAdListItemBinding.
 * There are no variables and no id-mapped views. The dirty bits record only full invalidation
 * (0x2) and changes reported by adBinder (0x1), and each pass clears them and runs adBinder's
 * pending work. invalidateAll and hasPendingBindings both pass through to adBinder, so the card
 * and its included ad view are treated as one unit.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.BR;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.ZCardView;

public class ViewsAdCardBinding extends ViewsAdListItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsIds;

    static {
        // Two slots: the root at 0 and the included ad-binder layout at 1, declared as included by
        // the view in slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, new String[]{"vertical_views_ad_view_binder"}, new int[]{1}, new int[]{R.layout.vertical_views_ad_view_binder});
        // Null because no view here is located by id; only the root and the include are mapped.
        sViewsIds = null;
    }
    private long mDirtyFlags = -1L;
    // views
    private final ZCardView mboundView0;

    public ViewsAdCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsIds));
    }
    private ViewsAdCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, which onFieldChange treats as adBinder.
        super(bindingComponent, root, 1
            , (com.cyderix.cyderix.databinding.ViewsAdBinderBinding) bindings[1]
            );
        this.mboundView0 = (ZCardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // A full invalidate also invalidates the included ad binder.
        adBinder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in adBinder counts as pending here.
        if (adBinder.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // No variable is stored; any id is reported as accepted.
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAdBinder((ViewsAdBinderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAdBinder(ViewsAdBinderBinding AdBinder, int fieldId) {
        // Only a BR._all notification from adBinder sets bit 0x1.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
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
        // Runs adBinder's pending work as part of this pass.
        executeBindingsOn(adBinder);
    }
}
