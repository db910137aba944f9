/*
 * Concrete binding for the expired-card form. mapBindings collects the views into a five-slot
 * array, the private constructor casts them into the base fields, and a single all-invalid flag
 * drives rebinds because nothing is bound to data.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.cyderix.cyderix.R;

public class ExpiredCardFormBinding extends CreditCardFormBaseBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Ids fill slots 1 to 4; slot 0 holds the layout root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.radioButton, 1);
        sViewsWithIds.put(R.id.layoutExpiredForm, 2);
        sViewsWithIds.put(R.id.editTextExpiredExpirationDate, 3);
        sViewsWithIds.put(R.id.editTextExpiredSecurityCode, 4);
    }

    private long mDirtyFlags = -1;

    public ExpiredCardFormBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ExpiredCardFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (com.cyderix.cyderix.ui.widgets.CreditCardExpirationDateView) bindings[3]
                , (android.widget.EditText) bindings[4]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.RadioButton) bindings[1]
                , (android.widget.RadioGroup) bindings[0]
        );
        // Slot 0 is the root, so radioGroup and the layout root are the same view; this clears its
        // lookup tag.
        this.radioGroup.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag used; any nonzero value makes hasPendingBindings return true.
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
            // Zeroing the flags is the whole effect of a rebind here.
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
}
