/*
 * Finds the views of the visibility screen by resource id for the base class. It binds no data,
 * and each rebind only clears the flag set by invalidateAll. All five fields come from
 * sViewsWithIds, and their names do not match the layout ids they map to, as the constructor
 * shows.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class VisibilityBindingImpl extends VisibilityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The ids fill slots 1 to 5 of a six-slot array. Slot 0 is the root ScrollView, whose tag
        // the constructor clears.
        sViewsWithIds.put(R.id.visibilityRadioGroup, 1);
        sViewsWithIds.put(R.id.visibilitySeek, 2);
        sViewsWithIds.put(R.id.visibilitySneak, 3);
        sViewsWithIds.put(R.id.visibilityHide, 4);
        sViewsWithIds.put(R.id.boostLimitation, 5);
    }

    private long mDirtyFlags = -1;

    private final ScrollView mboundView0;

    public VisibilityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private VisibilityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The resulting pairs are: textViewHeader is boostLimitation (slot 5), radioButtonBoost is
        // visibilityHide (slot 4), radioGroupVisibility is visibilityRadioGroup, radioButtonSeek
        // is visibilitySeek and radioButtonSneak is visibilitySneak.
        super(bindingComponent, root, 0, (TextView) bindings[5], (RadioButton) bindings[4], (RadioGroup) bindings[1], (RadioButton) bindings[2], (RadioButton) bindings[3]);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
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
        // Every variable id is reported as accepted and the value is discarded, since the layout
        // declares none.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
