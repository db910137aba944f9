/*
 * Concrete binding for the add-on subscription layout. A static id table tells mapBindings which
 * views to collect, the private constructor casts them into the base class fields, and one
 * all-invalid flag drives rebinds because the layout binds no variables or observables.
 * invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under the instance lock.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.cyderix.cyderix.R;

public class AddOnSubscriptionBinding extends AddOnSubscriptionBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is left for the root layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textviewAddOnName, 1);
        sViewsWithIds.put(R.id.textViewStatusOfSubscriptionUpgrades, 2);
        sViewsWithIds.put(R.id.textViewExpirationDateOfAddOn, 3);
        sViewsWithIds.put(R.id.textViewDescriptionOfAddOn, 4);
        sViewsWithIds.put(R.id.buttonReactivateOfSubscriptionUpgrade, 5);
        sViewsWithIds.put(R.id.textViewCancelAddOn, 6);
        sViewsWithIds.put(R.id.divider, 7);
    }

    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    public AddOnSubscriptionBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root at 0 plus seven id-mapped views at 1 through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private AddOnSubscriptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (com.cyderix.cyderix.ui.widgets.ProgressButton) bindings[5]
                , (android.view.View) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root tag that marked this view for mapBindings.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts with the single flag set, so the first executeBindings pass runs.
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
            // Reading and zeroing under the lock makes hasPendingBindings report false until
            // invalidateAll sets the flag again; no view is updated because nothing is bound.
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
